package com.kwai.allin.sdk.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.kwai.allin.ad.ADApi;
import com.kwai.allin.ad.ADHandler;
import com.kwai.allin.ad.OnADSceneListener;
import com.kwai.allin.ad.Param;
import com.kwai.opensdk.TestHost;
import com.kwai.opensdk.allin.client.ABConfigClient;
import com.kwai.sdk.AppHost;
import com.kwai.sdk.GameTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdImplTest extends GameTestBase {

    @Test
    public void theAdApiIsSetUpAtInitAndFindsItsScenesInTheABConfig() throws Exception {
        assertSame(activity, ADApi.getApi().getContext());
        assertTrue(ADApi.getApi().getDebug());
        server.route("/allin/ab_config", request -> "{\"result\":1,\"config\":{\"reward_scene\":{\"value\":\"bytedance_3\",\"policy\":1}}}");

        Param param = new Param("YOUR_AD_APP_ID", "", ADApi.CHANNEL_PANGOLIN);
        param.setRewardVideoId("YOUR_REWARD_VIDEO_ID");
        ADApi.getApi().addParams(param);
        AppHost.login(game, screen, "player-2");
        TestHost.await(() -> ABConfigClient.getInstance().getValue("reward_scene") != null);
        List<String> told = new CopyOnWriteArrayList<>();
        List<String> reports = AppHost.reportedEvents(server);
        ADApi.getApi().loadAdByScene("reward_scene", new OnADSceneListener() {
            @Override
            public void onAdLoad(String product, String slot, int errCode, String errMsg, ADHandler handler) {
                told.add(product + " " + slot + " " + errCode);
            }

            @Override
            public void onAdShow(String product, String slot) {
            }

            @Override
            public void onAdClick(String product, String slot) {
            }

            @Override
            public void onAdClose(String product, String slot) {
                told.add("closed");
            }

            @Override
            public void onAdCompletion(String product, int errCode, String errMsg) {
            }

            @Override
            public void onAdReward(String product, String slot, int errCode, String errMsg) {
            }
        });
        TestHost.await(() -> !told.isEmpty());
        ADApi.getApi().showRewardVideoAd(activity);
        TestHost.await(() -> told.contains("closed") && reports.contains("allin_sdk_ad_reward"));
        assertEquals("bytedance YOUR_REWARD_VIDEO_ID 0", told.get(0));
    }
}
