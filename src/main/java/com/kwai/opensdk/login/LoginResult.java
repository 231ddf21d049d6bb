/*
 * Carries a login outcome across intents: error code and message, command, an optional game token
 * and a switch-account flag. putToIntent writes the command as an extra and the rest as a bundle
 * under fixed keys. parseBundle reads those same keys back, so the two methods must change
 * together. Success means error code 1.
 */
package com.kwai.opensdk.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.kwai.opensdk.common.BaseResponse;
import com.kwai.opensdk.common.data.GameToken;

public final class LoginResult extends BaseResponse {
    private GameToken gameToken;
    private boolean switchAccount;

    public LoginResult() {
    }

    public LoginResult(Bundle bundle) {
        parseBundle(bundle);
    }

    public final void putToIntent(Intent intent) {
        intent.putExtra("kwai_command", getCommand());
        Bundle bundle = new Bundle();
        bundle.putInt("kwai_response_error_code", getErrorCode());
        bundle.putString("kwai_response_error_msg", getErrorMsg());
        // With no token, the token keys are left out, and parseBundle then leaves the token null.
        if (this.gameToken != null) {
            bundle.putString("game_id", this.gameToken.getGameId());
            bundle.putString("game_token", this.gameToken.getGameToken());
            bundle.putString("token_sign", this.gameToken.getTokenSign());
            bundle.putBoolean("isTourist", this.gameToken.isTourist());
            bundle.putBoolean("isStandAlone", this.gameToken.isStandAlone());
            bundle.putBoolean("loginByRefreshToken", this.gameToken.isLoginByRefreshToken());
        }
        // The switch flag is always written, even when there is no token.
        bundle.putBoolean("switch_account", this.switchAccount);
        intent.putExtras(bundle);
    }

    @Override
    public final void parseBundle(Bundle bundle) {
        // The base class fields are filled first, then the token fields.
        super.parseBundle(bundle);
        String token = bundle.getString("game_token");
        String tokenSign = bundle.getString("token_sign");
        String gameId = bundle.getString("game_id");
        // getBoolean returns false for absent keys, so a bundle without a token yields false
        // flags.
        boolean isTourist = bundle.getBoolean("isTourist");
        boolean isStandAlone = bundle.getBoolean("isStandAlone");
        boolean loginByRefreshToken = bundle.getBoolean("loginByRefreshToken");
        this.switchAccount = bundle.getBoolean("switch_account");
        // A token is built if any of the three strings is non-empty, treating null and "" as
        // empty. For example, a bundle with only game_id gives a token whose token string and sign
        // are null.
        if (!TextUtils.isEmpty(gameId) || !TextUtils.isEmpty(token) || !TextUtils.isEmpty(tokenSign)) {
            this.gameToken = new GameToken(gameId, token, tokenSign, isTourist, isStandAlone, loginByRefreshToken);
        }
    }

    public final void setGameToken(GameToken gameToken) {
        this.gameToken = gameToken;
    }

    public final void setSwitchAccount(boolean switchAccount) {
        this.switchAccount = switchAccount;
    }

    public final GameToken getGameToken() {
        return this.gameToken;
    }

    public final boolean isSuccess() {
        return getErrorCode() == 1;
    }

    public final boolean isSwitchAccount() {
        return this.switchAccount;
    }
}
