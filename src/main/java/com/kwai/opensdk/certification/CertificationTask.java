/*
 * Runs one certification check off the main thread and routes the outcome to the caller's callback
 * on the main thread. A certified player yields a success, and a failed query yields a failure
 * with the query's code and message. A successful query for an uncertified player opens
 * UserCertificationActivity, with a StatusCallback registered to forward that activity's later
 * result.
 */
package com.kwai.opensdk.certification;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

final class CertificationTask
        implements Runnable
{

    final Activity activity;
    final String appId;
    final String gameId;
    final String gameToken;
    final CertificationCallback callback;

    CertificationTask(Activity activity, String appId, String gameId, String gameToken, CertificationCallback callback)
    {
        this.activity = activity;
        this.appId = appId;
        this.gameId = gameId;
        this.gameToken = gameToken;
        this.callback = callback;
    }

    public final void run()
    {
        // Bound to the main looper, so every posted task runs on the UI thread; with a null
        // callback the notify tasks are skipped, but the certification screen still opens.
        final Handler handler = new Handler(Looper.getMainLooper());
        CertificationManager2 certificationManager = CertificationManager2.queryUserCertification(activity, appId, gameId,
                gameToken);
        if (certificationManager.isCertificated())
        {
            if (callback != null)
            {
                handler.post(new NotifySuccessTask(this));
            }
            return;
        }
        if (certificationManager.resultCode != 1)
        {
            if (callback != null)
            {
                handler.post(new NotifyFailureTask(this, certificationManager));
            }
            return;
        }
        CertificationCallback statusCallback = new StatusCallback(this, handler);
        // Registered before the activity is started, so the callback is already in place when the
        // activity reports.
        CertificationManager.addCallback(statusCallback);
        handler.post(new StartUserCertificationTask(this));
    }
}
