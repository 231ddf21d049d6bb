/*
 * Wraps the ByteDance ad SDK (TTAdSdk) behind the IAD interface for banner, interstitial,
 * full-screen video and rewarded video ads. initParams stores this channel's Param and, when ADApi
 * already holds a context, calls initWithActivity, which initializes the SDK once and creates the
 * single TTAdNative that every load uses; so loads depend on those two steps having run first.
 * Each format works in two stages: load resolves the slot id from the argument or the Param
 * defaults, requests an ad, keeps it in that format's holder field and reports through onAdDidLoad
 * with an ADHandler whose show calls the matching show method. Show attaches SDK interaction
 * callbacks that forward events to the listener kept in the holder, displays the ad and clears the
 * holder, so the next load requests a fresh ad.
 */
package com.kwai.allin.ad.api;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTBannerAd;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTInteractionAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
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
import com.kwai.allin.ad.base.ViewUtil;
import com.kwai.allin.ad.impl.pangolin.HolderBanner;
import com.kwai.allin.ad.impl.pangolin.HolderInteraction;
import com.kwai.allin.ad.impl.pangolin.HolderRewardVideo;
import com.kwai.allin.ad.impl.pangolin.HolderVideo;

import java.util.Map;

public class Pangolin implements IAD {
    /**
     * Key used to pick this channel's Param from the map, and the channel name passed back in
     * every listener callback and by getSDKChannel.
     */
    private static final String CHANNEL = "bytedance";

    private String mAppId;
    /**
     * Each holder caches at most one loaded ad of its format: it is set in the SDK load callback
     * and set back to null by the matching show method. While it is non-null, a load returns the
     * cached ad instead of requesting a new one.
     */
    private HolderInteraction tempInteraction;
    private HolderBanner tempBanner;
    private HolderRewardVideo tempRewardVideo;
    private HolderVideo tempVideo;

    /**
     * Created once in initWithActivity; being non-null also stops the SDK from being initialized
     * again.
     */
    private TTAdNative mTTAdNative;
    /**
     * Supplies the default slot ids, banner position and sizes used when a caller passes an empty
     * slot id or a zero size.
     */
    private Param mParam;

    @Override
    public void onAppCreate(Context context) {
    }

    @Override
    public void initParams(Map<String, Param> params) {
        // With no map or no entry for this channel, mParam stays null and the SDK is never
        // initialized from here.
        if (params == null || params.get(CHANNEL) == null) {
            Log.e(CHANNEL, "APP_ID is null");
            return;
        }
        mParam = params.get(CHANNEL);
        mAppId = mParam.getAppId();
        // Initializes now only if ADApi already has a context; the cast requires that context to
        // be an Activity. Otherwise initWithActivity has to be called later.
        if (ADApi.getApi().getContext() != null) {
            initWithActivity((Activity) ADApi.getApi().getContext());
        }
    }

    @Override
    public void initWithActivity(Activity activity) {
        // Once the ad native exists, later calls return at once, so a second activity does not
        // re-run TTAdSdk.init.
        if (mTTAdNative != null) {
            return;
        }

        // The application name comes from ApplicationInfo.name and falls back to the application
        // class name when that is empty.
        String appName = activity.getApplicationInfo().name;
        if (TextUtils.isEmpty(appName)) {
            appName = activity.getApplicationContext().getApplicationInfo().className;
        }

        // The app id is set only by initParams; without it nothing is initialized and mTTAdNative
        // stays null.
        if (TextUtils.isEmpty(mAppId)) {
            Log.e(CHANNEL, "APP_ID is null");
            return;
        }

        TTAdConfig.Builder builder = new TTAdConfig.Builder();
        // The configuration values are passed to the builder as they are; only the debug flag is
        // taken from ADApi.
        builder.appId(mAppId).appName(appName).age(40).titleBarTheme(1).allowShowNotify(true).
                allowShowPageWhenScreenLock(true).debug(ADApi.getApi().getDebug()).
                directDownloadNetworkType(4, 3).
                supportMultiProcess(false);
        // The SDK must be initialized before getAdManager is used on the next line to create the
        // ad native for this activity.
        TTAdSdk.init(activity, builder.build());

        mTTAdNative = TTAdSdk.getAdManager().createAdNative(activity);
    }

