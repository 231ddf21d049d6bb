package com.kwai.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.webkit.WebView;

import com.kwai.opensdk.KwaiAPIFactory;
import com.kwai.opensdk.TestHost;
import com.kwai.opensdk.allin.client.AllInSDKClient;
import com.kwai.opensdk.allin.client.enums.AddictionStatus;
import com.kwai.opensdk.allin.client.enums.UserType;
import com.kwai.opensdk.certification.UserCertificationActivity;
import com.kwai.opensdk.certification.antiaddiction.AntiAddictionManager;
import com.kwai.opensdk.certification.antiaddiction.GamingTimer;
import com.kwai.opensdk.login.KwaiLoginActivity;
import com.xgm.atm.kuaishou.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CertificationTest extends GameTestBase {

    private static final long HOUR = 3600_000L;

    @Override
    protected String[] switchesOn() {
        return new String[]{"cert_force", "anti_addiction"};
    }

    /** The user completes the real-name form that the game's activity opened. */
    private void completeRealNameForm() throws InterruptedException {
        UserCertificationActivity form = TestHost.open(screen.get(), UserCertificationActivity.class);
        WebView page = form.findViewById(R.id.webview);
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "jsbridge://realName?status=1");
        AppHost.backToGame(screen);
    }

    /** Time passes: the session has lasted the given time when the play-time timer ticks. */
    private static Dialog tick(long session) {
        ReflectionHelpers.setField(GamingTimer.getInstance(), "singleTime", session);
        ReflectionHelpers.callInstanceMethod(AntiAddictionManager.getInstance(), "updateStatus");
        shadowOf(Looper.getMainLooper()).idle();
        Dialog tip = ShadowDialog.getLatestDialog();
        return tip != null && tip.isShowing() ? tip : null;
    }

    @Test
    public void anUncertifiedUserIsAskedForTheRealNameAfterLoginAndOnDemand() throws Exception {
        AppHost.login(game, screen, "player-1");
        completeRealNameForm();

        AllInSDKClient.realNameRegister(game);
        completeRealNameForm();
        TestHost.await(() -> game.told.contains("real name"));
    }

    @Test
    public void theAdultQueryAnswersWithTheUsersAge() throws Exception {
        AppHost.login(game, screen, "player-2");
        AllInSDKClient.queryAntiAddiction(game);
        assertEquals("query {\"status\":\"2\"}", game.next());

        AllInSDKClient.logoff(game);
        assertEquals("logout", game.next());
        AppHost.login(game, screen, "player-3");
        assertEquals("query {\"status\":\"1\"}", game.next("query"));
    }

    @Test
    public void aMinorsTipsWaitForTheBattleToEndTheLimitLogsOutAndTheGateRefusesTheNextLogin() throws Exception {
        String minor = AppHost.login(game, screen, "player-3").substring("login ".length());
        game.inBattle = true;
        assertNull(tick(2 * HOUR));
        assertEquals(AddictionStatus.NORMAL, AllInSDKClient.getAddictionInfo().level);
        game.inBattle = false;
        tick(2 * HOUR).cancel();
        tick(3 * HOUR).findViewById(R.id.ok_tv).performClick();
        assertEquals("forced logout", game.next());

        AllInSDKClient.logoff(game);
        assertEquals("logout", game.next());
        TestHost.played(minor, 3 * HOUR, 0);
        AllInSDKClient.login(game, UserType.Login.CHANNEL);
        KwaiLoginActivity login = TestHost.open(screen.get(), KwaiLoginActivity.class);
        TestHost.h5Page(login, "code=player-3");
        AppHost.handOff(login, screen);
        TestHost.settle();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_tv).performClick();
        assertEquals("forced logout", game.next());
        assertFalse(KwaiAPIFactory.isLogin());
        assertTrue(game.told.isEmpty());
    }
}
