/*
 * Base for the anti-addiction timer states: each subclass decides in onTransition which next
 * states it accepts and passes them to the shared manager, and does its timer work in onEnter.
 */
package com.kwai.opensdk.certification.antiaddiction.state;

import com.kwai.opensdk.certification.antiaddiction.AntiAddictionManager;
import com.kwai.opensdk.certification.antiaddiction.GamingTimer;

/**
 * 防沉迷Manager时间点状态
 */

public abstract class AntiAddictionState {

    protected AntiAddictionManager manager;

    public AntiAddictionState(AntiAddictionManager manager) {
        this.manager = manager;
    }

    protected final void startTiming() {
        // Timing is keyed by the manager's current user id.
        GamingTimer.getInstance().startTiming(manager.getUserId());
    }

    public final void switchTo(AntiAddictionState state) {
        manager.setState(state);
    }

    public abstract void onTransition(
            AntiAddictionState newState);

    public abstract void onEnter();

    public final boolean isOnline() {
        return manager.isOnline();
    }
}
