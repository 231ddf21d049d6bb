package com.kwai.opensdk.allin.internal.plugins.interfaces;

/**
 * A manager of one plugin kind; isSupport("") asks only whether the plugin is present.
 */
public interface IPlugins {
    void init();

    boolean isSupport(String method);
}
