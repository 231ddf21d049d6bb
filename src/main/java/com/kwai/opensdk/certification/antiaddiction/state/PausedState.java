/*
 * Pauses the shared GamingTimer on entry, for a pause such as leaving the foreground; only
 * NetworkCheckState or EndedState may follow, so resuming first goes through a connectivity check.
 */
package com.kwai.opensdk.certification.antiaddiction.state;

import com.kwai.opensdk.certification.antiaddiction.AntiAddictionManager;
import com.kwai.opensdk.certification.antiaddiction.GamingTimer;

/**
 * 计时暂停由于切后台等行为.
 */

public final class PausedState extends AntiAddictionState {

    public PausedState(
            AntiAddictionManager manager) {
        super(manager);
    }

    @Override
    public final void onTransition(AntiAddictionState newState) {
        if (newState instanceof NetworkCheckState || newState instanceof EndedState) {
            switchTo(newState);
        }
    }

    @Override
    public final void onEnter() {
        GamingTimer.getInstance().pauseTiming();
    }

}
