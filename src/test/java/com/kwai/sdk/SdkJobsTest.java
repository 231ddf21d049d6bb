package com.kwai.sdk;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.kwai.opensdk.KwaiAPIFactory;
import com.kwai.opensdk.TestHost;
import com.kwai.opensdk.allin.client.AllInFeedBackClient;
import com.kwai.opensdk.allin.client.AllInSDKClient;
import com.kwai.opensdk.allin.client.Config;
import com.kwai.opensdk.allin.client.Report;
import com.kwai.opensdk.allin.client.enums.DownloadResourceType;
import com.kwai.opensdk.allin.client.enums.DownloadStatusType;
import com.kwai.opensdk.allin.client.enums.FeaturesListType;
import com.kwai.opensdk.allin.client.model.PayModel;
import com.kwai.opensdk.allin.client.model.ReportModel;
import com.kwai.opensdk.allin.internal.log.ILog;
import com.kwai.opensdk.allin.internal.manager.ConfigManager;
import com.kwai.opensdk.allin.internal.utils.Constant;
import com.kwai.opensdk.allin.internal.utils.DataUtil;
import com.kwai.opensdk.floatview.FloatView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = Application.class)
public class SdkJobsTest extends GameTestBase {

    private boolean floatShown() {
        shadowOf(Looper.getMainLooper()).idle();
        FloatView icon = ReflectionHelpers.<Map<Activity, FloatView>>getStaticField(FloatView.class, "instances").get(activity);
        return icon != null && icon.isShowing();
    }

    @Test
    public void theStartFindsTheChannelAndRunsTheStartUpTasks() throws Exception {
        TestHost.await(() -> server.requests().containsAll(asList("/allin/option_config", "/egid/query", "/allin/update")));
        assertEquals("ks_placeholder_app", KwaiAPIFactory.getAppId());
        assertTrue(ConfigManager.isFeedBackEnable());
    }

    @Test
    public void aPaymentGetsItsOrderAndEndsUnpaid() throws Exception {
        AppHost.login(game, screen, "player-2");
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
        AllInSDKClient.pay(order, game);
        assertEquals("error 3003 code:CANCEL-msg:payment is not available", game.next());
        assertTrue(server.requests().contains("/allin/order"));
    }

    @Test
    public void theFloatIconAccountCentreFeedbackAndExit() throws Exception {
        AppHost.login(game, screen, "player-2");
        assertTrue(floatShown());
        AllInSDKClient.hideFloat(activity);
        assertFalse(floatShown());
        AllInSDKClient.showFloat(activity);
        assertTrue(floatShown());
        AllInSDKClient.closeFloat();
        AppHost.backToGame(screen);
        assertFalse(floatShown());

        AllInSDKClient.showAccountCenter(activity);
        Intent centre = TestHost.nextStarted(activity);
        assertEquals(1003, centre.getIntExtra("extra_request_code", 0));
        assertTrue(centre.getStringExtra("extra_url").contains("/web/app/user/center"));
        AllInSDKClient.registerFeatures(FeaturesListType.FEED_BACK, Collections.singletonMap(AllInFeedBackClient.EXTRA_GAME_USER_ID, "42"));
        assertTrue(AllInFeedBackClient.showUserFeedback(activity));
        assertEquals(Constant.getUserFeedBackUrl() + "?app_id=" + DataUtil.getAppId() + "&game_id=" + AllInSDKClient.getGameId()
                + "&game_user_id=42", TestHost.nextStarted(activity).getStringExtra("extra_url"));

        AllInSDKClient.exitApp(game);
        assertEquals("exit 4001", game.next());
    }

    @Test
    public void reportsRoleInfoCdnDownloadsAndTheGamesLog() throws Exception {
        List<String> events = AppHost.reportedEvents(server);
        Report.report("game_report", Collections.singletonMap("level", "3"));
        Config.setUserId("role-1");
        Config.setServerId("server-1");
        AllInSDKClient.onCDNResourceDownloadReport("http://cdn.example/a", "a", "cdn.example", "", DownloadStatusType.SUCCESS,
                "", 0, DownloadResourceType.ASSET, 100, 1, 2, 0, "");
        TestHost.await(() -> events.containsAll(asList("game_report", "allin_sdk_game_detail", "allin_sdk_cdn_download")));
        AllInSDKClient.reportExtraData(new ReportModel());
        assertEquals("error 1004 This method does not support", game.next());

        AllInSDKClient.printlnLog(ILog.LogLevel.INFO, "boss defeated", "battle");
        File[] logs = DataUtil.getGameAppLogDir(RuntimeEnvironment.getApplication()).listFiles();
        assertTrue(new String(Files.readAllBytes(logs[0].toPath())).contains("INFO [battle] boss defeated"));
    }
}
