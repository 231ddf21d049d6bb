package com.kwai.opensdk.allin.client;

import android.content.Context;

import com.kwai.kanas.Kanas;
import com.kwai.opensdk.allin.internal.GlobalData;
import com.kwai.opensdk.allin.internal.log.SDKReport;

import java.util.Map;

/**
 * The game's own events; they travel the same way as the SDK's reports.
 */
public class Report {

    /**
     * Starts the page and session tracking, whose events go out as reports too.
     */
    public static void init(Context context) {
        Kanas.get().start(GlobalData.getContext());
    }

    public static void report(String event, Map<String, String> params) {
        SDKReport.report(event, params);
    }
}
