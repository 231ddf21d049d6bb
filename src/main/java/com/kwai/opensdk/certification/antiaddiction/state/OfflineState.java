/*
 * Pauses the shared GamingTimer on entry, for a connection loss; it only lets the manager move on
 * to a ResumingState or an EndedState, so leaving it goes through the online check in
 * ResumingState.
 */
package com.kwai.opensdk.certification.antiaddiction.state;

import com.kwai.opensdk.certification.antiaddiction.AntiAddictionManager;
import com.kwai.opensdk.certification.antiaddiction.GamingTimer;

/**
 * 计时暂停由于断网/飞行模式.
 */

public final class OfflineState extends AntiAddictionState {

    public OfflineState(AntiAddictionManager manager) {
        super(manager);
    }

    @Override
    public final void onTransition(AntiAddictionState newState) {
        if (newState instanceof ResumingState || newState instanceof EndedState) {
            switchTo(newState);
        }
    }

    @Override
    public final void onEnter() {
        GamingTimer.getInstance().pauseTiming();
    }

}
