package com.kwai.opensdk.allin.client;

/**
 * Share plugin entry; no share channel ships with this build, so there is no instance.
 */
public class Share {

    public static Share getInstance() {
        return null;
    }

    public void init() {
    }
}
