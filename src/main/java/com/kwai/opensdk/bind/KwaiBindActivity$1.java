package com.kwai.opensdk.bind;

import android.app.Activity;
import android.view.View;

final class KwaiBindActivity$1 implements View.OnClickListener {

    KwaiBindActivity$1(KwaiBindActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Close button: reports a cancelled bind and closes the screen.
        activity.setResult(Activity.RESULT_CANCELED);
        activity.finish();
    }

    private KwaiBindActivity activity;
}
