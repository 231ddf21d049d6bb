package com.kwai.opensdk.allin.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;

import com.kwai.opensdk.allin.AllInTestBase;
import com.kwai.opensdk.allin.client.listener.AllInInitListener;
import com.kwai.opensdk.allin.internal.GlobalData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AllInSDKClientTest extends AllInTestBase {

    private final List<String> results = new ArrayList<>();
    private final AllInInitListener initListener = new AllInInitListener() {
        @Override
        public void onSuccess(String channel) {
            results.add("success " + channel);
        }

        @Override
        public void onError(int errorCode, String message) {
            results.add(errorCode + " " + message);
        }

        @Override
        public boolean isGameBattleStatus() {
            return false;
        }
    };

    @Test
    public void initWithoutTheUserAndPayPluginsFails() {
        AllInSDKClient.init(true, initListener, "game", new int[]{1, 2});
        assertEquals(Collections.singletonList("1002 The following plugs initialization failed:[1 2]"), results);
    }

    @Test
    public void initNeedsTheChannelAndTheVersionOfTheSdk() throws Exception {
        TestChannel channel = new TestChannel();
        channel.channel = "";
        plug(channel);
        AllInSDKClient.onAppCreate(app);
        AllInSDKClient.init(initListener, "game", null);
        channel.channel = "ks";
        assertEquals("ks", AllInSDKClient.getChannel());
        AllInSDKClient.init(initListener, "game", null);
        assertEquals(Arrays.asList("1002 Channel SDK init fail", "success ks"), results);

        Bundle metaData = new Bundle();
        metaData.putString("ALLIN_VERSION_NAME", "1.3.7");
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = metaData;
        assertTrue(assertThrows(RuntimeException.class, () -> AllInSDKClient.init(initListener, "game", null))
                .getMessage().contains("Manifest version is 1.3.7"));
        metaData.putString("ALLIN_VERSION_NAME", "1.3.8");
        AllInSDKClient.init(initListener, "game", null);
        assertEquals("success ks", results.get(results.size() - 1));
    }

    @Test
    public void startStopsWithoutKwaiAppId() {
        AllInSDKClient.setChannelParams(Collections.singletonMap("kwai_debug", "true"));
        assertTrue(assertThrows(RuntimeException.class, () -> AllInSDKClient.onAppCreate(app))
                .getMessage().startsWith("kwai_app_id is null"));
    }

    @Test
    public void callsNeedTheApplicationAndExitWithoutChannelIsConfirmed() {
        GlobalData.setContext(null);
        assertThrows(IllegalStateException.class, () -> AllInSDKClient.login(null));

        GlobalData.setContext(app);
        int[] code = {0};
        AllInSDKClient.exitApp(exitCode -> code[0] = exitCode);
        assertEquals(Code.EXIT_CONFIRM, code[0]);
    }
}
