/*
 * Adapts the WindAds rewarded-video SDK to the IAD interface. initParams takes the "sigmob" Param
 * entry and starts the SDK once through initWithActivity. loadRewardVideo picks a slot, requests
 * an ad and, on success, keeps it in tempVideo. showRewardVideoAd plays that cached ad and clears
 * it, so a show returns true only after a successful load that has not yet been shown. Banner,
 * interstitial and plain video loads answer at once with code 103 and no handler, and their show
 * methods return false.
 */
package com.kwai.allin.ad.api;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.kwai.allin.ad.ADApi;
import com.kwai.allin.ad.ADCode;
import com.kwai.allin.ad.ADHandler;
import com.kwai.allin.ad.OnADListener;
import com.kwai.allin.ad.OnADRewardListener;
import com.kwai.allin.ad.OnADVideoListener;
import com.kwai.allin.ad.Param;
import com.kwai.allin.ad.Position;
import com.kwai.allin.ad.UserInfo;
import com.kwai.allin.ad.base.IAD;
import com.kwai.allin.ad.base.Log;
import com.kwai.allin.ad.impl.sigmob.HolderRewardVideo;
import com.sigmob.windad.WindAdError;
import com.sigmob.windad.WindAdOptions;
import com.sigmob.windad.WindAdRequest;
import com.sigmob.windad.WindAds;
import com.sigmob.windad.rewardedVideo.WindRewardInfo;
import com.sigmob.windad.rewardedVideo.WindRewardedVideoAd;
import com.sigmob.windad.rewardedVideo.WindRewardedVideoAdListener;

import java.util.Map;

public class Sigmob implements IAD {
    private static final String CHANNEL = "sigmob";
    /**
     * Holds the result of startWithOptions, so a failed start leaves this false and the next init
     * call tries again.
     */
    private boolean mIsInit;
    /**
     * Starts as an empty Param and is replaced only by a non-null "sigmob" entry from initParams.
     */
    private Param mParam = new Param();
    /**
     * Cached device id, filled by getDeviceId or set to "default" in loadRewardVideo.
     */
    private String mImei;

    @Override
    public void onAppCreate(Context context) {
    }

    @Override
    public void initParams(Map<String, Param> param) {
        // Only a non-null entry under the "sigmob" key replaces mParam, and init is tried at once
        // if ADApi has a context.
        if (param != null && param.get(CHANNEL) != null) {
            mParam = param.get(CHANNEL);
            if (ADApi.getApi().getContext() != null) {
                this.initWithActivity((Activity)ADApi.getApi().getContext());
            }
        }

        // Covers a map with no "sigmob" entry, which starts the SDK with the default Param, and
        // retries once more if the first start failed.
        if (!mIsInit && ADApi.getApi().getContext() != null) {
            this.initWithActivity((Activity)ADApi.getApi().getContext());
        }
    }

    @Override
    public void initWithActivity(Activity activity) {
        // After a successful start, repeated calls do nothing.
        if (mIsInit) {
            return;
        }
        if (null == mParam) {
            Log.e(CHANNEL, "APP_ID 、APP_KEY is null");
            return;
        }

        // Debug output of the shared SDK instance follows ADApi's debug flag, set before the
        // start.
        WindAds windAds = WindAds.sharedAds();
        windAds.setDebugEnable(ADApi.getApi().getDebug());
        // The SDK is started with the application, not the Activity, using the app id and key from
        // mParam.
        mIsInit = windAds.startWithOptions(activity.getApplication(),
                new WindAdOptions(mParam.getAppId(), mParam.getAppKey()));

    }

    @Override
    public void loadBanner(String slotID, Position position, OnADListener adListener) {
        if (adListener != null) {
            // No SDK request is made: the configured banner id, not slotID, is reported with code
            // 103, an empty message and a null handler.
            adListener.onAdDidLoad(CHANNEL, mParam.getBannerId(), 103, "", null);
        }
    }

