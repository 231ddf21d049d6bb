package com.kwai.opensdk.login;

import android.app.Activity;
import android.content.Intent;

import com.kwai.opensdk.common.data.GameToken;

/**
 * Builds a success result (code 1) with the token and the switch flag. It sends the result to the
 * host app's KwaiHandlerActivity, named from the host package plus ".kwai.KwaiHandlerActivity".
 * The loggedIn field carries the account-switch flag.
 */
final class KwaiLoginActivity$2 implements Runnable {
	
	private KwaiLoginActivity activity;
	private GameToken token;
	private boolean loggedIn;
	private Activity context;

	KwaiLoginActivity$2(KwaiLoginActivity activity, GameToken token, boolean loggedIn, Activity context) {
		this.activity = activity;
		this.token = token;
		this.loggedIn = loggedIn;
		this.context = context;
	}

	@Override
	public final void run() {
		LoginResult result = new LoginResult();
		result.setErrorCode(1);
		result.setGameToken(this.token);
		result.setSwitchAccount(this.loggedIn);
		result.setCommand("kwai.localtoken.login");
		Intent intent = new Intent();
		intent.setClassName(this.context.getPackageName(), this.context.getPackageName() + ".kwai.KwaiHandlerActivity");
		result.putToIntent(intent);
		this.context.startActivity(intent);
		this.activity.hideDialog();
	}
}
