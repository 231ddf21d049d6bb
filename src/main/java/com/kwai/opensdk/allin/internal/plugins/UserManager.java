/*
 * Routes account calls from the game to the IUser plugin chosen by init, which falls back to
 * FallbackPlugin when no plugin is found and the fallback is enabled. Each public call first asks
 * isSupport with a method name, which runs init lazily. It then either delegates to the plugin or
 * reports ERROR_METHOD_UNSUPPORT to the call's listener, or to the global SDK listener when that
 * listener is null. login may first request the storage permission and resume from
 * onPermissionResult, and both login routes run inside ApkUpgradeManager.checkUpgrade. The session
 * holds the SDK user id and token that PayManager needs to create orders.
 */
package com.kwai.opensdk.allin.internal.plugins;

import android.Manifest;
import android.app.Activity;
import android.os.Build;

import com.kwai.opensdk.allin.client.Code;
import com.kwai.opensdk.allin.client.enums.LoginStatusType;
import com.kwai.opensdk.allin.client.enums.UserType;
import com.kwai.opensdk.allin.client.listener.AllInRealNameListener;
import com.kwai.opensdk.allin.client.listener.AllInUserListener;
import com.kwai.opensdk.allin.client.model.AccountModel;
import com.kwai.opensdk.allin.client.model.ReportModel;
import com.kwai.opensdk.allin.internal.GlobalData;
import com.kwai.opensdk.allin.internal.FallbackPlugin;
import com.kwai.opensdk.allin.internal.tasks.ABConfigManager;
import com.kwai.opensdk.allin.internal.log.Flog;
import com.kwai.opensdk.allin.internal.manager.ActivityLifeCycleManager;
import com.kwai.opensdk.allin.internal.manager.PluginsManager;
import com.kwai.opensdk.allin.internal.manager.ApkUpgradeManager;
import com.kwai.opensdk.allin.internal.plugins.interfaces.IPlugins;
import com.kwai.opensdk.allin.internal.plugins.interfaces.IUser;
import com.kwai.opensdk.allin.internal.plugins.interfaces.IUserV2;
import com.kwai.opensdk.allin.internal.server.ThreadUtil;
import com.kwai.opensdk.allin.internal.utils.NoneUtil;
import com.kwai.opensdk.allin.internal.utils.PermissionUtil;

import java.security.InvalidParameterException;

public class UserManager implements IPlugins, IUserV2 {
    private static UserManager INSTANCE = new UserManager();
    protected IUser userPlugin;
    private boolean initialized;
    private AllInUserListener userListener;
    private AllInRealNameListener realNameListener;
    /**
     * Set to LOGINING only inside the upgrade-check callbacks in login; every other change comes
     * through setLoginStatus.
     */
    private LoginStatusType loginStatus = LoginStatusType.NONE_LOGIN;

    /**
     * Its fields start as null and become empty strings after clearSession.
     */
    private UserSession session = new UserSession();

    /**
     * Static and never reset, so login asks for the permission at most three times per process;
     * after that, login goes on without it.
     */
    private static int permissionRetryCount = 0;
    /**
     * Holds the resumed login until onPermissionResult runs it; it sets itself back to null when
     * it runs.
     */
    private Runnable pendingPermissionCallback = null;

    public static UserManager getInstance() {
        return INSTANCE;
    }

    @Override
    public void init() {
        if (!initialized) {
            userPlugin = PluginsManager.getInstance().getPluginInstance(IUser.class);
            initialized = true;
        }
        // Rechecked on every call, as in PayManager, so an enabled fallback is used whenever no
        // real plugin was found.
        if (userPlugin == null && FallbackPlugin.getInstance().isEnabled()) {
            userPlugin = FallbackPlugin.getInstance();
        }
        Flog.d("user", "userInit:" + userPlugin);
    }

    @Override
    public boolean isSupport(String firstMethod) {
        if (!initialized) {
            init();
        }

        if (userPlugin == null) {
            Flog.v("User", " isSupport :" + firstMethod + " false ,user is null");
            return false;
        }

        return "".equals(firstMethod) || (!"".equals(firstMethod) && userPlugin.isMethodSupport(firstMethod));
    }

