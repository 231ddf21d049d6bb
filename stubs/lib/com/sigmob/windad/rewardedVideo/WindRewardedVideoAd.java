package com.sigmob.windad.rewardedVideo;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.sigmob.windad.WindAdError;
import com.sigmob.windad.WindAdRequest;
import com.sigmob.windad.WindAds;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the Sigmob rewarded video player. Loading a placement once the SDK has started
 * makes it ready; showing a ready placement plays start, end and a completed close, all on the main
 * thread, to the listener set last. Anything else answers with an error.
 */
public class WindRewardedVideoAd {
    private static final WindRewardedVideoAd INSTANCE = new WindRewardedVideoAd();
    private final Set<String> ready = new HashSet<>();
    private WindRewardedVideoAdListener listener;

    public static WindRewardedVideoAd sharedInstance() {
        return INSTANCE;
    }

    public void setWindRewardedVideoAdListener(WindRewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(WindAdRequest request) {
        WindRewardedVideoAdListener events = listener;
        String id = request.getPlacementId();
        if (!WindAds.sharedAds().isStarted() || TextUtils.isEmpty(id)) {
            String what = TextUtils.isEmpty(id) ? "placement id is empty" : "sdk not started";
            post(() -> events.onVideoAdLoadError(new WindAdError(600100, what), id));
            return;
        }
        ready.add(id);
        post(() -> {
            events.onVideoAdLoadSuccess(id);
            events.onVideoAdPreLoadSuccess(id);
        });
    }

    public void show(Activity activity, WindAdRequest request) {
        WindRewardedVideoAdListener events = listener;
        String id = request.getPlacementId();
        if (!ready.remove(id)) {
            post(() -> events.onVideoAdPlayError(new WindAdError(600101, "ad not ready"), id));
            return;
        }
        post(() -> {
            events.onVideoAdPlayStart(id);
            events.onVideoAdPlayEnd(id);
            events.onVideoAdClosed(new WindRewardInfo(true), id);
        });
    }

    private static void post(Runnable event) {
        new Handler(Looper.getMainLooper()).post(event);
    }
}
