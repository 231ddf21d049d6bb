/*
 * Receives the LiveInfo produced by a live permission request.
 */
package com.kwai.opensdk.live;

public interface LiveResponseHandler {
    void onLiveResponse(LiveInfo liveInfo);
}
