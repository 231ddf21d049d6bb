/*
 * Client callback for login: success or failure, plus onSwitchAccount, which also carries a
 * GameToken.
 */
package com.kwai.opensdk;

import com.kwai.opensdk.common.data.GameToken;

public interface ILoginListener {

    void onSuccess(GameToken gameToken);

    void onFail(int code, String msg);

    void onSwitchAccount(GameToken gameToken);
}
