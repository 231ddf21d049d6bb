/*
 * Terminal timing state: entering it ends the shared GamingTimer, and of all requested transitions
 * only one to a TimingState is passed on to the manager; every other request is silently ignored.
 */
package com.kwai.opensdk.certification.antiaddiction.state;

import com.kwai.opensdk.certification.antiaddiction.AntiAddictionManager;
import com.kwai.opensdk.certification.antiaddiction.GamingTimer;

/**
 * 计时正常结束
 */

public final class EndedState extends AntiAddictionState {

    public EndedState(AntiAddictionManager manager) {
        super(manager);
    }

    @Override
    public final void onTransition(AntiAddictionState newState) {
        if (newState instanceof TimingState) {
            switchTo(newState);
        }
    }

    @Override
    public final void onEnter() {
        GamingTimer.getInstance().endTiming();
    }

}
