/*
 * Builds the authorisation request passed to the app in a Bundle. H5LoginRequest extends it for
 * the web-page path.
 */
package com.kwai.opensdk.login.kwailogin.applogin;

import android.os.Bundle;

import com.kwai.opensdk.common.SdkRequest;

/**
 * Authorisation request for the Kwai app. Without a command it is a login ("kwai.login").
 */
public class AppLoginRequest extends SdkRequest {
    /**
     * Protected, so H5LoginRequest can put the same scope, state and response type into its page
     * URL.
     */
    protected final String scope;
    protected final String state;
    protected final String responseType;
    private final String command;

    public AppLoginRequest(String scope, String state, String responseType, String command) {
        this.scope = scope;
        this.state = state;
        this.responseType = responseType;
        this.command = command;
    }

    @Override
    public String getCommand() {
        // A null command falls back to the login command.
        return command == null ? "kwai.login" : command;
    }

    /**
     * Final, so subclasses cannot change how the calling package is set.
     */
    public final void setPackageName(String packageName) {
        setCallingPackage(packageName);
    }

    public void toBundle(Bundle bundle) {
        // The base request extras are written first, then the three authorisation keys.
        putRequestExtras(bundle);
        bundle.putString("kwai_request_scope", scope);
        bundle.putString("kwai_state", state);
        bundle.putString("kwai_request_type", responseType);
    }
}
