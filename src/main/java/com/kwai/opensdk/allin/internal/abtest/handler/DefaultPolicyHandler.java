package com.kwai.opensdk.allin.internal.abtest.handler;

/**
 * Any other policy: values apply at start and at login, never in the middle of a session.
 */
public class DefaultPolicyHandler extends ABConfigHandler {

    @Override
    public boolean accepts(int policy) {
        return true;
    }

    @Override
    public void onLocalConfig(String key, Object value) {
        apply(key, value);
    }

    @Override
    public void onGameConfig(String key, Object value) {
        apply(key, value);
    }
}
