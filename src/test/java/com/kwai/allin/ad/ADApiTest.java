/*
 * Tests the ADApi facade with a Robolectric activity. setUp registers Pangolin params with banner,
 * interstitial and video slots, makes Pangolin the default, initialises it, and installs a report
 * hook that records each action with its product and slot. Listeners made by recorder append every
 * callback to events, so each test asserts the full ordered list of callbacks and reports. Loads
 * and shows post work to the main looper, so idle() runs after each step before any check. Some
 * tests call start again with a Sigmob param to switch the default channel partway through.
 */
package com.kwai.allin.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ADApiTest {

    /**
     * JUnit creates a new instance for each test, so both lists start empty every time.
     */
    private final List<String> events = new ArrayList<>();
    private final List<String> reports = new ArrayList<>();
    private Activity activity;

    /**
     * The empty prefix makes this listener's events read plainly, such as "load ..." and "show",
     * while other recorders add their own prefix.
     */
    private final OnADSceneListener listener = recorder("");

    /** A listener noting each event, after who, in events. */
    private OnADSceneListener recorder(final String who) {
        return new OnADSceneListener() {
            @Override
            public void onAdLoad(String product, String slot, int errCode, String errMsg, ADHandler handler) {
                events.add(who + "load " + product + " " + slot + " " + errCode);
            }

            @Override
            public void onAdShow(String product, String slot) {
                events.add(who + "show");
            }

            @Override
            public void onAdClick(String product, String slot) {
                events.add(who + "click");
            }

            @Override
            public void onAdClose(String product, String slot) {
                events.add(who + "close");
            }

            @Override
            public void onAdCompletion(String product, int errCode, String errMsg) {
                events.add(who + "complete " + errCode);
            }

            @Override
            public void onAdReward(String product, String slot, int errCode, String errMsg) {
                events.add(who + "reward " + errCode);
            }
        };
    }

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Only the product and slot entries of each report's data map are kept, after the action
        // name.
        ADApi.getApi().setReport((action, data) ->
                reports.add(action + " " + data.get(ADConstant.AD_KEY_AD_PRODUCT) + " " + data.get(ADConstant.AD_KEY_AD_SLOT)));
        Param param = new Param("ad-app", "", ADApi.CHANNEL_PANGOLIN);
        param.setBannerId("banner-slot");
        param.setInteractId("interact-slot");
        param.setVideoId("video-slot");
        start(param, ADApi.CHANNEL_PANGOLIN);
    }

    private void start(Param param, String channel) {
        ADApi.getApi().addParams(param);
        ADApi.getApi().setDefault(channel);
        ADApi.getApi().init(activity);
    }

    private void load(int type) {
        // An empty slot string makes the configured id for that type be used, as "banner-slot" in
        // the load event shows.
        ADApi.getApi().loadAdByType("", type, new HashMap<String, Object>(), listener);
        idle();
    }

    private static void idle() {
        // Runs every task queued on the main looper up to the current time.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void bannerIsFittedShownClickedAndClosed() {
        load(ADConstant.AD_TYPE_BANNER);
        ADApi.getApi().showBannerAd(activity);
        idle();
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // The banner is added as the last child of the decor view.
        View banner = decor.getChildAt(decor.getChildCount() - 1);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) banner.getLayoutParams();
        // The banner is as wide as the shorter side of the decor, and its height keeps a 600:90
        // ratio, so a side of 480 gives a height of 480 * 90 / 600 = 72.
        int side = Math.min(decor.getWidth(), decor.getHeight());
        assertTrue(side > 0);
        assertEquals(side, params.width);
        assertEquals(side * 90 / 600, params.height);
        assertEquals(ADConstant.AD_BANNER_LOCATION_BOTTOM, params.gravity);

        // Clicking the banner reports a click, and clicking its first child closes it, which sends
        // the close event and detaches the banner.
        banner.performClick();
        ((ViewGroup) banner).getChildAt(0).performClick();
        idle();

        // Error code 0 on load marks a successful load.
        assertEquals(Arrays.asList("load bytedance banner-slot 0", "show", "click", "close"), events);
        assertNull(banner.getParent());
        assertEquals(Arrays.asList("allin_sdk_ad_show bytedance banner-slot", "allin_sdk_ad_click bytedance banner-slot",
                "allin_sdk_ad_close bytedance banner-slot"), reports);
    }

    @Test
    public void interstitialAndFullScreenVideoPlayTheirEvents() {
        load(ADConstant.AD_TYPE_INTERACTION);
        ADApi.getApi().showInterstitialAd(activity);
        idle();
        load(ADConstant.AD_TYPE_VIDEO);
        ADApi.getApi().showVideoAd(activity);
        idle();

        assertEquals(Arrays.asList("load bytedance interact-slot 0", "show", "close",
                "load bytedance video-slot 0", "show", "complete 0", "close"), events);
        // The video's close is the fourth report, so exactly three reports come before it.
        assertEquals("allin_sdk_ad_close bytedance video-slot", reports.get(3));
    }

    @Test
    public void sigmobRewardVideoIsWatchedAndRewarded() {
        Param param = new Param("sigmob-app", "sigmob-key", ADApi.CHANNEL_SIGMOB);
        param.setRewardVideoId("sigmob-reward");
        start(param, ADApi.CHANNEL_SIGMOB);
        load(ADConstant.AD_TYPE_REWARD_VIDEO);
        ADApi.getApi().showRewardVideoAd(activity);
        idle();
        // With Sigmob as the default and no banner slot configured, a banner load fails with code
        // 103 and a null slot; a null params map is accepted.
        ADApi.getApi().loadAdByType("", ADConstant.AD_TYPE_BANNER, null, listener);

        // On Sigmob the close arrives before completion and reward, and only the close and the
        // reward are reported.
        assertEquals(Arrays.asList("load sigmob sigmob-reward 0", "close", "complete 0", "reward 0", "load sigmob null 103"), events);
        assertEquals(Arrays.asList("allin_sdk_ad_close sigmob sigmob-reward", "allin_sdk_ad_reward sigmob sigmob-reward"), reports);
    }

    /** A reward video loaded again while the first is cached plays to the second caller, on both channels. */
    @Test
    public void aCachedRewardVideoPlaysToTheLatestLoad() {
        ADApi.getApi().loadAdByType("reward-slot", ADConstant.AD_TYPE_REWARD_VIDEO, null, listener);
        idle();
        // A second load of the same slot while the first ad is cached moves every later callback
        // to the new listener.
        ADApi.getApi().loadAdByType("reward-slot", ADConstant.AD_TYPE_REWARD_VIDEO, null, recorder("later "));
        ADApi.getApi().showRewardVideoAd(activity);
        idle();
        Param param = new Param("sigmob-app", "sigmob-key", ADApi.CHANNEL_SIGMOB);
        param.setRewardVideoId("sigmob-reward");
        start(param, ADApi.CHANNEL_SIGMOB);
        load(ADConstant.AD_TYPE_REWARD_VIDEO);
        // On Sigmob an empty slot resolves to the configured reward id for the second caller as
        // well.
        ADApi.getApi().loadAdByType("", ADConstant.AD_TYPE_REWARD_VIDEO, null, recorder("later "));
        ADApi.getApi().showRewardVideoAd(activity);
        idle();

        assertEquals(Arrays.asList("load bytedance reward-slot 0", "later load bytedance reward-slot 0",
                "later show", "later complete 0", "later reward 0", "later close",
                "load sigmob sigmob-reward 0", "later load sigmob sigmob-reward 0",
                "later close", "later complete 0", "later reward 0"), events);
    }

    /** Videos load for a caller with no listener, and an interstitial with no size configured. */
    @Test
    public void loadsWithoutAListenerOrAConfiguredSize() {
        // A null listener is allowed, and a show returning true means the ad was loaded.
        ADApi.getApi().loadVideo(null);
        ADApi.getApi().loadRewardVideo("reward-slot", null, null);
        idle();
        assertTrue(ADApi.getApi().getAdImpl(ADConstant.AD_TYPE_VIDEO).showVideoAd(activity));
        assertTrue(ADApi.getApi().getAdImpl(ADConstant.AD_TYPE_REWARD_VIDEO).showRewardVideoAd(activity));
        idle();
        Param param = new Param("ad-app", "", ADApi.CHANNEL_PANGOLIN);
        param.setInteractId("interact-slot");
        // A width of 0 leaves the interstitial with no configured size, and it still shows and
        // closes.
        param.setInteractWidth(0);
        start(param, ADApi.CHANNEL_PANGOLIN);
        load(ADConstant.AD_TYPE_INTERACTION);
        ADApi.getApi().showInterstitialAd(activity);
        idle();

        assertEquals(Arrays.asList("load bytedance interact-slot 0", "show", "close"), events);
    }

    @Test
    public void errorsReachTheListener() {
        // A Param with no slot ids makes a reward load fail with 102 and a null slot, and an
        // unknown type 7 fails with 101 and an empty product. A show with nothing loaded returns
        // false, and no reports are made.
        start(new Param("ad-app", "", ADApi.CHANNEL_PANGOLIN), ADApi.CHANNEL_PANGOLIN);
        ADApi.getApi().loadAdByType("", ADConstant.AD_TYPE_REWARD_VIDEO, null, listener);
        ADApi.getApi().loadAdByType("slot", 7, null, listener);
        assertFalse(ADApi.getApi().getAdImpl(ADConstant.AD_TYPE_REWARD_VIDEO).showRewardVideoAd(activity));
        idle();

        assertEquals(Arrays.asList("load bytedance null 102", "load  slot 101"), events);
        assertTrue(reports.isEmpty());
    }
}
