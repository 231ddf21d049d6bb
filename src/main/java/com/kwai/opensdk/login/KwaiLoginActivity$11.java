package com.kwai.opensdk.login;

import android.view.View;

import com.kwai.opensdk.KwaiScopes;
import com.kwai.opensdk.login.kwailogin.LoginDispatcher;

final class KwaiLoginActivity$11 implements View.OnClickListener {

	private KwaiLoginActivity activity;

	KwaiLoginActivity$11(KwaiLoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
        // Phone login uses the H5 type. Repeat clicks within 500 ms are ignored, as for the app
        // button.
        if (this.activity.isRepeatClick(v)) {
            return;
        }
		this.activity.executeRequest(new LoginDispatcher(KwaiScopes.userInfoScope, KwaiScopes.defaultRequestCode, KwaiScopes.responseType, KwaiLoginType.H5));
	}
}
