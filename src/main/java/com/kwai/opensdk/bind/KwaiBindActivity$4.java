package com.kwai.opensdk.bind;

import android.app.Activity;
import android.widget.Toast;

import com.kwai.opensdk.certification.CertificationManager2;
import com.kwai.opensdk.certification.antiaddiction.session.GameSessionManager;

final class KwaiBindActivity$4 implements Runnable {

    KwaiBindActivity$4(KwaiBindActivity activity, BindResult result) {
        this.activity = activity;
        this.result = result;
    }

    @Override
    public final void run() {
        // Runs on the UI thread. Error code 1 is success: the host is told, a toast shows, and the
        // screen closes with RESULT_OK. Any other code shows its mapped message. A null result is
        // shown as a network problem. The progress dialog is hidden in every case.
        if (null != result) {
            if (result.getErrorCode() == 1) {
                // success
                activity.callBindResultIfGameTokenNotExpire(activity, result);
                Toast.makeText(activity, CertificationManager2.getStringRes(activity, "kwai_opensdk_bind_success"), Toast.LENGTH_SHORT).show();
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
            } else {
                activity.showMsg(CertificationManager2.getStringRes(activity, "kwai_opensdk_bind_faild"), GameSessionManager.getErrorMessage(result.getErrorCode(), result.getErrorMsg()));
            }
        } else {
            activity.showMsg(CertificationManager2.getStringRes(activity, "kwai_opensdk_bind_faild"), CertificationManager2.getStringRes(activity, "kwai_opensdk_check_network"));
        }
        activity.hideDialog();
    }

    private KwaiBindActivity activity;
    private BindResult result;
}
