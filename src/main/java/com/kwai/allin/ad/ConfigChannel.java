package com.kwai.allin.ad;

/**
 * Per-type channel override for ADApi: a null or unregistered channel falls back to the default.
 */
public class ConfigChannel {
    public String rewardVideo;
    public String video;
    public String banner;
    public String interaction;

    public String getVideo() {
        return video;
    }

    public String getBanner() {
        return banner;
    }

    public String getInteraction() {
        return interaction;
    }
}
