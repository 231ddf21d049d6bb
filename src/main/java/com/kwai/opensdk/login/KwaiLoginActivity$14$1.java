package com.kwai.opensdk.login;

import android.app.Activity;
import android.content.Intent;

final class KwaiLoginActivity$14$1 implements Runnable {
	
	private KwaiLoginActivity$14 outer;
	
	KwaiLoginActivity$14$1(KwaiLoginActivity$14 outer) {
		this.outer = outer;
	}

	@Override
	public final void run() {
		// For an account switch, the login result goes back to the caller in the result intent.
		// finish always follows.
		if (this.outer.activity.mRequestCode == KwaiLoginActivity.REQUEST_CODE_SWITCH_ACCOUNT) {
			Intent intent = new Intent();
			this.outer.loginResult.putToIntent(intent);
			this.outer.activity.setResult(Activity.RESULT_OK, intent);
		}
		this.outer.activity.finish();
	}
}
