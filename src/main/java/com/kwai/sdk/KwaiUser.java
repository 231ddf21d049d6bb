/*
 * User plugin for the AllIn framework that forwards login, logout, floating-view, account-center,
 * real-name, anti-addiction and binding calls to static KwaiSDK methods, logging most calls first
 * through Flog. The V2 login path accepts only a fixed set of login types, and
 * isSupportLoginWithoutUi reports the same set, so the two checks must change together.
 */
package com.kwai.sdk;

import android.app.Activity;

import com.kwai.opensdk.allin.client.enums.UserType;
import com.kwai.opensdk.allin.client.listener.AllInUserListener;
import com.kwai.opensdk.allin.internal.log.Flog;
import com.kwai.opensdk.allin.internal.plugins.IUserImpl;
import com.kwai.opensdk.allin.internal.plugins.interfaces.IUser;
import com.kwai.opensdk.allin.internal.plugins.interfaces.IUserV2;

public class KwaiUser extends IUserImpl implements IUser, IUserV2 {
    private static final String TAG = "KwaiUser";

    static {
        // Assigns the methods array inherited from IUserImpl when the class loads, listing
        // operation names as plain strings.
        methods = new String[]{"login", "logoff", "showFloat", "hideFloat", "showAccountCenter", "realNameRegister", "switchLogin", "queryAntiAddiction", "login-v2","close_float","bind"};
    }

    @Override
    public void login() {
        Flog.d(TAG, "login begin");
        KwaiSDK.login();
    }

    @Override
    public void logoff() {
        Flog.d(TAG, "login off begin");
        KwaiSDK.logoff();
    }

    @Override
    public void switchLogin() {
        Flog.d(TAG, "switch login");
        KwaiSDK.switchLogin();
    }

    @Override
    public void showFloat(Activity activity) {
        Flog.v(TAG, " show float ");
        KwaiSDK.showFloatView(activity);
    }

    @Override
    public void hideFloat(Activity activity) {
        Flog.v(TAG, " hide float");
        KwaiSDK.hideFloatView(activity);
    }

    /*-----------------------------------V2 start--------------------------------------*/

    @Override
    public boolean login(AllInUserListener listener, UserType.Login loginType, boolean needCheckPermission) {
        Flog.d("login ", "type:" + loginType + " needCheckPermission:" + needCheckPermission);

        // Any login type outside CHANNEL, PHONE, VISITOR and STAND_ALONE, including null, returns
        // false without calling KwaiSDK; otherwise KwaiSDK.loginV2 is started and true is
        // returned.
        if (loginType != UserType.Login.CHANNEL && loginType != UserType.Login.PHONE
            && loginType != UserType.Login.VISITOR && loginType != UserType.Login.STAND_ALONE) {
            return false;
        }

        KwaiSDK.loginV2(loginType);
        return true;
    }

    @Override
    public boolean isSupportLoginWithoutUi(UserType.Login loginType) {
        // Same four types as the V2 login check; a type returning true here is exactly one that
        // login will accept.
        if (loginType == UserType.Login.CHANNEL
            || loginType == UserType.Login.PHONE
            || loginType == UserType.Login.VISITOR
            || loginType == UserType.Login.STAND_ALONE) {
            return true;
        }
        return false;
    }

    @Override
    public void closeFloat() {
        Flog.v(TAG, " close float");
        KwaiSDK.closeFloat();
    }

    @Override
    public boolean bind() {
        Flog.v(TAG, " bind ");
        // Returns true unconditionally once KwaiSDK.bind has been called, so the return value
        // carries no outcome from KwaiSDK.bind.
        KwaiSDK.bind();
        return true;
    }

    @Override
    public void realNameRegister() {
        Flog.v(TAG, " realNameRegister");
        KwaiSDK.realNameRegister(false);
    }

    @Override
    public void queryAntiAddiction() {
        KwaiSDK.queryAntiAddiction();
    }

    @Override
    public void showAccountCenter(Activity activity) {
        KwaiSDK.showUserCenter(activity);
    }

}
