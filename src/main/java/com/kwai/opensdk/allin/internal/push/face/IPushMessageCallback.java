/*
 * Receives a push channel's messages: pass-through payloads, and notifications both when they
 * arrive and when tapped.
 */
package com.kwai.opensdk.allin.internal.push.face;

public interface IPushMessageCallback {
    void onReceivePassThroughMessage(String pushChannel, String content);

    void onNotificationMessageArrived(String pushChannel, String content);

    void onNotificationMessageClicked(String pushChannel, String content);
}
