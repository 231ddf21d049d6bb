package com.kwai.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.kwai.opensdk.TestHost;
import com.kwai.opensdk.allin.client.AllInSDKClient;
import com.kwai.opensdk.allin.client.enums.UserType;
import com.kwai.opensdk.allin.client.listener.AllInExitListener;
import com.kwai.opensdk.allin.client.listener.AllInInitListener;
import com.kwai.opensdk.allin.client.listener.AllInPayListener;
import com.kwai.opensdk.allin.client.listener.AllInRealNameListener;
import com.kwai.opensdk.allin.client.listener.AllInUserListener;
import com.kwai.opensdk.allin.client.model.AccountModel;
import com.kwai.opensdk.allin.client.model.PayResultModel;
import com.kwai.opensdk.allin.internal.manager.SessionManager;
import com.kwai.opensdk.allin.internal.utils.Constant;
import com.kwai.opensdk.login.KwaiLoginActivity;
import com.xgm.atm.kuaishou.kwai.KwaiHandlerActivity;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;

import standin.HostApplication;
import standin.StandInServer;

/**
 * Plays the app's part in starting the SDK: the process start as MainApplication does it, then
 * init from the game's activity as MainActivityWebkit.initSdk does. Each start is a new process:
 * the SDK's process-wide state is set back first.
 */
public final class AppHost {

    private AppHost() {
    }

    /** What the game is told, one line per callback, e.g. "init ks", "login k1234", "error 3003 ...". */
    public static class Game implements AllInInitListener, AllInUserListener, AllInRealNameListener, AllInPayListener,
            AllInExitListener {
        public final List<String> told = new CopyOnWriteArrayList<>();
        public AccountModel user;
        public boolean inBattle;

        @Override
        public void onSuccess(String channel) {
            told.add("init " + channel);
        }

        @Override
        public void onError(int errorCode, String message) {
            told.add("error " + errorCode + " " + message);
        }

        @Override
        public boolean isGameBattleStatus() {
            return inBattle;
        }

        @Override
        public void onSuccess(AccountModel user) {
            this.user = user;
            told.add("login " + user.getSdkUserId());
        }

        @Override
        public void onLogout() {
            told.add("logout");
        }

        @Override
        public void onSwitchAccount(AccountModel user) {
            this.user = user;
            told.add("switch " + user.getSdkUserId());
        }

        @Override
        public void onSdkForceLogout() {
            told.add("forced logout");
        }

        @Override
        public void onQueryResult(String result) {
            told.add("query " + result);
        }

        @Override
        public void onSuccess() {
            told.add("real name");
        }

        @Override
        public void finish(PayResultModel result) {
            told.add("paid");
        }

        @Override
        public void onExit(int code) {
            told.add("exit " + code);
        }

        /** Waits until the game has been told something, and takes it. */
        public String next() throws InterruptedException {
            return next("");
        }

        /** Waits until the game has been told something starting with the prefix, and takes it. */
        public String next(String prefix) throws InterruptedException {
            String[] line = new String[1];
            TestHost.await(() -> (line[0] = told.stream().filter(t -> t.startsWith(prefix)).findFirst().orElse(null)) != null);
            told.remove(line[0]);
            return line[0];
        }
    }

    /** The game's activity, which passes permission answers on to the SDK as the app's does. */
    public static class GameActivity extends Activity {
        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            AllInSDKClient.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        }
    }

    /** Sets the SDK's process-wide state back to that of a process that has not started it. */
    public static void reset() {
        HostApplication.freshProcess();
    }

    /**
     * Starts the stand-in server, then the SDK in the test environment, online, and waits for its
     * start-up tasks. The service's option config turns on the given switches (e.g. "cert_force",
     * "anti_addiction") besides the feedback, A/B and identifier ones.
     */
    public static StandInServer start(String... switchesOn) throws Exception {
        reset();
        Constant.isUserTest = true;
        StandInServer server = StandInServer.start();
        if (switchesOn.length > 0) {
            server.route("/allin/option_config", request -> {
                JSONObject config = new JSONObject().put("result", 1).put("abtest_enable", true)
                        .put("feedback_enable", true).put("identifier_collection", true);
                for (String name : switchesOn) {
                    config.put(name, true);
                }
                return config.toString();
            });
        }
        TestHost.setOnline(true);
        Application app = RuntimeEnvironment.getApplication();
        AllInSDKClient.onAppAttachBaseContext(app, app);
        AllInSDKClient.onAppCreate(app);
        drainSessions();
        return server;
    }

    /**
     * Opens the game's activity and initialises the SDK from it; the user denies the phone-state
     * prompt that the init's identifier task opens.
     */
    public static ActivityController<GameActivity> init(Game game) throws Exception {
        ActivityController<GameActivity> activity = Robolectric.buildActivity(GameActivity.class).setup();
        AllInSDKClient.init(true, game, "game", new int[]{1, 2});
        drainSessions();
        answerPrompt(activity.get(), Manifest.permission.READ_PHONE_STATE, false);
        return activity;
    }

    /** Plays the user's answer to the permission prompt the SDK opened last. */
    public static void answerPrompt(Activity activity, String permission, boolean allow) {
        IntentForResult prompt = shadowOf(activity).getNextStartedActivityForResult();
        String[] asked = prompt.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        assertArrayEquals(new String[]{permission}, asked);
        if (allow) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        }
        shadowOf(activity).receiveResult(prompt.intent, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, asked)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS,
                        new int[]{allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED}));
    }

    /** The game's activity is in front again, once the SDK's screens over it have closed. */
    public static void backToGame(ActivityController<GameActivity> game) {
        game.pause().resume();
    }

    /** The SDK's screen hands its result to the app's KwaiHandlerActivity, then the game is in front again. */
    public static void handOff(Activity from, ActivityController<GameActivity> game) throws InterruptedException {
        TestHost.open(from, KwaiHandlerActivity.class);
        backToGame(game);
    }

    /**
     * Logs the game in with CHANNEL, storage already allowed, the H5 page answering with the
     * login code; returns what the game is told, once the login's background work has settled.
     */
    public static String login(Game game, ActivityController<GameActivity> activity, String code) throws InterruptedException {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AllInSDKClient.login(game, UserType.Login.CHANNEL);
        KwaiLoginActivity login = TestHost.open(activity.get(), KwaiLoginActivity.class);
        TestHost.h5Page(login, "code=" + code);
        handOff(login, activity);
        String told = game.next("login ");
        TestHost.settle();
        return told;
    }

    /** The events reported to the service from now on, as the server receives them. */
    public static List<String> reportedEvents(StandInServer server) {
        List<String> events = new CopyOnWriteArrayList<>();
        server.route("/allin/report", request -> {
            events.add(new JSONObject(request.body).getString("event"));
            return "{\"result\":1}";
        });
        return events;
    }

    private static void drainSessions() throws Exception {
        ReflectionHelpers.<ExecutorService>getStaticField(SessionManager.class, "sWorker").submit(() -> { }).get();
    }

    /** Lets the session tasks handed out so far finish, stops the server and sets the SDK's state back. */
    public static void stop(StandInServer server) throws Exception {
        drainSessions();
        server.stop();
        reset();
    }
}
