/*
 * Defines the contract every ad network adapter fulfils: parameters come in through initParams,
 * the SDK starts in initWithActivity, each load reports its result to the listener it is given,
 * and each show returns whether an ad was shown. Show depends on an earlier successful load, as
 * the adapters keep the loaded ad between the two calls. DEFAULT is a fallback that answers every
 * load with failure and never shows anything.
 */
package com.kwai.allin.ad.base;

import android.app.Activity;
import android.content.Context;

import com.kwai.allin.ad.OnADListener;
import com.kwai.allin.ad.OnADRewardListener;
import com.kwai.allin.ad.OnADVideoListener;
import com.kwai.allin.ad.Param;
import com.kwai.allin.ad.Position;
import com.kwai.allin.ad.UserInfo;

import java.util.Map;

/**
 * Loads report back through the listener, with a handler that can show the ad; the show methods
 * return false when no ad is ready.
 */
public interface IAD {

    /**
     * 初始化配置参数
     */
    void initParams(Map<String, Param> param);

    /**
     * 初始化
     */
    void initWithActivity(Activity activity);

    /**
     * 加载广告条
     */
    void loadBanner(String slotID, Position position, OnADListener adListener);

    /**
     * 加载插屏广告
     */
    void loadInterstitial(String slotID, int width, int height, OnADListener adListener);

    /**
     * 加载视频贴片广告
     */
    void loadVideo(String slotID, OnADVideoListener adListener);

    /**
     * 加载激励视频广告
     */
    void loadRewardVideo(String slotID, UserInfo userInfo, OnADRewardListener adListener);

    /**
     * 显示广告条
     */
    boolean showBannerAd(Activity activity);

    /**
     * 显示插屏广告
     */
    boolean showInterstitialAd(Activity activity);

    /**
     * 显示视频贴片广告
     */
    boolean showVideoAd(Activity activity);

    /**
     * 显示激励视频广告
     */
    boolean showRewardVideoAd(Activity activity);

    /**
     * 获取SDK名字
     */
    String getSDKChannel();

    /**
     * 获取SDK版本
     */
    String getSDKVersion();

    /**
     * SDK初始化
     */
    @Deprecated
    void onAppCreate(Context context);

    /**
     * A stand-alone fallback with no state: init does nothing, each load fails at once, each show
     * returns false, and the channel is "" with version "0".
     */
    final class DEFAULT implements IAD {

        @Override
        public void initParams(Map<String, Param> param) {

        }

        @Override
        public void initWithActivity(Activity activity) {

        }

        @Override
        public void loadBanner(String slotID, Position position, OnADListener adListener) {
            // Each load reports code 101 with an empty channel and slot, a fixed message and a
            // null handler, so the caller gets an answer and has nothing to show.
            if (adListener != null){
                adListener.onAdDidLoad("", "", 101, "Plugins do not exist", null);
            }
        }

        @Override
        public void loadInterstitial(String slotID, int width, int height, OnADListener adListener) {
            if (adListener != null){
                adListener.onAdDidLoad("", "", 101, "Plugins do not exist", null);
            }
        }

        @Override
        public void loadVideo(String slotID, OnADVideoListener adListener) {
            if (adListener != null){
                adListener.onAdDidLoad("","",101, "Plugins do not exist", null);
            }
        }

        @Override
        public void loadRewardVideo(String slotID, UserInfo userInfo, OnADRewardListener adListener) {
            if (adListener != null){
                adListener.onAdDidLoad("","",101, "Plugins do not exist", null);
            }
        }

        @Override
        public boolean showBannerAd(Activity activity) {
            // Nothing can be loaded, so every show reports that nothing was shown.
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
        public boolean showRewardVideoAd(Activity activity) {
            return false;
        }

        @Override
        public String getSDKChannel() {
            return "";
        }

        @Override
        public String getSDKVersion() {
            // The version is "0" while the channel stays empty.
            return "0";
        }

        @Override
        public void onAppCreate(Context context) {

        }
    };
}
