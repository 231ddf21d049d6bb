/*
 * Carries a game login token with its game id, signature and three flags (tourist, standalone and
 * refresh-token login), and converts it to and from a flat JSON string. toJSON and the String
 * constructor use the same six keys, so a token written by one can be read back by the other. The
 * tourist and standalone flags can be set only through a constructor; the other four fields also
 * have setters.
 */
package com.kwai.opensdk.common.data;

import com.kwai.opensdk.certification.CertificationManager2;

import org.json.JSONObject;

public class GameToken {
    private static final String TAG = "GameToken";
    private static final String KEY_GAME_ID = "gameId";
    private static final String KEY_GAME_TOKEN = "gameToken";
    private static final String KEY_TOKEN_SIGN = "tokenSign";
    private static final String KEY_TOURIST = "tourist";
    private static final String KEY_STANDALONE = "standalone";
    private static final String KEY_LOGIN_TYPE_BY_REFRESH_TOKEN = "loginByRefreshToken";
    private String gameId;
    private String gameToken;
    private String tokenSign;
    private boolean isTourist;
    private boolean isStandAlone;
    private boolean loginByRefreshToken;

    /**
     * Convenience form that leaves loginByRefreshToken false.
     */
    public GameToken(String gameId, String gameToken, String tokenSign, boolean isTourist, boolean isStandAlone) {
        this(gameId, gameToken, tokenSign, isTourist, isStandAlone, false);
    }

    public GameToken(String gameId, String gameToken, String tokenSign, boolean isTourist, boolean isStandAlone, boolean loginByRefreshToken) {
        this.gameId = gameId;
        this.gameToken = gameToken;
        this.tokenSign = tokenSign;
        this.isTourist = isTourist;
        this.isStandAlone = isStandAlone;
        this.loginByRefreshToken = loginByRefreshToken;
    }

    /**
     * Keys missing from the JSON come back as empty strings or false. If the text is not valid
     * JSON, the error is logged and every field keeps its default of null or false.
     */
    public GameToken(String gameTokenString) {
        try {
            JSONObject tokenJson = new JSONObject(gameTokenString);
            gameId = tokenJson.optString(KEY_GAME_ID);
            gameToken = tokenJson.optString(KEY_GAME_TOKEN);
            tokenSign = tokenJson.optString(KEY_TOKEN_SIGN);
            isTourist = tokenJson.optBoolean(KEY_TOURIST);
            isStandAlone = tokenJson.optBoolean(KEY_STANDALONE);
            this.loginByRefreshToken = tokenJson.optBoolean(KEY_LOGIN_TYPE_BY_REFRESH_TOKEN);
        } catch (Exception e) {
            CertificationManager2.logError(TAG, "GameToken parse " + e.getMessage());
        }
    }

    public String getGameId() {
        return gameId;
    }

    public String getGameToken() {
        return gameToken;
    }

    public String getTokenSign() {
        return tokenSign;
    }

    public boolean isLoginByRefreshToken() {
        return this.loginByRefreshToken;
    }

    public boolean isStandAlone() {
        return isStandAlone;
    }

    public boolean isTourist() {
        return isTourist;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public void setGameToken(String gameToken) {
        this.gameToken = gameToken;
    }

    public void setLoginByRefreshToken(boolean loginByRefreshToken) {
        this.loginByRefreshToken = loginByRefreshToken;
    }

    public void setTokenSign(String tokenSign) {
        this.tokenSign = tokenSign;
    }

    /**
     * JSONObject.put drops the key when the value is null, so a null field reads back as an empty
     * string after a round trip; for example, a null tokenSign becomes "". On failure the error is
     * logged and an empty string is returned.
     */
    public String toJSON() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(KEY_GAME_ID, gameId);
            jsonObject.put(KEY_GAME_TOKEN, gameToken);
            jsonObject.put(KEY_TOKEN_SIGN, tokenSign);
            jsonObject.put(KEY_TOURIST, isTourist);
            jsonObject.put(KEY_LOGIN_TYPE_BY_REFRESH_TOKEN, this.loginByRefreshToken);
            jsonObject.put(KEY_STANDALONE, isStandAlone);
            return jsonObject.toString();
        } catch (Exception e) {
            CertificationManager2.logError(TAG, " toJson error " + e.getMessage());
            return "";
        }
    }
}
