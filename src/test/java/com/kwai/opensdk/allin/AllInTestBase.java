/*
 * Base for the SDK tests. Before each test it sets the test flag, starts the server, sets
 * GlobalData's context and resets the process state. After each test it drains the session worker
 * before stopping the server. login saves a session directly without any login screen, count
 * counts requests by path, and waitFor polls a condition.
 */
package com.kwai.opensdk.allin;

import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.kwai.opensdk.allin.client.model.AccountModel;
import com.kwai.opensdk.allin.internal.GlobalData;
import com.kwai.opensdk.allin.internal.manager.SessionManager;
import com.kwai.opensdk.allin.internal.plugins.UserManager;
import com.kwai.opensdk.allin.internal.utils.Constant;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;

import standin.HostApplication;
import standin.StandInServer;

/**
 * The SDK's process-wide state starts anew for each test: its application, nobody logged in, and
 * a fresh stand-in server.
 */
public abstract class AllInTestBase {

    protected StandInServer server;
    protected Application app;

    @Before
    public void startService() throws Exception {
        Constant.isUserTest = true;
        server = StandInServer.start();
        app = RuntimeEnvironment.getApplication();
        GlobalData.setContext(app);
        HostApplication.freshProcess();
    }

    @After
    public void stopService() throws Exception {
        // Draining first lets queued session events reach the server while it still answers.
        drainSessions();
        server.stop();
    }

    protected static void login(String gameId) {
        AccountModel account = new AccountModel();
        account.setSdkUserId(gameId);
        account.setSdkToken("token-" + gameId);
        // The token is derived from the id, so "game-7" gets "token-game-7".
        UserManager.getInstance().saveSession(account);
    }

    protected int count(String path) {
        // Each request appears once in the list, so the frequency of a path is the number of hits.
        return Collections.frequency(server.requests(), path);
    }

    /** Waits until the session events handed out so far have run. */
    protected static void drainSessions() throws Exception {
        ExecutorService worker = ReflectionHelpers.getStaticField(SessionManager.class, "sWorker");
        // get() returns once the submitted no-op has run on the worker.
        worker.submit(() -> { }).get();
    }

    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        // The deadline is 10 seconds. Each round idles the main looper so posted work can make the
        // condition true, then sleeps 10 ms so background threads can progress.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }
}
