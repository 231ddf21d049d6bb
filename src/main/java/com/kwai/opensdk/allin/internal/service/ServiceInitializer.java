package com.kwai.opensdk.allin.internal.service;

/**
 * Registers the application listeners of built-in services (GlobalData.addApplication); no
 * service in this build follows the application's events.
 */
public class ServiceInitializer {

    public static void init() {
    }
}
