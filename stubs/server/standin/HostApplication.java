package standin;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.example.carson_ho.webview_demo.MainApplication;
import com.kuaishou.dfp.core.service.cache.EgidCache;
import com.kwai.kanas.Kanas;
import com.kwai.opensdk.KwaiAPIFactory;
import com.kwai.opensdk.allin.client.Config;
import com.kwai.opensdk.allin.internal.AllInSdkClient;
import com.kwai.opensdk.allin.internal.GlobalData;
import com.kwai.opensdk.allin.internal.manager.ApkUpgradeManager;
import com.kwai.opensdk.allin.internal.manager.AppForegroundStatusManager;
import com.kwai.opensdk.allin.internal.manager.PluginsManager;
import com.kwai.opensdk.allin.internal.manager.SessionManager;
import com.kwai.opensdk.allin.internal.plugins.PayManager;
import com.kwai.opensdk.allin.internal.plugins.UserManager;
import com.kwai.opensdk.allin.internal.utils.Constant;
import com.kwai.opensdk.certification.CertificationManager;
import com.kwai.opensdk.certification.antiaddiction.AntiAddictionManager;
import com.kwai.opensdk.certification.antiaddiction.GamingTimer;
import com.kwai.opensdk.common.ActivityLifecycleTracker;
import com.kwai.sdk.KwaiSDK;
import com.liulishuo.filedownloader.FileDownloadConnectListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.MessageSnapshotGate;
import com.liulishuo.filedownloader.message.MessageSnapshotFlow;

import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.util.List;

/**
 * The app's own application, started the way the start command and the app's tests need it: in
 * the SDK's test environment, with the stand-in server running and the device online with an
 * android id, a device id and free storage, all before the app's code runs.
 */
public class HostApplication extends MainApplication {

    public static StandInServer server;

    /**
     * Sets the SDK's process-wide state back to that of a fresh process: tests run many
     * applications, one after the other, in one process.
     */
    public static void freshProcess() {
        ReflectionHelpers.setField(PluginsManager.getInstance(), "plugins", null);
        ReflectionHelpers.setField(UserManager.getInstance(), "initialized", false);
        ReflectionHelpers.setField(UserManager.getInstance(), "userListener", null);
        ReflectionHelpers.setField(UserManager.getInstance(), "realNameListener", null);
        ReflectionHelpers.setField(PayManager.getInstance(), "initialized", false);
        UserManager.getInstance().clearSession();
        ReflectionHelpers.setStaticField(UserManager.class, "permissionRetryCount", 0);
        ReflectionHelpers.setStaticField(AllInSdkClient.class, "channelName", null);
        ReflectionHelpers.setStaticField(GlobalData.class, "sProperties", null);
        GlobalData.getActivityLifeCycleListener().clear();
        ReflectionHelpers.<List<?>>getStaticField(SessionManager.class, "sCallbacks").clear();
        ReflectionHelpers.setField(ApkUpgradeManager.getInstance(), "loaded", false);
        ReflectionHelpers.setField(AppForegroundStatusManager.getInstance(), "startedCount", 0);
        ReflectionHelpers.setStaticField(KwaiSDK.class, "isClose", false);
        ReflectionHelpers.setStaticField(Config.class, "mHasReportUserId", false);
        for (String list : new String[]{"loginListeners", "bindListeners", "payListeners", "liveListeners", "watchLiveListeners"}) {
            ReflectionHelpers.<List<?>>getStaticField(KwaiAPIFactory.class, list).clear();
        }
        ReflectionHelpers.setStaticField(ActivityLifecycleTracker.class, "instance", null);
        ReflectionHelpers.setStaticField(CertificationManager.class, "receiverRegistered", false);
        GamingTimer.getInstance().endTiming();
        ReflectionHelpers.setStaticField(AntiAddictionManager.class, "instance", ReflectionHelpers.callConstructor(AntiAddictionManager.class));
        AntiAddictionManager.init(false, 0);
        ReflectionHelpers.setField(Kanas.get(), "mConfig", null);
        ReflectionHelpers.setStaticField(EgidCache.class, "instance", null);
    }

    @Override
    public void attachBaseContext(Context base) {
        freshProcess();
        Constant.isUserTest = true;
        try {
            server = StandInServer.start();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        Settings.System.putString(base.getContentResolver(), Settings.System.ANDROID_ID, "a1b2c3d4e5f60718");
        Settings.Secure.putString(base.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        shadowOf((TelephonyManager) base.getSystemService(TELEPHONY_SERVICE)).setDeviceId("860000000000001");
        // 4 GiB free storage; a declared service the app binds is created and bound, as Android does.
        ShadowStatFs.registerStats("/", 1 << 20, 1 << 20, 1 << 20);
        System.setProperty("robolectric.bindRealServices", "true");
        super.attachBaseContext(base);
        Host.setOnline(this, true);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // On a device FileDownloader's service runs in a process of its own (":filedownloader"). Here it
        // runs in the app's, and once created takes the download messages of that one process over:
        // they are handed back to the app's side once the service is bound.
        FileDownloader.getImpl().addServiceConnectListener(new FileDownloadConnectListener() {
            @Override
            public void connected() {
                MessageSnapshotFlow.getImpl().setReceiver(new MessageSnapshotGate());
            }

            @Override
            public void disconnected() {
            }
        });
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        server.stop();
    }
}
