package com.kwai.opensdk.login;

import android.content.Intent;
import android.text.TextUtils;

import com.kwai.opensdk.KwaiAPIFactory;
import com.kwai.opensdk.certification.antiaddiction.session.GameSessionManager;
import com.kwai.opensdk.login.kwailogin.h5login.H5LoginIntentParser;

final class KwaiLoginActivity$5 implements Runnable {

	private KwaiLoginActivity activity;
	private Intent intent;

	KwaiLoginActivity$5(KwaiLoginActivity activity, Intent intent) {
		this.activity = activity;
		this.intent = intent;
	}

	@Override
	public final void run() {
		H5LoginIntentParser parser;
		parser = new H5LoginIntentParser(this.intent);
		LoginResult result;
		// A non-empty code is exchanged for a game token. Without one, the result carries only the
		// parser's error message.
		if (!TextUtils.isEmpty(parser.getCode())) {
			result = GameSessionManager.loginWithCode(this.activity, KwaiAPIFactory.getAppId(), parser.getCode(), false, false);
			if (result.isSuccess()) {
				if (this.activity.mRequestCode == KwaiLoginActivity.REQUEST_CODE_SWITCH_ACCOUNT) {
					this.activity.mHasSwitchAccount = true;
					// During an account switch this reads the current token's game id, so a token
					// must already exist. A different new game id triggers a report.
					String oldGameId = KwaiAPIFactory.getGameToken().getGameId();
					String newGameId = result.getGameToken().getGameId();
					if (!oldGameId.equals(newGameId)) {
						(new GameTokenReporter()).handleActivity(null);
					}
				}

				KwaiAPIFactory.onGetGameToken(result.getGameToken());
			}
		} else {
			result = new LoginResult();
			result.setErrorMsg(parser.getErrorMsg());
		}

		// The result is always passed on, success or not, so the UI side either closes or reports
		// the error.
		this.activity.onLoginResponse(result);
	}
}
