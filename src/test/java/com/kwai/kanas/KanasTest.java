/*
 * Checks Kanas page and session tracking on the game started by GameTestBase: the current page and
 * its referer, the launch, page and session reports, a new session after a long stay in the
 * background, and the app usage snapshot kept in preferences. The test moves main-looper time with
 * idleFor, and RxJava's computation scheduler is replaced by a TestScheduler that it moves by
 * hand, so time-based work runs only when the test advances these clocks.
 */
package com.kwai.kanas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.util.Base64;

import com.kuaishou.protobuf.log.stat.nano.ClientStat;
import com.kwai.sdk.GameTestBase;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

/** Page and session tracking, started with the app. */
public class KanasTest extends GameTestBase {

    private final TestScheduler clock = new TestScheduler();

    {
        // An instance initializer runs when JUnit constructs the test, before any @Before method,
        // so the scheduler is replaced before the base class starts the app.
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
    }

    @After
    public void resetSchedulers() {
        // Later tests get RxJava's real schedulers back.
        RxJavaPlugins.reset();
    }

    private boolean reported(String event) throws InterruptedException {
        // Settling first lets pending reports arrive before the list is read.
        host.settle();
        return reports.contains(event);
    }

    @Test
    public void eachActivityGetsAPageRecordInTheSession() throws Exception {
        assertEquals("MainActivityWebkit", Kanas.get().getCurrentPage().name);
        assertEquals("FirstActivity", Kanas.get().getCurrentPage().referer.name);
        assertTrue(reported("allin_sdk_app_launch {\"cold\":\"true\"}"));
        assertTrue(reported("allin_sdk_page_show {\"page\":\"MainActivityWebkit\"}"));
        assertEquals(36, Kanas.get().getSessionId().length());
    }

    @Test
    public void aLongStayInTheBackgroundStartsANewSessionWithAHotLaunch() throws Exception {
        String session = Kanas.get().getSessionId();
        host.leave();
        // After 40 seconds away the session stays the same, while 31 minutes away gives a new one,
        // so the renewal threshold lies between the two.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(40));
        host.comeBack();
        assertEquals(session, Kanas.get().getSessionId());
        assertTrue(reported("allin_sdk_app_launch {\"cold\":\"false\"}"));

        host.leave();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(31));
        host.comeBack();
        assertNotEquals(session, Kanas.get().getSessionId());
        assertTrue(reported("allin_sdk_session_start {\"session_id\":\"" + Kanas.get().getSessionId() + "\"}"));
    }

    @Test
    public void theAppUsageSnapshotIsSavedAndReadBack() throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // Both clocks advance by 10 seconds: the looper for the measured duration and the test
        // scheduler so that the saving of the snapshot can run.
        clock.advanceTimeBy(10, TimeUnit.SECONDS);
        host.settle();
        SharedPreferences preferences = RuntimeEnvironment.getApplication()
                .getSharedPreferences("KanasSharedPreference", Context.MODE_PRIVATE);
        ClientStat.AppUsageEvent snapshot = ClientStat.AppUsageEvent.parseFrom(
                Base64.decode(preferences.getString("app_usage_snapshot", ""), Base64.NO_WRAP));
        assertEquals("MainActivityWebkit", snapshot.page);
        assertEquals(preferences.getLong("app_usage_snapshot_duration", 0), snapshot.durationMs);
        assertTrue(snapshot.durationMs >= 10000);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        host.leave();
        host.settle();
        // On leaving, the usage report's duration is the snapshot's duration plus the 5000 ms
        // spent after it, so a 10000 ms snapshot gives "15000"; the stored snapshot is then
        // removed.
        assertTrue(reports.toString(), reports.stream().anyMatch(r -> r.startsWith("allin_sdk_app_usage")
                && r.contains("\"duration\":\"" + (snapshot.durationMs + 5000) + "\"")));
        assertTrue(preferences.getAll().get("app_usage_snapshot") == null);
    }
}