    @Override
    public boolean login(final AllInUserListener listener, final UserType.Login loginType, final boolean needCheck) {
        Flog.d("User", "开始登录流程");
        this.userListener = listener;
        if (userListener == null) {
            Flog.d("User", "userListener is null");
            throw new InvalidParameterException("userListener is null");
        }

        boolean hasPermission = PermissionUtil.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Flog.d("login", "hasPermission:" + hasPermission + " need check:" + needCheck);
        // Example: the first call without the permission and with needCheck true, with a count of
        // 0, requests the permission and sets the count to 1. The login then resumes from
        // onPermissionResult with needCheck false, so it does not ask again. Without an activity,
        // or below API 23, the login simply proceeds.
        if (!hasPermission && needCheck && permissionRetryCount < 3) {
            Flog.d("login", "wait Permission callBack");
            Activity activity = ActivityLifeCycleManager.getInstance().getLastActivity();

            if (activity != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                pendingPermissionCallback = new Runnable() {
                    @Override
                    public void run() {
                        pendingPermissionCallback = null;
                        login(listener, loginType, false);
                    }
                };
                permissionRetryCount++;
                // The third request is logged as an exception, because repeated requests suggest
                // the activity does not forward its permission results to onPermissionResult.
                if (permissionRetryCount > 2) {
                    Flog.logException(new IllegalStateException(" This method \"onRequestPermissionsResult\" is not implemented on the activity"));
                }
                PermissionUtil.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PermissionUtil.PermissionType.READ_WRITE_EXTERNAL_STORAGE);
                // The login is deferred until the permission result; a v2 login the plugin can do
                // still answers true, so the caller does not start a second one.
                return loginType != null && isSupportLoginWithoutUi(loginType);
            }
        }


