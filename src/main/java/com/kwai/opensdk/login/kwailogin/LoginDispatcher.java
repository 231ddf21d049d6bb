/*
 * Turns the stored scope, state, response type and optional command into a request bundle and
 * starts the matching activity. startLogin is the usual entry point: it posts dispatchLogin to the
 * main thread with a new empty bundle and returns true at once. Under APP, if the vendor app is
 * missing and the activity implements LoginHandler, the activity gets a 1003 LoginResult;
 * otherwise the failure is only logged.
 */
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
    private String scope;
    private String state;
    private String command;
    KwaiLoginType loginType;
    private String responseType;

    /**
     * This constructor leaves command null, and the request objects receive that null.
     */
    public LoginDispatcher(String scope, String state, String responseType, KwaiLoginType kwaiLoginType) {
        this.scope = scope;
        this.state = state;
        this.responseType = responseType;
        this.loginType = kwaiLoginType;
    }

    /**
     * command is optional; the other constructor leaves it null.
     */
    public LoginDispatcher(String scope, String state, String responseType, KwaiLoginType kwaiLoginType, String command) {
        this.scope = scope;
        this.state = state;
        this.responseType = responseType;
        this.loginType = kwaiLoginType;
        this.command = command;
    }

    public final void dispatchLogin(Activity activity, Bundle bundle) {
        // loginType must be non-null, because a switch on a null enum throws NullPointerException.
        switch (this.loginType) {
            case APP:
                AppLoginRequest appLoginRequest = new AppLoginRequest(this.scope, this.state, this.responseType, this.command);
                // The calling app's package name is recorded in the request before it is written
                // to the bundle.
                appLoginRequest.setPackageName(activity.getPackageName());
                appLoginRequest.toBundle(bundle);
                try {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("kwai://authorization")).putExtras(bundle));
                } catch (ActivityNotFoundException e) {
                    CertificationManager2.logError("LoginDispatcher", "Kwai activity not found");
                    // Activities that are not a LoginHandler get no callback, only the log entry.
                    if (activity instanceof LoginHandler) {
                        LoginResult result = new LoginResult();
                        result.setErrorCode(1003);
                        result.setErrorMsg("kwai app not install or not support");
                        ((LoginHandler) activity).onLoginResponse(result);
                    }
                }
                return;
            case H5:
                new H5LoginRequest(this.scope, this.state, this.responseType, this.command).toBundle(bundle);
                // The page's result returns through the activity's onActivityResult.
                activity.startActivityForResult(new Intent(activity, KwaiWebViewActivity.class).putExtras(bundle),
                        KwaiWebViewActivity.REQUEST_CODE_LOGIN);
                return;
            // VISITOR and STAND_ALONE start nothing here.
            default:
                return;
        }
    }

    public final boolean startLogin(final Activity activity) {
        ThreadUtils.runOnMainThread(new Runnable() {
            public final void run() {
                dispatchLogin(activity, new Bundle());
            }
        });
        // Returns true no matter what dispatchLogin later does.
        return true;
    }
}
