/*
 * Tests loadAdByScene against AB config served for two scenes. Logging in fetches the config, the
 * test waits until reward_scene is known, and then it loads each scene, recording product, slot
 * and code.
 */
package com.kwai.allin.sdk.ad;

import static org.junit.Assert.assertEquals;

import com.kwai.allin.ad.ADApi;
import com.kwai.allin.ad.ADHandler;
import com.kwai.allin.ad.OnADSceneListener;
import com.kwai.opensdk.allin.client.ABConfigClient;
import com.kwai.sdk.GameTestBase;

import org.junit.Test;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AdImplTest extends GameTestBase {

    @Test
    public void theAdApiFindsItsScenesInTheABConfig() throws Exception {
        server.route("/allin/ab_config", request -> "{\"result\":1,\"config\":{\"reward_scene\":{\"value\":\"bytedance_3\",\"policy\":1},"
                + "\"other_scene\":{\"value\":\"tencent_3\",\"policy\":1}}}");
        login("player-2");
        // The AB config is fetched asynchronously after login, so the test waits for the value to
        // arrive.
        await(() -> ABConfigClient.getInstance().getValue("reward_scene") != null);
        List<String> told = new CopyOnWriteArrayList<>();
        OnADSceneListener listener = new OnADSceneListener() {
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
            }

            @Override
            public void onAdCompletion(String product, int errCode, String errMsg) {
            }

            @Override
            public void onAdReward(String product, String slot, int errCode, String errMsg) {
            }
        };
        ADApi.getApi().loadAdByScene("reward_scene", listener);
        // The load callback can arrive later, so the test waits for the first entry.
        await(() -> !told.isEmpty());
        // The scene's value selects the bytedance channel, and the slot is the reward id
        // configured in the build.
        assertEquals("bytedance YOUR_REWARD_VIDEO_ID 0", told.get(0));
        // a scene naming a channel the build does not have
        ADApi.getApi().loadAdByScene("other_scene", listener);
        // There is no wait here: a scene whose channel is not in the build fails at once with code
        // 101, an empty product and a null slot.
        assertEquals(" null 101", told.get(1));
    }
}