    @Override
    public String getSDKVersion() {
        return TTAdSdk.getAdManager().getSDKVersion();
    }

    @Override
    public void loadBanner(String slotId, final Position position, final OnADListener listener) {
        // An empty argument falls back to the Param banner id; if that is empty too, the listener
        // gets code 102 with a null handler and no request is made.
        final String finalSlotId = TextUtils.isEmpty(slotId)?mParam.getBannerId():slotId;

        if (TextUtils.isEmpty(finalSlotId)) {
            if (listener != null) {
                listener.onAdDidLoad(CHANNEL, finalSlotId, 102, ADCode.code2msg(102), null);
            }
            return;
        }

        final Position finalPosition;
        // Position comes from the caller first, then from Param, then from a default Position.
        if (position == null) {
            Position bannerPosition = mParam.getBannerPosition();
            if (bannerPosition == null) {
                bannerPosition = new Position();
            }
            finalPosition = bannerPosition;
        } else {
            finalPosition = position;
        }
        // If either expected dimension is zero, both are replaced by the Param banner size, e.g.
        // 320x0 becomes the Param width and height. The setters change the chosen Position object
        // itself, which may be the caller's object or the one held by Param.
        if (finalPosition.getExpertWidth() == 0 || finalPosition.getExpertHeight() == 0) {
            finalPosition.setExpertWidth(mParam.getBannerWidth());
            finalPosition.setExpertHeight(mParam.getBannerHeight());
        }

        // The handler reads tempBanner when it is called, not when it is created, so it works on
        // whatever banner is cached at that time.
        final ADHandler handler = new ADHandler() {
            @Override
            public void show(Activity context) {
                showBannerAd(context);
            }

            @Override
            public View getView() {
                // getView detaches the banner view from its current parent so the caller can add
                // it elsewhere, because an Android view can belong to only one parent. It returns
                // null when no banner is cached.
                if (tempBanner != null) {
                    TTBannerAd bannerView = tempBanner.getTempBanner();
                    View banner = bannerView.getBannerView();
                    if (banner.getParent() != null) {
                        ((ViewGroup) banner.getParent()).removeView(banner);
                    }
                    return banner;
                } else {
                    return null;
                }
            }
        };
        // When a banner is cached, the reported slot id is the cached one, which can differ from
        // the requested id, and the holder keeps the listener from the load that filled it.
        if (tempBanner != null) {
            if (listener != null) {
                listener.onAdDidLoad(CHANNEL, tempBanner.getSlotId(), 0, "success", handler);
            }
            return;
        }

        // The accepted image size is the expected width and height resolved above.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(finalSlotId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(finalPosition.getExpertWidth(), finalPosition.getExpertHeight())
                .build();
        mTTAdNative.loadBannerAd(adSlot, new TTAdNative.BannerAdListener() {
            // The SDK's own error code is not passed on; every load failure is reported as 101
            // with the SDK message.
            @Override
            public void onError(int code, String message) {
                if (listener != null) {
                    listener.onAdDidLoad(CHANNEL, finalSlotId, 101, message, null);
                }
            }

            @Override
            public void onBannerAdLoad(TTBannerAd ad) {
                // The holder is stored before onAdDidLoad, so a listener that calls handler.show
                // inside that callback finds the banner.
                tempBanner = new HolderBanner(finalSlotId, ad, finalPosition, listener);
                if (listener != null) {
                    listener.onAdDidLoad(CHANNEL, finalSlotId, 0, "success", handler);
                }
            }
        });
    }

