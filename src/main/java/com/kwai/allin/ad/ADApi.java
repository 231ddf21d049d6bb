/*
 * Routes ad load and show calls to ad SDK implementations held in a static map keyed by the
 * channel each implementation reports. The class initializer builds the built-in implementations
 * by reflection, and the first one that resolves becomes the default channel. getApi returns a
 * shared instance whose default implementation comes from that channel, or a fallback instance
 * backed by IAD.DEFAULT when none resolved. Each request then picks an implementation through
 * getAdImpl, using the ConfigChannel entry for its ad type when there is one and the default
 * otherwise.
 */
package com.kwai.allin.ad;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.kwai.allin.ad.base.IAD;
import com.kwai.allin.ad.base.JavaUtil;
import com.kwai.allin.ad.base.Log;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ADApi {
    public static final String CHANNEL_PANGOLIN = "bytedance";
    public static final String CHANNEL_SIGMOB = "sigmob";
    /**
     * Tried in this order at class load; a name whose instance comes back null is skipped, and the
     * first one registered becomes DEFAULT_CHANNEL.
     */
    protected static final String[] CHANNEL_IMPL = {"com.kwai.allin.ad.api.Pangolin", "com.kwai.allin.ad.api.Sigmob"};
    /**
     * Static and shared by every ADApi instance, both api and DEFAULT; registering a second
     * implementation with the same channel replaces the first.
     */
    protected static Map<String, IAD> CHANNEL = new HashMap<>();
    protected static ADApi api = new ADApi();
    protected static ADApi DEFAULT = new ADApi();
    /**
     * Static like the flag below, so setDebug on any instance changes what getDebug returns on all
     * of them.
     */
    private static boolean DEBUG = false;
    private static boolean CAN_REQUEST_PERMISSION = true;
    /**
     * Null until the first implementation registers; setDefault changes it for every instance, but
     * each instance refreshes its own adDefaultImpl only through initDefault.
     */
    private static String DEFAULT_CHANNEL;
    static {
        for (String s : CHANNEL_IMPL) {
            addAdImpl(s);
        }
    }

    /**
     * Registers under the channel the implementation reports, not under the class name given;
     * DEFAULT_CHANNEL is set only while it is null or empty.
     */
    private static void addAdImpl(String s) {
        IAD impl = JavaUtil.getInstance(s, IAD.class);
        if (impl != null) {
            CHANNEL.put(impl.getSDKChannel(), impl);
            if (TextUtils.isEmpty(DEFAULT_CHANNEL)) {
                DEFAULT_CHANNEL = impl.getSDKChannel();
            }
        }
    }
    /**
     * Null until initDefault finds the default channel; init, getChannel and getChannelVersion
     * check it, and getAdImpl falls back to it.
     */
    protected IAD adDefaultImpl;
    /**
     * The whole map is passed to initParams, not just the new entry, so each implementation sees
     * the settings of every channel.
     */
    protected Map<String, Param> params = new HashMap<>();
    private ConfigChannel config;
    /**
     * Weak, so this field does not keep the activity alive; getContext returns null before init
     * stores it or once it is collected.
     */
    private WeakReference<Activity> weakMainActivity;
    private SceneListener mSceneListener;

    /**
     * initDefault is retried on each call while api has no default. Example: if no built-in class
     * resolves, DEFAULT_CHANNEL stays null, adDefaultImpl stays null, and the caller gets DEFAULT,
     * whose calls go to IAD.DEFAULT.
     */
    public static ADApi getApi() {
        if (api.adDefaultImpl == null) {
            api.initDefault();
        }
        if (api.adDefaultImpl == null) {
            if (DEFAULT.adDefaultImpl == null) {
                DEFAULT.adDefaultImpl = new IAD.DEFAULT();
            }
            return DEFAULT;
        }
        return api;
    }

    /**
     * An unregistered channel has its Param class instantiated and registered, but addAdImpl keys
     * it by its own getSDKChannel, so initParams runs below only if that equals param.getChannel.
     * The Param is stored either way, replacing any earlier one for that channel.
     */
    public void addParams(Param param) {
        if (!CHANNEL.containsKey(param.getChannel())) {
            if (param.getClazzName() != null) {
                addAdImpl(param.getClazzName().getName());
            } else {
                Log.e("AD", "impl is error:" + param.getChannel());
            }
        }
        params.put(param.getChannel(), param);
        IAD impl = CHANNEL.get(param.getChannel());
        if (impl != null) {
            impl.initParams(params);
        }
        Log.d("AD", param.toString());
    }

    public void setConfig(ConfigChannel config) {
        this.config = config;
    }


    /**
     * An unknown channel only logs and keeps the old default. initDefault runs when the default
     * changed or was null; with default c1, setDefault("c2") for a registered c2 reloads, while
     * setDefault("c1") does nothing.
     */
    public void setDefault(String channel) {

        String oldChannel = DEFAULT_CHANNEL;
        if (CHANNEL.containsKey(channel)) {
            DEFAULT_CHANNEL = channel;
        } else {
            Log.e("AD", "ad impl is not fount:" + channel);
        }

        if (oldChannel == null || !oldChannel.equals(DEFAULT_CHANNEL)) {
            initDefault();

        }
    }

    protected void initDefault() {
        if (!TextUtils.isEmpty(DEFAULT_CHANNEL)) {
            adDefaultImpl = CHANNEL.get(DEFAULT_CHANNEL);
        }
    }

    /**
     * Forwards to every registered implementation, not only the default, and needs no default to
     * be set.
     */
    public void onAppCreate(Context context) {
        Iterator<Map.Entry<String, IAD>> iterator = CHANNEL.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, IAD> next = iterator.next();
            next.getValue().onAppCreate(context);
        }
    }

    /**
     * Without a default implementation this returns before storing the activity, so getContext
     * stays null and no implementation receives the activity.
     */
    public void init(Activity activity) {
        if (adDefaultImpl == null) {
            return;
        }
        weakMainActivity = new WeakReference<>(activity);
        Iterator<Map.Entry<String, IAD>> iterator = CHANNEL.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, IAD> next = iterator.next();
            next.getValue().initWithActivity(activity);
        }
    }

    public String getChannel() {
        if (adDefaultImpl == null) {
            return "";
        }
        return adDefaultImpl.getSDKChannel();
    }

    public String getChannelVersion() {
        if (adDefaultImpl == null) {
            return "";
        }
        return adDefaultImpl.getSDKVersion();
    }

    public Context getContext() {
        if (weakMainActivity != null && weakMainActivity.get() != null) {
            return weakMainActivity.get();
        }
        return null;
    }

    /**
     * The load and show methods below resolve the implementation per ad type through getAdImpl, so
     * a ConfigChannel can send banners and videos to different channels. They call it without a
     * null check, so they need an instance with a default, such as the one getApi returns.
     */
    public void loadBanner(OnADListener listener) {
        getAdImpl(ADConstant.AD_TYPE_BANNER).loadBanner("", null, listener);
    }

    public void loadBanner(Position position, OnADListener listener) {
        getAdImpl(ADConstant.AD_TYPE_BANNER).loadBanner("", position, listener);
    }

    public void loadBanner(String slotId, Position position, OnADListener listener) {
        getAdImpl(ADConstant.AD_TYPE_BANNER).loadBanner(slotId, position, listener);
    }

    public void showBannerAd(Activity activity) {
        getAdImpl(ADConstant.AD_TYPE_BANNER).showBannerAd(activity);
    }

    public void loadInterstitial(OnADListener listener) {
        getAdImpl(ADConstant.AD_TYPE_INTERACTION).loadInterstitial("", 0, 0, listener);
    }

    public void loadInterstitial(String slotId, OnADListener listener) {
        getAdImpl(ADConstant.AD_TYPE_INTERACTION).loadInterstitial(slotId, 0, 0, listener);
    }

    public void loadInterstitial(String slotId, int width, int height, OnADListener listener) {
        getAdImpl(ADConstant.AD_TYPE_INTERACTION).loadInterstitial(slotId, width, height, listener);
    }

    public void showInterstitialAd(Activity activity) {
        getAdImpl(ADConstant.AD_TYPE_INTERACTION).showInterstitialAd(activity);
    }

    public void loadVideo(String slotId, OnADVideoListener listener) {
        getAdImpl(ADConstant.AD_TYPE_VIDEO).loadVideo(slotId, listener);
    }

    public void loadVideo(OnADVideoListener listener) {
        getAdImpl(ADConstant.AD_TYPE_VIDEO).loadVideo("", listener);
    }

    public void showVideoAd(Activity activity) {
        getAdImpl(ADConstant.AD_TYPE_VIDEO).showVideoAd(activity);
    }

    public void loadRewardVideo(UserInfo info, OnADRewardListener listener) {
        getAdImpl(ADConstant.AD_TYPE_REWARD_VIDEO).loadRewardVideo("", info, listener);
    }

    public void loadRewardVideo(String slotId, UserInfo info, OnADRewardListener listener) {
        getAdImpl(ADConstant.AD_TYPE_REWARD_VIDEO).loadRewardVideo(slotId, info, listener);
    }

    public void showRewardVideoAd(Activity activity) {
        getAdImpl(ADConstant.AD_TYPE_REWARD_VIDEO).showRewardVideoAd(activity);
    }

    /**
     * The map is read only under the literal keys position and uid, equal to
     * ADConstant.AD_KEY_POSITION and AD_KEY_USER_ID, and values are cast, so another type throws
     * ClassCastException. Example: type 3 with uid u1 builds a UserInfo with id u1 and calls
     * loadRewardVideo; without uid the id is empty.
     */
    public void loadAdByType(String slotId, int type, Map<String, Object> jo, OnADSceneListener listener) {
        IAD impl = getAdImpl(type);
        if (impl != null) {
            if (type == ADConstant.AD_TYPE_BANNER) {
                impl.loadBanner(slotId, jo != null && jo.containsKey("position") ? (Position) jo.get("position") : null, listener);
            } else if (ADConstant.AD_TYPE_VIDEO == type) {
                impl.loadVideo(slotId, listener);
            } else if (ADConstant.AD_TYPE_REWARD_VIDEO == type) {
                UserInfo user = new UserInfo();
                user.setUserId(jo != null && jo.containsKey("uid") ? (String) jo.get("uid") : "");
                impl.loadRewardVideo(slotId, user, listener);
            } else if (ADConstant.AD_TYPE_INTERACTION == type) {
                impl.loadInterstitial(slotId, 0, 0, listener);
            } else if (listener != null) {
                // An unhandled type code reports 101 with the slot ID, while a null implementation
                // below reports it with an empty slot.
                listener.onAdDidLoad("", slotId, 101, "can not fount ad type", null);
            }
        } else if (listener != null) {
            listener.onAdDidLoad("", "", 101, "can not fount ad type", null);
        }
    }

    /**
     * Takes the channel straight from the scene info, bypassing config and the default. It returns
     * after dispatching, and reports code 101 when no listener, info or registered channel is found.
     */
    public void loadAdByScene(String slotId, OnADSceneListener onADLoadListener) {
        if (mSceneListener != null) {
            SceneListener.Info info = mSceneListener.getInfo(slotId);
            if (info != null) {
                IAD impl = CHANNEL.get(info.channel);
                if (impl == null) {
                    if (onADLoadListener != null) {
                        onADLoadListener.onAdDidLoad("", info.slotId, 101, "can not fount ad plugin", null);
                    }
                } else if (info.adType == ADConstant.AD_TYPE_BANNER) {
                    impl.loadBanner(info.slotId, null, onADLoadListener);
                } else if (ADConstant.AD_TYPE_VIDEO == info.adType) {
                    impl.loadVideo(info.slotId, onADLoadListener);
                } else if (ADConstant.AD_TYPE_REWARD_VIDEO == info.adType) {
                    // Scene loads pass a null UserInfo here and a null banner position above,
                    // unlike loadAdByType, which builds them from its map.
                    impl.loadRewardVideo(info.slotId, null, onADLoadListener);
                } else if (ADConstant.AD_TYPE_INTERACTION == info.adType) {
                    impl.loadInterstitial(info.slotId, 0, 0, onADLoadListener);
                } else if (onADLoadListener != null) {
                    onADLoadListener.onAdDidLoad("", info.slotId, 101, "can not fount ad plugin", null);
                }
                // Returning here keeps the scene-not-found report below from also firing after a
                // dispatch or a plugin-missing report.
                return;
            }
        }
        if (onADLoadListener != null) {
            onADLoadListener.onAdDidLoad("", "", 101, "can not fount ad scene", null);
        }
    }

    /**
     * The ConfigChannel field for the type is used as a CHANNEL key; no config, an unknown type or
     * an unregistered name falls back to adDefaultImpl, which may be null. Example: a banner entry
     * naming an unregistered channel gives the default implementation for banners.
     */
    protected IAD getAdImpl(final int type) {
        IAD impl = null;
        if (config != null) {
            if (ADConstant.AD_TYPE_REWARD_VIDEO == type) {
                impl = CHANNEL.get(config.rewardVideo);
            } else if (ADConstant.AD_TYPE_VIDEO == type) {
                impl = CHANNEL.get(config.getVideo());
            } else if (type == ADConstant.AD_TYPE_BANNER) {
                impl = CHANNEL.get(config.getBanner());
            } else if (ADConstant.AD_TYPE_INTERACTION == type) {
                impl = CHANNEL.get(config.getInteraction());
            }
        }
        if (impl == null) {
            impl = adDefaultImpl;
        }
        return impl;
    }

    public void setSceneListener(SceneListener sceneListener) {
        this.mSceneListener = sceneListener;
    }

    public void setLogger(Log.Logger logger) {
        Log.setLogger(logger);
    }

    public void setReport(Log.Report report) {
        Log.setReport(report);
    }

    public void setDebug(boolean debug) {
        DEBUG = debug;
    }

    public void setCanRequestPermission(boolean requestPermission) {
        CAN_REQUEST_PERMISSION = requestPermission;
    }

    public boolean getDebug() {
        return DEBUG;
    }

    public boolean canRequestPermission() {
        return CAN_REQUEST_PERMISSION;
    }
}
