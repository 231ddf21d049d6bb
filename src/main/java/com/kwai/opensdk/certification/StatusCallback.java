/*
 * Receives the outcome of UserCertificationActivity through CertificationManager and forwards it
 * to the original caller's callback. It does this by posting StatusSuccessTask or
 * StatusFailureTask on the main-thread handler.
 */
package com.kwai.opensdk.certification;

import android.os.Handler;

final class StatusCallback
        implements CertificationCallback
{

    final CertificationTask task;
    /**
     * The same main-looper handler the creating CertificationTask used.
     */
    private Handler handler;

    StatusCallback(CertificationTask task, Handler handler)
    {
        this.task = task;
        this.handler = handler;
    }

    public final void onCertificationFailure(int code, String message)
    {
        if (task.callback != null)
        {
            handler.post(new StatusFailureTask(this, code, message));
        }
        // Removed after the first result, posted or not, so later results are not forwarded twice.
        CertificationManager.removeCallback(this);
    }

    public final void onCertificationSuccess()
    {
        if (task.callback != null)
        {
            handler.post(new StatusSuccessTask(this));
        }
        CertificationManager.removeCallback(this);
    }

}
