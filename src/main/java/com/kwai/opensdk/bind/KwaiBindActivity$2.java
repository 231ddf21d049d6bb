package com.kwai.opensdk.bind;

import android.view.View;

import com.kwai.opensdk.bind.gamebind.GameBindRequest;

final class KwaiBindActivity$2 implements View.OnClickListener {

    KwaiBindActivity$2(KwaiBindActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Kwai option: starts the bind through GameBindRequest, with this screen as context.
        new GameBindRequest().startBind(activity);
    }

    private KwaiBindActivity activity;
}
