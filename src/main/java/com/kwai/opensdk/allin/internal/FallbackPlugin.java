package com.kwai.opensdk.allin.internal;

import com.kwai.opensdk.allin.client.model.PayModel;
import com.kwai.opensdk.allin.internal.plugins.IUserImpl;
import com.kwai.opensdk.allin.internal.plugins.interfaces.IPay;

/**
 * Stands in for a missing user or pay plugin when enabled. This build ships its channel plugins,
 * so it stays off and a missing plugin fails init.
 */
public class FallbackPlugin extends IUserImpl implements IPay {

    private static final FallbackPlugin instance = new FallbackPlugin();

    public static FallbackPlugin getInstance() {
        return instance;
    }

    public boolean isEnabled() {
        return false;
    }

    @Override
    public void pay(PayModel payModel) {
    }
}
