/*
 * Receives the SDK init outcome: channel name, or error code and message.
 */
package com.kwai.opensdk.allin.client.listener;

public interface AllInInitListener {
    void onSuccess(String channel);

    void onError(int errorCode, String message);

    boolean isGameBattleStatus();
}
