/*
 * Covers login as the game sees it through the running game page. The chooser offers the tourist,
 * and stand-alone login later brings back the same tourist id. A stored login returns by refresh
 * token after a process restart. A tourist binds a phone account, switches account and logs out.
 * Four failing logins each reach the game as an error report. Results are read from the game id,
 * the host's recorded events, the collected report lines and the server's request paths.
 */
package com.kwai.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.webkit.WebSettings;

import com.example.carson_ho.webview_demo.FirstActivity;
import com.kwai.opensdk.KwaiAPIFactory;
import com.kwai.opensdk.allin.client.AllInSDKClient;
import com.kwai.opensdk.allin.client.enums.UserType;
import com.kwai.opensdk.allin.client.listener.AllInUserListener;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.stream.Collectors;

import standin.Host;
import standin.HostApplication;

public class AccountTest extends GameTestBase {

    /**
     * The report line each logout waits on; reports arrive asynchronously, so the tests poll for
     * it with await.
     */
    private static final String LOGOUT = "allin_sdk_logout {\"result\":\"1\"}";

    @Test
    public void theChooserScreenOffersTheTouristAndStandAloneLogsInWithoutIt() throws Exception {
        AllInUserListener game = theGamesListener();
        AllInSDKClient.login(game);
        host.settle();
        host.tap("游客");
        String tourist = AllInSDKClient.getGameId();
        // The game id doubles as the failure message; tourist ids start with t, while the phone
        // account later starts with k.
        assertTrue(tourist, tourist.startsWith("t"));
        assertTrue(host.events.contains("script GameD.androidSend.GetUserID(\"" + tourist + "\");"));
        AllInSDKClient.logoff(game);
        await(() -> reports.contains(LOGOUT));

        AllInSDKClient.login(game, UserType.Login.STAND_ALONE);
        host.settle();
        // Stand-alone login skips the chooser and brings back the tourist id made before the
        // logout.
        assertEquals(tourist, AllInSDKClient.getGameId());
        assertTrue(KwaiAPIFactory.getGameToken().isStandAlone());
    }

    @Test
    public void aStoredLoginComesBackByRefreshTokenAfterARestart() throws Exception {
        String first = login("player-2");
        HostApplication app = (HostApplication) RuntimeEnvironment.getApplication();
        // freshProcess, attachBaseContext and onCreate replay an application start, and a new Host
        // launches the game again, so the login must come back from what the SDK stored.
        HostApplication.freshProcess();
        AllInSDKClient.onAppAttachBaseContext(app, app.getBaseContext());
        app.onCreate();
        Host again = new Host(null);
        again.launch(FirstActivity.class);
        again.advance(3000);

        again.call("SDK_Login", null);
        assertEquals(first, AllInSDKClient.getGameId());
        assertTrue(reports.contains("allin_sdk_login {\"result\":\"1\",\"type\":\"2\"}"));
        // The refresh_token request shows the stored login was renewed with the server, not
        // through the login page.
        assertTrue(server.requests().contains("/game/refresh_token"));
    }

    @Test
    public void aTouristBindsAPhoneAccountSwitchesAccountAndLogsOut() throws Exception {
        AllInUserListener game = theGamesListener();
        AllInSDKClient.login(game, UserType.Login.STAND_ALONE);
        host.settle();
        String tourist = AllInSDKClient.getGameId();
        assertTrue(AllInSDKClient.bind());
        host.settle();
        host.tap("手机");
        host.navigate("com.xgm.atm.kuaishou://login/result?code=player-2");
        // Binding keeps the tourist's game id: the page is told that same id twice, once at login
        // and once after the bind.
        assertEquals(2, Collections.frequency(host.events, "script GameD.androidSend.GetUserID(\"" + tourist + "\");"));
        assertTrue(server.requests().contains("/game/bind"));

        AllInSDKClient.switchLogin();
        host.settle();
        host.tap("手机");
        host.navigate("com.xgm.atm.kuaishou://login/result?code=player-3");
        assertTrue(AllInSDKClient.getGameId().startsWith("k"));

        AllInSDKClient.logoff(game);
        await(() -> reports.contains(LOGOUT));
        // After logoff the SDK holds no game token and the server has seen /game/logout.
        assertNull(KwaiAPIFactory.getGameToken());
        assertTrue(server.requests().contains("/game/logout"));
    }

    @Test
    public void aRefusedLoginACancelledPageAServerRefusalAndNoNetworkReachTheGameAsErrors() throws Exception {
        // One entry per attempt: a denial, a page left with back (null), a server refusal, and the
        // same code with no network. From i == 2 on, /game/login answers 100202000. setOnline(i <
        // 3) turns the network off only for i == 3, so the last attempt fails before the server.
        String[] pages = {"error_msg=denied", null, "code=player-1", "code=player-1"};
        for (int i = 0; i < pages.length; i++) {
            if (i == 2) {
                server.route("/game/login", request -> "{\"result\":100202000,\"error_msg\":\"\"}");
            }
            Host.setOnline(RuntimeEnvironment.getApplication(), i < 3);
            host.call("SDK_Login", null);
            if (pages[i] == null) {
                // Before backing out, the login page's WebView is checked to refuse mixed http
                // content.
                assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, Host.webView(host.top()).getSettings().getMixedContentMode());
                host.back();
            } else {
                host.navigate("com.xgm.atm.kuaishou://login/result?" + pages[i]);
            }
        }
        // Each attempt gives exactly one allin_sdk_login report, in order: 2002 for the denial and
        // the server refusal, 2004 for the cancel, and 2002 with -1000 when offline.
        assertEquals("[allin_sdk_login {\"result\":\"2002\",\"error_msg\":\"code:0-msg:denied\"}, "
                + "allin_sdk_login {\"result\":\"2004\",\"error_msg\":\"code:1002-msg:login cancel by user\"}, "
                + "allin_sdk_login {\"result\":\"2002\",\"error_msg\":\"code:100202000-msg:用户信息错误\"}, "
                + "allin_sdk_login {\"result\":\"2002\",\"error_msg\":\"code:-1000-msg:网络不可用，请检查网络后重试\"}]",
                reports.stream().filter(r -> r.startsWith("allin_sdk_login")).collect(Collectors.toList()).toString());
    }
}
