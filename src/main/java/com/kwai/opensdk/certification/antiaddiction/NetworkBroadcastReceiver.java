/*
 * Forwards every broadcast to the shared AntiAddictionManager, which re-checks the active network
 * itself; the intent is not read.
 */
package com.kwai.opensdk.certification.antiaddiction;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 网络广播接收器
 */
public class NetworkBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        AntiAddictionManager.getInstance().onNetworkChanged(context);
    }
}
