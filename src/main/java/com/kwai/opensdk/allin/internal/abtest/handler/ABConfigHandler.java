package com.kwai.opensdk.allin.internal.abtest.handler;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Holds the A/B values of one policy. The config reaches it from three sources: the copy cached
 * by the previous run (local, at start), the server (remote, whenever fetched) and the copy
 * fetched for the logged-in game user (game, after login); each policy applies the sources it
 * names. onReady comes when the user logs off.
 */
public abstract class ABConfigHandler {

    public static final int POLICY_IMMEDIATE = 1;
    public static final int POLICY_LAUNCH = 2;
    public static final int POLICY_LOGIN = 3;

    protected final Map<String, Object> values = new ConcurrentHashMap<>();

    public abstract boolean accepts(int policy);

    public void onLocalConfig(String key, Object value) {
    }

    public void onRemoteConfig(String key, Object value) {
    }

    public void onGameConfig(String key, Object value) {
    }

    public void onReady() {
    }

    public Object getValue(String key) {
        return key == null ? null : values.get(key);
    }

    protected void apply(String key, Object value) {
        if (value == null) {
            values.remove(key);
        } else {
            values.put(key, value);
        }
    }
}
