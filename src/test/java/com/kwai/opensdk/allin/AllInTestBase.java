package com.kwai.opensdk.allin;

import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.kwai.opensdk.allin.client.listener.AllInExitListener;
import com.kwai.opensdk.allin.client.model.AccountModel;
import com.kwai.opensdk.allin.client.model.PayModel;
import com.kwai.opensdk.allin.internal.GlobalData;
import com.kwai.opensdk.allin.internal.manager.PluginsManager;
import com.kwai.opensdk.allin.internal.manager.SessionManager;
import com.kwai.opensdk.allin.internal.plugins.IUserImpl;
import com.kwai.opensdk.allin.internal.plugins.PayManager;
import com.kwai.opensdk.allin.internal.plugins.UserManager;
import com.kwai.opensdk.allin.internal.plugins.interfaces.IPay;
import com.kwai.opensdk.allin.internal.plugins.interfaces.ISdk;
import com.kwai.opensdk.allin.internal.utils.Constant;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;

import standin.HostApplication;
import standin.StandInServer;

/**
 * The SDK's process-wide state starts anew for each test: its application, no plugins, nobody
 * logged in, and a fresh stand-in server.
 */
public abstract class AllInTestBase {

    protected StandInServer server;
    protected Application app;

    /** A channel plugin (SDK, user and pay in one) that counts its logins. */
    public static class TestChannel extends IUserImpl implements ISdk, IPay {
        public String channel = "ks";
        public int logins;

        @Override
        public boolean isMethodSupport(String method) {
            return true;
        }

        @Override
        public void login() {
            logins++;
        }

        @Override
        public void initSDK(Application application) {
        }

        @Override
        public void onInit() {
        }

        @Override
        public String getChannel() {
            return channel;
        }

        @Override
        public String getVersion() {
            return "test";
        }

        @Override
        public boolean onExit(AllInExitListener listener) {
            return false;
        }

        @Override
        public void pay(PayModel payModel) {
        }
    }

    @Before
    public void startService() throws Exception {
        Constant.isUserTest = true;
        server = StandInServer.start();
        app = RuntimeEnvironment.getApplication();
        GlobalData.setContext(app);
        HostApplication.freshProcess();
        plug();
    }

    @After
    public void stopService() throws Exception {
        drainSessions();
        server.stop();
    }

    /** The plugins the SDK finds, in place of those shipped with the game. */
    protected static void plug(Object... plugins) {
        ReflectionHelpers.setField(PluginsManager.getInstance(), "plugins", new ArrayList<>(Arrays.asList(plugins)));
        ReflectionHelpers.setField(UserManager.getInstance(), "initialized", false);
        ReflectionHelpers.setField(UserManager.getInstance(), "userPlugin", null);
        ReflectionHelpers.setField(PayManager.getInstance(), "initialized", false);
        ReflectionHelpers.setField(PayManager.getInstance(), "payPlugin", null);
    }

    protected static void login(String gameId) {
        AccountModel account = new AccountModel();
        account.setSdkUserId(gameId);
        account.setSdkToken("token-" + gameId);
        UserManager.getInstance().saveSession(account);
    }

    protected int count(String path) {
        return Collections.frequency(server.requests(), path);
    }

    /** Waits until the session events handed out so far have run. */
    protected static void drainSessions() throws Exception {
        ExecutorService worker = ReflectionHelpers.getStaticField(SessionManager.class, "sWorker");
        worker.submit(() -> { }).get();
    }

    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }
}
