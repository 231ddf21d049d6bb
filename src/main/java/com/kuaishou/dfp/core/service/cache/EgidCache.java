/*
 * Keeps the last egid, and the feature digest it was obtained with, in private shared preferences
 * behind one lazily created process-wide instance.
 */
package com.kuaishou.dfp.core.service.cache;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

public class EgidCache {

    private static EgidCache instance;

    private final SharedPreferences preferences;

    private EgidCache(Context context) {
        preferences = context.getSharedPreferences("dfp_egid_cache", Context.MODE_PRIVATE);
    }

    /**
     * synchronized, so threads racing on the first call still get one instance; the application
     * context is kept, so no activity is held.
     */
    public static synchronized EgidCache getInstance(Context context) {
        if (instance == null) {
            instance = new EgidCache(context.getApplicationContext());
        }
        return instance;
    }

    public Map<String, String> getCacheInfo() {
        Map<String, String> info = new HashMap<>();
        // Both keys are reported only once an egid was saved; otherwise the map is empty.
        if (preferences.contains("cache_e")) {
            info.put("cache_m", preferences.getString("cache_m", ""));
            info.put("cache_e", preferences.getString("cache_e", ""));
        }
        return info;
    }

    public void save(String egid, String featureDigest) {
        // Both values go into one edit, so they are written together; apply writes to disk in the
        // background.
        preferences.edit().putString("cache_e", egid).putString("cache_m", featureDigest).apply();
    }

    public String getCachedEgid() {
        return preferences.getString("cache_e", null);
    }
}
