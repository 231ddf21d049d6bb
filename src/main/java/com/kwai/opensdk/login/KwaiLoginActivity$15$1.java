package com.kwai.opensdk.login;

final class KwaiLoginActivity$15$1 implements Runnable {
	
	private KwaiLoginActivity$15 outer;
	
	KwaiLoginActivity$15$1(KwaiLoginActivity$15 outer) {
		this.outer = outer;
	}

	@Override
	public final void run() {
		// Finishes on the UI thread after the tourist path reused a refreshed token.
		this.outer.activity.finish();
	}
}
