package com.kwai.opensdk.login;

import com.kwai.opensdk.ILoginListener;

final class KwaiLoginActivity$7 implements Runnable {

	private ILoginListener listener;
	private int code;
	private String message;

	KwaiLoginActivity$7(KwaiLoginActivity activity, ILoginListener iLoginListener, int code, String message) {
		this.listener = iLoginListener;
		this.code = code;
		this.message = message;
	}

	@Override
	public final void run() {
		// Delivers one error callback from callError, using the code and message captured when it
		// was posted.
		this.listener.onFail(this.code, this.message);
	}
}
