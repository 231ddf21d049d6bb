package com.kwai.opensdk.login;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class KwaiLoginActivity$3 implements DialogInterface.OnKeyListener {

	KwaiLoginActivity$3(KwaiLoginActivity activity) {
	}

	@Override
	public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		// Consumes the first back-key event (KeyEvent.KEYCODE_BACK), so the debug dialog closes
		// only through its button.
		return (keyCode == 4) && (event.getRepeatCount() == 0);
	}
}
