/*
 * Static SDK entry point that the host app drives in order. onAppAttachBaseContext stores the
 * Application and registers activity tracking. onAppCreate requires the app id property, starts
 * the channel plugin and caches its channel name. init needs both steps: without a stored
 * Application it reports an error, and without a channel name it cannot succeed. init verifies the
 * requested feature plugins, reports the result through the AllInInitListener kept in GlobalData,
 * then starts the ISdk and IPlugin plugins. Most other API calls pass checkInit and delegate to
 * UserManager, PayManager or plugins from PluginsManager, and Activity callbacks go out to
 * listeners registered in GlobalData.
 */
package com.kwai.opensdk.allin.internal;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.kwai.opensdk.allin.client.AllInFeedBackClient;
import com.kwai.opensdk.allin.client.Code;
import com.kwai.opensdk.allin.client.Push;
import com.kwai.opensdk.allin.client.Report;
import com.kwai.opensdk.allin.client.Share;
import com.kwai.opensdk.allin.client.enums.DownloadResourceType;
import com.kwai.opensdk.allin.client.enums.DownloadStatusType;
import com.kwai.opensdk.allin.client.enums.UserType;
import com.kwai.opensdk.allin.client.listener.AllInExitListener;
import com.kwai.opensdk.allin.client.listener.AllInInitListener;
import com.kwai.opensdk.allin.client.listener.AllInPayListener;
import com.kwai.opensdk.allin.client.listener.AllInRealNameListener;
import com.kwai.opensdk.allin.client.listener.AllInUserListener;
import com.kwai.opensdk.allin.client.model.AddictionInfo;
import com.kwai.opensdk.allin.client.model.PayModel;
import com.kwai.opensdk.allin.client.model.ReportModel;
import com.kwai.opensdk.allin.internal.addiction.IAddicted;
import com.kwai.opensdk.allin.internal.fusion.ActivityLifeCycleListener;
import com.kwai.opensdk.allin.internal.fusion.IApplicationListener;
import com.kwai.opensdk.allin.internal.hook.AppHookInitializer;
import com.kwai.opensdk.allin.internal.log.Flog;
import com.kwai.opensdk.allin.internal.log.ILog;
import com.kwai.opensdk.allin.internal.manager.ActivityLifeCycleManager;
import com.kwai.opensdk.allin.internal.manager.AppForegroundStatusManager;
import com.kwai.opensdk.allin.internal.manager.PluginsManager;
import com.kwai.opensdk.allin.internal.manager.SessionManager;
import com.kwai.opensdk.allin.internal.monitor.PerformanceMonitor;
import com.kwai.opensdk.allin.internal.plugins.PayManager;
import com.kwai.opensdk.allin.internal.plugins.UserManager;
import com.kwai.opensdk.allin.internal.plugins.interfaces.IPlugin;
import com.kwai.opensdk.allin.internal.plugins.interfaces.ISdk;
import com.kwai.opensdk.allin.internal.push.PushImpl;
import com.kwai.opensdk.allin.internal.service.ServiceInitializer;
import com.kwai.opensdk.allin.internal.tasks.CDNDownloadTask;
import com.kwai.opensdk.allin.internal.utils.AllInSdkUtil;
import com.kwai.opensdk.allin.internal.utils.Constant;
import com.kwai.opensdk.allin.internal.utils.DataUtil;
import com.kwai.opensdk.allin.internal.utils.NoneUtil;
import com.kwai.opensdk.allin.internal.utils.PermissionUtil;
import com.kwai.opensdk.common.KwaiWebViewActivity;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.util.FileDownloadLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * SDK 入口
 */
public class AllInSdkClient {

    /**
     * Created lazily by the synchronized getInstance; the public constructor can still make other
     * instances, each with its own initHandler.
     */
    private static AllInSdkClient instance;

    /**
     * Caches filled from the ISdk plugin. initThirdSdk also writes channelName during onAppCreate,
     * and notifyInitResult needs it to be non-empty to report success.
     */
    private static String versionName;
    private static String channelName;

