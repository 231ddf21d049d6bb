/*
 * Logs the current game token out without blocking the caller. handleActivity reads the game id,
 * token, app id and context on the calling thread, then runs GameSessionManager.logout on
 * AsyncTask's executor. Both isAvailable and handleActivity return false.
 */
package com.kwai.opensdk.login;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.kwai.opensdk.KwaiAPIFactory;
import com.kwai.opensdk.certification.antiaddiction.session.GameSessionManager;
import com.kwai.opensdk.common.ResultHandler;

public final class GameTokenReporter extends ResultHandler {
    @Override
    public final boolean isAvailable() {
        return false;
    }

    @Override
    public final boolean handleActivity(Activity activity) {
        // A cached token is required; if KwaiAPIFactory.getGameToken() returns null, this line
        // throws NullPointerException.
        final String gameId = KwaiAPIFactory.getGameToken().getGameId();
        final String gameToken = KwaiAPIFactory.getGameToken().getGameToken();
        final String appId = KwaiAPIFactory.getAppId();
        final Context context = KwaiAPIFactory.getContext();
        AsyncTask.execute(new Runnable() {
            public final void run() {
                GameSessionManager.logout(context, appId, gameId, gameToken);
            }
        });
        return false;
    }

    @Override
    public final void release() {
    }
}
