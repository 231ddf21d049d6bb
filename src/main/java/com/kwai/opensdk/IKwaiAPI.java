/*
 * Contract of the open-platform client the game holds, covering login and account switching, bind,
 * pay, live streaming and watching, certification and anti-addiction, and the float view. Results
 * reach the game through the listeners passed to the register methods. Every register method has a
 * matching unRegister method except registerGamingStatusListener. The boolean-returning methods
 * report their answer directly, while the void request methods return nothing themselves.
 */
package com.kwai.opensdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.kwai.opensdk.certification.AddictionInfo;
import com.kwai.opensdk.certification.CertificationCallback;
import com.kwai.opensdk.certification.antiaddiction.GamingStatusListener;
import com.kwai.opensdk.common.ResultHandler;
import com.kwai.opensdk.live.LiveInfo;
import com.kwai.opensdk.login.KwaiLoginType;
import com.kwai.opensdk.pay.IPayListener;
import com.kwai.opensdk.pay.PayParams;

/**
 * The open platform's API for the game; KwaiAPIFactory.createKwaiAPI() returns it.
 */
public interface IKwaiAPI {

    void bind(Activity activity);

    boolean canLoginByAntiAddiction(Activity activity);

    void changeLiveUser(Activity activity, String gameId, String gameToken);

    AddictionInfo getAddictionInfo();

    int getKwaiAppSupportAPILevel();

    String getSdkVersion();

    /**
     * Takes an Intent together with the Activity it arrived in and reports through the boolean
     * whether it was handled.
     */
    boolean handleResponse(Intent intent, Activity activity);

    boolean hideFloatView(Activity activity);

    boolean isKwaiAppInstalled();

    boolean isKwaiAppSupportAPI();

    /**
     * Asks about one KwaiLoginType, where isKwaiAppSupportAPI takes no argument and
     * getKwaiAppSupportAPILevel returns a level number.
     */
    boolean isSupportAPI(KwaiLoginType kwaiLoginType);

    void login(Activity activity);

    void login(Activity activity, KwaiLoginType kwaiLoginType);

    void logoff();

    void onGameOffline();

    void onGameShowTip();

    void pay(Activity activity, PayParams payParams);

    void queryAdult();

    /**
     * Unlike requestWatchLive, which is void and takes an Activity, this takes a Context and hands
     * back a LiveInfo as its return value.
     */
    LiveInfo refreshWatchLive(Context context, String gameId, String gameToken, String liveToken);

    void registerBindListener(IBindListener iBindListener);

    void registerGamingStatusListener(GamingStatusListener gamingStatusListener);

    void registerLiveListener(ILiveListener iLiveListener);

    void registerLoginListener(ILoginListener iLoginListener);

    void registerPayListener(IPayListener iPayListener);

    void registerWatchLiveListener(IWatchLiveListener iWatchLiveListener);

    void requestLive(Activity activity, String gameId, String gameToken);

    void requestWatchLive(Activity activity, String gameId, String gameToken);

    boolean sendRequest(Activity activity, ResultHandler request);

    /**
     * Takes an adult flag and an int time limit named fakeTimeLimit, paired with the debug side of
     * the adult checks.
     */
    void setAdultDebug(boolean isAdult, int fakeTimeLimit);

    void setCanShowAdultHintUI(boolean canShowAntiAddictionTips);

    /**
     * Takes one of the four FeedViewInitLocation corners, whose getLocation gives the numbers 0 to
     * 3.
     */
    void setFloatViewInitLocation(FloatViewInitLocation kwaiFloatViewInitLocation);

    void setFloatViewRedIconStatus(boolean newMessageTipsShouldShow);

    boolean showFloatView(Activity activity);

    void showUserCenter(Activity activity);

    /**
     * The certification outcome goes to the given CertificationCallback rather than to a
     * registered listener; isAutoCheck is passed through as a flag.
     */
    void startUserCertification(Activity activity, CertificationCallback cb, boolean isAutoCheck);

    void switchLogin(Activity activity);

    void unRegisterLiveListener(ILiveListener iLiveListener);

    void unRegisterLoginListener(ILoginListener iLoginListener);

    void unRegisterPayListener(IPayListener iPayListener);

    void unRegisterWatchLiveListener(IWatchLiveListener iWatchLiveListener);

    void unRegisterBindListener(IBindListener iBindListener);
}
