/*
 * A static read-only facade over the option switches ConfigTask holds. Each method returns
 * ConfigTask's value as it stands at the call, so a result can change once the config arrives.
 */
package com.kwai.opensdk.allin.internal.manager;

import com.kwai.opensdk.allin.internal.tasks.ConfigTask;

/**
 * The feature switches of the option config that ConfigTask keeps; false until it was fetched.
 */
public class ConfigManager {

    public static boolean isABTestEnable() {
        return ConfigTask.isAbtestEnable();
    }

    public static boolean isFeedBackEnable() {
        return ConfigTask.isFeedbackEnable();
    }

    public static boolean needIdentifierCollection() {
        return ConfigTask.isIdentifierCollection();
    }

    /**
     * isCertForce and isCertRequired are separate switches, each read on its own.
     */
    public static boolean isCertForce() {
        return ConfigTask.isCertForce();
    }

    public static boolean isCertRequired() {
        return ConfigTask.isCertRequired();
    }

    public static boolean needAntiAddiction() {
        return ConfigTask.isAntiAddiction();
    }

    /**
     * The custom UI switch is read on its own; nothing here combines it with needAntiAddiction.
     */
    public static boolean needAntiAddictionCustomUi() {
        return ConfigTask.isAntiAddictionCustomUi();
    }
}
