package com.kwai.opensdk.bind;

import android.app.AlertDialog;
import android.view.View;

final class KwaiBindActivity$7 implements View.OnClickListener {
    KwaiBindActivity$7(KwaiBindActivity activity, AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        // OK button: closes only the dialog; the bind screen stays open.
        dialog.dismiss();
    }

    private AlertDialog dialog;

}
