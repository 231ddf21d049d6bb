/*
 * Runs a login request on a background thread and picks the cheapest path that works. Without an
 * account switch, it first tries to refresh a cached token or, for stand-alone logins with no
 * token, to sign in anonymously, and hands the resulting token to the host app's handler activity.
 * In every other case it opens KwaiLoginActivity on the main thread. Several failures are reported
 * by posting onFail to each registered client listener on the main looper. Set the login type and
 * switch flag before handleActivity, because the background task reads both fields when it runs.
 */
package com.kwai.opensdk.login;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.kwai.opensdk.ILoginListener;
import com.kwai.opensdk.KwaiAPIFactory;
import com.kwai.opensdk.certification.CertificationManager2;
import com.kwai.opensdk.certification.antiaddiction.session.GameSessionManager;
import com.kwai.opensdk.common.ResultHandler;
import com.kwai.opensdk.common.data.GameToken;
import com.kwai.opensdk.common.util.ThreadUtils;

import java.util.List;

public final class AppLogin extends ResultHandler {
    /**
     * A null type makes isAvailable false and leaves the login-type extra off the
     * KwaiLoginActivity intent.
     */
    KwaiLoginType loginType;
    boolean switchAccount;

    // Hands an already obtained token to the host app's KwaiHandlerActivity.
    public static void launchLocalTokenLogin(Activity activity, GameToken gameToken) {
        LoginResult localTokenLoginResult = new LoginResult();
        // Error code 1 is the success value, the same one LoginResult.isSuccess checks.
        localTokenLoginResult.setErrorCode(1);
        localTokenLoginResult.setGameToken(gameToken);
        localTokenLoginResult.setCommand("kwai.localtoken.login");
        Intent intent = new Intent();
        // The target class is derived from the host package; for example, package com.example.game
        // gives com.example.game.kwai.KwaiHandlerActivity.
        intent.setClassName(activity.getPackageName(), activity.getPackageName() + ".kwai.KwaiHandlerActivity");
        localTokenLoginResult.putToIntent(intent);
        activity.startActivity(intent);
    }

    public final void setLoginType(KwaiLoginType kwaiLoginType) {
        this.loginType = kwaiLoginType;
    }

    public final void setSwitchAccount(boolean switchAccount) {
        this.switchAccount = switchAccount;
    }

    @Override
    public final boolean isAvailable() {
        // Only APP counts as available, so H5, VISITOR, STAND_ALONE and null all return false.
        return this.loginType == KwaiLoginType.APP;
    }

