/*
 * Checks real-name certification while the service forces it. After login the form receives the
 * game id as a cookie, and completing it shows a success toast. A request from the game ends in
 * success, or in error -101 when the page closes its own window. The age query answers status 2
 * for player-2 and, after a new login, status 1 for player-3.
 */
package com.kwai.sdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.kwai.opensdk.allin.client.AllInSDKClient;
import com.kwai.opensdk.allin.client.listener.AllInRealNameListener;
import com.kwai.opensdk.common.ServerUrls;

import org.junit.BeforeClass;
import org.junit.Test;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.Host;
import standin.PageShadow;

public class CertificationTest extends GameTestBase {

    /** What the game's real-name listener is told. */
    private final List<String> told = new CopyOnWriteArrayList<>();
    /**
     * Each callback appends to told, which is copy-on-write because await reads it while callbacks
     * may come from SDK threads.
     */
    private final AllInRealNameListener realName = new AllInRealNameListener() {
        @Override
        public void onSuccess() {
            told.add("real name");
        }

        @Override
        public void onError(int errorCode, String message) {
            told.add("error " + errorCode);
        }

        @Override
        public void onQueryResult(String result) {
            told.add(result);
        }
    };

    @BeforeClass
    public static void theServiceForcesCertification() {
        // This is set before the class runs so it holds when GameTestBase's @Before starts the
        // game.
        System.setProperty("CERT_FORCE", "true");
    }

    /** The user completes the real-name form that opened. */
    private void completeRealNameForm() throws Exception {
        host.navigate("jsbridge://realName?status=1");
        // remove both checks for the toast and clears it, so the next completion must show a fresh
        // one.
        assertTrue(host.events.remove("toast 实名认证成功"));
    }

    @Test
    public void anUncertifiedUserIsAskedForTheRealNameAfterLoginAndOnDemand() throws Exception {
        String gameId = login("player-1");
        assertTrue(String.valueOf(PageShadow.cookiesSent(ServerUrls.getRealNameUrl())).contains("game_id=" + gameId));
        completeRealNameForm();

        AllInSDKClient.realNameRegister(realName);
        host.settle();
        completeRealNameForm();
        await(() -> told.contains("real name"));

        // The form's page closes its own window: the request ends as a cancel.
        AllInSDKClient.realNameRegister(realName);
        host.settle();
        WebView page = Host.webView(host.top());
        shadowOf(page).getWebChromeClient().onCloseWindow(page);
        host.settle();
        assertTrue(told.contains("error -101"));
    }

    @Test
    public void theAdultQueryAnswersWithTheUsersAge() throws Exception {
        login("player-2");
        AllInSDKClient.queryAntiAddiction(realName);
        await(() -> told.contains("{\"status\":\"2\"}"));

        AllInSDKClient.logoff(theGamesListener());
        await(() -> reports.contains("allin_sdk_logout {\"result\":\"1\"}"));
        login("player-3");
        // queryAntiAddiction is not called again, so the status-1 answer reaches the listener
        // given to the earlier query after the new login.
        await(() -> told.contains("{\"status\":\"1\"}"));
    }
}
