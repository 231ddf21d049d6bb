package com.kwai.opensdk.certification.antiaddiction;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Intent;
import android.net.ConnectivityManager;

import com.example.carson_ho.webview_demo.FirstActivity;
import com.kwai.opensdk.KwaiAPIFactory;
import com.kwai.opensdk.allin.client.AllInSDKClient;
import com.kwai.opensdk.allin.client.enums.AddictionStatus;
import com.kwai.opensdk.allin.internal.GlobalData;
import com.kwai.opensdk.allin.internal.addiction.IAddicted;
import com.kwai.opensdk.allin.internal.manager.PluginsManager;
import com.kwai.opensdk.certification.antiaddiction.state.EndedState;
import com.kwai.opensdk.certification.antiaddiction.state.NetworkCheckState;
import com.kwai.opensdk.certification.antiaddiction.state.OfflineState;
import com.kwai.opensdk.certification.antiaddiction.state.PausedState;
import com.kwai.opensdk.certification.antiaddiction.state.ResumingState;
import com.kwai.opensdk.certification.antiaddiction.state.TimingState;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.Host;
import standin.HostApplication;
import standin.PageShadow;

/** Anti-addiction as the service turns it on for the game: users of the stand-in, player-2 an adult, player-3 a minor. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.class, shadows = PageShadow.class)
public class AntiAddictionTest {

    private static final long HOUR = 3600_000L;

    private final Host host = new Host(null);
    private final List<String> reports = new CopyOnWriteArrayList<>();
    private IAddicted addicted;

    @Before
    public void openTheGame() throws Exception {
        HostApplication.server.route("/allin/report", request -> {
            JSONObject report = new JSONObject(request.body);
            reports.add(report.getString("event") + " " + report.getJSONObject("params"));
            return "{\"result\":1}";
        });
        host.launch(FirstActivity.class);
        host.advance(3000);
        addicted = PluginsManager.getInstance().getPluginInstance(IAddicted.class);
    }

    private void login(String code) throws Exception {
        host.call("SDK_Login", null);
        host.navigate("com.xgm.atm.kuaishou://login/result?code=" + code);
    }

    /** Lets real time pass until the app shows a dialog with the title, then the user taps its button. */
    private void closeTip(String title) throws Exception {
        for (long end = System.currentTimeMillis() + 200_000; System.currentTimeMillis() < end; host.settle()) {
            if (host.events.stream().anyMatch(e -> e.startsWith("dialog " + title))) {
                host.events.clear();
                host.tap("确定");
                return;
            }
        }
        fail("no tip " + title + " in " + host.events);
    }

    @Test
    public void aMinorIsToldToRestIsLoggedOutAtTheDayLimitAndRefusedUntilRested() throws Exception {
        addicted.enableDebugMode(true, 1);
        login("player-3");
        closeTip("游戏时长提醒");
        assertTrue(KwaiAPIFactory.isLogin());
        closeTip("游戏时长提醒");
        assertFalse(KwaiAPIFactory.isLogin());
        assertTrue(reports.contains("allin_sdk_logout {\"result\":\"1\"}"));

        login("player-3");
        closeTip("暂时无法登录");
        assertFalse(KwaiAPIFactory.isLogin());
        assertFalse(host.events.contains("script GameD.GAME_LOADCANVAS.ShowInGame();"));
        assertFalse(reports.toString(), reports.stream().anyMatch(r -> r.contains("2004")));
    }

    private void network(boolean online) throws Exception {
        Host.setOnline(GlobalData.getContext(), online);
        GlobalData.getContext().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        host.settle();
    }

    @Test
    public void playTimeIsCountedOnlyWhileTheGameIsInFrontAndOnline() throws Exception {
        login("player-2");
        AntiAddictionManager manager = AntiAddictionManager.getInstance();
        assertTrue(manager.state instanceof TimingState);
        host.leave();
        assertTrue(manager.state instanceof PausedState);
        host.comeBack();
        assertTrue(manager.state instanceof NetworkCheckState);

        network(false);
        assertTrue(manager.state instanceof OfflineState);
        network(true);
        assertTrue(manager.state instanceof ResumingState);

        KwaiAPIFactory.createKwaiAPI().logoff();
        assertTrue(manager.state instanceof EndedState);
    }

    @Test
    public void aGameWithItsOwnTipsIsToldTheMinorsLevels() throws Exception {
        List<AddictionStatus> told = new CopyOnWriteArrayList<>();
        addicted.setCanShowUI(false, (level, info) -> told.add(level));
        login("player-3");
        AntiAddictionManager manager = AntiAddictionManager.getInstance();
        GamingTimer.getInstance().singleTime = HOUR * 3 / 2;
        manager.updateStatus();
        GamingTimer.getInstance().singleTime = 2 * HOUR;
        manager.updateStatus();
        assertEquals(asList(AddictionStatus.SINGLE_WARN), told);

        addicted.onGameShowTip();
        manager.updateStatus();
        assertEquals(asList(AddictionStatus.SINGLE_WARN, AddictionStatus.SINGLE_FORCE), told);
        addicted.onGameOffline();
        assertEquals(AddictionStatus.OFFLINE, AllInSDKClient.getAddictionInfo().level);
    }
}
