/*
 * Pay outcome callback: onError with a code and message, or finish with a PayResultModel.
 */
package com.kwai.opensdk.allin.client.listener;

import com.kwai.opensdk.allin.client.model.PayResultModel;

public interface AllInPayListener {
    void onError(int errorCode, String message);

    void finish(PayResultModel result);
}
