package com.kwai.opensdk;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.kwai.opensdk.common.globalconfig.GlobalConfigListener;
import com.kwai.opensdk.common.globalconfig.HttpProxy;
import com.kwai.opensdk.common.globalconfig.JSBridgeProxy;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;
import java.util.function.BooleanSupplier;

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
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf(manager).setActiveNetworkInfo(online ? wifi : null);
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

    public static Intent nextStarted(Activity activity) throws InterruptedException {
        Intent[] started = new Intent[1];
        await(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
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
