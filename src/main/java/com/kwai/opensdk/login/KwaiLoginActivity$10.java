package com.kwai.opensdk.login;

import android.view.View;

import com.kwai.opensdk.KwaiScopes;
import com.kwai.opensdk.login.kwailogin.LoginDispatcher;

final class KwaiLoginActivity$10 implements View.OnClickListener {

	private KwaiLoginActivity activity;

	KwaiLoginActivity$10(KwaiLoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
        // Clicks inside the 500 ms debounce window are dropped before a background app login
        // starts.
        if (this.activity.isRepeatClick(v)) {
            return;
        }
		this.activity.executeRequest(new LoginDispatcher(KwaiScopes.userInfoScope, KwaiScopes.defaultRequestCode, KwaiScopes.responseType, KwaiLoginType.APP));
	}
}
