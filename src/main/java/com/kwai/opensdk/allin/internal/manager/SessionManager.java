/*
 * Registers the SDK's background tasks as lifecycle callbacks and fans session events out to them.
 * attach, at process start, dispatches the start event in the main process and listens for
 * connectivity; onSdkInit, onLoginSuccess and onForeground dispatch the later events. Events run
 * one after another in the order they were dispatched, and tasks run in the order init added them.
 * init must have registered the tasks before an event's turn comes on the worker, or that event
 * reaches no task.
 */
package com.kwai.opensdk.allin.internal.manager;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.kwai.kanas.internal.ContextUtils;
import com.kwai.opensdk.allin.internal.GlobalData;
import com.kwai.opensdk.allin.internal.fusion.ActivityLifeCycleListenerImpl;
import com.kwai.opensdk.allin.internal.log.Flog;
import com.kwai.opensdk.allin.internal.tasks.ABConfigManager;
import com.kwai.opensdk.allin.internal.tasks.ActionManager;
import com.kwai.opensdk.allin.internal.tasks.CDNDownloadTask;
import com.kwai.opensdk.allin.internal.tasks.ConfigTask;
import com.kwai.opensdk.allin.internal.tasks.IdentifierCollectionTask;
import com.kwai.opensdk.allin.internal.tasks.LaunchTask;
import com.kwai.opensdk.allin.internal.tasks.UpdateTask;
import com.kwai.opensdk.allin.internal.utils.NetworkUtil;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the SDK's background tasks on the session events: process start, SDK init, login, coming
 * to the foreground, network coming back and permission results. Every event is handed to the
 * tasks in order on one worker thread, since the tasks block on their requests.
 */
public class SessionManager {

    private static final String TAG = "SessionManager";

    /**
     * Event codes used only inside dispatch; NETWORK is handled by its default branch.
     */
    private static final int APP_START = 0;
    private static final int APP_INIT = 1;
    private static final int LOGIN = 2;
    private static final int FOREGROUND = 3;
    private static final int NETWORK = 4;

    /**
     * CopyOnWriteArrayList lets the worker iterate while init adds, with no
     * ConcurrentModificationException; each loop sees the list as it was when the loop began.
     */
    private static final List<LifecycleCallback> sCallbacks = new CopyOnWriteArrayList<>();
    /**
     * The only worker thread, so a task that blocks delays every later event.
     */
    private static final ExecutorService sWorker = Executors.newSingleThreadExecutor();
    /**
     * Set by attach; until then it is false, so onForeground dispatches nothing.
     */
    private static boolean sMainProcess;

    /**
     * Tasks override the events they follow.
     */
    public static abstract class LifecycleCallback {
        public void onAppStartMainProcess() {
        }

        public void onAppInit() {
        }

        public void onLoginSuccess() {
        }

        public void onForegroundMainProcess() {
        }

        public void onNetworkConnectMainProcess() {
        }

        public void onPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        }
    }

    public static synchronized void init() {
        // A non-empty list means init already ran, so a second call adds no duplicate tasks and no
        // second listener.
        if (!sCallbacks.isEmpty()) {
            return;
        }
        // ConfigTask is added first, so on each event it runs before the other tasks.
        sCallbacks.add(new ConfigTask());
        sCallbacks.add(new LaunchTask());
        sCallbacks.add(new UpdateTask());
        sCallbacks.add(new CDNDownloadTask());
        sCallbacks.add(new IdentifierCollectionTask());
        // ABConfigManager is added as its shared instance, the others as new objects.
        sCallbacks.add(ABConfigManager.getInstance());
        sCallbacks.add(new ActionManager());
        GlobalData.addActivityLifeCycleListener(new ActivityLifeCycleListenerImpl() {
            @Override
            public void onRequestPermissionsResult(final Activity activity, final int requestCode,
                                                   final String[] permissions, final int[] grantResults) {
                // Permission results are queued on the same worker, behind any pending events, so
                // tasks see them in order with the rest.
                sWorker.execute(new Runnable() {
                    @Override
                    public void run() {
                        for (LifecycleCallback callback : sCallbacks) {
                            callback.onPermissionsResult(activity, requestCode, permissions, grantResults);
                        }
                    }
                });
            }
        });
    }

    /**
     * Only the main process runs the start, foreground and network events.
     */
    public static void attach(Application application) {
        // In a non-main process this returns before the start event and the receiver, and
        // sMainProcess stays false for onForeground.
        sMainProcess = ContextUtils.isInMainProcess(application);
        if (!sMainProcess) {
            return;
        }
        dispatch(APP_START);
        // CONNECTIVITY_ACTION is a sticky broadcast, so registering delivers the current state at
        // once, and with a network present a NETWORK event follows APP_START.
        application.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Only a broadcast with a network present queues an event; losing the network
                // queues nothing.
                if (NetworkUtil.hasNetwork(context)) {
                    dispatch(NETWORK);
                }
            }
        }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /**
     * Dispatched in any process, unlike the foreground event.
     */
    public static void onSdkInit() {
        dispatch(APP_INIT);
    }

    public static void onLoginSuccess() {
        dispatch(LOGIN);
    }

    public static void onForeground() {
        // Ignored before attach and outside the main process.
        if (sMainProcess) {
            dispatch(FOREGROUND);
        }
    }

    private static void dispatch(final int event) {
        sWorker.execute(new Runnable() {
            @Override
            public void run() {
                for (LifecycleCallback callback : sCallbacks) {
                    // The try wraps each task: one that throws is logged with its class name and
                    // event code, e.g. "UpdateTask event 2 failed", and the next task still gets
                    // the event.
                    try {
                        switch (event) {
                            case APP_START:
                                callback.onAppStartMainProcess();
                                break;
                            case APP_INIT:
                                callback.onAppInit();
                                break;
                            case LOGIN:
                                callback.onLoginSuccess();
                                break;
                            case FOREGROUND:
                                callback.onForegroundMainProcess();
                                break;
                            default:
                                callback.onNetworkConnectMainProcess();
                                break;
                        }
                    } catch (Exception e) {
                        Flog.e(TAG, callback.getClass().getSimpleName() + " event " + event + " failed");
                        Flog.logException(e);
                    }
                }
            }
        });
    }
}
