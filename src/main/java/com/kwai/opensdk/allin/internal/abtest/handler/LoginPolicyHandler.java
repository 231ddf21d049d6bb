package com.kwai.opensdk.allin.internal.abtest.handler;

/**
 * Values belong to the logged-in user: they apply at login and end with logoff.
 */
public class LoginPolicyHandler extends ABConfigHandler {

    @Override
    public boolean accepts(int policy) {
        return policy == POLICY_LOGIN;
    }

    @Override
    public void onGameConfig(String key, Object value) {
        apply(key, value);
    }

    @Override
    public void onReady() {
        values.clear();
    }
}
