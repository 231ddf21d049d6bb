package com.kwai.opensdk.allin.internal.hook;

import android.app.Application;

/**
 * Hooks into the application before anything else starts; this build needs none.
 */
public class AppHookInitializer {

    public static void install(Application application) {
    }
}
