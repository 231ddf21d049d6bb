/*
 * Runs on the main thread and calls onCertificationSuccess on the callback of the task held by
 * StatusCallback.
 */
package com.kwai.opensdk.certification;

final class StatusSuccessTask
        implements Runnable
{

    private StatusCallback statusCallback;

    StatusSuccessTask(StatusCallback statusCallback)
    {
        this.statusCallback = statusCallback;
    }

    public final void run()
    {
        statusCallback.task.callback.onCertificationSuccess();
    }
}
