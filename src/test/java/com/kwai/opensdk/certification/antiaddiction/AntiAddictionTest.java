package com.kwai.opensdk.certification.antiaddiction;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.kwai.opensdk.IKwaiAPI;
import com.kwai.opensdk.KwaiAPIFactory;
import com.kwai.opensdk.TestHost;
import com.kwai.opensdk.certification.AddictionInfo;
import com.kwai.opensdk.certification.CertificationManager;
import com.kwai.opensdk.certification.antiaddiction.dialog.AntiAddictionDialog;
import com.kwai.opensdk.certification.antiaddiction.session.GameSessionManager;
import com.kwai.opensdk.certification.antiaddiction.state.EndedState;
import com.kwai.opensdk.certification.antiaddiction.state.NetworkCheckState;
import com.kwai.opensdk.certification.antiaddiction.state.OfflineState;
import com.kwai.opensdk.certification.antiaddiction.state.PausedState;
import com.kwai.opensdk.certification.antiaddiction.state.ResumingState;
import com.kwai.opensdk.certification.antiaddiction.state.TimingState;
import com.kwai.opensdk.common.ActivityLifecycleTracker;
import com.kwai.opensdk.common.data.GameToken;
import com.kwai.opensdk.login.AppLogin;
import com.xgm.atm.kuaishou.R;
import com.xgm.atm.kuaishou.kwai.KwaiHandlerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AntiAddictionTest {

    private static final long HOUR = 3600_000L;
    // users of the stand-in server: player-1 is a certificated adult, player-2 a certificated minor
    private static final String ADULT = "player-1";
    private static final String MINOR = "player-2";

    private StandInServer server;
    private Context context;
    private IKwaiAPI api;
    private ActivityController<Activity> game;
    private final List<String> told = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        ReflectionHelpers.setStaticField(ActivityLifecycleTracker.class, "instance", null);
        ReflectionHelpers.setStaticField(CertificationManager.class, "receiverRegistered", false);
        server = StandInServer.start();
        context = RuntimeEnvironment.getApplication();
        TestHost.init(true);
        api = KwaiAPIFactory.createKwaiAPI();
        api.registerGamingStatusListener(new GamingStatusListener() {
            @Override
            public boolean userIsPlayGaming() {
                return false;
            }

            @Override
            public void logout() {
                told.add("logout");
            }

            @Override
            public void onStatusChange(String level, AddictionInfo info) {
                told.add(level);
            }

            @Override
            public boolean needAntiAddiction() {
                return true;
            }
        });
        game = Robolectric.buildActivity(Activity.class).setup();
    }

    @After
    public void tearDown() {
        api.setCanShowAdultHintUI(true);
        KwaiAPIFactory.clearLoginState();
        server.stop();
    }

    /** Logs in through the host's KwaiHandlerActivity and waits for the user's certification answer. */
    private String loginAs(String code) throws InterruptedException {
        GameToken token = GameSessionManager.loginWithCode(context, "app-1", code, false, false).getGameToken();
        KwaiAPIFactory.onGetGameToken(token);
        AppLogin.launchLocalTokenLogin(game.get(), token);
        Robolectric.buildActivity(KwaiHandlerActivity.class, TestHost.nextStarted(game.get())).create();
        TestHost.await(() -> CertificationManager.getHandler(token.getGameId()) != null);
        return token.getGameId();
    }

    @Test
    public void theLoginGateRefusesWhoPlayedPastTheDayLimitAndRestedLessThanAQuarterHour() throws Exception {
        String minor = loginAs(MINOR);
        assertTrue(api.canLoginByAntiAddicition(game.get()));
        TestHost.played(minor, 3 * HOUR, 0);
        assertFalse(api.canLoginByAntiAddicition(game.get()));
        TestHost.played(minor, 3 * HOUR, 16 * 60_000L);
        assertTrue(api.canLoginByAntiAddicition(game.get()));

        String adult = loginAs(ADULT);
        TestHost.played(adult, 3 * HOUR, 0);
        assertTrue(api.canLoginByAntiAddicition(game.get()));
        TestHost.played(adult, 9 * HOUR, 0);
        assertFalse(api.canLoginByAntiAddicition(game.get()));

        shadowOf(Looper.getMainLooper()).idle();
        AntiAddictionDialog tip = (AntiAddictionDialog) ShadowDialog.getLatestDialog();
        tip.findViewById(R.id.ok_tv).performClick();
        assertEquals(asList("logout"), told);
    }

    @Test
    public void playTimeIsCountedOnlyWhileTheGameIsInFrontAndOnline() throws Exception {
        loginAs(ADULT);
        AntiAddictionManager manager = AntiAddictionManager.getInstance();
        assertTrue(manager.state instanceof TimingState);
        game.pause().stop();
        assertTrue(manager.state instanceof PausedState);
        game.start().resume();
        assertTrue(manager.state instanceof NetworkCheckState);

        TestHost.setOnline(false);
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(manager.state instanceof OfflineState);
        TestHost.setOnline(true);
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(manager.state instanceof ResumingState);

        api.logoff();
        assertTrue(manager.state instanceof EndedState);
    }

    @Test
    public void aGameWithItsOwnTipsIsToldTheMinorsLevels() throws Exception {
        api.setCanShowAdultHintUI(false);
        loginAs(MINOR);
        AntiAddictionManager manager = AntiAddictionManager.getInstance();
        GamingTimer.getInstance().singleTime = HOUR * 3 / 2;
        manager.updateStatus();
        GamingTimer.getInstance().singleTime = 2 * HOUR;
        manager.updateStatus();
        assertEquals(asList(AddictionInfo.SINGLE_WARN), told);

        api.onGameShowTip();
        manager.updateStatus();
        assertEquals(asList(AddictionInfo.SINGLE_WARN, AddictionInfo.SINGLE_FORCE), told);
        api.onGameOffline();
        assertEquals(AddictionInfo.OFFLINE, api.getAddictionInfo().getLevel());
    }
}
