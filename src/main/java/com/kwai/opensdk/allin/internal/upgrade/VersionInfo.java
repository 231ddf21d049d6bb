/*
 * Holds the update endpoint's answer as read-only values, which the upgrade dialogs use for their
 * titles, texts, size and buttons.
 */
package com.kwai.opensdk.allin.internal.upgrade;

import org.json.JSONObject;

/**
 * A newer app version offered by the update endpoint.
 */
public class VersionInfo {
    private final String versionName;
    private final String url;
    private final String desc;
    private final long size;
    private final boolean force;

    /**
     * The opt getters never throw on a missing key. An absent key becomes an empty string, 0 or
     * false, so an answer without "force" is treated as an optional upgrade.
     */
    public VersionInfo(JSONObject json) {
        versionName = json.optString("version_name");
        url = json.optString("url");
        desc = json.optString("desc");
        size = json.optLong("size");
        force = json.optBoolean("force");
    }

    public String getVersionName() {
        return versionName;
    }

    public String getUrl() {
        return url;
    }

    public String getDesc() {
        return desc;
    }

    public long getSize() {
        return size;
    }

    public boolean isForce() {
        return force;
    }
}