        // loginType selects the route: non-null uses the plugin's IUserV2 login, null uses the
        // plain IUser login.
        if (loginType != null) { //V2 login
            // If the plugin lacks login-v2 support or is not an IUserV2, the call falls through to
            // return false without calling the listener.
            if (isSupport("login-v2") && userPlugin instanceof IUserV2) {
                Flog.d("login", "v2 login");
                boolean loginWithoutUi = ((IUserV2) userPlugin).isSupportLoginWithoutUi(loginType);
                // Only a UI-less login is started here. When the plugin cannot do one for this
                // type, nothing starts and false is returned.
                if (loginWithoutUi) {
                    // The login and the status change run inside checkUpgrade's callback, so
                    // whether and when they happen depends on ApkUpgradeManager running it.
                    ApkUpgradeManager.getInstance().checkUpgrade(new Runnable() {
                        @Override
                        public void run() {
                            loginStatus = LoginStatusType.LOGINING;
                            ((IUserV2) userPlugin).login(listener, loginType, needCheck);
                        }
                    });
                }
                return loginWithoutUi;
            }
        } else {
            if (isSupport("login")) {
                Flog.d("User", "call sdk login support");
                ApkUpgradeManager.getInstance().checkUpgrade(new Runnable() {
                    @Override
                    public void run() {
                        loginStatus = LoginStatusType.LOGINING;
                        userPlugin.login();
                    }
                });
            } else {
                Flog.d("User", "sdk not support");
                userListener.onError(Code.ERROR_METHOD_UNSUPPORT, "This method does not support");
            }
        }
        return false;
    }

    /**
     * The listener is stored even when logoff is unsupported. After the plugin logs off,
     * ABConfigManager.notifyReady is called.
     */
    public void logoff(AllInUserListener listener) {
        this.userListener = listener;
        if (isSupport("logoff")) {
            userPlugin.logoff();
            ABConfigManager.getInstance().notifyReady();
        } else if (listener != null) {
            listener.onError(Code.ERROR_METHOD_UNSUPPORT, "This method does not support");
        } else {
            GlobalData.getAllInSdkListener().onError(Code.ERROR_METHOD_UNSUPPORT, "This method does not support");
        }
    }

    public void reportExtraData(ReportModel reportModel) {
        if (isSupport("reportExtraData")) {
            userPlugin.reportExtraData(reportModel);
        } else if (userListener != null) {
            userListener.onError(Code.ERROR_METHOD_UNSUPPORT, "This method does not support");
        } else {
            GlobalData.getAllInSdkListener().onError(Code.ERROR_METHOD_UNSUPPORT, "This method does not support");
        }
    }

    /**
     * realNameRegister and queryAntiAddiction share realNameListener. It is stored before the
     * support check, so getRealNameListener returns the latest listener from either call.
     */
    public void realNameRegister(AllInRealNameListener listener) {
        this.realNameListener = listener;
        if (isSupport("realNameRegister")) {
            userPlugin.realNameRegister();
        } else if (realNameListener != null) {
            realNameListener.onError(Code.ERROR_METHOD_UNSUPPORT, "This method does not support");
        } else {
            GlobalData.getAllInSdkListener().onError(Code.ERROR_METHOD_UNSUPPORT, "This method does not support");
        }
    }

    public void queryAntiAddiction(AllInRealNameListener listener) {
        this.realNameListener = listener;
        if (isSupport("queryAntiAddiction")) {
            userPlugin.queryAntiAddiction();
        } else if (realNameListener != null) {
            realNameListener.onError(Code.ERROR_METHOD_UNSUPPORT, "This method does not support");
        } else {
            GlobalData.getAllInSdkListener().onError(Code.ERROR_METHOD_UNSUPPORT, "This method does not support");
        }
    }

    /**
     * Requires a saved SDK user id; without one it reports LOGIN_FAIL_SWITCH instead of calling
     * the plugin.
     */
    public void switchLogin() {
        if (isSupport("switchLogin")) {
            if (NoneUtil.isValidString(getSdkUserId())) {
                userPlugin.switchLogin();
            } else if (userListener != null) {
                userListener.onError(Code.LOGIN_FAIL_SWITCH, "need login first");
            } else {
                GlobalData.getAllInSdkListener().onError(Code.LOGIN_FAIL_SWITCH, "need login first");
            }
        } else if (userListener != null) {
            userListener.onError(Code.ERROR_METHOD_UNSUPPORT, "This method does not support");
        } else {
            GlobalData.getAllInSdkListener().onError(Code.ERROR_METHOD_UNSUPPORT, "This method does not support");
        }
    }

    public void showAccountCenter(final Activity activity) {
        if (isSupport("showAccountCenter")) {
            userPlugin.showAccountCenter(activity);
        } else if (userListener != null) {
            userListener.onError(Code.ERROR_METHOD_UNSUPPORT, "This method does not support");
        } else {
            GlobalData.getAllInSdkListener().onError(Code.ERROR_METHOD_UNSUPPORT, "This method does not support");
        }
    }

    public void showFloat(final Activity activity) {
        // The support check runs on the caller's thread; only the plugin call goes through
        // ThreadUtil.executeUI, and hideFloat follows the same pattern.
        if (isSupport("showFloat")) {
            ThreadUtil.executeUI(new Runnable() {
                @Override
                public void run() {
                    userPlugin.showFloat(activity);
                }
            });
        } else if (userListener != null) {
            userListener.onError(Code.ERROR_METHOD_UNSUPPORT, "This method does not support");
        } else {
            GlobalData.getAllInSdkListener().onError(Code.ERROR_METHOD_UNSUPPORT, "This method does not support");
        }
    }

    public void hideFloat(final Activity activity) {
        if (isSupport("hideFloat")) {
            ThreadUtil.executeUI(new Runnable() {
                @Override
                public void run() {
                    userPlugin.hideFloat(activity);
                }
            });
        } else if (userListener != null) {
            userListener.onError(Code.ERROR_METHOD_UNSUPPORT, "This method does not support");
        } else {
            GlobalData.getAllInSdkListener().onError(Code.ERROR_METHOD_UNSUPPORT, "This method does not support");
        }
    }

    public AllInUserListener getUserListener() {
        return userListener;
    }

    public AllInRealNameListener getRealNameListener() {
        return realNameListener;
    }

    /**
     * Empties the fields rather than nulling them; PayManager's TextUtils.isEmpty check treats
     * both as logged out.
     */
    public void clearSession() {
        session.sdkUserId = "";
        session.sdkToken = "";
    }

    /**
     * Copies the token and user id from the account model; PayManager reads them when creating a
     * server order.
     */
    public void saveSession(AccountModel accountModel) {
        session.sdkToken = accountModel.getSdkToken();
        session.sdkUserId = accountModel.getSdkUserId();
    }

    public String getSdkToken() {
        return session.sdkToken;
    }

    public String getSdkUserId() {
        return session.sdkUserId;
    }

    @Override
    public void closeFloat() {
        // Does nothing at all when unsupported or when the plugin is not an IUserV2, with no error
        // callback, unlike the IUser calls above.
        if (isSupport("close_float") && userPlugin instanceof IUserV2) {
            ThreadUtil.executeUI(new Runnable() {
                @Override
                public void run() {
                    ((IUserV2) userPlugin).closeFloat();
                }
            });
        }
    }

    @Override
    public boolean bind() {
        // Returns whether the call was delegated to the plugin; when false, nothing else happens.
        if (isSupport("bind") && userPlugin instanceof IUserV2) {
            ((IUserV2) userPlugin).bind();
            return true;
        }
        return false;
    }

    @Override
    public boolean isSupportLoginWithoutUi(UserType.Login loginType) {
        // login's permission branch also uses this to decide its return value before the real
        // login runs.
        if (isSupport("login-v2") && userPlugin instanceof IUserV2) {
            return ((IUserV2) userPlugin).isSupportLoginWithoutUi(loginType);
        }
        return false;
    }

    private static final class UserSession {
        String sdkUserId;
        String sdkToken;
    }

    public void onPermissionResult(Activity activity,
                                   int requestCode,
                                   String[] permissions,
                                   int[] grantResults) {
        // Other request codes are ignored. grantResults are not checked, so the pending login
        // resumes whether or not the permission was granted.
        if (requestCode == PermissionUtil.PermissionType.READ_WRITE_EXTERNAL_STORAGE.getRequestCode()) {
            if (pendingPermissionCallback != null) {
                pendingPermissionCallback.run();
            }
        }
    }

    public LoginStatusType getLoginStatus() {
        return loginStatus;
    }

    public void setLoginStatus(LoginStatusType loginStatus) {
        this.loginStatus = loginStatus;
    }
}
