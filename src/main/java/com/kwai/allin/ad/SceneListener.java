package com.kwai.allin.ad;

/**
 * Maps a scene's slot id to the channel and ad type that serve it; null when the scene is unknown.
 */
public interface SceneListener {

    Info getInfo(String slotId);

    class Info {
        public String channel;
        public int adType;
        public String slotId;
    }
}
