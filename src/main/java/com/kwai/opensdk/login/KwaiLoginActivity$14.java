package com.kwai.opensdk.login;

import android.text.TextUtils;

import com.kwai.opensdk.certification.CertificationManager2;
import com.kwai.opensdk.certification.antiaddiction.session.GameSessionManager;

final class KwaiLoginActivity$14 implements Runnable {
	
	final KwaiLoginActivity activity;
	final LoginResult loginResult;
	
	KwaiLoginActivity$14(KwaiLoginActivity activity, LoginResult loginResult) {
		this.activity = activity;
		this.loginResult = loginResult;
	}

	@Override
	public final void run() {
		// Runs on the UI thread. Success hands the token to the host and closes. Any other code
		// sends an error to listeners, sets mIsErrorQuit so finish() skips the cancel callback,
		// then closes.
		if (this.loginResult != null) {
			// 结果码 1 表示登录成功
			if (this.loginResult.getErrorCode() == 1) {
				boolean isSwitchAccount = this.activity.mRequestCode == KwaiLoginActivity.REQUEST_CODE_SWITCH_ACCOUNT;
				this.activity.callLoginResultIfGameTokenNotExpire(this.activity, this.loginResult.getGameToken(), isSwitchAccount);
				this.activity.runOnUiThread(new KwaiLoginActivity$14$1(this));
				return;
			}

			if (!TextUtils.isEmpty(this.loginResult.getErrorMsg())) {
				this.activity.callError(this.loginResult.getErrorCode(), this.loginResult.getErrorMsg());
				this.activity.mIsErrorQuit = true;
			} else {

			    // When the result carries no message, one is looked up from the result code.
			    String errorMessage = GameSessionManager.getErrorMessage(this.loginResult.getErrorCode(), this.loginResult.getErrorMsg());
				if (TextUtils.isEmpty(errorMessage)) {
				}

				this.activity.mIsErrorQuit = true;

				this.activity.callError(this.loginResult.getErrorCode(), errorMessage);
			}

			this.activity.finish();
		} else if (this.activity.mLoginType != KwaiLoginType.STAND_ALONE.ordinal()) {
			this.activity.showMsg(CertificationManager2.getStringRes(this.activity, "kwai_opensdk_login_fail"), CertificationManager2.getStringRes(this.activity, "kwai_opensdk_check_network"));
		}

		// The progress dialog is hidden on every path.
		this.activity.hideDialog();
	}
}