    @Override
    public void loadInterstitial(String slotID, int width, int height, OnADListener adListener) {
        if (adListener != null) {
            adListener.onAdDidLoad(CHANNEL, mParam.getInteractId(), 103, "", null);
        }
    }

    @Override
    public void loadVideo(String slotID, OnADVideoListener adListener) {
        if (adListener != null) {
            adListener.onAdDidLoad(CHANNEL, mParam.getVideoId(), 103, "", null);
        }
    }
    @Override
    public boolean showBannerAd(Activity activity) {
        // Nothing is ever loaded for this ad type, so there is nothing to show.
        return false;
    }

    @Override
    public boolean showInterstitialAd(Activity activity) {
        return false;
    }

    @Override
    public boolean showVideoAd(Activity activity) {
        return false;
    }

    @Override
    public void loadRewardVideo(String slotID, UserInfo userInfo, final OnADRewardListener adListener) {
        String slotId;

        // The device id is looked up once and cached in mImei. When it is empty on API 23+ and
        // permission requests are allowed, mImei stays empty and this block runs again on the next
        // load. Otherwise an empty id becomes "default".
        if (TextUtils.isEmpty(mImei)) {
            String imei = getDeviceId();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && TextUtils.isEmpty(imei) && ADApi.getApi().canRequestPermission()) {
                // Any failure of the cast or the permission request is ignored, and the load goes
                // on either way.
                try {
                    ((Activity)ADApi.getApi().getContext()).requestPermissions(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 1100001);
                } catch (Exception e) {
                }
            } else if (TextUtils.isEmpty(imei)) {
                mImei = "default";
            }
        }
        // An empty slotID falls back to the configured reward video id; for example slotID "" with
        // id "r1" requests "r1". If both are empty, code 102 with ADCode.code2msg(102) and a null
        // handler is reported and nothing is requested.
        if (TextUtils.isEmpty(slotID)) {
            slotId = mParam.getRewardVideoId();
            if (TextUtils.isEmpty(slotId)) {
                if (adListener != null) {
                    adListener.onAdDidLoad(CHANNEL, slotId, 102, ADCode.code2msg(102), null);
                }
                return;
            }
        } else {
            slotId = slotID;
        }

        final String finalSlotId = slotId;
        final ADHandler handler = new ADHandler() {
            @Override
            public void show(Activity ctx) {
                // Shows whatever tempVideo holds at the moment of the call, not necessarily the
                // holder built by this load.
                showRewardVideoAd(ctx);
            }
        };
        // An ad that is loaded but not yet shown is reused. Success is reported with the slot it
        // was loaded for, which may differ from the one asked for, and no new request is made. Its
        // events go to the listener of the latest load.
        if (tempVideo != null){
            tempVideo.listener = adListener;
            if (adListener != null) {
                adListener.onAdDidLoad(CHANNEL, tempVideo.slotId, 0, "", handler);
            }
            return;
        }


