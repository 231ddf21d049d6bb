/*
 * Client callback for watching live: onSuccess with a LiveInfo, or onFail with a code and message.
 */
package com.kwai.opensdk;

import com.kwai.opensdk.live.LiveInfo;

public interface IWatchLiveListener {

    void onSuccess(LiveInfo liveInfo);

    void onFail(int code, String msg);
}
