/*
 * Handler for the immediate policy: every source, local, remote and game, goes straight into the
 * shared values map.
 */
package com.kwai.opensdk.allin.internal.abtest.handler;

/**
 * Values apply as soon as they arrive, from any source.
 */
public class ImmediatePolicyHandler extends ABConfigHandler {

    /**
     * Only policy 1 (POLICY_IMMEDIATE) is accepted.
     */
    @Override
    public boolean accepts(int policy) {
        return policy == POLICY_IMMEDIATE;
    }

    /**
     * Unlike the login policy it keeps the default onReady, so its values survive logoff.
     */
    @Override
    public void onLocalConfig(String key, Object value) {
        apply(key, value);
    }

    @Override
    public void onRemoteConfig(String key, Object value) {
        apply(key, value);
    }

    @Override
    public void onGameConfig(String key, Object value) {
        apply(key, value);
    }
}