        // A null userInfo sends an empty user id.
        String userId = userInfo != null ? userInfo.getUserId() : "";
        final WindAdRequest request = new WindAdRequest(finalSlotId, userId, null);
        // The same shared instance is used for every load, and each load sets a new listener on
        // it.
        final WindRewardedVideoAd windRewardedVideoAd = WindRewardedVideoAd.sharedInstance();
        // The holder keeps the slot, ad object, request and listener, so a later show can replay
        // the request and events can reach the current listener.
        final HolderRewardVideo holder = new HolderRewardVideo(finalSlotId, windRewardedVideoAd, request, adListener);
        // This listener captures this call's slot and holder. The load callbacks report to this
        // call's adListener, the ad's events to the holder's listener, that of the latest load.
        windRewardedVideoAd.setWindRewardedVideoAdListener(new WindRewardedVideoAdListener() {
            @Override
            public void onVideoAdLoadSuccess(String placementId) {
                Log.e("RewardVideo","获取数据成功:" + placementId);
                // Only a successful load fills the cache that showRewardVideoAd consumes and the
                // reuse branch answers from.
                tempVideo = holder;
                if (adListener != null) {
                    adListener.onAdDidLoad(CHANNEL, finalSlotId, 0, "", handler);
                }
            }

            @Override
            public void onVideoAdPreLoadSuccess(String placementId) {
                // The preload, play start and play end callbacks only log.
                Log.e("RewardVideo","预加载成功:" + placementId);
            }

            @Override
            public void onVideoAdPreLoadFail(String placementId) {
                Log.e("RewardVideo","预加载失败:" + placementId);
            }

            @Override
            public void onVideoAdPlayStart(String placementId) {
                Log.e("RewardVideo","PlayStart:" + placementId);
            }

            @Override
            public void onVideoAdPlayEnd(String placementId) {
                Log.e("RewardVideo","结束:" + placementId);
            }

            @Override
            public void onVideoAdClicked(String placementId) {
                Log.e("RewardVideo","点击:" + placementId);

                if (holder.listener != null) {
                    holder.listener.onAdDidClick(CHANNEL, finalSlotId);
                }
            }
            //视频被关闭。
            @Override
            public void onVideoAdClosed(final WindRewardInfo info, final String placementId) {
                Log.e("RewardVideo","关闭:" + placementId);
                // The listener gets close, completion and reward in that order; a complete view
                // gives completion 0 and reward 0, an incomplete one completion 104 and reward
                // 101.
                if (holder.listener != null) {
                    holder.listener.onAdDidClose(CHANNEL, finalSlotId);
                    holder.listener.onAdDidCompletion(CHANNEL, info.isComplete() ? 0 : 104, placementId);
                    holder.listener.onAdDidReward(CHANNEL, finalSlotId, !info.isComplete() ? 101 : 0, placementId);
                }
            }
            //视频数据加载失败。
            @Override
            public void onVideoAdLoadError(final WindAdError windAdError, final String placementId) {
                // A failed load does not touch tempVideo, so a later show returns false unless an
                // earlier ad is still cached.
                Log.e("RewardVideo", "加载失败:" + windAdError.toString() + " " + placementId);
                if (adListener != null) {
                    // The handler is null, so the caller has nothing to show.
                    adListener.onAdDidLoad(CHANNEL, finalSlotId, 101, windAdError.toString(), null);
                }
            }

            @Override
            public void onVideoAdPlayError(WindAdError windAdError, String placementId) {
                Log.e("RewardVideo", "加载失败:" + windAdError.toString() + " " + placementId);
                if (holder.listener != null) {
                    // A play error reports only completion with code 101 and the error text; no
                    // close or reward follows.
                    holder.listener.onAdDidCompletion(CHANNEL, 101, windAdError.toString());
                }
            }
        });
        // The outcome arrives through the listener set above.
        windRewardedVideoAd.loadAd(request);

    }

    /**
     * Loaded but unshown ad; null when none is ready.
     */
    private HolderRewardVideo tempVideo;

    @Override
    public boolean showRewardVideoAd(Activity activity) {
        // Plays with the stored request, then clears the cache so the next load requests a new ad;
        // the SDK callbacks still find the holder captured by the listener.
        if (tempVideo != null) {
            tempVideo.windRewardedVideoAd.show(activity,tempVideo.request);
            tempVideo = null;
            return true;
        }
        return false;
    }

    /**
     * Returns the cached id when it is not empty; otherwise asks the "phone" service. A failure is
     * logged at debug level and leaves mImei as it was, so the result may be null or empty.
     */
    public String getDeviceId() {
        if (TextUtils.isEmpty(this.mImei)) {
            try {
                TelephonyManager tm = (TelephonyManager)ADApi.getApi().getContext().getSystemService("phone");
                if (tm != null) {
                    this.mImei = tm.getDeviceId();
                }
            } catch (Exception e) {
                Log.d("error", "_" + e);
            }
        }

        return this.mImei;
    }

    @Override
    public String getSDKChannel() {
        return CHANNEL;
    }

    @Override
    public String getSDKVersion() {
        // No SDK version is reported.
        return "";
    }
}
