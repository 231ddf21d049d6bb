/*
 * Checks two guards of AllInSDKClient: onAppCreate rejects channel params that lack kwai_app_id,
 * and calls fail with IllegalStateException while GlobalData has no context.
 */
package com.kwai.opensdk.allin.client;

import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.kwai.opensdk.allin.AllInTestBase;
import com.kwai.opensdk.allin.internal.GlobalData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AllInSDKClientTest extends AllInTestBase {

    @Test
    public void startStopsWithoutKwaiAppId() {
        // Only kwai_debug is given, so the app id is absent and only the start of the error
        // message is checked.
        AllInSDKClient.setChannelParams(Collections.singletonMap("kwai_debug", "true"));
        assertTrue(assertThrows(RuntimeException.class, () -> AllInSDKClient.onAppCreate(app))
                .getMessage().startsWith("kwai_app_id is null"));
    }

    @Test
    public void callsNeedTheApplication() {
        GlobalData.setContext(null);
        assertThrows(IllegalStateException.class, () -> AllInSDKClient.login(null));
    }
}
