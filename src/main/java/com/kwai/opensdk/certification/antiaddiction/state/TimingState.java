/*
 * Active timing state: on entry it starts the GamingTimer for the manager's user, and from here
 * only an offline, paused or ended state may be switched to; other requests are ignored.
 */
package com.kwai.opensdk.certification.antiaddiction.state;

import com.kwai.opensdk.certification.antiaddiction.AntiAddictionManager;

/**
 * 开始计时，计时开启或重新开启，防止断网情况下，计时没开始.
 */

public final class TimingState extends AntiAddictionState {

    public TimingState(AntiAddictionManager manager) {
        super(manager);
    }

    @Override
    public final void onTransition(AntiAddictionState newState) {
        if (newState instanceof OfflineState || newState instanceof PausedState
                || newState instanceof EndedState) {
            switchTo(newState);
        }
    }

    @Override
    public final void onEnter() {
        startTiming();
    }
}
