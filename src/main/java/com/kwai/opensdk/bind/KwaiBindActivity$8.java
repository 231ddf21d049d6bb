package com.kwai.opensdk.bind;

import android.content.Intent;

import com.kwai.opensdk.KwaiAPIFactory;
import com.kwai.opensdk.certification.antiaddiction.session.GameSessionManager;
import com.kwai.opensdk.login.kwailogin.h5login.H5LoginIntentParser;

final class KwaiBindActivity$8 implements Runnable {

    KwaiBindActivity$8(KwaiBindActivity activity, Intent data) {
        this.activity = activity;
        this.data = data;
    }

    @Override
    public final void run() {
        BindResult result;
        String code = new H5LoginIntentParser(data).getCode();
        // Runs off the UI thread. Without a game token, the code is not verified and error -1003
        // is reported instead. Either way the result goes to onBindResponse, which moves to the UI
        // thread.
        if (KwaiAPIFactory.getGameToken() != null) {
            result = GameSessionManager.verifyBindCode(activity, KwaiAPIFactory.getAppId(), code, KwaiAPIFactory.getGameToken().getGameId(), KwaiAPIFactory.getGameToken().getGameToken());
        } else {
            result = new BindResult();
            result.setErrorCode(-1003);
        }
        activity.onBindResponse(result);
    }

    private KwaiBindActivity activity;
    private Intent data;
}
