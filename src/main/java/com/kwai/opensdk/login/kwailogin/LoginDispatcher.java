package com.kwai.opensdk.login.kwailogin;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.kwai.opensdk.certification.CertificationManager2;
import com.kwai.opensdk.common.KwaiWebViewActivity;
import com.kwai.opensdk.common.util.ThreadUtils;
import com.kwai.opensdk.login.KwaiLoginType;
import com.kwai.opensdk.login.LoginHandler;
import com.kwai.opensdk.login.LoginResult;
import com.kwai.opensdk.login.kwailogin.applogin.AppLoginRequest;
import com.kwai.opensdk.login.kwailogin.h5login.H5LoginRequest;

/**
 * Sends an APP login request to the vendor app, or opens the H5 login page for an H5 one; the page's
 * result comes back to the activity with request code 1000. Other login types do nothing.
 */
public final class LoginDispatcher {
    private String appId;
    private String appKey;
    private String extra;
    KwaiLoginType loginType;
    private String redirectUri;

    public LoginDispatcher(String str, String str2, String str3, KwaiLoginType kwaiLoginType) {
        this.loginType = KwaiLoginType.H5;
        this.appId = str;
        this.appKey = str2;
        this.redirectUri = str3;
        this.loginType = kwaiLoginType;
    }

    /**
     * extra is optional; the other constructor leaves it null.
     */
    public LoginDispatcher(String str, String str2, String str3, KwaiLoginType kwaiLoginType, String str4) {
        this.loginType = KwaiLoginType.H5;
        this.appId = str;
        this.appKey = str2;
        this.redirectUri = str3;
        this.loginType = kwaiLoginType;
        this.extra = str4;
    }

    public final void dispatchLogin(Activity activity, Bundle bundle) {
        // loginType must be non-null, because switching on a null enum throws
        // NullPointerException.
        switch (this.loginType) {
            case APP:
                AppLoginRequest appLoginRequest = new AppLoginRequest(this.appId, this.appKey, this.redirectUri, this.extra);
                // The caller's package name is attached only to APP requests.
                appLoginRequest.setPackageName(activity.getPackageName());
                appLoginRequest.toBundle(bundle);
                try {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("kwai://authorization")).putExtras(bundle));
                } catch (ActivityNotFoundException e) {
                    CertificationManager2.logError("LoginDispatcher", "Kwai activity not found");
                    if (activity instanceof LoginHandler) {
                        LoginResult result = new LoginResult();
                        result.setErrorCode(1003);
                        result.setErrorMsg("kwai app not install or not support");
                        ((LoginHandler) activity).onLoginResponse(result);
                    }
                }
                return;
            case H5:
                new H5LoginRequest(this.appId, this.appKey, this.redirectUri, this.extra).toBundle(bundle);
                activity.startActivityForResult(new Intent(activity, KwaiWebViewActivity.class).putExtras(bundle),
                        KwaiWebViewActivity.REQUEST_CODE_LOGIN);
                return;
            default:
                return;
        }
    }

    /**
     * Dispatch is posted to the main thread, and true is returned before it runs.
     */
    public final boolean startLogin(final Activity activity) {
        ThreadUtils.runOnMainThread(new Runnable() {
            public final void run() {
                dispatchLogin(activity, new Bundle());
            }
        });
        return true;
    }
}