    @Override
    public final boolean handleActivity(final Activity activity) {
        // The token exchange and anonymous login run on AsyncTask's default executor, and steps
        // that touch the UI are posted back to the main thread.
        AsyncTask.execute(new Runnable() {
            public final void run() {
                Handler handler;
                // Without an account switch, try the cached token or a stand-alone login before opening the login screen.
                if (!AppLogin.this.switchAccount) {
                    GameToken gameToken = KwaiAPIFactory.getGameToken();
                    if (gameToken != null) {
                        // Exchanges the refresh token stored under "kwai" and passes along the
                        // cached token's tourist and stand-alone flags. If the result is null,
                        // control falls through to opening the login screen.
                        GameToken refreshedToken = GameSessionManager.exchangeRefreshToken(KwaiAPIFactory.getContext(), KwaiAPIFactory.getAppId(), gameToken.getGameId(), GameSessionManager.getRefreshToken(KwaiAPIFactory.getContext(), "kwai"), gameToken.isTourist(), gameToken.isStandAlone());
                        if (refreshedToken != null) {
                            // Only the sign, the token string and the refresh flag are copied, so
                            // the cached token keeps its game id and its tourist and stand-alone
                            // flags.
                            gameToken.setTokenSign(refreshedToken.getTokenSign());
                            gameToken.setGameToken(refreshedToken.getGameToken());
                            gameToken.setLoginByRefreshToken(refreshedToken.isLoginByRefreshToken());
                            // The refreshed token is published before the handler activity is
                            // launched, so the activity can read the new token.
                            KwaiAPIFactory.onGetGameToken(gameToken);
                            AppLogin.launchLocalTokenLogin(activity, gameToken);
                            return;
                        }
                    } else if (AppLogin.this.loginType == KwaiLoginType.STAND_ALONE) {
                        LoginResult anonymousResult = GameSessionManager.loginAnonymously(KwaiAPIFactory.getContext(), KwaiAPIFactory.getAppId(), true);
                        if (anonymousResult.getErrorCode() == 1) {
                            KwaiAPIFactory.onGetGameToken(anonymousResult.getGameToken());
                            AppLogin.launchLocalTokenLogin(activity, anonymousResult.getGameToken());
                            return;
                        }
                        // A failed anonymous login ends the flow here without opening the login
                        // screen.
                        final int errorCode = anonymousResult.getErrorCode();
                        final String errorMsg = anonymousResult.getErrorMsg();
                        List<ILoginListener> clientLoginListenerList = KwaiAPIFactory.getClientLoginListenerList();
                        if (clientLoginListenerList != null && clientLoginListenerList.size() > 0) {
                            // A single main-looper handler receives one post per listener, so
                            // listeners are notified on the main thread in list order.
                            handler = new Handler(Looper.getMainLooper());
                            for (final ILoginListener iLoginListener : clientLoginListenerList) {
                                handler.post(new Runnable() {
                                    public final void run() {
                                        iLoginListener.onFail(errorCode, errorMsg);
                                    }
                                });
                            }
                        }
                        return;
                    }
                }
                // Reached on an account switch, after a failed refresh, or for non-stand-alone
                // types that have no cached token.
                if (activity == null || activity.isFinishing()) {
                    List<ILoginListener> clientLoginListenerList = KwaiAPIFactory.getClientLoginListenerList();
                    if (clientLoginListenerList != null && clientLoginListenerList.size() > 0) {
                        handler = new Handler(Looper.getMainLooper());
                        for (final ILoginListener iLoginListener : clientLoginListenerList) {
                            handler.post(new Runnable() {
                                public final void run() {
                                    iLoginListener.onFail(1001, "activity is finish or is null");
                                }
                            });
                        }
                        return;
                    }
                    return;
                }
                // The activity is started on the main thread.
                ThreadUtils.runOnMainThread(new Runnable() {
                    public final void run() {
                        Intent intent = new Intent(activity, KwaiLoginActivity.class);
                        // The switch request code marks an account switch; 0 means a normal login.
                        intent.putExtra(KwaiLoginActivity.EXTRA_CODE_SWITCH_ACCOUNT, AppLogin.this.switchAccount ? KwaiLoginActivity.REQUEST_CODE_SWITCH_ACCOUNT : 0);
                        if (AppLogin.this.loginType != null) {
                            // The ordinal is sent, so reordering KwaiLoginType constants changes
                            // the value the receiver sees.
                            intent.putExtra(KwaiLoginActivity.EXTRA_CODE_LOGIN_V2_TYPE, AppLogin.this.loginType.ordinal());
                        }
                        try {
                            // Checked again because the activity may finish between the background
                            // check and this main-thread run.
                            if (activity == null || activity.isFinishing()) {
                                CertificationManager2.logError("GameLoginRequest", "Please don't finish activity");
                            } else {
                                activity.startActivity(intent);
                            }
                        } catch (ActivityNotFoundException e) {
                            // Only a log entry is written in this case; no listener hears of the
                            // failure.
                            CertificationManager2.logError("GameLoginRequest", "Kwai activity not found");
                        }
                    }
                });
            }
        });
        // Returns true at once, and the outcome arrives later through the handler activity or the
        // listeners.
        return true;
    }

    @Override
    public final void release() {
        // Reports error 1003 to every registered listener through main-looper posts.
        List<ILoginListener> clientLoginListenerList = KwaiAPIFactory.getClientLoginListenerList();
        if (clientLoginListenerList != null && clientLoginListenerList.size() > 0) {
            Handler handler = new Handler(Looper.getMainLooper());
            for (final ILoginListener iLoginListener : clientLoginListenerList) {
                handler.post(new Runnable() {
                    public final void run() {
                        iLoginListener.onFail(1003, "kwai app not install or not support");
                    }
                });
            }
        }
    }
}
