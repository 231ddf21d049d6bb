/*
 * Shared constants: the ad type codes that ADApi compares with ==, report event names and map keys
 * used by the listener classes, and channel keys.
 */
package com.kwai.allin.ad;

public class ADConstant {
    public static final int AD_BANNER_LOCATION_TOP = 0x31;
    public static final int AD_BANNER_LOCATION_MIDDLE = 0x11;
    public static final int AD_BANNER_LOCATION_BOTTOM = 0x51;
    /**
     * Type codes run from 0 to 3; AD_KEY_USER_ID and AD_KEY_POSITION equal the literals
     * ADApi.loadAdByType reads.
     */
    public static final int AD_TYPE_BANNER = 0;
    public static final int AD_TYPE_REWARD_VIDEO = 3;
    public static final int AD_TYPE_VIDEO = 2;
    public static final int AD_TYPE_INTERACTION = 1;

    public static final String AD_ACTION_REPORT_SHOW = "allin_sdk_ad_show";
    public static final String AD_ACTION_REPORT_CLICK = "allin_sdk_ad_click";
    public static final String AD_ACTION_REPORT_REWARD = "allin_sdk_ad_reward";
    public static final String AD_ACTION_REPORT_CLOSE = "allin_sdk_ad_close";
    public static final String AD_KEY_AD_PRODUCT = "ad_product";
    public static final String AD_KEY_AD_SLOT = "ad_slot";
    public static final String AD_KEY_USER_ID = "uid";
    public static final String AD_KEY_POSITION = "position";
    public static final String AD_CHANNEL_PANGOLIN = "bytedance";
    public static final String AD_CHANNEL_SIGMOB = "sigmob";
}
