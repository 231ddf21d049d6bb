/*
 * Base class for user plugins. Every IUser call except isMethodSupport is an empty no-op, so a
 * subclass overrides only what its channel offers. Subclasses list the names of the calls they
 * support in the shared static methods array, which isMethodSupport scans.
 */
package com.kwai.opensdk.allin.internal.plugins;

import android.app.Activity;

import com.kwai.opensdk.allin.client.model.ReportModel;
import com.kwai.opensdk.allin.internal.plugins.interfaces.IUser;

public abstract class IUserImpl implements IUser {
    /**
     * Static, so one array is shared by all subclasses. When it is null, no method is reported as
     * supported. Matching is exact and case-sensitive, so "login" does not match "Login".
     */
    public static String[] methods;

    @Override
    public boolean isMethodSupport(String firstMethod) {
        if (methods != null) {
            for (String method : methods) {
                if (method.equals(firstMethod)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void login() {
    }

    @Override
    public void logoff() {
    }

    @Override
    public void reportExtraData(ReportModel reportModel) {
    }

    @Override
    public void realNameRegister() {
    }

    @Override
    public void queryAntiAddiction() {
    }

    @Override
    public void switchLogin() {
    }

    @Override
    public void showAccountCenter(Activity activity) {
    }

    @Override
    public void showFloat(Activity activity) {
    }

    @Override
    public void hideFloat(Activity activity) {
    }

    @Override
    public void exitApp() {
    }
}
