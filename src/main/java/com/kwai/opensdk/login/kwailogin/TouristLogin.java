/*
 * Signs in anonymously on a background thread and hands the LoginResult, success or failure, to
 * KwaiLoginActivity. A STAND_ALONE type asks for a stand-alone anonymous login, and any other
 * type, including null, asks for a regular one. On error code 1 the token is stored through
 * KwaiAPIFactory before the activity is told.
 */
package com.kwai.opensdk.login.kwailogin;

import android.os.AsyncTask;

import com.kwai.opensdk.KwaiAPIFactory;
import com.kwai.opensdk.certification.antiaddiction.session.GameSessionManager;
import com.kwai.opensdk.common.SdkRequest;
import com.kwai.opensdk.login.KwaiLoginActivity;
import com.kwai.opensdk.login.KwaiLoginType;
import com.kwai.opensdk.login.LoginResult;

public final class TouristLogin extends SdkRequest {
    KwaiLoginType loginType;

    public TouristLogin(KwaiLoginType kwaiLoginType) {
        this.loginType = kwaiLoginType;
    }

    @Override
    public final String getCommand() {
        return "game.internal.tourit.login";
    }

    public final boolean handleLogin(final KwaiLoginActivity kwaiLoginActivity) {
        AsyncTask.execute(new Runnable() {
            public final void run() {
                // The constant is the receiver of equals, so a null loginType gives false instead
                // of throwing.
                LoginResult anonymousResult = GameSessionManager.loginAnonymously(KwaiAPIFactory.getContext(), KwaiAPIFactory.getAppId(), KwaiLoginType.STAND_ALONE.equals(TouristLogin.this.loginType));
                if (anonymousResult.getErrorCode() == 1) {
                    KwaiAPIFactory.onGetGameToken(anonymousResult.getGameToken());
                }
                // The result is dropped if the activity is gone, though a successful token has
                // already been stored. onLoginResponse runs on the background thread, not the main
                // thread.
                if (kwaiLoginActivity != null && !kwaiLoginActivity.isFinishing()) {
                    kwaiLoginActivity.onLoginResponse(anonymousResult);
                }
            }
        });
        // Returns true at once; the result arrives later through onLoginResponse.
        return true;
    }
}
