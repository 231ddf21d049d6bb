package com.kwai.opensdk.allin.client;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.kwai.opensdk.allin.client.enums.DownloadResourceType;
import com.kwai.opensdk.allin.client.enums.DownloadStatusType;
import com.kwai.opensdk.allin.client.enums.FeaturesListType;
import com.kwai.opensdk.allin.client.enums.UserType;
import com.kwai.opensdk.allin.client.listener.AllInApkUpgradeListener;
import com.kwai.opensdk.allin.client.listener.AllInExitListener;
import com.kwai.opensdk.allin.client.listener.AllInInitListener;
import com.kwai.opensdk.allin.client.listener.AllInPayListener;
import com.kwai.opensdk.allin.client.listener.AllInRealNameListener;
import com.kwai.opensdk.allin.client.listener.AllInUserListener;
import com.kwai.opensdk.allin.client.model.AddictionInfo;
import com.kwai.opensdk.allin.client.model.PayModel;
import com.kwai.opensdk.allin.client.model.ReportModel;
import com.kwai.opensdk.allin.internal.AllInSdkClient;
import com.kwai.opensdk.allin.internal.GlobalData;
import com.kwai.opensdk.allin.internal.log.ILog;
import com.kwai.opensdk.allin.internal.log.LogPrinter;
import com.kwai.opensdk.allin.internal.manager.ApkUpgradeManager;
import com.kwai.opensdk.allin.internal.plugins.UserManager;

import java.util.Map;

/**
 * Static entry point for the game. Each method forwards to internal singletons and keeps no state
 * of its own.
 */
public class AllInSDKClient {

    /**
     * 版本信息
     */

    public static String getVersion() {
        // Same literal as Code.VERSION. Changing one does not change the other.
        return "1.3.8";
    }

    public static void setChannelParams(Map<String, String> params) {
        AllInSdkClient.getInstance().setParams(params);
    }

    /**
     * 初始化网游SDK
     *
     * @param isDebug          是否开启debug log
     * @param initListener     初始化回调
     * @param customerPlatform 接入方
     * @param productList      产品列表
     */
    public static void init(boolean isDebug, AllInInitListener initListener, String customerPlatform, int[] productList) {
        // Passes a null apk upgrade listener.
        init(isDebug, initListener, customerPlatform, productList, null);
    }

    /**
     * 初始化网游SDK
     *
     * @param initListener     初始化回调
     * @param customerPlatform 接入方
     * @param productList 产品列表
     */
    public static void init(AllInInitListener initListener, String customerPlatform, int[] productList) {
        // Debug logging off, no apk upgrade listener.
        init(false, initListener, customerPlatform, productList, null);
    }

    /**
     * 初始化网游SDK
     *
     * @param initListener     初始化回调
     * @param customerPlatform 接入方
     * @param productList      产品列表
     * @param listener         apk升级接口监听
     */
    public static void init(AllInInitListener initListener, String customerPlatform, int[] productList, AllInApkUpgradeListener listener) {
        // Debug logging off.
        init(false, initListener, customerPlatform, productList, listener);
    }

    /**
     * 初始化网游SDK
     *
     * @param isDebug
     * @param initListener
     * @param customerPlatform
     * @param productList
     * @param listener
     */
    public static void init(boolean isDebug, AllInInitListener initListener, String customerPlatform, int[] productList, AllInApkUpgradeListener listener) {
        // Set before init so the upgrade listener is already in place for anything that init
        // starts. A null listener selects the SDK's own upgrade dialogs.
        ApkUpgradeManager.getInstance().setApkUpgradeListener(listener);
        // All the public init overloads end here.
        AllInSdkClient.getInstance().init(isDebug, initListener, customerPlatform, productList);
    }

    /**
     * 获取渠道号
     *
     * @return 渠道名称 在初始化成功后生效
     */
    public static String getChannel() {
        // Meaningful only after initialisation has succeeded.
        return AllInSdkClient.getChannel();
    }

    /**
     * 获取用户的token，用于登录验证
     *
     * @return 用户的token 在初始化和登录成功后生效
     */
    public static String getGameToken() {
        // Meaningful only after both initialisation and login have succeeded.
        return UserManager.getInstance().getSdkToken();
    }

    /**
     * 获取用户的id，用于统计信息提交
     *
     * @return 用户的id 在初始化和登录成功后生效
     */
    public static String getGameId() {
        return UserManager.getInstance().getSdkUserId();
    }

