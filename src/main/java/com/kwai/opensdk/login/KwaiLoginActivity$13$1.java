package com.kwai.opensdk.login;

final class KwaiLoginActivity$13$1 implements Runnable {

	private KwaiLoginActivity$13 outer;

	KwaiLoginActivity$13$1(KwaiLoginActivity$13 outer) {
		this.outer = outer;
	}

	@Override
	public final void run() {
		// Finishes on the UI thread once a refreshed token has been handed to the host.
		this.outer.activity.finish();
	}
}
