/*
 * Account operations a channel SDK may offer, such as login, logoff, account switch, real-name
 * registration, anti-addiction query, account center and float icon. Callers ask isMethodSupport
 * before calling one.
 */
package com.kwai.opensdk.allin.internal.plugins.interfaces;

import android.app.Activity;

import com.kwai.opensdk.allin.client.model.ReportModel;

/**
 * The channel's account plugin; isMethodSupport tells which of these it implements.
 */
public interface IUser {
    /**
     * Takes the name of one of the methods below and answers whether this channel implements it.
     */
    boolean isMethodSupport(String method);

    void login();

    void logoff();

    void reportExtraData(ReportModel reportModel);

    void realNameRegister();

    void queryAntiAddiction();

    void switchLogin();

    void showAccountCenter(Activity activity);

    void showFloat(Activity activity);

    void hideFloat(Activity activity);

    void exitApp();
}
