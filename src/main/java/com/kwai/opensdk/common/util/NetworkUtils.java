/*
 * Networking helpers: reports the type name of the active, connected network, and holds a static
 * table that maps five-digit code strings to carrier labels.
 */
package com.kwai.opensdk.common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.HashMap;

public final class NetworkUtils {
    private static final HashMap<String, String> carrierNames;

    /**
     * Returns null when no network is active or the active one is not connected, so callers must
     * handle null.
     */
    public static String getActiveNetworkTypeName(Context context) {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {
            return networkInfo.getTypeName();
        }

        return null;
    }

    static {
        // Several codes share one label; for example, "46000", "46002" and "46007" map to the same
        // value.
        carrierNames = new HashMap<>();


        carrierNames.put("46000", "ChinaMobile");

        carrierNames.put("46002", "ChinaMobile");

        carrierNames.put("46007", "ChinaMobile");

        carrierNames.put("46003", "ChinaTelecom");

        carrierNames.put("46005", "ChinaTelecom");

        carrierNames.put("46001", "ChinaUnicom");

        carrierNames.put("46006", "ChinaUnicom");

        carrierNames.put("46020", "ChinaMobile");
    }
}
