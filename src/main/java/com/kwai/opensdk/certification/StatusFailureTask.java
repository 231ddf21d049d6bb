/*
 * Runs on the main thread and hands the forwarded code and message to the callback of the task
 * held by StatusCallback.
 */
package com.kwai.opensdk.certification;

final class StatusFailureTask
        implements Runnable
{

    private StatusCallback statusCallback;
    private int code;
    private String message;

    StatusFailureTask(StatusCallback statusCallback, int code, String message)
    {
        this.statusCallback = statusCallback;
        this.code = code;
        this.message = message;
    }

    public final void run()
    {
        statusCallback.task.callback.onCertificationFailure(code, message);
    }
}
