package com.kwai.opensdk.login;

import com.kwai.opensdk.KwaiAPIFactory;
import com.kwai.opensdk.certification.antiaddiction.session.GameSessionManager;
import com.kwai.opensdk.common.data.GameToken;
import com.kwai.opensdk.login.kwailogin.TouristLogin;

final class KwaiLoginActivity$15 implements Runnable {

    final KwaiLoginActivity activity;
    private TouristLogin loginRequest;
    KwaiLoginActivity$15(KwaiLoginActivity activity, TouristLogin loginRequest) {
        this.activity = activity;
        this.loginRequest = loginRequest;
    }


    @Override
    public final void run() {
        // Background tourist or stand-alone login. During an account switch, the current account
        // is logged off first and marked switched, so a later close reports OK.
        if (this.activity.mRequestCode == KwaiLoginActivity.REQUEST_CODE_SWITCH_ACCOUNT) {
            this.activity.mHasSwitchAccount = true;
            this.activity.mKwaiApi.logoff();
        }

        // Unlike the app path, this refresh shortcut also runs during an account switch. Success
        // finishes without calling handleLogin.
        GameToken gameToken = KwaiAPIFactory.getGameToken();
        if (gameToken != null) {
            GameToken token;
            token = GameSessionManager.exchangeRefreshToken(KwaiAPIFactory.getContext(), KwaiAPIFactory.getAppId(), gameToken.getGameId(), GameSessionManager.getRefreshToken(KwaiAPIFactory.getContext(), "kwai"), gameToken.isTourist(), gameToken.isStandAlone());
            if (token != null) {
                gameToken.setTokenSign(token.getTokenSign());
                gameToken.setGameToken(token.getGameToken());
                boolean loginByRefresh = token.isLoginByRefreshToken();
                gameToken.setLoginByRefreshToken(loginByRefresh);
                KwaiAPIFactory.onGetGameToken(gameToken);
                this.activity.callLoginResultIfGameTokenNotExpire(this.activity, gameToken, this.activity.mRequestCode == KwaiLoginActivity.REQUEST_CODE_SWITCH_ACCOUNT);
                this.activity.runOnUiThread(new KwaiLoginActivity$15$1(this));
                return;
            }
        }
        this.loginRequest.handleLogin(this.activity);
    }
}
