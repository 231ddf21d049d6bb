/*
 * Drives the game shell through the host set up by GameTestBase: each test calls a bridge method,
 * presses a key or moves the app to the background and back, then looks in host.events for the
 * scripts run in the page, the pages opened and the screens closed. No test launches the game page
 * itself, so the checks depend on the base class having started the app before each test, with the
 * splash already replaced by MainActivityWebkit.
 */
package com.example.carson_ho.webview_demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import android.view.KeyEvent;

import com.kwai.opensdk.allin.internal.GlobalData;
import com.kwai.sdk.GameTestBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import standin.Host;

public class GameShellTest extends GameTestBase {

    /**
     * Matches a whole recorded event, so a script check must give the exact call text, including
     * quotes and the trailing semicolon.
     */
    private boolean shown(String event) {
        return host.events.contains(event);
    }

    @Test
    public void theSplashLeadsToTheGamePage() {
        assertTrue(host.top() instanceof MainActivityWebkit);
        assertTrue(shown("closed FirstActivity"));
        assertEquals("file:///android_asset/web/index.html", shadowOf(Host.webView(host.top())).getLastLoadedUrl());
    }

    @Test
    public void loginShowsTheGameWithTheSdkUserId() throws Exception {
        host.call("SDK_Login", null);
        // Right after SDK_Login, the newest event is the login page that was opened, and only its
        // server prefix is pinned.
        String page = host.events.get(host.events.size() - 1);
        assertTrue(page, page.startsWith("page http://open.test-server.example/"));
        // Opening the app's own scheme with a code finishes the login the way the returning login
        // page would.
        host.navigate("com.xgm.atm.kuaishou://login/result?code=player-1");
        assertTrue(shown("script GameD.GAME_LOADCANVAS.ShowInGame();"));
        // The id the page receives is read back from the SDK rather than written out, so the check
        // follows whatever id this login produced.
        String userId = com.kwai.opensdk.allin.client.AllInSDKClient.getGameId();
        assertTrue(shown("script GameD.androidSend.GetUserID(\"" + userId + "\");"));
    }

    @Test
    public void gameStartTellsThePageTheLoginIsFinished() throws Exception {
        host.call("GameStart", null);
        assertTrue(shown("script SDK.LoginFinish(\"a1b2c3d4e5f60718\");"));
    }

    @Test
    public void payAndTheRewardedVideoAnswerThePage() throws Exception {
        host.call("pay", "3");
        assertTrue(shown("script SDK.PaySuccess(3);"));
        host.call("videoAD", "1");
        assertTrue(shown("script GameD.androidSend.playADSuccess();"));
    }

    @Test
    public void statisticsReachTheirReports() throws Exception {
        host.call("tongji", "level_1");
        host.call("tongjiBeginLevel", "level_1");
        host.call("tongjiCompletedLevel", "level_1");
        host.call("tongjiFailedLevel", "level_2");
        // The game report goes out over the network, so the test waits for it; the TalkingData
        // lines are written to the log and can be read straight after.
        await(() -> reports.contains("game_report {\"level_1\":\"level_1\"}"));
        String log = ShadowLog.getLogsForTag("TalkingData").toString();
        assertTrue(log.contains("event level_1"));
        assertTrue(log.contains("mission begin level_1"));
        assertTrue(log.contains("mission completed level_1"));
        assertTrue(log.contains("mission failed level_2 低战力"));
    }

    @Test
    public void volumeKeysStepTheMusicVolume() throws Exception {
        AudioManager audio = (AudioManager) GlobalData.getContext().getSystemService(Context.AUDIO_SERVICE);
        // Starting at 5 leaves room in both directions: one press up gives 6, and two presses down
        // give 4, one step per key.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        host.key(KeyEvent.KEYCODE_VOLUME_UP);
        assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        host.key(KeyEvent.KEYCODE_VOLUME_DOWN);
        host.key(KeyEvent.KEYCODE_VOLUME_DOWN);
        assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void pauseAndResumeTellThePage() throws Exception {
        host.leave();
        assertTrue(shown("script platfromsdk.screenOff();"));
        // Clearing the log between leaving and coming back ensures that screenOn was sent on the
        // resume and not earlier.
        host.events.clear();
        host.comeBack();
        assertTrue(shown("script platfromsdk.screenOn();"));
    }

    /** The stand-in asks the host's device (android id a1b2c3d4e5f60718) for the game's log. */
    @Test
    public void aUserAskedForTheLogUploadsItOnComingBack() throws Exception {
        login("player-2");
        // Login triggers the first upload; the reports are then cleared so that the second wait
        // proves a new upload on coming back.
        await(() -> reports.stream().anyMatch(r -> r.startsWith("allin_sdk_upload_log ")));
        reports.clear();
        host.leave();
        host.comeBack();
        await(() -> reports.stream().anyMatch(r -> r.startsWith("allin_sdk_upload_log ")));
    }

    @Test
    public void theX5ActivityHostsThePageWithTheSameBridge() throws Exception {
        // The second activity opens on top of the first and must load the same page URL and answer
        // the same pay call.
        host.launch(MainActivity.class);
        assertEquals("file:///android_asset/web/index.html", shadowOf(Host.webView(host.top())).getLastLoadedUrl());
        host.call("pay", "2");
        assertTrue(shown("script SDK.PaySuccess(2);"));
    }
}
