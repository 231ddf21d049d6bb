/*
 * Static holder for the open platform's process-wide state. init stores the host's settings and
 * the application context, wires certification logging and activity tracking, restores the server
 * time and reloads any saved game token. The token then moves through onGetGameToken (memory and
 * storage), onLoginSuccess (login flag and anti-addiction start) and clearLoginState (both
 * undone). Client listeners sit in copy-on-write lists, while the login, bind and live handlers
 * are single slots. init must run first, because createKwaiAPI, the token methods and the
 * certification helpers all use the stored context.
 */
package com.kwai.opensdk;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.kwai.opensdk.bind.BindResultListener;
import com.kwai.opensdk.certification.CertificationManager;
import com.kwai.opensdk.certification.CertificationManager2;
import com.kwai.opensdk.certification.antiaddiction.AntiAddictionManager;
import com.kwai.opensdk.common.ActivityLifecycleTracker;
import com.kwai.opensdk.common.LocalServerTimeManager;
import com.kwai.opensdk.common.data.GameToken;
import com.kwai.opensdk.common.globalconfig.GlobalConfigListener;
import com.kwai.opensdk.common.util.ILog;
import com.kwai.opensdk.live.LiveResponseHandler;
import com.kwai.opensdk.login.LoginHandler;
import com.kwai.opensdk.login.kwailogin.model.KwaiLoginRequest;
import com.kwai.opensdk.pay.IPayListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Global state of the open platform: the host's settings from init, the current game token and
 * login state, the client listeners and the screen that waits for a result.
 */
public final class KwaiAPIFactory {

    /**
     * Passed to CertificationManager.init and returned by getVersion, so both report the same
     * version.
     */
    private static final String SDK_VERSION = "1.0.0";
    // the same store (prefix "kwai") as the refresh token
    private static final String TOKEN_STORE = "kwai_open_sdk";
    /**
     * Under this key onGetGameToken writes token.toJSON(), and init rebuilds it with new
     * GameToken(saved).
     */
    private static final String KEY_GAME_TOKEN = "gameToken";

    private static Context context;
    /**
     * Copied from init's arguments and read by the getters; they stay null or false until init
     * runs.
     */
    private static String appId;
    private static boolean touristAllow;
    private static boolean debug;
    private static boolean accountSwitch;

    /**
     * volatile, so a token or flag written on one thread is seen by reads on other threads without
     * a lock.
     */
    private static volatile GameToken gameToken;
    private static volatile boolean login;
    private static KwaiLoginRequest openToken;

    /**
     * Copy-on-write lists: a caller iterating one sees a snapshot, so adding or removing during
     * dispatch does not throw. Adding the same listener twice stores it twice, and remove drops
     * one occurrence.
     */
    private static final List<ILoginListener> loginListeners = new CopyOnWriteArrayList<>();
    private static final List<IBindListener> bindListeners = new CopyOnWriteArrayList<>();
    private static final List<IPayListener> payListeners = new CopyOnWriteArrayList<>();
    private static final List<ILiveListener> liveListeners = new CopyOnWriteArrayList<>();
    private static final List<IWatchLiveListener> watchLiveListeners = new CopyOnWriteArrayList<>();

    /**
     * Each slot holds only the last handler set and is null until its setter runs.
     */
    private static LoginHandler loginHandler;
    private static BindResultListener bindHandler;
    private static LiveResponseHandler liveHandler;

    private KwaiAPIFactory() {
    }

    /**
     * Runs in a fixed order: settings, certification setup, activity tracking, server time, then
     * the token. login is reset to false even when a token is restored, so isLogin stays false
     * until onLoginSuccess while getGameToken may already return the saved token.
     */
    public static void init(Context ctx, String id, boolean isTouristAllow, boolean isDebug, boolean isAccountSwitch,
                            ILog log, GlobalConfigListener listener) {
        // The application context is kept so no Activity is held; the Application cast on the
        // tracker line depends on it.
        context = ctx.getApplicationContext();
        appId = id;
        touristAllow = isTouristAllow;
        debug = isDebug;
        accountSwitch = isAccountSwitch;
        CertificationManager2.setLogger(log);
        CertificationManager2.setGlobalConfigListener(listener);
        // "kwai" is the prefix certification uses for its own stored values.
        CertificationManager.init(context, "kwai", SDK_VERSION);
        ((Application) context).registerActivityLifecycleCallbacks(ActivityLifecycleTracker.getInstance());
        LocalServerTimeManager.getInstance().restoreServerTime(context);
        // null when no token was ever saved or clearLoginState removed it, which leaves gameToken
        // null.
        String saved = context.getSharedPreferences(TOKEN_STORE, Context.MODE_PRIVATE).getString(KEY_GAME_TOKEN, null);
        gameToken = saved == null ? null : new GameToken(saved);
        login = false;
    }

    /**
     * Each call builds a new KwaiAPIV2 around the stored context, which is null before init.
     */
    public static IKwaiAPI createKwaiAPI() {
        return new KwaiAPIV2(context);
    }

    public static Context getContext() {
        return context;
    }

