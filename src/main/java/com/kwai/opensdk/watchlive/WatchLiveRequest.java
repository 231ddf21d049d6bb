/*
 * Opens the live page in viewer mode, with the game id and token.
 */
package com.kwai.opensdk.watchlive;

import android.app.Activity;
import android.content.Intent;

import com.kwai.opensdk.certification.CertificationManager2;
import com.kwai.opensdk.common.ResultHandler;
import com.kwai.opensdk.common.util.ThreadUtils;
import com.kwai.opensdk.live.KwaiLiveActivity;

/**
 * Opens the watch-live grant page; its outcome reaches the IWatchLiveListener list.
 */
public final class WatchLiveRequest extends ResultHandler {
    private final String gameId;
    private final String gameToken;

    public WatchLiveRequest(String gameId, String gameToken) {
        this.gameId = gameId;
        this.gameToken = gameToken;
    }

    @Override
    public boolean handleActivity(final Activity activity) {
        // The launch is posted to the main thread, and the method returns true at once. So true
        // does not mean the page opened; a finishing or null activity is only logged.
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (activity == null || activity.isFinishing()) {
                    CertificationManager2.logError("WatchLiveRequest", "Please don't finish activity");
                    return;
                }
                Intent intent = new Intent(activity, KwaiLiveActivity.class);
                intent.putExtra(KwaiLiveActivity.EXTRA_GAME_ID, gameId);
                intent.putExtra(KwaiLiveActivity.EXTRA_GAME_TOKEN, gameToken);
                // false marks a viewer rather than an anchor on the shared live page.
                intent.putExtra(KwaiLiveActivity.EXTRA_IS_ANCHOR, false);
                activity.startActivity(intent);
            }
        });
        return true;
    }

    @Override
    public boolean isAvailable() {
        return false;
    }

    /**
     * Nothing is held beyond the two strings, so there is nothing to free.
     */
    @Override
    public void release() {
    }
}
