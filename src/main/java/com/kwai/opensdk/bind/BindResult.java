/*
 * Bind outcome type whose bundle parsing is left entirely to the base response class.
 */
package com.kwai.opensdk.bind;

import android.os.Bundle;

import com.kwai.opensdk.common.BaseResponse;

public final class BindResult extends BaseResponse {

    @Override
    public final void parseBundle(Bundle bundle) {
        super.parseBundle(bundle);
    }

}
