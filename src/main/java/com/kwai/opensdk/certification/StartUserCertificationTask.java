/*
 * Opens UserCertificationActivity from the task's activity with the task's app id, game id and
 * token; it is posted to the main thread.
 */
package com.kwai.opensdk.certification;

final class StartUserCertificationTask
        implements Runnable
{

    private CertificationTask task;

    StartUserCertificationTask(CertificationTask task)
    {
        this.task = task;
    }

    public void run()
    {
        UserCertificationActivity.startActivity(task.activity, task.appId, task.gameId, task.gameToken);
    }
}