    @Override
    public boolean showBannerAd(Activity activity) {
        // Returns false when no banner is cached, e.g. when show is called twice after a single
        // load.
        if (tempBanner == null || tempBanner.getTempBanner() == null) {
            return false;
        }
        final TTBannerAd bannerAd = tempBanner.getTempBanner();
        final View view = bannerAd.getBannerView();
        final OnADListener listener = tempBanner.getOnADListener();
        final String slotId = tempBanner.getSlotId();

        // Click and show events go to the listener and slot id taken from the holder at show time.
        bannerAd.setBannerInteractionListener(new TTBannerAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                Log.d("Banner", "ad click");
                if (listener != null) {
                    listener.onAdDidClick(CHANNEL, slotId);
                }
            }

            @Override
            public void onAdShow(View view, int type) {
                Log.d("Banner", "ad show");
                if (listener != null) {
                    listener.onAdDidShow(CHANNEL, slotId);
                }
            }
        });
        //设置轮播的时间间隔

        bannerAd.setSlideIntervalTime(30 * 1000);
        //添加关闭事件
        bannerAd.setShowDislikeIcon(new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onSelected(int position, String value) {
                Log.d("Banner", "ad disLike " + value);

                if (listener != null) {
                    listener.onAdDidClose(CHANNEL, slotId);
                }

                // Choosing a dislike option reports a close and then removes the banner view from
                // the layout it was added to.
                ViewGroup vg = (ViewGroup) view.getParent();
                if (vg != null) {
                    vg.removeView(view);
                }
            }

            @Override
            public void onCancel() {
                Log.d("Banner", "ad disLike cancel");
            }
        });
        FrameLayout.LayoutParams params;
        // Layout comes from one of three cases: fit to the screen, explicit params held by the
        // Position, or wrap content.
        if (tempBanner.getPosition().isNeedFit()) {
            params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = tempBanner.getPosition().gravity;
            // A measure spec of 0 is UNSPECIFIED, so the view reports its natural size, which is
            // used only for the aspect ratio below.
            view.measure(0, 0);
            // Taking the smaller decor dimension gives the same width in both orientations:
            // 1080x1920 and 1920x1080 both give 1080.
            int screenWidth = activity.getWindow().getDecorView().getWidth();
            int screenHeight = activity.getWindow().getDecorView().getHeight();
            int theWidth = screenWidth;
            if (theWidth > screenHeight) {
                theWidth = screenHeight;
            }

            // Horizontal margins shrink the width and add LEFT to the gravity. For example, 1080
            // with margins 20 and 40 gives 1020.
            if (tempBanner.getPosition().getMarginLeft() != 0 || tempBanner.getPosition().getMarginRight() != 0) {
                theWidth = theWidth - tempBanner.getPosition().getMarginRight() - tempBanner.getPosition().getMarginLeft();
                params.gravity |= Gravity.LEFT;
            }

            // The height keeps the measured aspect ratio: width 1080 with a measured 600x150 gives
            // 1080*150/600 = 270. The fallback gives 1080*90/600 = 162. Integer division
            // truncates.
            if (view.getMeasuredWidth() > 0 && view.getMeasuredHeight() > 0) {
                params.width = theWidth;
                params.height = theWidth * view.getMeasuredHeight() / view.getMeasuredWidth();
            } else {
                // fall back to a 600x90 banner aspect ratio
                params.width = theWidth;
                params.height = theWidth * 90 / 600;
            }
        } else if (tempBanner.getPosition().getParams() != null) {
            // Explicit params are used as they are, except that their margins are overwritten on
            // the next step.
            params = tempBanner.getPosition().getParams();
        } else {
            params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        // Margins from the Position are applied in every case, on top of the width computed above.
        params.setMargins(tempBanner.getPosition().getMarginLeft(), tempBanner.getPosition().getMarginTop(), tempBanner.getPosition().getMarginRight(), tempBanner.getPosition().getMarginBottom());

        // The banner is added directly to the activity's decor view, so it sits on top of the
        // content and needs no container from the caller.
        ViewGroup vg = (ViewGroup) activity.getWindow().getDecorView();
        vg.addView(view, params);

        // Only the cache is cleared; the view stays on screen until it is disliked or removed by
        // the app.
        tempBanner = null;

        return true;
    }

    @Override
    public void loadInterstitial(String slotId, int width, int height, final OnADListener listener) {
        // Falls back to the Param interstitial id; if both are empty, the listener gets code 102
        // and no request is made.
        final String finalSlotId = TextUtils.isEmpty(slotId)?mParam.getInteractId():slotId;
        if (TextUtils.isEmpty(finalSlotId)) {
            if (listener != null) {
                listener.onAdDidLoad(CHANNEL, finalSlotId, 102, ADCode.code2msg(102), null);
            }
            return;
        }

        // A zero in either dimension replaces both with the Param interstitial size.
        if (width == 0 || height == 0) {
            width = mParam.getInteractWidth();
            height = mParam.getInteractHeight();
        }
        final ADHandler handler = new ADHandler() {
            @Override
            public void show(Activity context) {
                showInterstitialAd(context);
            }
        };
        // A cached interstitial is reported again with its own slot id and keeps the listener from
        // its original load.
        if (tempInteraction != null) {
            if (listener != null) {
                listener.onAdDidLoad(CHANNEL, tempInteraction.getSlotId(), 0, "success", handler);
            }
            return;
        }
        // Width is fixed at 600 and height keeps the requested ratio, e.g. 300x450 becomes
        // 600x900. A width that is still 0 has no ratio and asks for height 0.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(finalSlotId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(600, width == 0 ? 0 : height * 600 / width)
                .build();
        // Load failures are reported as 101 with the SDK message.
        mTTAdNative.loadInteractionAd(adSlot, new TTAdNative.InteractionAdListener() {
            @Override
            public void onError(int code, String message) {
                if (listener != null) {
                    listener.onAdDidLoad(CHANNEL, finalSlotId, 101, message, null);
                }
            }

            @Override
            public void onInteractionAdLoad(TTInteractionAd interactionAd) {
                // The holder is stored before the success callback so that an immediate show finds
                // it.
                tempInteraction = new HolderInteraction(finalSlotId, interactionAd, listener);
                if (listener != null) {
                    listener.onAdDidLoad(CHANNEL, finalSlotId, 0, "success", handler);
                }
            }
        });
    }

    @Override
    public boolean showInterstitialAd(Activity context) {
        // Returns false when no interstitial is cached.
        if (tempInteraction == null || tempInteraction.getTemp() == null) {
            return false;
        }
        final TTInteractionAd ad = tempInteraction.getTemp();
        final OnADListener listener = tempInteraction.getOnADListener();
        final String slotId = tempInteraction.getSlotId();

        ad.setAdInteractionListener(new TTInteractionAd.AdInteractionListener() {
            @Override
            public void onAdClicked() {
                Log.d("Interstitial", "onAdClicked");
                if (listener != null) {
                    listener.onAdDidClick(CHANNEL, slotId);
                }
            }

            @Override
            public void onAdShow() {
                Log.d("Interstitial", "onShow");
                if (listener != null) {
                    listener.onAdDidShow(CHANNEL, slotId);
                }
            }

            @Override
            public void onAdDismiss() {
                Log.d("Interstitial", "onDismiss");
                if (listener != null) {
                    listener.onAdDidClose(CHANNEL, slotId);
                }
            }
        });
        // The ad is shown before the cache is cleared; the callbacks set above keep a reference to
        // the listener.
        ad.showInteractionAd(context);
        tempInteraction = null;

        return true;
    }

    @Override
    public void loadVideo(String slotId, final OnADVideoListener listener) {
        // Falls back to the Param video id; if both are empty, the listener gets code 102 and
        // nothing is loaded.
        final String finalSlotId = TextUtils.isEmpty(slotId)?mParam.getVideoId():slotId;
        if (TextUtils.isEmpty(finalSlotId)) {
            if (listener != null) {
                listener.onAdDidLoad(CHANNEL, finalSlotId, 102, ADCode.code2msg(102), null);
            }
            return;
        }

        final ADHandler handler = new ADHandler() {
            @Override
            public void show(Activity context) {
                showVideoAd(context);
            }
        };
        // A cached video is reported at once with its slot id, and the holder keeps its original
        // listener.
        if (tempVideo != null) {
            if (listener != null) {
                listener.onAdDidLoad(CHANNEL, tempVideo.getSlotId(), 0, "success", handler);
            }
            return;
        }

        Point screenSize = ViewUtil.getRealScreenSize(ADApi.getApi().getContext()); //获取屏幕

        // The request size is the real screen size. The orientation value is 2 when width is at
        // least height (a square screen counts here) and 1 otherwise, e.g. 2340x1080 gives 2.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(finalSlotId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(screenSize.x, screenSize.y)
                .setOrientation(screenSize.x >= screenSize.y ? 2 : 1)
                .build();
        mTTAdNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                if (listener != null) {
                    listener.onAdDidLoad(CHANNEL, finalSlotId, 101, message, null);
                }
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd fullScreenVideoAd) {
                // Loading only stores the holder; success is not reported until the video is
                // cached.
                tempVideo = new HolderVideo(finalSlotId, fullScreenVideoAd, listener);
            }

            @Override
            public void onFullScreenVideoCached() {
                // Callers receive the handler only after caching, so a show triggered from
                // onAdDidLoad has a playable video.
                if (listener != null) {
                    listener.onAdDidLoad(CHANNEL, finalSlotId, 0, "success", handler);
                }
            }
        });
    }

    @Override
    public boolean showVideoAd(Activity context) {
        // Returns false when no video is cached.
        if (tempVideo == null) {
            return false;
        }
        final TTFullScreenVideoAd ad = tempVideo.getTemp();
        final OnADVideoListener listener = tempVideo.getOnADListener();
        final String slotId = tempVideo.getSlotId();

        ad.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
            // Set only when the video is skipped and used only in the log line.
            boolean isSkip = false;

            @Override
            public void onAdShow() {
                Log.d("Video", "onAdDidShow");
                if (listener != null) {
                    listener.onAdDidShow(CHANNEL, slotId);
                }
            }

            @Override
            public void onAdVideoBarClick() {
                Log.d("Video", "VideoBarClick");
                if (listener != null) {
                    listener.onAdDidClick(CHANNEL, slotId);
                }
            }

            @Override
            public void onAdClose() {
                Log.d("Video", "close");
                if (listener != null) {
                    listener.onAdDidClose(CHANNEL, slotId);
                }
            }

            // A finished video reports completion with code 0.
            @Override
            public void onVideoComplete() {
                Log.d("Video", "Complete");
                if (listener != null) {
                    listener.onAdDidCompletion(CHANNEL, 0, "success");
                }
            }

            // A skip also reports through onAdDidCompletion, but with code 104, so the listener
            // tells the two outcomes apart by the code.
            @Override
            public void onSkippedVideo() {
                isSkip = true;
                Log.d("Video", "Skip " + isSkip);
                if (listener != null) {
                    listener.onAdDidCompletion(CHANNEL, 104, ADCode.code2msg(104));
                }
            }
        });
        ad.showFullScreenVideoAd(context);
        // Clearing after show means the next load requests a new video.
        tempVideo = null;

        return true;
    }

    @Override
    public void loadRewardVideo(String slotId, UserInfo user, final OnADRewardListener listener) {
        // Falls back to the Param reward video id; if both are empty, the listener gets code 102
        // and nothing is loaded.
        final String finalSlotId = TextUtils.isEmpty(slotId)?mParam.getRewardVideoId():slotId;
        if (TextUtils.isEmpty(finalSlotId)) {
            if (listener != null) {
                listener.onAdDidLoad(CHANNEL, finalSlotId, 102, ADCode.code2msg(102), null);
            }
            return;
        }

        final ADHandler handler = new ADHandler() {
            @Override
            public void show(Activity context) {
                showRewardVideoAd(context);
            }
        };
        // The cached ad's events go to the listener of the latest load.
        if (tempRewardVideo != null) {
            tempRewardVideo = new HolderRewardVideo(tempRewardVideo.getSlotId(), tempRewardVideo.getTemp(), listener);
            if (listener != null) {
                listener.onAdDidLoad(CHANNEL, tempRewardVideo.getSlotId(), 0, "success", handler);
            }
            return;
        }
        // The size and orientation follow the same rule as loadVideo, with the user id added to
        // the request.
        Point screenSize = ViewUtil.getRealScreenSize(ADApi.getApi().getContext()); //获取屏幕

        // A null user sends an empty user id.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(finalSlotId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(screenSize.x, screenSize.y)
                .setUserID(user != null ? user.getUserId() : "")
                .setOrientation(screenSize.x >= screenSize.y ? 2 : 1)
                .build();
        // Load failures are reported as 101 with the SDK message.
        mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                if (listener != null) {
                    listener.onAdDidLoad(CHANNEL, finalSlotId, 101, message, null);
                }
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                // Only stores the ad; the load is reported once onRewardVideoCached fires.
                tempRewardVideo = new HolderRewardVideo(finalSlotId, ad, listener);
            }

            @Override
            public void onRewardVideoCached() {
                if (listener != null) {
                    listener.onAdDidLoad(CHANNEL, finalSlotId, 0, "success", handler);
                }
            }
        });
    }

    @Override
    public boolean showRewardVideoAd(Activity context) {
        // Returns false when no rewarded video is cached.
        if (tempRewardVideo == null) {
            return false;
        }
        final TTRewardVideoAd ad = tempRewardVideo.getTemp();
        final OnADRewardListener listener = tempRewardVideo.getOnADListener();
        final String slotId = tempRewardVideo.getSlotId();

        ad.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
            @Override
            public void onAdShow() {
                Log.d("RewardVideo", "onAdDidShow");
                if (listener != null) {
                    listener.onAdDidShow(CHANNEL, slotId);
                }
            }

            @Override
            public void onAdVideoBarClick() {
                Log.d("RewardVideo", "VideoBarClick");
                if (listener != null) {
                    listener.onAdDidClick(CHANNEL, slotId);
                }
            }

            @Override
            public void onAdClose() {
                Log.d("RewardVideo", "close");
                if (listener != null) {
                    listener.onAdDidClose(CHANNEL, slotId);
                }
            }

            @Override
            public void onVideoComplete() {
                Log.d("RewardVideo", "Complete");
                if (listener != null) {
                    listener.onAdDidCompletion(CHANNEL, 0, "success");
                }
            }

            // A playback error goes to onAdDidReward with code 102 and a fixed message, not to
            // onAdDidCompletion.
            @Override
            public void onVideoError() {
                Log.d("RewardVideo", "Error");
                if (listener != null) {
                    listener.onAdDidReward(CHANNEL, slotId, 102, "error unknown");
                }
            }

            @Override
            public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                Log.d("RewardVideo", "RewardVerify :" + rewardVerify);
                if (listener != null) {
                    // A verified reward maps to code 0 and a failed check to 105, each with its
                    // message from ADCode. The reward amount and name are not passed on.
                    int code = rewardVerify ? 0 : 105;
                    listener.onAdDidReward(CHANNEL, slotId, code, ADCode.code2msg(code));
                }
            }
        });
        ad.showRewardVideoAd(context);
        // The cache is cleared right after show, so each loaded rewarded video can be shown only
        // once.
        tempRewardVideo = null;

        return true;
    }

    @Override
    public String getSDKChannel() {
        return CHANNEL;
    }
}
