/*
 * Calls the caller's onCertificationSuccess once it has been posted to the main thread.
 */
package com.kwai.opensdk.certification;

final class NotifySuccessTask
        implements Runnable
{

    private CertificationTask task;

    NotifySuccessTask(CertificationTask task)
    {
        this.task = task;
    }

    public final void run()
    {
        task.callback.onCertificationSuccess();
    }
}
