package com.kwai.opensdk.login;

import com.kwai.opensdk.certification.CertificationManager2;

/**
 * Posted 500 ms after an accepted click. It re-enables clicks by clearing the flag.
 */
final class KwaiLoginActivity$12 implements Runnable {

	private KwaiLoginActivity activity;

	KwaiLoginActivity$12(KwaiLoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		CertificationManager2.logDebug("testlogin", "reset click");
		this.activity.clicking = false;
	}
}
