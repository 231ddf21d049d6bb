/*
 * Anti-addiction hooks a channel SDK exposes: game offline and tip events, UI permission with a
 * status listener, a debug switch with a level, and the current AddictionInfo.
 */
package com.kwai.opensdk.allin.internal.addiction;

import com.kwai.opensdk.allin.client.listener.AllinAddictedStatusListener;
import com.kwai.opensdk.allin.client.model.AddictionInfo;

/**
 * Anti-addiction controls of a channel SDK.
 */
public interface IAddicted {
    void onGameOffline();

    void setCanShowUI(boolean canShowUI, AllinAddictedStatusListener listener);

    void enableDebugMode(boolean debug, int level);

    AddictionInfo getAddictionInfo();

    void onGameShowTip();
}
