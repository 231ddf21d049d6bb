package com.kwai.opensdk.allin.client.listener;

/**
 * Lets a channel plugin follow a login that the SDK accepted and veto the success callback to
 * the game.
 */
public interface SdkInnerConnectListener {
    void onLoginSuccess(String appId, String gameId, String gameToken, long ts);

    boolean canCallSuccessToCp();
}