    /**
     * 获取版本号，用于统计信息提交
     *
     * @return 获取sdk版本号
     */
    public static String getChannelSdkVersion() {
        // This is the internal client's version, not the literal returned by getVersion().
        return AllInSdkClient.getVersion();
    }

    /**
     * 用户登录
     *
     * @param listener 用户登录信息listener
     */
    public static void login(AllInUserListener listener) {
        AllInSdkClient.getInstance().login(listener);
    }

    /**
     * 游戏用户登出
     *
     * @param listener 用户登出信息listener
     */
    public static void logoff(AllInUserListener listener) {
        AllInSdkClient.getInstance().logout(listener);
    }

    /**
     * 游戏退出
     *
     * @param listener 游戏退出listener
     */
    public static void exitApp(AllInExitListener listener) {
        AllInSdkClient.getInstance().exit(listener);
    }

    /**
     * 游戏角色数据上报
     *
     * @param data 上报到SDK的数据
     */
    public static void reportExtraData(ReportModel data) {
        AllInSdkClient.getInstance().report(data);
    }

    /**
     * 支付功能
     *
     * @param payModel 支付接口模型类
     * @param listener 支付接口回调
     */
    public static void pay(PayModel payModel, AllInPayListener listener) {
        AllInSdkClient.getInstance().pay(payModel, listener);
    }

    /**
     * 防沉迷功能,利用默认的防沉迷查询
     */
    public static void realNameRegister() {
        // Null selects the SDK's default anti-addiction query.
        AllInSdkClient.getInstance().realNameRegister(null);
    }

    /**
     * 防沉迷功能
     *
     * @param listener 防沉迷登陆信息listener
     */
    public static void realNameRegister(AllInRealNameListener listener) {
        AllInSdkClient.getInstance().realNameRegister(listener);
    }

    /**
     * 获取防沉迷实名信息
     *
     * @return
     */
    public static AddictionInfo getAddictionInfo() {
        return AllInSdkClient.getInstance().getAddictionInfo();
    }

    /**
     * 查询实名信息
     *
     * @param listener 防沉迷登陆信息listener
     */
    public static void queryAntiAddiction(AllInRealNameListener listener) {
        AllInSdkClient.getInstance().queryAntiAddiction(listener);
    }

    /**
     * 切换账号
     */
    public static void switchLogin() {
        AllInSdkClient.getInstance().switchLogin();
    }

    /**
     * 打开用户中心
     *
     * @param activity
     */
    public static void showAccountCenter(Activity activity) {
        AllInSdkClient.getInstance().showUserCenter(activity);
    }

    /**
     * 显示SDK悬浮按钮
     *
     * @param activity
     */
    public static void showFloat(Activity activity) {
        AllInSdkClient.getInstance().showFloat(activity);
    }

    /**
     * 隐藏SDK悬浮按钮
     *
     * @param activity
     */
    public static void hideFloat(Activity activity) {
        AllInSdkClient.getInstance().hideFloat(activity);
    }

    /**
     * 关闭SDK悬浮按钮，主要放在关闭游戏前
     */
    public static void closeFloat() {
        AllInSdkClient.getInstance().closeFloat();
    }

    /**
     * Forwards to LogPrinter. The overload below adds a type tag.
     */
    public static void printlnLog(ILog.LogLevel level, String msg) {
        LogPrinter.print(level, msg);
    }

    public static void printlnLog(ILog.LogLevel level, String msg, String type) {
        LogPrinter.printWithType(level, msg, type);
    }

    /**
     * 当Activity接收到新的Intent时，SDK会根据这个manifest中配置：launchModLe的
     * “singleInstance”“singleTop”“singleTask”三个属性，各执行一遭onNewIntent
     *
     * @param activity
     * @param intent
     */
    public static void onNewIntent(Activity activity, Intent intent) {
        // Must be called from the host Activity's own onNewIntent, with the same activity and
        // intent.
        AllInSdkClient.getInstance().onActivityNewIntent(activity, intent);
    }

    /**
     * 在 Activity 开启时，被执行onRestart
     * ActivityThread会先执行onStop，之后再开启新的Activity
     *
     * @param activity
     */
    public static void onRestart(Activity activity) {
        // Call from the host Activity's onRestart.
        AllInSdkClient.getInstance().onActivityRestart(activity);
    }

