package com.kwai.opensdk.bind;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class KwaiBindActivity$6 implements DialogInterface.OnKeyListener {

    KwaiBindActivity$6(KwaiBindActivity activity) {
    }

    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Swallows a first back press so the dialog stays open. Repeats and other keys are passed
        // on.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            return true;
        }
        return false;
    }
}