    public static String getAppId() {
        return appId;
    }

    public static String getVersion() {
        return SDK_VERSION;
    }

    public static boolean isDebug() {
        return debug;
    }

    public static boolean isTouristAllow() {
        return touristAllow;
    }

    /**
     * Turns the account-switch flag into an int: init with isAccountSwitch true gives 1, false
     * gives 0.
     */
    public static int getHasChange() {
        return accountSwitch ? 1 : 0;
    }

    /**
     * Both helpers delegate to CertificationManager2 with the stored application context.
     */
    public static int getKwaiAppSupportAPILevel() {
        return CertificationManager2.getKwaiApiLevel(context);
    }

    public static boolean validateApp() {
        return CertificationManager2.checkSignature(context);
    }

    public static GameToken getGameToken() {
        return gameToken;
    }

    /**
     * Keeps the token for later runs, where it allows the refresh-token login.
     */
    public static void onGetGameToken(GameToken token) {
        // The memory copy changes first; a null token removes the stored key instead of writing,
        // so the next init restores nothing.
        gameToken = token;
        SharedPreferences.Editor editor = context.getSharedPreferences(TOKEN_STORE, Context.MODE_PRIVATE).edit();
        if (token == null) {
            editor.remove(KEY_GAME_TOKEN);
        } else {
            editor.putString(KEY_GAME_TOKEN, token.toJSON());
        }
        // commit writes synchronously on the calling thread and finishes before this method
        // returns.
        editor.commit();
    }

    /**
     * Starts anti-addiction for the token's user, ending it first for a user logged in before.
     */
    public static void onLoginSuccess() {
        // gameToken must already be set through onGetGameToken, since its game id is read here and
        // a null token throws NullPointerException. Example: previous user "A" and new token for
        // "B" unregisters A, then starts B; previous "B" skips the unregister and starts B again.
        login = true;
        String previous = AntiAddictionManager.getInstance().getUserId();
        if (previous != null && !previous.equals(gameToken.getGameId())) {
            CertificationManager.unregisterHandler(previous);
        }
        CertificationManager.startAntiAddiction(appId, gameToken.getGameId(), gameToken.getGameToken());
    }

    public static boolean isLogin() {
        return login;
    }

    public static boolean isTouristLogin() {
        // false when there is no token at all, whatever the login flag says.
        return gameToken != null && gameToken.isTourist();
    }

    /**
     * Logout: anti-addiction ends for the user, and the token is dropped here and from storage.
     */
    public static void clearLoginState() {
        // Unregistering needs the game id, so it happens before onGetGameToken(null) drops the
        // token from memory and storage.
        if (gameToken != null) {
            CertificationManager.unregisterHandler(gameToken.getGameId());
        }
        login = false;
        onGetGameToken(null);
    }

    /**
     * Keeps only the latest request, replacing any earlier one.
     */
    public static void saveOpenToken(KwaiLoginRequest request) {
        openToken = request;
    }

    public static void addLoginListener(ILoginListener listener) {
        loginListeners.add(listener);
    }

    public static void removeLoginListener(ILoginListener listener) {
        loginListeners.remove(listener);
    }

    public static List<ILoginListener> getClientLoginListenerList() {
        // Returns the live list, not a copy, so changes made through it change the registry
        // itself; the other get...ListenerList methods do the same.
        return loginListeners;
    }

    public static void addBindListener(IBindListener listener) {
        bindListeners.add(listener);
    }

    public static void removeBindListener(IBindListener listener) {
        bindListeners.remove(listener);
    }

    public static List<IBindListener> getClientBindListenerList() {
        return bindListeners;
    }

    public static void addPayListener(IPayListener listener) {
        payListeners.add(listener);
    }

    public static void removePayListener(IPayListener listener) {
        payListeners.remove(listener);
    }

    public static List<IPayListener> getClientPayListenerList() {
        return payListeners;
    }

    public static void addLiveListener(ILiveListener listener) {
        liveListeners.add(listener);
    }

    public static void removeLiveListener(ILiveListener listener) {
        liveListeners.remove(listener);
    }

    public static List<ILiveListener> getClientLiveListenerList() {
        return liveListeners;
    }

    public static void addWatchLiveListener(IWatchLiveListener listener) {
        watchLiveListeners.add(listener);
    }

    public static void removeWatchLiveListener(IWatchLiveListener listener) {
        watchLiveListeners.remove(listener);
    }

    public static List<IWatchLiveListener> getClientWatchListenerList() {
        return watchLiveListeners;
    }

    public static void setLoginHandler(LoginHandler handler) {
        loginHandler = handler;
    }

    public static LoginHandler getLoginHandler() {
        return loginHandler;
    }

    public static void setBindHandler(BindResultListener handler) {
        bindHandler = handler;
    }

    public static BindResultListener getBindHandler() {
        return bindHandler;
    }

    public static void setLiveHandler(LiveResponseHandler handler) {
        liveHandler = handler;
    }

    public static LiveResponseHandler getLiveHandler() {
        return liveHandler;
    }
}
