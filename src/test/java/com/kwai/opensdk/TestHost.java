package com.kwai.opensdk;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.webkit.WebView;

import com.kwai.opensdk.certification.antiaddiction.session.GameSessionManager;
import com.kwai.opensdk.common.KwaiWebViewActivity;
import com.kwai.opensdk.common.LocalServerTimeManager;
import com.kwai.opensdk.common.globalconfig.GlobalConfigListener;
import com.kwai.opensdk.common.globalconfig.HttpProxy;
import com.kwai.opensdk.common.globalconfig.JSBridgeProxy;
import com.xgm.atm.kuaishou.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import standin.Host;

/**
 * Plays the channel plugin's part: initialises the open platform for app "app-1" in the test
 * environment, without an HTTP proxy, so requests go to the stand-in server.
 */
public class TestHost implements GlobalConfigListener {
    private final boolean antiAddiction;

    private TestHost(boolean antiAddiction) {
        this.antiAddiction = antiAddiction;
    }

    public static void init(boolean antiAddiction) {
        setOnline(true);
        KwaiAPIFactory.init(RuntimeEnvironment.getApplication(), "app-1", true, false, false, null, new TestHost(antiAddiction));
    }

    /** Online means a connected WIFI network, whose type name the SDK sends with its requests. */
    public static void setOnline(boolean online) {
        Host.setOnline(RuntimeEnvironment.getApplication(), online);
    }

    /** Runs main-thread work until the condition holds; background work runs on its own threads. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("timed out");
    }

    /** The next activity started, for a result or not (a permission prompt counts too). */
    public static Intent nextStarted(Activity activity) throws InterruptedException {
        IntentForResult[] started = new IntentForResult[1];
        await(() -> (started[0] = shadowOf(activity).getNextStartedActivityForResult()) != null);
        return started[0].intent;
    }

    /** Opens the activity that {@code from} started last, as the system would. */
    public static <T extends Activity> T open(Activity from, Class<T> type) throws InterruptedException {
        return Robolectric.buildActivity(type, nextStarted(from)).create().get();
    }

    /**
     * Plays the H5 login page that {@code login} opened: the page redirects to the login result
     * URL with the given query (for null the user leaves it with back), and its result goes back
     * to {@code login}.
     */
    public static void h5Page(Activity login, String query) throws InterruptedException {
        Intent page = nextStarted(login);
        KwaiWebViewActivity web = Robolectric.buildActivity(KwaiWebViewActivity.class, page).setup().get();
        WebView webView = web.findViewById(R.id.webview);
        if (query == null) {
            web.onBackPressed();
        } else {
            shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "com.xgm.atm.kuaishou://login/result?" + query);
        }
        shadowOf(login).receiveResult(page, shadowOf(web).getResultCode(), shadowOf(web).getResultIntent());
    }

    /** Waits until the SDK's background work handed out so far, and what it posted back, has run. */
    public static void settle() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        AsyncTask.execute(done::countDown);
        await(() -> done.getCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The user has played for playTime today and rested restedFor ago (both in ms). */
    public static void played(String gameId, long playTime, long restedFor) {
        Context context = RuntimeEnvironment.getApplication();
        GameSessionManager today = new GameSessionManager();
        today.refreshDate();
        today.setPlayTime(playTime);
        context.getSharedPreferences("kwai_open_sdk_store", 0).edit()
                .putString("userGameTime" + gameId, today.toJson().toString()).commit();
        long now = LocalServerTimeManager.getInstance().getServerTime(false);
        GameSessionManager.saveRelaxTime(context, gameId, now - restedFor, "kwai");
    }

    @Override
    public String getDeviceId() {
        return "device-1";
    }

    @Override
    public boolean isTestEnv() {
        return true;
    }

    @Override
    public boolean needAntiAddiction() {
        return antiAddiction;
    }

    @Override
    public String getAllInSDKVersion() {
        return "test";
    }

    @Override
    public boolean isCertForce() {
        return false;
    }

    @Override
    public boolean isCertRequired() {
        return false;
    }

    @Override
    public void onGetAdultResult(int adultResult) {
    }

    @Override
    public void onStatistics(String eventName, Map<String, String> params) {
    }

    @Override
    public HttpProxy getHttpProxy() {
        return null;
    }

    @Override
    public JSBridgeProxy getJsBridgeProxy() {
        return null;
    }
}
