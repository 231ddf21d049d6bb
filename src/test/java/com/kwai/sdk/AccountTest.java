package com.kwai.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.view.View;

import com.kwai.opensdk.KwaiAPIFactory;
import com.kwai.opensdk.TestHost;
import com.kwai.opensdk.allin.client.AllInSDKClient;
import com.kwai.opensdk.allin.client.enums.UserType;
import com.kwai.opensdk.bind.KwaiBindActivity;
import com.kwai.opensdk.login.KwaiLoginActivity;
import com.xgm.atm.kuaishou.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AccountTest extends GameTestBase {

    /** The login screen the game's activity opened, with the user tapping one of its buttons. */
    private KwaiLoginActivity tapOnLoginScreen(int button) throws InterruptedException {
        KwaiLoginActivity chooser = TestHost.open(activity, KwaiLoginActivity.class);
        assertEquals(View.VISIBLE, chooser.findViewById(button).getVisibility());
        chooser.findViewById(button).performClick();
        return chooser;
    }

    private String standAlone() throws InterruptedException {
        AllInSDKClient.login(game, UserType.Login.STAND_ALONE);
        AppHost.handOff(activity, screen);
        return game.next();
    }

    @Test
    public void channelLoginAsksForStorageThenGoesThroughTheH5PageToTheGame() throws Exception {
        assertTrue(AllInSDKClient.login(game, UserType.Login.CHANNEL));
        AppHost.answerPrompt(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE, true);

        KwaiLoginActivity login = TestHost.open(activity, KwaiLoginActivity.class);
        TestHost.h5Page(login, "code=player-1");
        AppHost.handOff(login, screen);
        String gameId = KwaiAPIFactory.getGameToken().getGameId();
        assertEquals("login " + gameId, game.next());
        assertEquals(KwaiAPIFactory.getGameToken().getGameToken(), game.user.getSdkToken());
        assertTrue(game.user.getExtension().contains(gameId));
    }

    @Test
    public void theChooserScreenOffersTheTouristAndStandAloneLogsInWithoutIt() throws Exception {
        AllInSDKClient.login(game);
        AppHost.answerPrompt(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        AppHost.handOff(tapOnLoginScreen(R.id.tourit_login_tv), screen);
        String tourist = game.next();
        assertTrue(tourist, tourist.startsWith("login t"));
        AllInSDKClient.logoff(game);
        assertEquals("logout", game.next());

        assertEquals(tourist, standAlone());
        assertTrue(KwaiAPIFactory.getGameToken().isStandAlone());
    }

    @Test
    public void aStoredLoginComesBackByRefreshTokenAfterARestart() throws Exception {
        String first = AppHost.login(game, screen, "player-2");
        AppHost.stop(server);
        server = AppHost.start();
        screen = AppHost.init(game);
        assertEquals("init ks", game.next());

        AllInSDKClient.login(game, UserType.Login.CHANNEL);
        AppHost.handOff(screen.get(), screen);
        assertEquals(first, game.next());
        assertTrue(game.user.getExtension().contains("\"loginByRefreshToken\":\"true\""));
        assertTrue(server.requests().contains("/game/refresh_token"));
    }

    @Test
    public void aTouristBindsAPhoneAccountSwitchesAccountAndLogsOut() throws Exception {
        String tourist = standAlone();
        assertTrue(AllInSDKClient.bind());
        KwaiBindActivity bind = TestHost.open(activity, KwaiBindActivity.class);
        bind.findViewById(R.id.phone_bind_tv).performClick();
        TestHost.h5Page(bind, "code=player-2");
        AppHost.handOff(bind, screen);
        assertEquals(tourist, game.next());
        assertTrue(server.requests().contains("/game/bind"));

        AllInSDKClient.switchLogin();
        KwaiLoginActivity chooser = tapOnLoginScreen(R.id.phone_kwai_tv);
        TestHost.h5Page(chooser, "code=player-3");
        AppHost.handOff(chooser, screen);
        assertEquals("switch " + KwaiAPIFactory.getGameToken().getGameId(), game.next());

        AllInSDKClient.logoff(game);
        assertEquals("logout", game.next());
        assertNull(KwaiAPIFactory.getGameToken());
        assertTrue(server.requests().contains("/game/logout"));
    }

    @Test
    public void aRefusedLoginACancelledPageAServerRefusalAndNoNetworkReachTheGameAsErrors() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        String[] pages = {"error_msg=denied", null, "code=player-1", "code=player-1"};
        for (int i = 0; i < pages.length; i++) {
            if (i == 2) {
                server.route("/game/login", request -> "{\"result\":100202000,\"error_msg\":\"\"}");
            }
            TestHost.setOnline(i < 3);
            AllInSDKClient.login(game, UserType.Login.CHANNEL);
            TestHost.h5Page(TestHost.open(activity, KwaiLoginActivity.class), pages[i]);
            int told = i + 1;
            TestHost.await(() -> game.told.size() == told);
            AppHost.backToGame(screen);
        }
        assertEquals("[error 2002 code:0-msg:denied, error 2004 code:1002-msg:login cancel by user, "
                + "error 2002 code:100202000-msg:用户信息错误, error 2002 code:-1000-msg:网络不可用，请检查网络后重试]", game.told.toString());
    }
}
