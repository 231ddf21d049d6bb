package com.kwai.opensdk.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.kwai.opensdk.certification.CertificationManager2;
import com.kwai.opensdk.common.KwaiWebViewActivity;

final class KwaiLoginActivity$8 implements View.OnClickListener {

	private KwaiLoginActivity activity;

	KwaiLoginActivity$8(KwaiLoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		// User agreement link. It opens the SDK web view with a localized title, the policy page
		// and a visible title bar.
		Intent intent = new Intent(this.activity, KwaiWebViewActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("extra_title", CertificationManager2.getStringRes(this.activity, "kwai_opensdk_user_proto"));
		bundle.putString("extra_url", "http://policy.example/game/gmpolicy");
		bundle.putBoolean("extra_need_show_title", true);
		intent.putExtras(bundle);
		this.activity.startActivity(intent);
	}
}
