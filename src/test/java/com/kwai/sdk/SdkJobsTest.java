/*
 * Runs the SDK's side jobs in the started game. It covers the start-up requests and channel
 * config, and init's manifest version check. A payment gets its order but ends unpaid. The
 * floating icon is held, hidden, shown and closed. It also opens the account centre and feedback
 * pages, calls exit, and checks reports of events, role info and CDN downloads plus the game's own
 * log file.
 */
package com.kwai.sdk;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.kwai.opensdk.KwaiAPIFactory;
import com.kwai.opensdk.allin.client.AllInFeedBackClient;
import com.kwai.opensdk.allin.client.AllInSDKClient;
import com.kwai.opensdk.allin.client.Config;
import com.kwai.opensdk.allin.client.Report;
import com.kwai.opensdk.allin.client.enums.DownloadResourceType;
import com.kwai.opensdk.allin.client.enums.DownloadStatusType;
import com.kwai.opensdk.allin.client.enums.FeaturesListType;
import com.kwai.opensdk.allin.client.listener.AllInInitListener;
import com.kwai.opensdk.allin.client.listener.AllInPayListener;
import com.kwai.opensdk.allin.client.model.PayModel;
import com.kwai.opensdk.allin.client.model.PayResultModel;
import com.kwai.opensdk.allin.internal.GlobalData;
import com.kwai.opensdk.allin.internal.log.ILog;
import com.kwai.opensdk.allin.internal.manager.ConfigManager;
import com.kwai.opensdk.allin.internal.utils.Constant;
import com.kwai.opensdk.allin.internal.utils.DataUtil;
import com.kwai.opensdk.floatview.FloatView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class SdkJobsTest extends GameTestBase {

    private FloatView floatIcon() throws InterruptedException {
        host.settle();
        // FloatView keeps its icons in a static map keyed by activity; reading it gives the top
        // activity's icon, or null if none was made.
        return ReflectionHelpers.<Map<Activity, FloatView>>getStaticField(FloatView.class, "instances").get(host.top());
    }

    private boolean floatShown() throws InterruptedException {
        FloatView icon = floatIcon();
        // An icon that is missing or present but hidden both count as not shown.
        return icon != null && icon.isShowing();
    }

    @Test
    public void theStartFindsTheChannelAndRunsTheStartUpTasks() throws Exception {
        // Start-up requests run in the background, so the test polls until all four paths have
        // reached the server.
        await(() -> server.requests().containsAll(asList("/allin/option_config", "/egid/query", "/allin/update", "/allin/active")));
        assertEquals("ks_placeholder_app", KwaiAPIFactory.getAppId());
        assertTrue(ConfigManager.isFeedBackEnable());
    }

    @Test
    public void initNeedsTheVersionOfTheSdkInTheManifest() {
        AllInInitListener game = GlobalData.getAllInSdkListener();
        Bundle metaData = new Bundle();
        metaData.putString("ALLIN_VERSION_NAME", "1.3.7");
        Application app = RuntimeEnvironment.getApplication();
        // The package metadata is edited through Robolectric's package manager shadow so init
        // reads the chosen ALLIN_VERSION_NAME.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = metaData;
        // With 1.3.7, init throws a RuntimeException whose message names the manifest version.
        // With 1.3.8 the same call returns normally.
        assertTrue(assertThrows(RuntimeException.class, () -> AllInSDKClient.init(game, "game", null))
                .getMessage().contains("Manifest version is 1.3.7"));
        metaData.putString("ALLIN_VERSION_NAME", "1.3.8");
        AllInSDKClient.init(game, "game", null);
    }

    @Test
    public void aPaymentGetsItsOrderAndEndsUnpaid() throws Exception {
        login("player-2");
        PayModel order = new PayModel();
        order.appId = "ks_placeholder_app";
        order.channel = order.roleId = order.roleName = order.roleLevel = order.serverId = order.serverName = "1";
        order.productId = order.productName = order.productDesc = "gem";
        order.price = 600;
        order.coinName = "CNY";
        order.payNotifyUrl = "http://game.example/notify";
        order.userIp = "10.0.0.1";
        order.extension = "{}";
        order.sign = "signed-by-the-game-server";
        List<String> told = new CopyOnWriteArrayList<>();
        AllInSDKClient.pay(order, new AllInPayListener() {
            @Override
            public void onError(int errorCode, String message) {
                told.add(errorCode + " " + message);
            }

            @Override
            public void finish(PayResultModel result) {
                told.add("paid");
            }
        });
        // pay answers asynchronously, so the test waits for the first callback of either kind.
        await(() -> !told.isEmpty());
        // The order request reaches /allin/order, but the listener gets onError 3003 with CANCEL
        // instead of finish.
        assertEquals("[3003 code:CANCEL-msg:payment is not available]", told.toString());
        assertTrue(server.requests().contains("/allin/order"));
    }

    @Test
    public void theFloatIconAccountCentreFeedbackAndExit() throws Exception {
        login("player-2");
        Activity game = host.top();
        assertTrue(floatShown());
        // The user holds the icon past its fade timer: it does not fade under the finger.
        View icon = floatIcon().getContentView();
        // No ACTION_UP follows, so the touch stays down through the whole advance and alpha is
        // still exactly 1.
        icon.getRootView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 500, 0));
        host.advance(6000);
        assertEquals(1f, icon.getAlpha(), 0f);
        AllInSDKClient.hideFloat(game);
        assertFalse(floatShown());
        AllInSDKClient.showFloat(game);
        assertTrue(floatShown());
        // closeFloat, unlike hideFloat, keeps the icon away even after the activity leaves and
        // comes back.
        AllInSDKClient.closeFloat();
        host.leave();
        host.comeBack();
        assertFalse(floatShown());

        AllInSDKClient.showAccountCenter(game);
        host.settle();
        assertTrue(host.events.stream().anyMatch(e -> e.startsWith("page ") && e.contains("/web/app/user/center")));
        host.back();
        // A game user id past the int range.
        AllInSDKClient.registerFeatures(FeaturesListType.FEED_BACK, Collections.singletonMap(AllInFeedBackClient.EXTRA_GAME_USER_ID, "4294967296"));
        assertTrue(AllInFeedBackClient.showUserFeedback(game));
        host.settle();
        assertTrue(host.events.contains("page " + Constant.getUserFeedBackUrl() + "?app_id=" + DataUtil.getAppId()
                + "&game_id=" + AllInSDKClient.getGameId() + "&game_user_id=4294967296"));

        int[] exit = new int[1];
        // No settle comes between the call and the assert, so the callback must have run
        // synchronously, with code 4001.
        AllInSDKClient.exitApp(code -> exit[0] = code);
        assertEquals(4001, exit[0]);
    }

    @Test
    public void reportsRoleInfoCdnDownloadsAndTheGamesLog() throws Exception {
        Report.report("game_report", Collections.singletonMap("level", "3"));
        Config.setUserId("role-1");
        Config.setServerId("server-1");
        AllInSDKClient.onCDNResourceDownloadReport("http://cdn.example/a", "a", "cdn.example", "", DownloadStatusType.SUCCESS,
                "", 0, DownloadResourceType.ASSET, 100, 1, 2, 0, "");
        // The three reports are awaited together because they are sent asynchronously and in no
        // fixed order.
        await(() -> reports.contains("game_report {\"level\":\"3\"}")
                && reports.stream().anyMatch(r -> r.startsWith("allin_sdk_game_detail "))
                && reports.stream().anyMatch(r -> r.startsWith("allin_sdk_cdn_download ")));

        AllInSDKClient.printlnLog(ILog.LogLevel.INFO, "boss defeated", "battle");
        File[] logs = DataUtil.getGameAppLogDir(RuntimeEnvironment.getApplication()).listFiles();
        // Only the first file in the game log directory is read; the line is expected in the form
        // LEVEL [tag] message.
        assertTrue(new String(Files.readAllBytes(logs[0].toPath())).contains("INFO [battle] boss defeated"));
    }
}
