/*
 * Checks the upgrade flow when the service reports version code 2. The start shows a new-version
 * dialog, and tapping update downloads the APK. Tapping install then sends a VIEW intent for the
 * saved file through the file provider.
 */
package com.kwai.opensdk.allin.internal.upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.kwai.sdk.GameTestBase;

import org.junit.BeforeClass;
import org.junit.Test;

public class ApkUpgradeTest extends GameTestBase {

    @BeforeClass
    public static void theServiceKnowsANewerVersion() {
        // This is set in @BeforeClass so it is in place before GameTestBase's @Before launches the
        // game, whose start already shows the dialog.
        System.setProperty("LATEST_VERSION_CODE", "2");
    }

    @Test
    public void aStartOfferedANewerVersionDownloadsAndInstallsIt() throws Exception {
        assertTrue(host.events.contains("dialog 发现新版本 1.2 | 新版本 1.2 | 立即更新 | 以后再说 |"));
        host.tap("立即更新");
        String prompt = "dialog 下载完成 | 新版本 1.2 已下载，是否立即安装？ | 安装 | 取消 |";
        // Steps the host forward by advance(100) at most 100 times, stopping as soon as the
        // download-finished prompt has been recorded.
        for (int i = 0; i < 100 && !host.events.contains(prompt); i++) {
            host.advance(100);
        }
        host.tap("安装");
        assertEquals("intent android.intent.action.VIEW content://com.xgm.atm.kuaishou.fileprovider/allin/"
                + "com.xgm.atm.kuaishou/res/upgrade_1.2.apk", host.events.get(host.events.size() - 1));
    }
}
