/*
 * Delivers a failed query's code and message to the caller's callback on the main thread; the
 * message is null when the code came from the server.
 */
package com.kwai.opensdk.certification;

final class NotifyFailureTask
        implements Runnable
{

    private CertificationManager2 result;
    private CertificationTask task;

    NotifyFailureTask(CertificationTask task, CertificationManager2 result)
    {
        this.task = task;
        this.result = result;
    }

    public final void run()
    {
        task.callback.onCertificationFailure(result.resultCode, result.resultMessage);
    }
}
