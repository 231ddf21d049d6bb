package com.kwai.opensdk.allin.client;

import android.content.Context;

import com.kwai.opensdk.allin.internal.log.SDKReport;

import java.util.Map;

/**
 * The game's own events; they travel the same way as the SDK's reports.
 */
public class Report {

    /**
     * Nothing to prepare: reports use the SDK's context, set just before this is called.
     */
    public static void init(Context context) {
    }

    public static void report(String event, Map<String, String> params) {
        SDKReport.report(event, params);
    }
}
