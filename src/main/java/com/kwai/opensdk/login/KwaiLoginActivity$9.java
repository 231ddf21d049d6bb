package com.kwai.opensdk.login;

import android.view.View;

import com.kwai.opensdk.certification.CertificationManager2;
import com.kwai.opensdk.login.kwailogin.TouristLogin;

final class KwaiLoginActivity$9 implements View.OnClickListener {

	private KwaiLoginActivity activity;

	KwaiLoginActivity$9(KwaiLoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		// Tourist button. It shows the progress dialog, then starts a tourist login on a
		// background thread with a null login type.
		this.activity.showDialog(CertificationManager2.getStringRes(this.activity, "kwai_opensdk_logining"));
		this.activity.executeTouriteLoginReqeuest(new TouristLogin(null));
	}
}
