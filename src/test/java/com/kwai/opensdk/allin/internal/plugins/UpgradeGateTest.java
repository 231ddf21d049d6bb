/*
 * Both version properties are set to 2 in @BeforeClass, before any test launches the game, so a
 * forced upgrade dialog appears and asking for login does not open the login screen.
 */
package com.kwai.opensdk.allin.internal.plugins;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.kwai.sdk.GameTestBase;

import org.junit.BeforeClass;
import org.junit.Test;

public class UpgradeGateTest extends GameTestBase {

    @BeforeClass
    public static void theServiceLetsOnlyANewerVersionIn() {
        System.setProperty("LATEST_VERSION_CODE", "2");
        System.setProperty("MIN_VERSION_CODE", "2");
    }

    @Test
    public void aForcedUpgradeHoldsTheLoginBack() throws Exception {
        assertTrue(host.events.contains("dialog 发现新版本 1.2 | 新版本 1.2 | 立即更新 |"));
        host.call("SDK_Login", null);
        assertFalse(host.events.contains("screen KwaiLoginActivity"));
    }
}
