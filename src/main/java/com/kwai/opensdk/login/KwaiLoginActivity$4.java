package com.kwai.opensdk.login;

import android.app.AlertDialog;
import android.view.View;

final class KwaiLoginActivity$4 implements View.OnClickListener {

	private AlertDialog dialog;

	KwaiLoginActivity$4(KwaiLoginActivity activity, AlertDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		// The OK button only dismisses the message dialog, and the activity stays open.
		this.dialog.dismiss();
	}
}
