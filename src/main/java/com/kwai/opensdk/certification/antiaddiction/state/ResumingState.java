/*
 * State that follows an offline spell; it accepts offline, paused or ended as next states.
 */
package com.kwai.opensdk.certification.antiaddiction.state;

import com.kwai.opensdk.certification.antiaddiction.AntiAddictionManager;
import com.kwai.opensdk.certification.antiaddiction.GamingTimer;

/**
 * 在线状态时，判断是否重新开始计时.
 */

public final class ResumingState extends AntiAddictionState {

    public ResumingState(AntiAddictionManager manager) {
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
        // Timing resumes only when the manager reports online; otherwise the state falls through
        // to PausedState, whose only exits are NetworkCheckState or EndedState.
        if (isOnline()) {
            GamingTimer.getInstance().resumeTiming();
        } else {
            // 计时暂停
            switchTo(new PausedState(manager));
        }
    }
}
