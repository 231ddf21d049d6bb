package com.kwai.opensdk.allin.internal.abtest.handler;

/**
 * Values stay fixed while the game runs: a fetched value applies from the next start.
 */
public class LaunchPolicyHandler extends ABConfigHandler {

    @Override
    public boolean accepts(int policy) {
        return policy == POLICY_LAUNCH;
    }

    @Override
    public void onLocalConfig(String key, Object value) {
        apply(key, value);
    }
}
