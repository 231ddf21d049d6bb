/*
 * Account callbacks: login success or error, logout, account switch, an SDK-forced logout, and a
 * deprecated user-id query result.
 */
package com.kwai.opensdk.allin.client.listener;

import com.kwai.opensdk.allin.client.model.AccountModel;

public interface AllInUserListener {
    void onSuccess(AccountModel user);

    void onError(int errorCode, String message);

    void onLogout();

    void onSwitchAccount(AccountModel user);

    void onSdkForceLogout();

    @Deprecated
    void onQueryResult(String userId);
}
