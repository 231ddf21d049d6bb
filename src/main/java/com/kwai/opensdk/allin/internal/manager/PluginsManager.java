/*
 * On first use, builds a list of plugin instances from a fixed list of class names through
 * AllInSdkUtil.getImpl, and lets callers fetch them by interface or class. The list is built once
 * under a lock and then reused, so each plugin is a single shared instance for the process.
 */
package com.kwai.opensdk.allin.internal.manager;

import com.kwai.opensdk.allin.internal.utils.AllInSdkUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds the plugins shipped with the game by their class names, creates each once and answers by
 * type. A plugin whose class is absent is skipped.
 */
public class PluginsManager {

    private static final String[] PLUGINS = {
            "com.kwai.sdk.KwaiSDK",
            "com.kwai.sdk.KwaiUser",
            "com.kwai.sdk.KwaiPay",
            "com.kwai.allin.sdk.ad.AdImpl",
    };

    private static final PluginsManager instance = new PluginsManager();

    private List<Object> plugins;

    public static PluginsManager getInstance() {
        return instance;
    }

    /**
     * synchronized, so two first callers can't build two lists; after the first call, the list's
     * contents stay as built.
     */
    private synchronized List<Object> plugins() {
        if (plugins == null) {
            plugins = new ArrayList<>();
            for (String name : PLUGINS) {
                Object plugin = AllInSdkUtil.getImpl(name, Object.class);
                // The list keeps PLUGINS order, minus the names for which getImpl returned null.
                if (plugin != null) {
                    plugins.add(plugin);
                }
            }
        }
        return plugins;
    }

    public <T> T getPluginInstance(Class<T> type) {
        for (Object plugin : plugins()) {
            // Returns the first match in PLUGINS order, so if two plugins share the type, the
            // earlier name wins; returns null if none matches.
            if (type.isInstance(plugin)) {
                return type.cast(plugin);
            }
        }
        return null;
    }

    public <T> List<T> getPluginList(Class<T> type) {
        // A fresh list on each call, empty when nothing matches, so callers can change it without
        // touching the cache.
        List<T> result = new ArrayList<>();
        for (Object plugin : plugins()) {
            if (type.isInstance(plugin)) {
                result.add(type.cast(plugin));
            }
        }
        return result;
    }
}
