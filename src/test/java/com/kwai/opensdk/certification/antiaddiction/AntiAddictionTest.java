/*
 * Exercises the anti-addiction plugin through the running game. It covers a minor's play-time
 * tips, the forced logout and the refused next login. It follows the timer's state through timing,
 * paused, network-check, offline, resuming and ended. It also checks the levels handed to a game
 * that shows its own tips. Each test logs in through GameTestBase, then reads
 * AntiAddictionManager's state or sets GamingTimer's single-session time directly.
 */
package com.kwai.opensdk.certification.antiaddiction;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.ConnectivityManager;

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
import com.kwai.sdk.GameTestBase;

import org.junit.Before;
import org.junit.Test;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.Host;

/** Anti-addiction as the service turns it on for the game: users of the stand-in, player-2 an adult, player-3 a minor. */
public class AntiAddictionTest extends GameTestBase {

    private static final long HOUR = 3600_000L;

    private IAddicted addicted;

    @Before
    public void findThePlugin() {
        // JUnit runs the superclass @Before first, so the plugin is looked up after the game
        // activity has initialised the SDK.
        addicted = PluginsManager.getInstance().getPluginInstance(IAddicted.class);
    }

    /** Lets real time pass until the app shows a dialog with the title, then the user taps its button. */
    private void closeTip(String title) throws Exception {
        // A one-element array lets the lambda passed to await keep the matching event, since a
        // lambda cannot assign a local variable.
        String[] tip = new String[1];
        await(() -> (tip[0] = host.events.stream().filter(e -> e.startsWith("dialog " + title)).findFirst().orElse(null)) != null);
        // The matched dialog is removed so that a second call with the same title waits for a new
        // dialog instead of finding the old one.
        host.events.remove(tip[0]);
        host.tap("确定");
    }

    @Test
    public void aMinorIsToldToRestIsLoggedOutAtTheDayLimitAndRefusedUntilRested() throws Exception {
        addicted.enableDebugMode(true, 1);
        login("player-3");
        // The first play-time tip leaves the minor logged in; the second ends in logout, which is
        // reported as allin_sdk_logout with result 1.
        closeTip("游戏时长提醒");
        assertTrue(KwaiAPIFactory.isLogin());
        closeTip("游戏时长提醒");
        assertFalse(KwaiAPIFactory.isLogin());
        assertTrue(reports.contains("allin_sdk_logout {\"result\":\"1\"}"));

        // Events are cleared so the check on the in-game script below sees only what the second
        // login produced.
        host.events.clear();
        login("player-3");
        closeTip("暂时无法登录");
        assertFalse(KwaiAPIFactory.isLogin());
        assertFalse(host.events.contains("script GameD.GAME_LOADCANVAS.ShowInGame();"));
        // No report carries 2004, the result AccountTest expects for a cancelled login page, so
        // the refusal is not passed off as a cancel.
        assertFalse(reports.toString(), reports.stream().anyMatch(r -> r.contains("2004")));
    }

    private void network(boolean online) throws Exception {
        // The online flag is set before the CONNECTIVITY_ACTION broadcast so a receiver reading
        // the network on that broadcast sees the new value. settle then runs the queued work
        // before the caller checks the state.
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
        // Leaving pauses timing, and coming back does not resume at once. It passes through a
        // network check, which turns offline when there is no network and into resuming once the
        // network returns.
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
        // With the SDK's own UI off, each level goes to this callback. The list is copy-on-write
        // because the callback may arrive on another thread.
        addicted.setCanShowUI(false, (level, info) -> told.add(level));
        login("player-3");
        AntiAddictionManager manager = AntiAddictionManager.getInstance();
        // Setting singleTime and calling updateStatus makes the manager judge 1.5 hours, then 2
        // hours, of play without any waiting.
        GamingTimer.getInstance().singleTime = HOUR * 3 / 2;
        manager.updateStatus();
        GamingTimer.getInstance().singleTime = 2 * HOUR;
        manager.updateStatus();
        // updateStatus ran twice, yet only SINGLE_WARN was told. SINGLE_FORCE follows only after
        // the game reports through onGameShowTip that it has shown its tip.
        assertEquals(asList(AddictionStatus.SINGLE_WARN), told);

        addicted.onGameShowTip();
        manager.updateStatus();
        assertEquals(asList(AddictionStatus.SINGLE_WARN, AddictionStatus.SINGLE_FORCE), told);
        addicted.onGameOffline();
        assertEquals(AddictionStatus.OFFLINE, AllInSDKClient.getAddictionInfo().level);
    }
}
