package com.kwai.opensdk.bind;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

final class KwaiBindActivity$5 implements Runnable {

    private Activity activity;
    private BindResult result;

    KwaiBindActivity$5(KwaiBindActivity kwaiActivity, BindResult result, Activity activity) {
        this.result = result;
        this.activity = activity;
    }

    @Override
    public final void run() {
        // Tags the result as a bind success and sends it to the host's handler activity. For
        // example, package com.example.game targets com.example.game.kwai.KwaiHandlerActivity. The
        // command travels as an extra and inside the bundle.
        result.setCommand("kwai.bind.success");
        Intent intent = new Intent();
        intent.setClassName(activity.getPackageName(), activity.getPackageName() + ".kwai.KwaiHandlerActivity");
        intent.putExtra("kwai_command", result.getCommand());
        Bundle bundle = new Bundle();
        bundle.putInt("kwai_response_error_code", result.getErrorCode());
        bundle.putString("kwai_response_error_msg", result.getErrorMsg());
        bundle.putString("kwai_command", result.getCommand());
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }
}
