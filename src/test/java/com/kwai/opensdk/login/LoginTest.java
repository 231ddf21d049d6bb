package com.kwai.opensdk.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;

import com.kwai.opensdk.ILoginListener;
import com.kwai.opensdk.KwaiAPIFactory;
import com.kwai.opensdk.TestHost;
import com.kwai.opensdk.certification.antiaddiction.session.GameSessionManager;
import com.kwai.opensdk.common.KwaiWebViewActivity;
import com.kwai.opensdk.common.data.GameToken;
import com.xgm.atm.kuaishou.R;
import com.xgm.atm.kuaishou.kwai.KwaiHandlerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoginTest {

    private StandInServer server;
    private final List<String> events = new CopyOnWriteArrayList<>();
    private final ILoginListener listener = new ILoginListener() {
        @Override
        public void onSuccess(GameToken gameToken) {
            events.add("success:" + gameToken.getGameId() + ":" + gameToken.isLoginByRefreshToken());
        }

        @Override
        public void onFail(int code, String msg) {
            events.add("fail:" + code + ":" + msg);
        }

        @Override
        public void onSwitchAccount(GameToken gameToken) {
            events.add("switch:" + gameToken.getGameId());
        }
    };
    private KwaiLoginActivity login;
    private IntentForResult page;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        TestHost.init(false);
        KwaiAPIFactory.createKwaiAPI().registerLoginListener(listener);
    }

    @After
    public void tearDown() {
        KwaiAPIFactory.createKwaiAPI().unRegisterLoginListener(listener);
        server.stop();
    }

    /** Opens the login screen for an H5 login and waits until it opens the H5 page. */
    private void openPage() throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), KwaiLoginActivity.class)
                .putExtra(KwaiLoginActivity.EXTRA_CODE_LOGIN_V2_TYPE, KwaiLoginType.H5.ordinal());
        login = Robolectric.buildActivity(KwaiLoginActivity.class, intent).setup().get();
        TestHost.await(() -> (page = shadowOf(login).getNextStartedActivityForResult()) != null);
        shadowOf(login).getNextStartedActivity();
    }

    private void pageAnswers(String query) {
        shadowOf(login).receiveResult(page.intent, Activity.RESULT_OK,
                new Intent().putExtra("result", "com.xgm.atm.kuaishou://login/result?" + query));
    }

    private String handOff(Activity from) throws InterruptedException {
        Robolectric.buildActivity(KwaiHandlerActivity.class, TestHost.nextStarted(from)).create();
        TestHost.await(() -> !events.isEmpty());
        return events.remove(0);
    }

    @Test
    public void theH5PageCodeBecomesAGameTokenThatReachesTheListener() throws Exception {
        openPage();
        assertEquals(1000, page.requestCode);
        assertTrue(page.intent.getStringExtra("extra_url").startsWith("http://open.test-server.example/"));

        KwaiWebViewActivity web = Robolectric.buildActivity(KwaiWebViewActivity.class, page.intent).setup().get();
        WebView webView = web.findViewById(R.id.webview);
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "com.xgm.atm.kuaishou://login/result?code=player-1");
        assertEquals(Activity.RESULT_OK, shadowOf(web).getResultCode());
        shadowOf(login).receiveResult(page.intent, Activity.RESULT_OK, shadowOf(web).getResultIntent());

        String event = handOff(login);
        assertEquals("success:" + KwaiAPIFactory.getGameToken().getGameId() + ":false", event);
        assertTrue(KwaiAPIFactory.isLogin());
        assertTrue(login.isFinishing());
    }

    @Test
    public void failedH5LoginsReachTheListenerAsFailures() throws Exception {
        openPage();
        pageAnswers("error_msg=denied");
        TestHost.await(() -> !events.isEmpty());
        assertEquals("fail:0:denied", events.remove(0));

        server.route("/game/login", request -> "{\"result\":100202000,\"error_msg\":\"\"}");
        openPage();
        pageAnswers("code=player-1");
        TestHost.await(() -> !events.isEmpty());
        assertEquals("fail:100202000:用户信息错误", events.remove(0));

        openPage();
        shadowOf(login).receiveResult(page.intent, Activity.RESULT_CANCELED, null);
        TestHost.await(() -> !events.isEmpty());
        assertEquals("fail:1002:login cancel by user", events.remove(0));
        assertTrue(KwaiAPIFactory.getGameToken() == null && !KwaiAPIFactory.isLogin());
    }

    @Test
    public void aSavedTokenLogsInAgainByRefreshTokenAfterARestart() throws Exception {
        GameToken first = GameSessionManager.loginWithCode(RuntimeEnvironment.getApplication(), "app-1", "player-1", false, false).getGameToken();
        KwaiAPIFactory.onGetGameToken(first);
        TestHost.init(false);

        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        KwaiAPIFactory.createKwaiAPI().login(game, KwaiLoginType.H5);
        assertEquals("success:" + first.getGameId() + ":true", handOff(game));
        assertNotEquals(first.getGameToken(), KwaiAPIFactory.getGameToken().getGameToken());
        assertTrue(server.requests().contains("/game/refresh_token"));
    }
}
