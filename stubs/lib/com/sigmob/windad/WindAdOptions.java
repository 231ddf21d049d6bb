package com.sigmob.windad;

/** Stand-in for the Sigmob ad SDK's start options: the app id (the key is not checked). */
public class WindAdOptions {
    final String appId;

    public WindAdOptions(String appId, String appKey) {
        this.appId = appId;
    }
}
