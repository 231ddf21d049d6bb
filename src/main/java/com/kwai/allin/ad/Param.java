/*
 * Settings for one ad channel, passed to ADApi.addParams, which stores them under getChannel and
 * hands the full set to that channel's implementation. When no implementation is registered for
 * the channel, addParams instantiates clazzName. Fields are public and also reachable through
 * accessors; banner and interstitial sizes have defaults, and toString gives the text that
 * addParams logs.
 */
package com.kwai.allin.ad;

import com.kwai.allin.ad.base.IAD;

public class Param {
    /**
     * appId, appKey and channel have no setters; they are set through the three-argument
     * constructor or directly as fields.
     */
    public String appId;
    public String appKey;
    /**
     * Key under which ADApi stores this Param and looks up the implementation in its channel map.
     */
    public String channel;
    /**
     * addParams uses only its getName(), and only when no implementation is registered for the
     * channel yet.
     */
    public Class<IAD> clazzName;
    public String bannerId;
    public String interactId;
    public String videoId;
    public String rewardVideoId;

    public Position bannerPosition;
    /**
     * Unless set, banners default to 600 by 90 and interstitials to 1 by 1.
     */
    public int bannerWidth = 600;
    public int bannerHeight = 90;
    public int interactWidth = 1;
    public int interactHeight = 1;

    /**
     * Leaves appId, appKey and channel null until the fields are assigned.
     */
    public Param() {

    }

    public Param(String appId, String appKey, String channel) {
        this.appId = appId;
        this.appKey = appKey;
        this.channel = channel;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getChannel() {
        return channel;
    }

    public Class<IAD> getClazzName() {
        return clazzName;
    }

    public void setClazzName(Class<IAD> clazzName) {
        this.clazzName = clazzName;
    }

    public String getBannerId() {
        return bannerId;
    }

    public void setBannerId(String bannerId) {
        this.bannerId = bannerId;
    }

    public String getInteractId() {
        return interactId;
    }

    public void setInteractId(String interactId) {
        this.interactId = interactId;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getRewardVideoId() {
        return rewardVideoId;
    }

    public void setRewardVideoId(String rewardVideoId) {
        this.rewardVideoId = rewardVideoId;
    }


    public Position getBannerPosition() {
        return bannerPosition;
    }

    public void setBannerPosition(Position bannerPosition) {
        this.bannerPosition = bannerPosition;
    }

    public int getBannerWidth() {
        return bannerWidth;
    }

    public void setBannerWidth(int bannerWidth) {
        this.bannerWidth = bannerWidth;
    }

    public int getBannerHeight() {
        return bannerHeight;
    }

    public void setBannerHeight(int bannerHeight) {
        this.bannerHeight = bannerHeight;
    }

    public int getInteractWidth() {
        return interactWidth;
    }

    public void setInteractWidth(int interactWidth) {
        this.interactWidth = interactWidth;
    }

    public int getInteractHeight() {
        return interactHeight;
    }

    public void setInteractHeight(int interactHeight) {
        this.interactHeight = interactHeight;
    }

    @Override
    public String toString() {
        // Lists every field, appId and appKey included; ADApi.addParams writes this text to Log.d.
        return "Param{" +
                "appId='" + appId + '\'' +
                ", appKey='" + appKey + '\'' +
                ", channel='" + channel + '\'' +
                ", clazzName=" + clazzName +
                ", bannerId='" + bannerId + '\'' +
                ", interactId='" + interactId + '\'' +
                ", videoId='" + videoId + '\'' +
                ", rewardVideoId='" + rewardVideoId + '\'' +
                ", bannerPosition=" + bannerPosition +
                ", bannerWidth=" + bannerWidth +
                ", bannerHeight=" + bannerHeight +
                ", interactWidth=" + interactWidth +
                ", interactHeight=" + interactHeight +
                '}';
    }
}
