/*
 * Exit callback; onExit reports the result as a single int code.
 */
package com.kwai.opensdk.allin.client.listener;

public interface AllInExitListener {
    void onExit(int code);
}
