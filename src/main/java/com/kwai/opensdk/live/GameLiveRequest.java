/*
 * Starts a live-broadcast permission request for a game from an activity. handleActivity checks
 * the game id, token and activity on a background thread, then asks
 * GameSessionManager.refreshGameToken whether the token is still valid. A result with error code 1
 * goes straight to every registered ILiveListener. Any other result opens KwaiLiveActivity as
 * anchor so the user can grant the permission there. Failures found before the refresh go out
 * through callFail, and every listener call is posted to the main looper.
 */
package com.kwai.opensdk.live;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.kwai.opensdk.ILiveListener;
import com.kwai.opensdk.KwaiAPIFactory;
import com.kwai.opensdk.certification.CertificationManager2;
import com.kwai.opensdk.certification.antiaddiction.session.GameSessionManager;
import com.kwai.opensdk.common.ResultHandler;
import com.kwai.opensdk.common.util.ThreadUtils;

import java.util.List;

public final class GameLiveRequest extends ResultHandler {
    /**
     * Set once in the constructor and passed both to the token refresh and, as intent extras, to
     * KwaiLiveActivity.
     */
    String gameId;
    String gameToken;

    public GameLiveRequest(String gameId, String gameToken){
        this.gameId = gameId;
        this.gameToken = gameToken;
    }

    @Override
    public final boolean handleActivity(final Activity activity) {
        // The checks and the refresh run on AsyncTask's shared executor rather than the calling
        // thread, so this method returns true before any listener hears a result.
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                // The id and token are checked before the activity, so a missing token reports
                // 1007 even when the activity is also gone; only one failure is reported per call.
                if(TextUtils.isEmpty(gameId) || TextUtils.isEmpty(gameToken)) {
                    callFail(1007," gameToken is null");
                }else if(activity == null || activity.isFinishing()){
                    callFail(1009,"activity is finish or is null");
                }else {
                    //刷新gameToken是否有效
                    final LiveInfo liveInfo = GameSessionManager.refreshGameToken(activity, KwaiAPIFactory.getAppId(), gameId, gameToken,true);
                    // Code 1 is the success case: the existing token already grants live access,
                    // so listeners get the LiveInfo at once and no page is shown.
                    if(liveInfo.getErrorCode() == 1){
                        List<ILiveListener> liveListeners = KwaiAPIFactory.getClientLiveListenerList();
                        if (liveListeners != null && liveListeners.size() > 0) {
                            Handler uiHandler = new Handler(Looper.getMainLooper());
                            for (final ILiveListener liveListener : liveListeners) {
                                uiHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        liveListener.onSuccess(liveInfo);
                                    }
                                });
                            }
                        }
                    }else{
                        // Starting an activity is done on the main thread, and the finishing check
                        // is repeated there because the activity may have closed while the refresh
                        // ran.
                        ThreadUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                Intent liveIntent = new Intent(activity,KwaiLiveActivity.class);
                                try{
                                    if (activity != null && !activity.isFinishing()) {
                                        liveIntent.putExtra(KwaiLiveActivity.EXTRA_GAME_ID,gameId);
                                        liveIntent.putExtra(KwaiLiveActivity.EXTRA_GAME_TOKEN,gameToken);
                                        // True makes KwaiLiveActivity use the broadcast scopes and
                                        // notify live listeners rather than watch listeners.
                                        liveIntent.putExtra(KwaiLiveActivity.EXTRA_IS_ANCHOR,true);
                                        activity.startActivity(liveIntent);
                                    } else {
                                        CertificationManager2.logError("GameLiveRequest", "Please don't finish activity");
                                    }
                                }catch (ActivityNotFoundException e){
                                    CertificationManager2.logError("GameLiveRequest", "Kwai activity not found");
                                }
                            }
                        });
                    }
                }
            }
        });
        return true;
    }

    /**
     * Posts onFail with the given code to each registered live listener on the main looper; a null
     * or empty list means nothing is reported.
     */
    public final void callFail(final int code,final String errorMsg) {
        List<ILiveListener> liveListenerList = KwaiAPIFactory.getClientLiveListenerList();
        if(liveListenerList != null && liveListenerList.size() > 0){
            Handler uiHandler = new Handler(Looper.getMainLooper());
            for (final ILiveListener liveListener:liveListenerList) {
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        liveListener.onFail(code, errorMsg);
                    }
                });
            }
        }
    }

    @Override
    public final boolean isAvailable() {
        return false;
    }

    @Override
    public final void release() {
    }
}