    /**
     * Main-looper handler that resumes init after the init permission request:
     * onRequestPermissionsResult posts message 100, and this calls ISdk.onInit on the main thread.
     * Other message codes are ignored.
     */
    private Handler initHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 100) {
                ISdk sdk = PluginsManager.getInstance().getPluginInstance(ISdk.class);
                if (sdk != null) {
                    sdk.onInit();
                    Flog.d("AllInSDKClient", "申请权限后初始化");
                }
            }
        }
    };

    public AllInSdkClient() {
    }

    public static synchronized AllInSdkClient getInstance() {
        if (instance == null) {
            instance = new AllInSdkClient();
        }
        return instance;
    }


    // ----------API----------
    public void init(boolean debug, AllInInitListener client, String gameApplicationName, int[] features) {
        // An empty name falls back to the manifest Application class name, read from the
        // Application stored by onAppAttachBaseContext or onAppCreate.
        String appName = gameApplicationName;
        if (TextUtils.isEmpty(appName)) {
            appName = GlobalData.getContext().getApplicationInfo().name;
        }
        // A null or empty array defaults to the user and pay plugins, so notifyInitResult always
        // has features to verify.
        if (features == null || features.length <= 0) {
            features = new int[]{Code.PLUGIN_USER, Code.PLUGIN_PAY};
        }
        Constant.DEBUG = debug;
        Flog.d("init", "init start");
        // initMain runs before the listener check, so a null listener still leaves the app name
        // and last activity recorded before the exception is thrown.
        GlobalData.initMain(appName);
        if (client != null) {
            GlobalData.setAllInSdkListener(client);
        } else {
            Flog.d("init", "init fail:allInSdkListener is null");
            throw new IllegalArgumentException("AllInSdkListener can not be null");
        }
        // A null Application means neither app hook has run. The error goes to the listener just
        // stored, and the session init below still runs.
        if (GlobalData.getContext() != null) {
            UserManager.getInstance().init();
            PayManager.getInstance().init();
            // Verification and the success or error callback come before any plugin's onInit, so
            // the listener can get onSuccess before the channel SDK is initialised.
            notifyInitResult(features);//通知初始化结果
            ISdk ks = PluginsManager.getInstance().getPluginInstance(ISdk.class);
            // needPermissionCheck returns false, so permission stays true and ISdk.onInit plus
            // each IPlugin.onInitWithActivity run at once. With the check on, a pending request
            // defers only ISdk.onInit, through initHandler.
            boolean permission = true;
            //检查权限，如果没有，先申请
            if (needPermissionCheck()) {
                permission = checkAndRequestPermissions();//android 6.0 动态授权
            }
            if (permission) {
                if (ks != null) {
                    ks.onInit();
                }
                List<IPlugin> plugins = PluginsManager.getInstance().getPluginList(IPlugin.class);
                if (plugins.size() > 0) {
                    for (IPlugin plugin : plugins) {
                        plugin.onInitWithActivity();
                    }
                }
            }
        } else {
            Flog.d("init", "init fail:Application in null");
            GlobalData.getAllInSdkListener().onError(Code.ERROR_INIT_FAIL, "Application in null");
        }
        SessionManager.onSdkInit();
        Flog.d("init", "init end");
    }

    private boolean needPermissionCheck() {
        return false;

    }


    /**
     * 权限检查以及申请权限
     */
    public static boolean checkAndRequestPermissions() {

        Flog.d("permission", "check");
        // Returns true only when a last activity exists and either the OS is below Android 6.0 or
        // all five permissions are already granted. With no activity it returns false and requests
        // nothing.
        Activity activity = ActivityLifeCycleManager.getInstance().getLastActivity();
        if (activity != null) {
            //  android 6.0 以下默认直接有权限
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                return true;
            }
            String[] require = new String[]{Manifest.permission.INTERNET,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.ACCESS_NETWORK_STATE,
                    Manifest.permission.ACCESS_WIFI_STATE};
            ArrayList<String> notgranted = new ArrayList<>(require.length);
            for (String permission : require) {
                boolean granted = PermissionUtil.checkPermission(permission);
                if (!granted) {
                    notgranted.add(permission);
                }
            }
            // Missing permissions are requested with the INIT_PERMISSION code and false is
            // returned. The answer arrives in onRequestPermissionsResult, which resumes init
            // through initHandler.
            if (notgranted.size() > 0) {
                Flog.d("perimission", "not have:" + notgranted.toString());
                String[] notgrantedarray = new String[notgranted.size()];
                PermissionUtil.requestPermissions(activity, notgranted.toArray(notgrantedarray), PermissionUtil.PermissionType.INIT_PERMISSION);
                return false;
            }
        } else {
            Flog.d("permission", "activity is null");
            return false;
        }
        return true;
    }

    // 发送初始化结果
    private void notifyInitResult(int[] features) {
        if (features == null || features.length < 1) {
            GlobalData.getAllInSdkListener().onError(Code.ERROR_INIT_FAIL, "plugins is null");
            return;
        }
        // Collects each failing feature code followed by a space, and unknown codes count as
        // failures. For example, features {PLUGIN_USER, 42} with a working user plugin give "42 ",
        // reported trimmed as [42].
        StringBuilder errorMsg = new StringBuilder();
        for (int feature : features) {
            if (feature == Code.PLUGIN_USER) {
                //验证是否用户插件初始化成功
                if (!UserManager.getInstance().isSupport("")) {
                    errorMsg.append(feature).append(" ");
                }
            } else if (feature == Code.PLUGIN_PAY) {
                //验证是否有支付插件初始化成功
                if (!PayManager.getInstance().isSupport("")) {
                    errorMsg.append(feature).append(" ");
                }
            } else if (feature == Code.PLUGIN_LOG) {
                // 验证日志插件
                ILog instance = PluginsManager.getInstance().getPluginInstance(ILog.class);
                if (instance == null) {
                    errorMsg.append(feature).append(" ");
                }
            } else {
                errorMsg.append(feature).append(" ");
            }
        }
        // If the ALLIN_VERSION_NAME meta-data entry is missing or empty, the version comparison
        // below is skipped.
        String version = AllInSdkUtil.getMetaDataByKey("ALLIN_VERSION_NAME");
        // 插件初始化情况和SDK初始化情况
        if (errorMsg.length() > 0) {
            // Order of outcomes: plugin failures first, then an empty channel name, and success
            // only when neither applies.
            GlobalData.getAllInSdkListener().onError(Code.ERROR_INIT_FAIL, "The following plugs initialization failed:[" + errorMsg.toString().trim() + "]");
        } else if (TextUtils.isEmpty(channelName)) {
            GlobalData.getAllInSdkListener().onError(Code.ERROR_INIT_FAIL, "Channel SDK init fail");
        } else {
            if (!TextUtils.isEmpty(version)) {
                // A declared version other than the hard-coded one throws out of init, so plugin
                // onInit and the session start never run.
                if (!version.equals("1.3.8")) {
                    throw new RuntimeException("The current SDK version is " + "1.3.8" + ", but the Android Manifest version is " + version + ".\n" +
                            "Please add the following data to AndroidManifest:\n" +
                            "<meta-data android:name=\"ALLIN_VERSION_NAME\" android:value=\"1.3.8\"/>");
                }
            }
            // onSuccess gets the cached channel name, not a freshly queried one.
            GlobalData.getAllInSdkListener().onSuccess(channelName);
        }
    }

    /**
     * 登录
     */
    public void login(AllInUserListener client) {
        checkInit();
        // Plain login passes no type and the true flag, which loginWithType also gives every type
        // except STAND_ALONE.
        UserManager.getInstance().login(client, null, true);
    }

    /**
     * 可传入不同登录类型的登录
     */
    public boolean loginWithType(AllInUserListener client, UserType.Login type) {
        checkInit();
        // The flag is false only for STAND_ALONE; a null type compares unequal and gives true. The
        // boolean result comes from UserManager.
        return UserManager.getInstance().login(client, type, !UserType.Login.STAND_ALONE.equals(type));
    }

    /**
     * 登出
     */
    public void logout(AllInUserListener client) {
        checkInit();
        UserManager.getInstance().logoff(client);
    }

    /**
     * 退出游戏
     */
    public void exit(AllInExitListener client) {
        checkInit();
        Flog.logCustom("APP_EXIT", null);
        ISdk pluginImpl = PluginsManager.getInstance().getPluginInstance(ISdk.class);
        // A plugin that returns true from onExit takes over the exit flow, so EXIT_CONFIRM is not
        // sent here. With no ISdk plugin the client gets EXIT_CONFIRM at once.
        boolean canExit = true;
        if (null != pluginImpl) {
            canExit = !pluginImpl.onExit(client);
        }
        if (canExit) {
            client.onExit(Code.EXIT_CONFIRM);
        }
    }

    /**
     * 数据上报
     */
    public void report(ReportModel model) {
        checkInit();
        UserManager.getInstance().reportExtraData(model);
    }

    public void realNameRegister(AllInRealNameListener client) {
        checkInit();
        UserManager.getInstance().realNameRegister(client);
    }

    public void queryAntiAddiction(AllInRealNameListener client) {
        checkInit();
        UserManager.getInstance().queryAntiAddiction(client);
    }

    /**
     * 显示浮标
     */
    public void showFloat(Activity activity) {
        // The float, feedback, bind, switch-account and account-center methods do not call
        // checkInit.
        UserManager.getInstance().showFloat(activity);
    }

    /**
     * 隐藏浮标
     */
    public void hideFloat(Activity activity) {
        UserManager.getInstance().hideFloat(activity);
    }

    /**
     * 关闭浮标
     */
    public void closeFloat() {
        UserManager.getInstance().closeFloat();
    }

    /**
     * 客服
     */
    public boolean openFeedback(Activity activity) {
        // Feedback needs a logged-in SDK user id; without one nothing is started and false is
        // returned.
        String sdkUserID = UserManager.getInstance().getSdkUserId();
        if (TextUtils.isEmpty(sdkUserID)) {
            return false;
        }
        Intent intent = new Intent(activity, KwaiWebViewActivity.class);
        // The feedback URL carries app_id, game_id set to the SDK user id, and game_user_id from
        // AllInFeedBackClient, and it opens in the SDK web view activity.
        intent.putExtra("extra_url", Uri.parse(Constant.getUserFeedBackUrl()).buildUpon()
                .appendQueryParameter("app_id", DataUtil.getAppId()).appendQueryParameter("game_id", sdkUserID)
                .appendQueryParameter("game_user_id", String.valueOf(AllInFeedBackClient.getGameUserId())).toString());
        activity.startActivity(intent);
        return true;
    }

    /**
     * 绑定账号
     */
    public boolean bindAccount() {
        return UserManager.getInstance().bind();
    }

    /**
     * 切换账号
     */
    public void switchLogin() {
        UserManager.getInstance().switchLogin();
    }

    /**
     * 账号中心等
     */
    public void showUserCenter(Activity activity) {
        UserManager.getInstance().showAccountCenter(activity);
    }

    /**
     * 购买道具
     */
    public void pay(PayModel model, AllInPayListener client) {
        checkInit();
        PayManager.getInstance().pay(model, client);
    }

    /**
     * 防沉迷
     */
    public AddictionInfo getAddictionInfo() {
        // Returns null when no IAddicted plugin is registered, so callers must handle null.
        IAddicted addicted = PluginsManager.getInstance().getPluginInstance(IAddicted.class);
        return addicted == null ? null : addicted.getAddictionInfo();
    }

    public void onActivityRestart(Activity activity) {
        // Each Activity forwarder walks GlobalData's live listener list in registration order. The
        // host must call these from its Activity for listeners to receive the events.
        List<ActivityLifeCycleListener> lifeCycleListeners = GlobalData.getActivityLifeCycleListener();
        for (ActivityLifeCycleListener l : lifeCycleListeners) {
            l.onRestart(activity);
        }
    }

    public void onActivityNewIntent(Activity activity, Intent intent) {
        List<ActivityLifeCycleListener> lifeCycleListeners = GlobalData.getActivityLifeCycleListener();
        for (ActivityLifeCycleListener l : lifeCycleListeners) {
            l.onNewIntent(activity, intent);
        }
    }


    public void onActivityConfigurationChanged(Activity activity, Configuration newConfig) {
        List<ActivityLifeCycleListener> lifeCycleListeners = GlobalData.getActivityLifeCycleListener();
        for (ActivityLifeCycleListener l : lifeCycleListeners) {
            l.onConfigurationChanged(activity, newConfig);
        }
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        List<ActivityLifeCycleListener> lifeCycleListeners = GlobalData.getActivityLifeCycleListener();
        for (ActivityLifeCycleListener l : lifeCycleListeners) {
            l.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode,
                                           String[] permissions, int[] grantResults) {
        // The init request code resumes init through initHandler whatever the grant results are,
        // so init goes on even if permissions were denied.
        if (requestCode == PermissionUtil.PermissionType.INIT_PERMISSION.getRequestCode()) {
            initHandler.sendEmptyMessage(100);
        }
        // Storage-permission results also go to UserManager, and all results, these two included,
        // still reach every lifecycle listener below.
        if (requestCode == PermissionUtil.PermissionType.READ_WRITE_EXTERNAL_STORAGE.getRequestCode()) {
            UserManager.getInstance().onPermissionResult(activity, requestCode,
                    permissions, grantResults);
        }
        List<ActivityLifeCycleListener> lifeCycleListeners = GlobalData.getActivityLifeCycleListener();
        for (ActivityLifeCycleListener l : lifeCycleListeners) {
            l.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        }

    }

    private void checkInit() {
        // A stored Application, set in onAppAttachBaseContext or onAppCreate, is the only
        // readiness test; init itself need not have run.
        if (GlobalData.getContext() == null) {
            Flog.e("checkInit", "login cancel,  allin sdk not init");
            throw new IllegalStateException("login cancel,  allin sdk not init");
        } else {
            Flog.d("checkInit", "check success");
        }
    }

    /**
     * 获取渠道名
     */
    public static String getChannel() {
        // A cached valid name is returned first. Otherwise the ISdk plugin is asked and its answer
        // is cached. Without a plugin the empty string is returned and nothing is cached, so the
        // next call asks again.
        if (NoneUtil.isValidString(channelName)) {
            return channelName;
        }
        String t = "";
        ISdk channel = PluginsManager.getInstance().getPluginInstance(ISdk.class);
        if (channel != null) {
            t = channel.getChannel();
            channelName = t;
            return channelName;
        }
        return t;
    }

    /**
     * 获取版本号
     */
    public static String getVersion() {
        // Same caching as getChannel, but an empty version from the plugin is cached and still
        // asked for again, since only a non-empty cache returns early.
        if (!TextUtils.isEmpty(versionName)) {
            return versionName;
        }
        String t = "";
        ISdk channel = PluginsManager.getInstance().getPluginInstance(ISdk.class);
        if (channel != null) {
            t = channel.getVersion();
            versionName = t;
            return versionName;
        }
        return t;
    }

    public void onAppCreate(Application app) {
        Flog.d("init", "onAppCreate");
        // Stored first, because the logging, monitoring and property reads below depend on it.
        GlobalData.setContext(app);
        // getChannel runs here before initThirdSdk, so it may ask the ISdk plugin for a name
        // before that plugin's initSDK.
        Flog.initLog(app, getChannel());
        PerformanceMonitor.init(app);
        // Throws unless the app id property is present, so setParams or the properties file must
        // supply it before this runs.
        checkKwaiAppId();
        // Calls the channel plugin's initSDK and caches its channel name, which notifyInitResult
        // later needs for success.
        initThirdSdk(app);
        for (IApplicationListener item : GlobalData.getApplications()) {
            item.onProxyCreate(app);
        }
        // Foreground tracking is registered here; activity tracking was already registered in
        // onAppAttachBaseContext.
        app.registerActivityLifecycleCallbacks(AppForegroundStatusManager.getInstance());
        // Asking PushImpl loads it, and it publishes itself as Push's implementation.
        if (PushImpl.getImpl() != null) {
            Push.getImpl().initOnAppCreate(app);
        }

        Share share = Share.getInstance();
        if (null != share) {
            share.init();
        }
        // Each IPlugin gets onAppCreate after the channel SDK, push and share setup.
        notifyPluginsAppCreate(app);
        // 初始化文件下载sdk
        FileDownloader.setup(app);
        // Download library logging is turned off right after the library is set up.
        FileDownloadLog.NEED_LOG = false;
        //启动session管理功能
        SessionManager.init();
        // Session tracking is initialised and then attached to the app; crash capture is set up
        // last.
        SessionManager.attach(app);
        Flog.initCrash(app);
    }

    private void checkKwaiAppId() {
        // The key goes through GlobalData.getPropertyByKey, so a whitespace-only value trims to
        // empty and also fails.
        String kwaiAppId = GlobalData.getPropertyByKey("kwai_app_id", "");
        if (TextUtils.isEmpty(kwaiAppId)) {
            throw new RuntimeException("kwai_app_id is null,please set before Application -> onCreate() ");
        }

    }

    public void onAppAttachBaseContext(Application app, Context base) {
        // The hook install comes first, before the Application is stored or any listener is told.
        AppHookInitializer.install(app);

        GlobalData.setContext(app);
        GlobalData.setMainThreadHandler(new Handler(Looper.getMainLooper()));
        Flog.init(app, base);
        Report.init(base);
        // Clears only the application-listener list, so listeners added before this point never
        // get onProxyAttachBaseContext; those added from here on are kept.
        GlobalData.clean();
        ServiceInitializer.init();
        // Registers the activity tracker whose last activity init and checkAndRequestPermissions
        // later use.
        app.registerActivityLifecycleCallbacks(ActivityLifeCycleManager.getInstance());
        for (IApplicationListener item : GlobalData.getApplications()) {
            item.onProxyAttachBaseContext(base);
        }
        Flog.d("init", "onAppAttachBaseContext");
    }


    private void initThirdSdk(Application app) {
        // Without an ISdk plugin channelName stays unset, and init then reports the channel
        // failure.
        ISdk channel = PluginsManager.getInstance().getPluginInstance(ISdk.class);
        if (channel != null) {
            channel.initSDK(app);
            channelName = channel.getChannel();
            Flog.d("init", "channel:" + channelName);
        }
        Flog.d("init", "instantiateThirdSDK");
    }

    // 调用所有插件的Application的初始化方法
    private void notifyPluginsAppCreate(Application app) {
        List<IPlugin> plugins = PluginsManager.getInstance().getPluginList(IPlugin.class);
        if (plugins.size() > 0) {
            for (IPlugin plugin : plugins) {
                plugin.onAppCreate(app);
            }
        }
    }

    public void onAppConfigurationChanged(Configuration newConfig) {
        for (IApplicationListener item : GlobalData.getApplications()) {
            item.onProxyConfigurationChanged(newConfig);
        }
    }

    public void onAppTerminate() {
        for (IApplicationListener item : GlobalData.getApplications()) {
            item.onProxyTerminate();
        }
    }

    public void setParams(Map<String, String> params) {
        // A null or empty map throws; otherwise the entries are merged over existing properties.
        // If this runs before the properties file is first read, the file is never loaded, because
        // GlobalData reads it only while its Properties is null.
        if (params != null && params.size() > 0) {
            GlobalData.setProperties(params);
        } else {
            throw new IllegalArgumentException(" params is null");
        }
    }

    // 静态方法
    public static void reportDownload(String packageId, String packageName, String packageVersion,
                                      String md5, DownloadStatusType downloadStatus, String filePath,
                                      long startTimeStamp, DownloadResourceType resourceType,
                                      long totalLength, long currentLength, long downloadTimeCost,
                                      int errorTime, String param1, String param2, String param3) {
        // Static pass-through to CDNDownloadTask that needs no client instance and no init check.
        CDNDownloadTask.reportDownloadStatus(packageId, packageName, packageVersion, md5, downloadStatus, filePath, startTimeStamp,
                resourceType, totalLength, currentLength, downloadTimeCost, errorTime, param1, param2, param3);
    }

}
