package com.kwai.opensdk.login;

import android.app.Activity;
import android.view.View;

/**
 * Close button. For an account switch it reports OK only if an account was switched, otherwise
 * cancelled. It then always finishes.
 */
final class KwaiLoginActivity$1 implements View.OnClickListener {

	private KwaiLoginActivity activity;

	KwaiLoginActivity$1(KwaiLoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		if (this.activity.mRequestCode == KwaiLoginActivity.REQUEST_CODE_SWITCH_ACCOUNT) {
			if (this.activity.mHasSwitchAccount) {
				this.activity.setResult(Activity.RESULT_OK, null);
			} else {
				this.activity.setResult(Activity.RESULT_CANCELED);
			}
		}
		this.activity.finish();
	}
}
