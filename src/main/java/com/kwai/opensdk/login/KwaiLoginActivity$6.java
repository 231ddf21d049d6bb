package com.kwai.opensdk.login;

import com.kwai.opensdk.ILoginListener;

final class KwaiLoginActivity$6 implements Runnable {
	
	private ILoginListener listener;
	
	KwaiLoginActivity$6(KwaiLoginActivity activity, ILoginListener iLoginListener) {
		this.listener = iLoginListener;
	}

	@Override
	public final void run() {
		// Cancel callback from callLoginByUser, with fixed code 1002 and message "login cancel by
		// user".
		this.listener.onFail(1002, "login cancel by user");
	}
}
