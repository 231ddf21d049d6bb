package com.kwai.opensdk.login;

/**
 * Receives the outcome of a login. Calls may arrive on a background thread.
 */
public interface LoginHandler {

    void onLoginResponse(LoginResult result);
}
