/*
 * Exercises KWEGIDDFP's egid lookup against a local server that is started for each test. fetch
 * turns the callback API into a blocking call that returns either the failure code or the egid,
 * then waits for the executor so the caching is finished before the next call. The tests count
 * server requests to tell a fresh answer from a cached one. They change the device model,
 * connectivity, response bodies and process name to reach each error code.
 */
package com.kuaishou.dfp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;

import com.kuaishou.dfp.core.service.TaskExecutor;
import com.kwai.opensdk.allin.internal.utils.Constant;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import standin.HostApplication;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EgidTest {

    private StandInServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        // Starting from a fresh process means no egid cached by an earlier test is reused.
        HostApplication.freshProcess();
        Constant.isUserTest = true;
        server = StandInServer.start();
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private Object[] fetch() throws Exception {
        // Slot 0 receives the onFailed code and slot 1 the egid, and the other slot stays null, so
        // each caller casts only the slot it expects.
        final Object[] result = new Object[2];
        final CountDownLatch latch = new CountDownLatch(1);
        KWEGIDDFP.instance().getEGidByCallback(context, "app-1", new ResponseDfpCallback() {
            @Override
            public void onSuccess(String egid) {
                result[1] = egid;
                latch.countDown();
            }

            @Override
            public void onFailed(int code, String msg) {
                result[0] = code;
                latch.countDown();
            }
        });
        // The 10 second bound makes a callback that never arrives fail the test instead of hanging
        // it.
        assertTrue(latch.await(10, TimeUnit.SECONDS));
        // the egid is cached after the callback: wait until that work is done too
        final CountDownLatch done = new CountDownLatch(1);
        // A no-op is queued on the same executor, and its countdown shows that the executor has
        // reached the task.
        TaskExecutor.getInstance().execute(done::countDown);
        assertTrue(done.await(10, TimeUnit.SECONDS));
        return result;
    }

    @Test
    public void egidComesFromTheServerThenFromTheCache() throws Exception {
        String egid = (String) fetch()[1];
        assertNotNull(egid);
        assertEquals(1, server.requests().size());

        // The second fetch returns the same egid with the request count still at 1, so it came
        // from the cache.
        assertEquals(egid, fetch()[1]);
        assertEquals(1, server.requests().size());
    }

    @Test
    public void changedFeaturesAskTheServerAgain() throws Exception {
        fetch();
        // A different Build model between fetches stops the cached egid from being reused, so the
        // count reaches 2.
        ShadowBuild.setModel("another-model");
        fetch();
        assertEquals(2, server.requests().size());
    }

    @Test
    public void withoutNetworkTheCallbackGetsTheNetworkError() throws Exception {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With a null active network the lookup reports the network error.
        shadowOf(manager).setActiveNetworkInfo(null);
        assertEquals(KWEGIDDFP.ERROR_TYPE_NETWORK, fetch()[0]);
    }

    @Test
    public void answersOfTheWrongFormatAndFailedRequests() throws Exception {
        // A result of 1 with an egid of the wrong form gives the format error, while a result of 0
        // gives the request failure, so the result field and the egid are both checked.
        server.route("/egid/query", request -> "{\"result\":1,\"egid\":\"XYZ\"}");
        assertEquals(KWEGIDDFP.ERROR_TYPE_FORMAT, fetch()[0]);

        server.route("/egid/query", request -> "{\"result\":0,\"error_msg\":\"refused\"}");
        assertEquals(KWEGIDDFP.ERROR_TYPE_REQUEST_FAIL_RES, fetch()[0]);
    }

    @Test
    public void onlyTheMainProcessMayAsk() throws Exception {
        // Setting PROCESSALLOW back to -1 makes the process check run again for the process name
        // set below; the finally block resets it so that later tests also check again.
        ReflectionHelpers.setStaticField(KWEGIDDFP.class, "PROCESSALLOW", -1);
        shadowOf((Application) context).setProcessName("com.xgm.atm.kuaishou:push");
        try {
            assertEquals(KWEGIDDFP.ERROR_TYPE_PROCESS, fetch()[0]);
            // The process is rejected before any request is made.
            assertTrue(server.requests().isEmpty());
        } finally {
            ReflectionHelpers.setStaticField(KWEGIDDFP.class, "PROCESSALLOW", -1);
        }
    }
}
