/*
 * Implements the SDK's public API as a facade over static state in KwaiAPIFactory,
 * CertificationManager, CertificationManager2, FloatView and GameSessionManager. Login, live and
 * watch-live requests go out through sendRequest, which checks the installed app before the
 * ResultHandler launches anything. Results come back as intents to handleResponse, which switches
 * on the "kwai_command" extra and checks the calling package for commands that carry an
 * authorization code. It then exchanges that code on a background thread and passes the outcome to
 * the factory's handlers, or to listeners through main-thread posts in dispatchResponse. The game
 * token held by KwaiAPIFactory acts as shared login state, and many methods return early while it
 * is null.
 */
package com.kwai.opensdk;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.kwai.opensdk.bind.BindResult;
import com.kwai.opensdk.bind.KwaiBindActivity;
import com.kwai.opensdk.certification.AddictionInfo;
import com.kwai.opensdk.certification.CertificationCallback;
import com.kwai.opensdk.certification.CertificationManager;
import com.kwai.opensdk.certification.CertificationManager2;
import com.kwai.opensdk.certification.UserCertificationActivity;
import com.kwai.opensdk.certification.antiaddiction.GamingStatusListener;
import com.kwai.opensdk.certification.antiaddiction.session.GameSessionManager;
import com.kwai.opensdk.common.BaseResponse;
import com.kwai.opensdk.common.KwaiWebViewActivity;
import com.kwai.opensdk.common.ResultHandler;
import com.kwai.opensdk.common.util.ThreadUtils;
import com.kwai.opensdk.floatview.FloatView;
import com.kwai.opensdk.live.GameLiveRequest;
import com.kwai.opensdk.live.KwaiLiveActivity;
import com.kwai.opensdk.live.LiveInfo;
import com.kwai.opensdk.login.AppLogin;
import com.kwai.opensdk.login.GameTokenReporter;
import com.kwai.opensdk.login.KwaiLoginActivity;
import com.kwai.opensdk.login.KwaiLoginType;
import com.kwai.opensdk.login.LoginResult;
import com.kwai.opensdk.login.kwailogin.model.KwaiLoginRequest;
import com.kwai.opensdk.login.kwailogin.h5login.KwaiH5LoginActivity;
import com.kwai.opensdk.pay.IPayListener;
import com.kwai.opensdk.pay.PayParams;
import com.kwai.opensdk.pay.PayTask;
import com.kwai.opensdk.pay.activity.GatewayH5PayActivity;
import com.kwai.opensdk.pay.activity.GatewayPayActivity;
import com.kwai.opensdk.watchlive.WatchLiveRequest;

import org.json.JSONObject;

final class KwaiAPIV2 implements IKwaiAPI {

    /**
     * Used for the package-name comparison in checkCallerSignature and as the context for the
     * network calls made from background runnables in handleResponse, so those calls do not use
     * the activity that handleResponse finishes.
     */
    Context context;

    KwaiAPIV2(Context context) {
        this.context = context;
    }

