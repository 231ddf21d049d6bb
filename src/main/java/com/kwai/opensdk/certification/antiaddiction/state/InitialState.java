/*
 * Starting state that does nothing on entry and accepts only a move to TimingState, and only when
 * a gaming status listener is registered and reports that anti-addiction is needed; otherwise the
 * request is dropped.
 */
package com.kwai.opensdk.certification.antiaddiction.state;

import com.kwai.opensdk.certification.CertificationManager;
import com.kwai.opensdk.certification.antiaddiction.AntiAddictionManager;

/**
 * 防沉迷初始状态.
 */

public final class InitialState extends AntiAddictionState {

    public InitialState(AntiAddictionManager manager) {
        super(manager);

    }

    @Override
    public final void onTransition(AntiAddictionState newState) {
        if (newState instanceof TimingState && CertificationManager.getGamingStatusListener() != null
                && CertificationManager.getGamingStatusListener().needAntiAddiction()) {
            switchTo(newState);
        }
    }

    @Override
    public final void onEnter() {

    }
}
