/*
 * Callback that tells whether a new feedback reply is waiting.
 */
package com.kwai.opensdk.allin.client.listener;

public interface AllInFeedBackListener {
    void onNewReplyChange(boolean hasNewReply);
}