    /**
     * Sends a LoginResult or BindResult to every listener registered in KwaiAPIFactory; any other
     * response type is ignored. Each listener gets its own post to the main looper, so listener
     * code runs on the UI thread in list order. A login counts as a success only when the error
     * code is 1 and a game token is present, so code 1 with a null token still reaches onFail.
     */
    private void dispatchResponse(BaseResponse response) {
        if (response instanceof LoginResult) {
            if (KwaiAPIFactory.getClientLoginListenerList() != null) {
                final LoginResult loginResult = (LoginResult) response;
                for (final ILoginListener listener : KwaiAPIFactory.getClientLoginListenerList()) {
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Account-switch results go to onSwitchAccount instead of onSuccess,
                            // and the failure rule is the same on both branches.
                            if (loginResult.isSwitchAccount()) {
                                if (loginResult.getErrorCode() == 1 && loginResult.getGameToken() != null)
                                    listener.onSwitchAccount(loginResult.getGameToken());
                                else
                                    listener.onFail(loginResult.getErrorCode(), loginResult.getErrorMsg());
                            } else {
                                if (loginResult.getErrorCode() == 1 && loginResult.getGameToken() != null)
                                    listener.onSuccess(loginResult.getGameToken());
                                else
                                    listener.onFail(loginResult.getErrorCode(), loginResult.getErrorMsg());
                            }
                        }
                    });
                }
            }
        } else if (response instanceof BindResult) {
            if (KwaiAPIFactory.getClientBindListenerList() != null) {
                final BindResult bindResult = (BindResult) response;
                for (final IBindListener listener : KwaiAPIFactory.getClientBindListenerList()) {
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Binding has no token in its result, so error code 1 alone decides
                            // success.
                            if (bindResult.getErrorCode() == 1)
                                listener.onSuccess();
                            else
                                listener.onFail(bindResult.getErrorCode(), bindResult.getErrorMsg());
                        }
                    });
                }
            }
        }
    }

    /**
     * Accepts the caller if it is this app's own package. Otherwise the caller must be one fixed
     * package and validateApp must also pass. On rejection the activity is finished here, so
     * callers only need to return false. getCallingPackage is null when the activity was not
     * started for a result, and null matches neither comparison, so such callers are rejected.
     */
    private boolean checkCallerSignature(Activity activity) {
        String callerPackageName = activity.getCallingPackage();
        if (!context.getPackageName().equals(callerPackageName)) {
            if(!"com.smile.gifmaker".equals(activity.getCallingPackage())){
                CertificationManager2.logError("com.kwai.opensdk.KwaiAPIV2", "Package name is " + activity.getCallingPackage());
                activity.finish();
                return false;
            }
            if (!KwaiAPIFactory.validateApp()) {
                CertificationManager2.logError("com.kwai.opensdk.KwaiAPIV2", "Signature wrong.");
                activity.finish();
                return false;
            }
        }
        return true;
    }

    @Override
    public void bind(Activity activity) {
        // Starts the bind screen with no extras; any result is dispatched later through
        // handleResponse.
        activity.startActivity(new Intent(activity, KwaiBindActivity.class));
    }

    @Override
    public boolean canLoginByAntiAddiction(Activity activity) {
        return CertificationManager.startCertification(activity);
    }

    @Override
    public void changeLiveUser(final Activity activity, final String gameId, final String gameToken) {
        // The launch is posted to the main thread, so the caller may be on any thread; a finishing
        // activity only produces a log entry.
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                final Intent requestMakeSureIntent = new Intent(activity, KwaiLiveActivity.class);
                try{
                    if (activity != null && !activity.isFinishing()) {
                        requestMakeSureIntent.putExtra("extra_game_id", gameId);
                        requestMakeSureIntent.putExtra("extra_game_token", gameToken);
                        activity.startActivity(requestMakeSureIntent);
                    }else{
                        CertificationManager2.logError("com.kwai.opensdk.KwaiAPIV2", "Please don't finish activity");
                    }
                }catch (ActivityNotFoundException e){
                    CertificationManager2.logError("com.kwai.opensdk.KwaiAPIV2", "Kwai activity not found");
                }
            }
        });

    }

    @Override
    public AddictionInfo getAddictionInfo() {
        return CertificationManager.getAddictionInfo();
    }

    @Override
    public int getKwaiAppSupportAPILevel() {
        return KwaiAPIFactory.getKwaiAppSupportAPILevel();
    }

    @Override
    public String getSdkVersion() {
        return KwaiAPIFactory.getVersion();
    }

    /**
     * Every branch finishes the activity, either here or inside checkCallerSignature, so the
     * background work below keeps running after the screen is gone. The method returns true for
     * each known command that passes the caller check and false for a rejected caller or an
     * unknown command. Commands that carry a code are checked against the calling package first;
     * the local-token and bind-success commands are not.
     */
    @Override
    public boolean handleResponse(Intent intent, final Activity activity) {
        if ("kwai.login".equals(intent.getStringExtra("kwai_command"))) {
            if (!checkCallerSignature(activity)) {
                return false;
            }

            // The request is parsed on the calling thread, so the extras are read before the
            // activity finishes.
            final KwaiLoginRequest request = new KwaiLoginRequest(intent.getExtras());
            CertificationManager2.logVerbose("testLogin", request.isSuccess() + "");

            // AsyncTask.execute uses the default serial executor, so the network exchange runs off
            // the main thread and queues behind other tasks submitted the same way.
            AsyncTask.execute(new Runnable() {
                @Override
                public void run() {
                    LoginResult loginResult;
                    if (request.isSuccess()) {
                        // The open token is stored before the code exchange, so it stays saved
                        // even when loginWithCode fails.
                        KwaiAPIFactory.saveOpenToken(request);
                        loginResult = GameSessionManager.loginWithCode(context, KwaiAPIFactory.getAppId(), request.getCode(), false, false);
                        if (loginResult.isSuccess()) {
                            // When a token for a different game id is already held, the reporter
                            // runs before onGetGameToken replaces it, so the factory still holds
                            // the previous token while the reporter runs.
                            if (KwaiAPIFactory.getGameToken() != null
                                    && !KwaiAPIFactory.getGameToken().getGameId().equals(loginResult.getGameToken().getGameId())) {
                                //游戏切换
                                new GameTokenReporter().handleActivity(null);
                            }
                            KwaiAPIFactory.onGetGameToken(loginResult.getGameToken());
                        }
                    } else {
                        // On a failed request no network call is made; the request's own code and
                        // message are copied into the result.
                        loginResult = new LoginResult();
                        loginResult.setErrorCode(request.getErrorCode());
                        loginResult.setErrorMsg(request.getErrorMsg());

                    }
                    // Login results go to the single login handler, not straight to listeners;
                    // without a handler the result is logged and dropped.
                    if(KwaiAPIFactory.getLoginHandler() != null){
                        KwaiAPIFactory.getLoginHandler().onLoginResponse(loginResult);
                    }else{
                        CertificationManager2.logError("Login", "getLoginHandler == null ");
                    }

                }
            });
        } else if ("kwai.internal.game.bind".equals(intent.getStringExtra("kwai_command"))) {
            if (!checkCallerSignature(activity)) {
                return false;
            }

            // Unlike login, the open token is saved here on the calling thread, before the
            // background task starts.
            final KwaiLoginRequest request = new KwaiLoginRequest(intent.getExtras());
            if (request.isSuccess()) {
                KwaiAPIFactory.saveOpenToken(request);
            }

            AsyncTask.execute(new Runnable() {
                @Override
                public void run() {
                    BindResult bindResult;
                    if (request.isSuccess()) {
                        // Binding needs the game id and token of the current login; without them
                        // the result carries -1003 and no request is sent.
                        if (KwaiAPIFactory.getGameToken() != null) {
                            bindResult = GameSessionManager.verifyBindCode(context, KwaiAPIFactory.getAppId(), request.getCode(), KwaiAPIFactory.getGameToken().getGameId(), KwaiAPIFactory.getGameToken().getGameToken());

                        } else {
                            bindResult = new BindResult();
                            bindResult.setErrorCode(-1003);
                        }
                    } else {
                        bindResult = new BindResult();
                        bindResult.setErrorCode(request.getErrorCode());
                        bindResult.setErrorMsg(request.getErrorMsg());
                    }
                    // With no bind handler the result is dropped without a log entry.
                    if (KwaiAPIFactory.getBindHandler() != null) {
                        KwaiAPIFactory.getBindHandler().onBindResponse(bindResult);
                    }
                }
            });
        } else if ("kwai.localtoken.login".equals(intent.getStringExtra("kwai_command"))) {
            // The result is built directly from the intent extras and goes to the listeners
            // through dispatchResponse, with no caller check or network exchange.
            LoginResult loginResult = new LoginResult(intent.getExtras());
            dispatchResponse(loginResult);
            if (loginResult.isSuccess()) {
                KwaiAPIFactory.onLoginSuccess();
                CertificationManager2.logWarn("Login success", " so report ");
            }
            // The welcome toast is shown only for a held token that is not stand-alone, and it
            // needs a network lookup of the user name first.
            if (KwaiAPIFactory.getGameToken() != null && !KwaiAPIFactory.getGameToken().isStandAlone()) {
                AsyncTask.execute(new Runnable() {
                    @Override
                    public void run() {
                        // The token is checked again because it can be cleared, for example by
                        // logoff, between scheduling and running this task.
                        if (KwaiAPIFactory.getGameToken() != null) {
                            final String userName = GameSessionManager.getUserName(KwaiAPIFactory.getContext(), KwaiAPIFactory.getAppId(), KwaiAPIFactory.getGameToken().getGameId(), KwaiAPIFactory.getGameToken().getGameToken());
                            Handler handler = new Handler(Looper.getMainLooper());
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    Toast toast = new Toast(activity);
                                    TextView tv = new TextView(activity);
                                    // An empty or null user name gives the plain welcome string;
                                    // otherwise the name fills the format string of the
                                    // personalized one.
                                    tv.setText(TextUtils.isEmpty(userName) ? CertificationManager2.getStringRes(activity, "kwai_opensdk_welcome") : String.format(CertificationManager2.getStringRes(activity, "kwai_opensdk_welcome_user"), userName));
                                    tv.setGravity(Gravity.CENTER);
                                    // The padding is 36dp horizontally and 11dp vertically,
                                    // converted to pixels for this activity's display.
                                    tv.setPadding(CertificationManager2.dp2px(activity, 36), CertificationManager2.dp2px(activity, 11), CertificationManager2.dp2px(activity, 36), CertificationManager2.dp2px(activity, 11));
                                    tv.setBackgroundResource(CertificationManager2.getDrawableId(activity, "kwai_login_bg"));
                                    tv.setTextColor(Color.BLACK);
                                    toast.setView(tv);
                                    toast.setGravity(Gravity.TOP, 0, 0);
                                    toast.setDuration(Toast.LENGTH_SHORT);
                                    toast.show();
                                }
                            });
                        } else {
                            CertificationManager2.logError("Login", "localtoken:gameToken== null");
                        }

                    }
                });
            }
            // Returns here so the shared finish at the end of the method is not reached a second
            // time.
            activity.finish();
            return true;
        } else if ("kwai.bind.success".equals(intent.getStringExtra("kwai_command"))) {
            // The bind result is parsed from the extras and sent to the bind listeners without a
            // caller check or network call.
            BindResult bindResult = new BindResult();
            bindResult.parseBundle(intent.getExtras());
            dispatchResponse(bindResult);
        } else if ("kwai.live".equals(intent.getStringExtra("kwai_command"))
                || "kwai.watchlive".equals(intent.getStringExtra("kwai_command"))) {
            if (!checkCallerSignature(activity)) {
                return false;
            }
            // Live and watch-live share one path; isLive is the only difference, and it is passed
            // through to requestLiveAuth.
            final KwaiLoginRequest request = new KwaiLoginRequest(intent.getExtras());
            final boolean isLive = "kwai.live".equals(intent.getStringExtra("kwai_command"));
            AsyncTask.execute(new Runnable() {
                @Override
                public void run() {
                    LiveInfo liveInfo = new LiveInfo();
                    if (request.isSuccess()) {
                        try{
                            // The game id and token travel as JSON inside the request's extra
                            // string. If parsing or the request throws, liveInfo stays the empty
                            // LiveInfo created above and is still delivered.
                            JSONObject json = new JSONObject(request.getExtra());
                            liveInfo = GameSessionManager.requestLiveAuth(context, KwaiAPIFactory.getAppId(), json.optString("extra_game_id"), json.optString("extra_game_token"), request.getCode(), isLive);
                        }catch (Exception e){
                            CertificationManager2.logError("com.kwai.opensdk.KwaiAPIV2", e.getMessage());
                        }
                    } else {
                        liveInfo.setErrorCode(request.getErrorCode());
                        liveInfo.setErrorMsg(request.getErrorMsg());
                    }
                    // Live and watch-live results both go to the one live handler.
                    if(KwaiAPIFactory.getLiveHandler() != null){
                        KwaiAPIFactory.getLiveHandler().onLiveResponse(liveInfo);
                    }else{
                        CertificationManager2.logError("Login", "getLoginHandler == null ");
                    }

                }
            });
        }  else {
            // An unknown or missing command still closes the activity, but reports that nothing
            // was handled.
            activity.finish();
            return false;
        }
        activity.finish();
        return true;
    }

    @Override
    public boolean hideFloatView(Activity activity) {
        // Returns false only when no game token is held. A null or finishing activity still
        // returns true, even though nothing is dismissed.
        if (KwaiAPIFactory.getGameToken() == null) {
            return false;
        }
        if (activity != null && !activity.isFinishing()){
            FloatView.dismiss(activity);
        }
        return true;
    }

    @Override
    public boolean isKwaiAppInstalled() {
        return KwaiAPIFactory.validateApp();
    }

    @Override
    public boolean isKwaiAppSupportAPI() {
        // The app must report a level above 1: level 1 gives false and level 2 gives true.
        return getKwaiAppSupportAPILevel() > 1;
    }

    @Override
    public boolean isSupportAPI(KwaiLoginType kwaiLoginType) {
        // The check goes through a fresh API object from the factory, not through this instance.
        IKwaiAPI kwaiAPI = KwaiAPIFactory.createKwaiAPI();
        // Only the APP login type depends on the installed app; every other type returns true.
        if (kwaiLoginType == KwaiLoginType.APP) {
            return (kwaiAPI.isKwaiAppInstalled() && kwaiAPI.isKwaiAppSupportAPI()) || kwaiLoginType != KwaiLoginType.APP;
        }
        return kwaiLoginType != KwaiLoginType.APP;
    }

    @Override
    public void login(Activity activity) {
        // Sends an AppLogin with no login type set, leaving the choice to AppLogin's default.
        sendRequest(activity, new AppLogin());
    }

    @Override
    public void login(Activity activity, KwaiLoginType kwaiLoginType) {

        AppLogin appLogin = new AppLogin();
        appLogin.setLoginType(kwaiLoginType);
        sendRequest(activity, appLogin);
    }

    @Override
    public void logoff() {
        // 退出游戏 通知中台 并清空相关cache值
        if (KwaiAPIFactory.getGameToken() != null) {
            // The reporter runs before clearLoginState, so the token is still present while it
            // runs.
            new GameTokenReporter().handleActivity(null);
        }
        KwaiAPIFactory.clearLoginState();
        // The float views are dismissed through a main-looper post, so the dismissal runs on the
        // UI thread whatever thread calls logoff.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                FloatView.dismissAll();
            }
        });
    }


    @Override
    public void onGameOffline() {
        CertificationManager.resumeGaming();
    }


    @Override
    public void onGameShowTip() {
        CertificationManager.pauseGaming();
    }


    @Override
    public void pay(final Activity activity, final PayParams payParams) {
        PayTask afterPayCheckTask = new PayTask(payParams);
        // The pay task is told whether a game token is currently held and chooses its flow from
        // that flag.
        afterPayCheckTask.start(KwaiAPIFactory.getGameToken() != null, activity);
    }

    @Override
    public void queryAdult() {
        // The first check avoids scheduling work when logged out; the second, in the background,
        // covers a token cleared before the task runs.
        if (KwaiAPIFactory.getGameToken() == null) {
            return;
        }
        ThreadUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                if (KwaiAPIFactory.getGameToken() == null) {
                    return;
                }
                CertificationManager2.queryUserCertification(KwaiAPIFactory.getContext(), KwaiAPIFactory.getAppId(), KwaiAPIFactory.getGameToken().getGameId(), KwaiAPIFactory.getGameToken().getGameToken());
            }
        });
    }


    @Override
    public LiveInfo refreshWatchLive(Context context, String gameId, String gameToken, String liveToken) {
        // A null or empty liveToken returns null without a request. Otherwise liveToken serves
        // only as this presence check, and the refresh uses the context parameter rather than the
        // field.
        if(TextUtils.isEmpty(liveToken)){
            return null;
        }
        return GameSessionManager.refreshGameToken(context, KwaiAPIFactory.getAppId(), gameId, gameToken, false);
    }


    @Override
    public void registerBindListener(IBindListener iBindListener) {
        // Null listeners are ignored; the other register methods below apply the same rule before
        // adding to the factory's lists.
        if (iBindListener != null) {
            KwaiAPIFactory.addBindListener(iBindListener);
        }
    }

    @Override
    public void registerGamingStatusListener(GamingStatusListener gamingStatusListener) {
        // Unlike the list-based registrations, this passes the listener straight to
        // CertificationManager, null included.
        CertificationManager.setGamingStatusListener(gamingStatusListener);
    }


    @Override
    public void registerLiveListener(ILiveListener iLiveListener) {
        if (iLiveListener != null) {
            KwaiAPIFactory.addLiveListener(iLiveListener);
        }
    }

    @Override
    public void registerLoginListener(ILoginListener iLoginListener) {
        if (iLoginListener != null) {
            KwaiAPIFactory.addLoginListener(iLoginListener);
        }
    }

    @Override
    public void registerPayListener(IPayListener iPayListener) {
        if (iPayListener != null) {
            KwaiAPIFactory.addPayListener(iPayListener);
        }
    }

    @Override
    public void registerWatchLiveListener(IWatchLiveListener iWatchLiveListener) {
        if (iWatchLiveListener != null) {
            KwaiAPIFactory.addWatchLiveListener(iWatchLiveListener);
        }
    }

    @Override
    public void requestLive(Activity activity, String gameId, String gameToken) {
        sendRequest(activity, new GameLiveRequest(gameId, gameToken));
    }


    @Override
    public void requestWatchLive(Activity activity, String gameId, String gameToken) {
        sendRequest(activity, new WatchLiveRequest(gameId, gameToken));
    }


    @Override
    public boolean sendRequest(Activity activity, ResultHandler request) {
        // A null request is logged and rejected before anything touches the activity.
        if (request == null) {
            CertificationManager2.logError("com.kwai.opensdk.KwaiAPIV2", "Please give me your request");
            return false;
        }
        // requests that go through the Kwai app need a valid, recent enough app
        if (request.isAvailable()) {
            // Requests that report isAvailable must pass both app checks. On either failure the
            // request is released and false is returned, so a request that never reaches
            // handleActivity is still released.
            if (!KwaiAPIFactory.validateApp()) {
                CertificationManager2.logError("com.kwai.opensdk.KwaiAPIV2", "Please install latest kwai app");
                request.release();
                return false;
            } else if (!isKwaiAppSupportAPI()) {
                CertificationManager2.logError("com.kwai.opensdk.KwaiAPIV2", "Please install latest kwai app that support kwai api");
                request.release();
                return false;
            }
        }
        activity.getPackageName();
        // The return value of handleActivity becomes this method's result.
        return request.handleActivity(activity);
    }

    @Override
    public void setAdultDebug(boolean isAdult, int fakeTimeLimit) {
        // The adult flag and the time limit are passed through unchanged to CertificationManager.
        CertificationManager.applyTimeLimit(isAdult, fakeTimeLimit);
    }


    @Override
    public void setCanShowAdultHintUI(boolean canShowAntiAddictionTips) {
        CertificationManager.setAntiAddictionEnabled(canShowAntiAddictionTips);
    }


    @Override
    public void setFloatViewInitLocation(FloatViewInitLocation kwaiFloatViewInitLocation) {
        FloatView.setInitLocation(kwaiFloatViewInitLocation);
    }

    @Override
    public void setFloatViewRedIconStatus(boolean newMessageTipsShouldShow) {
        FloatView.setAllVisible(newMessageTipsShouldShow);
    }

    @Override
    public boolean showFloatView(Activity activity) {
        if (KwaiAPIFactory.getGameToken() == null) {
            return false;
        }
        // A held token is not enough; the factory must also report a login.
        if (!KwaiAPIFactory.isLogin()){
            return false;
        }
        // The float view is not shown over the SDK's own pay, bind, web, live, login or
        // certification screens.
        if ((activity instanceof GatewayPayActivity)
                || (activity instanceof GatewayH5PayActivity)
                || (activity instanceof KwaiBindActivity)
                || (activity instanceof KwaiWebViewActivity)
                || (activity instanceof KwaiLiveActivity)
                || (activity instanceof KwaiH5LoginActivity)
                || (activity instanceof KwaiLoginActivity)) {
            return false;
        }
        if (activity instanceof UserCertificationActivity){
            return false;
        }
        // A config marked hidden blocks the float view even when every other check passes.
        if (FloatView.config != null && FloatView.config.isHidden()) {
            return false;
        }
        // A null or finishing activity still gets true, although nothing is shown.
        if (activity != null && !activity.isFinishing()) {
            FloatView.getInstance(activity).show();
        }
        return true;
    }

    @Override
    public void showUserCenter(Activity activity) {
        // Without a game token the user center is not opened and the caller gets no signal.
        if (KwaiAPIFactory.getGameToken() == null) {
            return;
        }
        Intent intent = new Intent(activity, KwaiWebViewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("extra_need_show_title", true);
        bundle.putString("extra_title", CertificationManager2.getStringRes(activity, "kwai_opensdk_user_center"));
        // The user-center URL, chosen by the factory's change flag, is wrapped in a redirect URL
        // that carries the app id, game id and game token.
        String url = CertificationManager2.buildRedirectUrl(KwaiAPIFactory.getAppId(), KwaiAPIFactory.getGameToken().getGameId(), KwaiAPIFactory.getGameToken().getGameToken(), CertificationManager2.getUserCenterUrl(KwaiAPIFactory.getHasChange()));
        bundle.putString("extra_url", url);
        bundle.putInt("extra_request_code", KwaiWebViewActivity.REQUEST_CODE_USER_CENTER);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    @Override
    public void startUserCertification(Activity activity, CertificationCallback cb, boolean isAutoCheck) {
        // The checks run in order and each reports through the optional callback: -100 when not
        // logged in, -103 for a tourist login, and -104 when an automatic check is asked for but
        // certification is not forced.
        if (!KwaiAPIFactory.isLogin()){
            if (cb != null){
                cb.onCertificationFailure(-100, CertificationManager2.getStringRes(activity, "kwai_opensdk_certification_faild_not_login"));
            }
            return;
        }else if (KwaiAPIFactory.isTouristLogin()){
            if (cb != null){
                cb.onCertificationFailure(-103, CertificationManager2.getStringRes(activity, "kwai_opensdk_certification_faild_not_spport_tourist"));
            }
            return;
        }else if(isAutoCheck && !CertificationManager2.isCertForce()){
            if (cb != null){
                cb.onCertificationFailure(-104, CertificationManager2.getStringRes(activity, "kwai_opensdk_certification_faild_not_need_auto_check"));
            }
            return;
        }
        CertificationManager2.startCertification(activity, cb, KwaiAPIFactory.getAppId(), KwaiAPIFactory.getGameToken().getGameId(), KwaiAPIFactory.getGameToken().getGameToken());
    }


    @Override
    public void switchLogin(Activity activity) {
        // Same request as login except for the account-switch flag, which dispatchResponse reads
        // back from the result to call onSwitchAccount.
        AppLogin appLogin = new AppLogin();
        appLogin.setSwitchAccount(true);
        sendRequest(activity, appLogin);
    }


    @Override
    public void unRegisterLiveListener(ILiveListener iLiveListener) {
        // Null listeners are ignored; the other unregister methods below apply the same rule
        // before removing from the factory's lists.
        if (iLiveListener != null) {
            KwaiAPIFactory.removeLiveListener(iLiveListener);
        }
    }

    @Override
    public void unRegisterLoginListener(ILoginListener iLoginListener) {
        if (iLoginListener != null) {
            KwaiAPIFactory.removeLoginListener(iLoginListener);
        }
    }


    @Override
    public void unRegisterPayListener(IPayListener iPayListener) {
        if (iPayListener != null) {
            KwaiAPIFactory.removePayListener(iPayListener);
        }
    }

    @Override
    public void unRegisterWatchLiveListener(IWatchLiveListener iWatchLiveListener) {
        if (iWatchLiveListener != null) {
            KwaiAPIFactory.removeWatchLiveListener(iWatchLiveListener);
        }
    }


    @Override
    public void unRegisterBindListener(IBindListener iBindListener) {
        if (iBindListener != null) {
            KwaiAPIFactory.removeBindListener(iBindListener);
        }
    }
}
