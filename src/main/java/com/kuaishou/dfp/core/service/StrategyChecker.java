package com.kuaishou.dfp.core.service;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A fresh egid request is due on the first run and once a day after that.
 */
public class StrategyChecker {

    private static final long REQUEST_INTERVAL_MS = 24 * 60 * 60 * 1000L;

    private final SharedPreferences preferences;

    public StrategyChecker(Context context) {
        preferences = context.getSharedPreferences("dfp_strategy", Context.MODE_PRIVATE);
    }

    public boolean isRequestAllowed() {
        return System.currentTimeMillis() - preferences.getLong("last_request", 0) >= REQUEST_INTERVAL_MS;
    }

    public void setRequestAllowed(boolean allowed) {
        preferences.edit().putLong("last_request", allowed ? 0 : System.currentTimeMillis()).apply();
    }
}