    /**
     * 在Activity配置更改，重新创建activity时，
     * 会首先调用onNewConfigurationChanged方法，
     * 再执行onConfigurationChanged方法
     *
     * @param activity
     * @param config
     */
    public static void onConfigurationChanged(Activity activity, Configuration config) {
        // Call from the host Activity's onConfigurationChanged with the new configuration.
        AllInSdkClient.getInstance().onActivityConfigurationChanged(activity, config);
    }

    /**
     * onActivityResult结果回调处理
     *
     * @param requestCode 请求代码
     * @param resultCode  结果代码
     * @param data        intent数据
     */
    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Forwards the codes unchanged, so that SDK-started activities can receive their results.
        AllInSdkClient.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    }

    /**
     * 权限申请回调
     *
     * @param activity
     * @param requestCode  请求码
     * @param permissions  申请的权限
     * @param grantResults
     */
    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions,
                                                  int[] grantResults) {
        // Forwards the permission arrays unchanged, in the order the system delivered them.
        AllInSdkClient.getInstance().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    /**
     * Application 的onCreate回调
     *
     * @param application
     */
    public static void onAppCreate(Application application) {
        // Call from Application.onCreate.
        AllInSdkClient.getInstance().onAppCreate(application);
    }

    /**
     * Application 的attachBaseContext回调
     *
     * @param base
     */
    public static void onAppAttachBaseContext(Application application, Context base) {
        // Call from Application.attachBaseContext with the base context the application received.
        AllInSdkClient.getInstance().onAppAttachBaseContext(application, base);
    }

    /**
     * Application 的onConfigurationChanged回调
     *
     * @param newConfig
     */
    public static void onAppConfigurationChanged(Configuration newConfig) {
        AllInSdkClient.getInstance().onAppConfigurationChanged(newConfig);
    }

    /**
     * 在Application的onTerminate回调中调用
     */
    public static void onAppTerminate() {
        AllInSdkClient.getInstance().onAppTerminate();
    }

    /**
     * @param listener 用户登录信息listener
     * @param type     登录类型
     * @return
     */
    public static boolean login(AllInUserListener listener, UserType.Login type) {
        // The boolean is whatever loginWithType returns for the requested login type.
        return AllInSdkClient.getInstance().loginWithType(listener, type);
    }

    /**
     * 打开绑定手机或者游客升级
     *
     * @return true: 可以绑定
     */
    public static boolean bind() {
        // True means binding can go ahead.
        return AllInSdkClient.getInstance().bindAccount();
    }

    /**
     * 文件下载结束回调
     *
     * @param resURL       下载文件的URL，必填项
     * @param resId        下载文件的ResId，必填项
     * @param resName      下载文件的资源name
     * @param resMD5       下载文件的MD5，必填项
     * @param statusType   文件下载状态，必填项
     * @param statusMsg    下载错误信息
     * @param expireTime   下载的静态资源的过期时间，选填项
     * @param resourceType 下载文件类型，APK or Asset Resource，必填项
     * @param downProgress CDN下载文件进度，必填项,进度值为100即认为下载完成
     * @param startTime    开始下载的时间戳，必填项
     * @param endTime      结束下载的时间戳，必填项
     * @param seqNo        同一批测速阶梯序列号，可选项
     * @param extConfig    预留字段
     */
    public static void onCDNResourceDownloadReport(String resURL,
                                                   String resId,
                                                   String resName,
                                                   String resMD5,
                                                   DownloadStatusType statusType,
                                                   String statusMsg,
                                                   long expireTime,
                                                   DownloadResourceType resourceType,
                                                   long downProgress, long startTime, long endTime, int seqNo, String extConfig) {
        // The last two arguments are passed as empty strings because this entry point does not
        // take them.
        AllInSdkClient.reportDownload(resURL, resId, resName, resMD5, statusType, statusMsg, expireTime,
                resourceType, downProgress, startTime, endTime, seqNo, extConfig, "", "");
    }

    @Deprecated
    private static void setPublishAppMarket(String market) {
        GlobalData.setPublishAppMarket(market);
    }

    /**
     *
     * @param config <>FEED_BACK<></>
     * <>
     *     EXTRA_GAME_USER_ID
     * </>
     */
    public static void registerFeatures(FeaturesListType type, Map<String, String> config) {
        //kwai feed_back
        switch (type) {
            // Falls into the empty default, so FEED_BACK is the only type that does anything.
            // config may be null or empty; register() then ignores it.
            case FEED_BACK: {
                AllInFeedBackClient.register(config);
            }
            default: {

            }
        }
    }
}
