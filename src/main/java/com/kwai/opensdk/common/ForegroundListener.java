package com.kwai.opensdk.common;

/**
 * Listener which listens to APP's foreground status.
 */
public interface ForegroundListener {
    /**
     * Call back when APP's foreground status changed. When APP swithes to foreground, true is passed;
     * when APP switches to background, false is passed.
     *
     * @param isForeground true indicates APP swithes to foreground; false indicates APP swithes to background.
     */
    void onForegroundChanged(boolean isForeground);
}
