package com.kwai.opensdk.login;

import com.kwai.opensdk.KwaiAPIFactory;
import com.kwai.opensdk.certification.antiaddiction.session.GameSessionManager;
import com.kwai.opensdk.common.data.GameToken;
import com.kwai.opensdk.login.kwailogin.LoginDispatcher;

final class KwaiLoginActivity$13 implements Runnable {
	
	final KwaiLoginActivity activity;
	private LoginDispatcher loginRequest;
	
	KwaiLoginActivity$13(KwaiLoginActivity activity, LoginDispatcher loginRequest) {
		this.activity = activity;
		this.loginRequest = loginRequest;
	}

	@Override
	public final void run() {
		// Runs on a background thread. Outside an account switch, an existing game token is
		// refreshed first. A full login starts only if there is no token or the refresh returns
		// null.
		if (this.activity.mRequestCode != KwaiLoginActivity.REQUEST_CODE_SWITCH_ACCOUNT) {
			GameToken gameToken = KwaiAPIFactory.getGameToken();
			if (gameToken != null) {
				GameToken token;
				token = GameSessionManager.exchangeRefreshToken(KwaiAPIFactory.getContext(), KwaiAPIFactory.getAppId(), gameToken.getGameId(), GameSessionManager.getRefreshToken(KwaiAPIFactory.getContext(), "kwai"), gameToken.isTourist(), gameToken.isStandAlone());
				if (token != null) {
					// The stored token is updated in place, so its game id and flags stay. It is
					// then republished and reported as a local-token login.
					gameToken.setTokenSign(token.getTokenSign());
					gameToken.setGameToken(token.getGameToken());
					boolean loginByRefresh = token.isLoginByRefreshToken();
					gameToken.setLoginByRefreshToken(loginByRefresh);
					KwaiAPIFactory.onGetGameToken(gameToken);
					this.activity.callLoginResultIfGameTokenNotExpire(this.activity, gameToken, this.activity.mRequestCode == KwaiLoginActivity.REQUEST_CODE_SWITCH_ACCOUNT);
					this.activity.runOnUiThread(new KwaiLoginActivity$13$1(this));
					return;
				}
			}
		}
		this.loginRequest.startLogin(this.activity);
	}
}
