/*
 * State that follows a pause and checks connectivity before timing continues; only offline, paused
 * or ended states are accepted as next states.
 */
package com.kwai.opensdk.certification.antiaddiction.state;

import com.kwai.opensdk.certification.CertificationManager;
import com.kwai.opensdk.certification.antiaddiction.AntiAddictionManager;
import com.kwai.opensdk.certification.antiaddiction.GamingTimer;
import com.kwai.opensdk.common.util.NetworkUtils;

/**
 * 检查网络状态.
 */

public final class NetworkCheckState extends AntiAddictionState {

    public NetworkCheckState(AntiAddictionManager manager) {
        super(manager);
    }

    @Override
    public final void onTransition(AntiAddictionState newState) {
        if (newState instanceof OfflineState
                || newState instanceof PausedState
                || newState instanceof EndedState) {
            switchTo(newState);
        }

    }

    @Override
    public final void onEnter() {
        String networkTypeName = NetworkUtils.getActiveNetworkTypeName(CertificationManager.getContext());
        // A null network type name counts as no connection and moves to OfflineState; any non-null
        // type resumes the timer here without asking the manager whether it is online.
        if (networkTypeName == null) {
            //非网络状态,可能切出去了
            switchTo(new OfflineState(manager));
        } else {
            GamingTimer.getInstance().resumeTiming();
        }
    }
}
