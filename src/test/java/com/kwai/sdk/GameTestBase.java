package com.kwai.sdk;

import static org.junit.Assert.assertTrue;

import com.example.carson_ho.webview_demo.FirstActivity;
import com.kwai.opensdk.allin.client.AllInSDKClient;
import com.kwai.opensdk.allin.client.listener.AllInUserListener;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import standin.Host;
import standin.HostApplication;
import standin.PageShadow;
import standin.StandInServer;

/**
 * Each test starts the app as its user does: the app's own application with the stand-in server,
 * the splash, then the game page, whose activity has initialised the SDK. The host plays Android's
 * and the user's part; the SDK is called from the running game activity.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.class, shadows = PageShadow.class)
public abstract class GameTestBase {

    protected final Host host = new Host(null);
    /** What the SDK reported to the service, one "event params" line each. */
    protected final List<String> reports = new CopyOnWriteArrayList<>();
    protected StandInServer server;

    @Before
    public void openTheGame() throws Exception {
        server = HostApplication.server;
        server.route("/allin/report", request -> {
            JSONObject report = new JSONObject(request.body);
            reports.add(report.getString("event") + " " + report.getJSONObject("params"));
            return "{\"result\":1}";
        });
        host.launch(FirstActivity.class);
        host.advance(3000);
    }

    /** The user taps the page's login, and the H5 login page answers with the code; returns the game id. */
    protected String login(String code) throws Exception {
        host.call("SDK_Login", null);
        host.navigate("com.xgm.atm.kuaishou://login/result?code=" + code);
        return AllInSDKClient.getGameId();
    }

    /** The game's own user listener, which its page's login hands to the SDK. */
    protected AllInUserListener theGamesListener() {
        return ReflectionHelpers.getField(host.top(), "userListener");
    }

    /** Follows the app while real time passes, until the condition holds. */
    protected void await(BooleanSupplier condition) throws Exception {
        for (long end = System.currentTimeMillis() + 200_000; !condition.getAsBoolean(); host.settle()) {
            assertTrue("timed out; events " + host.events, System.currentTimeMillis() < end);
        }
    }
}
