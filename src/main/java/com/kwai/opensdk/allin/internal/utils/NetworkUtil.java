/*
 * Reads connectivity and telephony facts: the active network's type, subtype and name, Wi-Fi
 * state, the SIM operator code mapped to a provider name, and the device ID. The network queries
 * go through ConnectivityManager.getActiveNetworkInfo and turn a failure into a sentinel value
 * (null, -1, 0 or false) instead of throwing. The provider name is cached in a static field once
 * resolved. Both device ID methods use the latest activity from ActivityLifeCycleManager, or
 * GlobalData's main activity when there is none.
 */
package com.kwai.opensdk.allin.internal.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.kwai.opensdk.allin.internal.GlobalData;
import com.kwai.opensdk.allin.internal.manager.ActivityLifeCycleManager;

import java.util.HashMap;

public final class NetworkUtil {

    /**
     * Keys are five-digit operator codes (mobile country code plus network code) as returned by
     * getSimOperator, mapped to the name that getISP returns.
     */
    private static final HashMap<String, String> IMSI_PROVIDER_MAP = new HashMap<>();

    /**
     * Caches getISP's result. It holds "N/A" or a mapped name; an unmapped code leaves it null, so
     * the next call looks the code up again.
     */
    private static String isp;

    static {
        IMSI_PROVIDER_MAP.put("46000", "ChinaMobile");
        IMSI_PROVIDER_MAP.put("46002", "ChinaMobile");
        IMSI_PROVIDER_MAP.put("46007", "ChinaMobile");
        IMSI_PROVIDER_MAP.put("46003", "ChinaTelecom");
        IMSI_PROVIDER_MAP.put("46005", "ChinaTelecom");
        IMSI_PROVIDER_MAP.put("46001", "ChinaUnicom");
        IMSI_PROVIDER_MAP.put("46006", "ChinaUnicom");
        IMSI_PROVIDER_MAP.put("46020", "ChinaMobile");
    }

    @SuppressLint("MissingPermission")
    public static String getNetWorkType(Context ctx) {
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = null;
        String type = null;
        try {
            info = cm != null ? cm.getActiveNetworkInfo() : null;
        } catch (Exception ignored) {
        }

        if (info != null && info.isConnected()) {
            type = info.getTypeName();
        }

        return type;
    }

    /**
     * A cached non-empty value short-circuits. A missing code, or one shorter than five
     * characters, caches "N/A". Unmapped codes return "Unknown" without caching.
     */
    public static String getISP(Context context) {
        if (!TextUtils.isEmpty(isp)) {
            return isp;
        }

        String imsi = getIMSI(context);
        if (imsi == null) {
            isp = "N/A";
            return isp;
        }

        if (imsi.length() < 5) {
            isp = "N/A";
            return isp;
        }

        // Only the first five characters are looked up, so "46001" followed by any further digits
        // maps the same as "46001".
        isp = IMSI_PROVIDER_MAP.get(imsi.substring(0, 5));

        if (isp != null) {
            return isp;
        }

        return "Unknown";
    }

    /**
     * Returns the operator code from getSimOperator. When that is empty it tries slot 0, then slot
     * 1, through getSimOperatorBySlot. An exception keeps whatever was read last, possibly null.
     */
    public static String getIMSI(Context context) {
        String imsi = null;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            imsi = tm.getSimOperator();
            if (TextUtils.isEmpty(imsi)) {
                imsi = getSimOperatorBySlot(context, 0);
            }
            if (TextUtils.isEmpty(imsi)) {
                imsi = getSimOperatorBySlot(context, 1);
            }
        } catch (Exception ignored) {
        }

        return imsi;
    }

    /**
     * 获取手机IMEI
     *
     * @return IMEI
     */
    public static String getIMEI() {
        // Returns an empty string when no activity is available or a Throwable is caught.
        String imeiStr = "";
        Activity activity = ActivityLifeCycleManager.getInstance().getLastActivity();
        if (activity == null) {
            activity = GlobalData.getMainActivity();
        }

        if (activity == null) {
            return imeiStr;
        }

        try {
            TelephonyManager telephonyManager = (TelephonyManager) activity
                    .getSystemService(Context.TELEPHONY_SERVICE);
            if (PermissionUtil.checkPermission("android.permission.READ_PHONE_STATE")) {
                imeiStr = telephonyManager.getDeviceId();
            } else {
                // Without the permission, a request is started on Android M and later, and
                // getDeviceId is then called straight away on both branches.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    PermissionUtil.requestPermissions(activity, new String[]{"android.permission.READ_PHONE_STATE"}, PermissionUtil.PermissionType.READ_PHONE_STATE);
                }
                imeiStr = telephonyManager.getDeviceId();
            }
        } catch (Throwable e) {
            e.printStackTrace();
            Log.e("getIMEI", e.getMessage());
        }
        return imeiStr;
    }

    @SuppressLint("MissingPermission")
    public static String getIMEIWithoutRequestPermission() {
        String imeiStr = "";
        Activity activity = ActivityLifeCycleManager.getInstance().getLastActivity();
        if (activity == null) {
            activity = GlobalData.getMainActivity();
        }

        if (activity == null) {
            return imeiStr;
        }

        try {
            TelephonyManager telephonyManager = (TelephonyManager) activity
                    .getSystemService(Context.TELEPHONY_SERVICE);
            return telephonyManager.getDeviceId();
        } catch (Throwable e) {
            Log.e("getIMEI", e.getMessage());
        }
        return imeiStr;
    }

    /**
     * 通过反射读取指定卡槽（0或1）的SIM运营商代码
     */
    public static String getSimOperatorBySlot(Context context, int slotId) {
        if (context == null) {
            return null;
        }
        if (slotId < 0 || slotId > 1) {
            return null;
        }
        String operator = null;
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            Object result = Class.forName("android.telephony.TelephonyManager")
                    .getMethod("getSimOperatorGemini", new Class[]{
                            Integer.TYPE}).invoke(telephonyManager, new Object[]{slotId});
            if (result != null) {
                operator = result.toString();
            }
        } catch (Exception ignored) {
        }

        return operator;
    }

    /**
     * getActiveNetworkType uses -1 as its failure value, so any active network counts, whether or
     * not it is connected.
     */
    public static boolean hasNetwork(Context context) {
        int nettype = NetworkUtil.getActiveNetworkType(context);
        return nettype >= 0;
    }

    /**
     * Returns the active network's ConnectivityManager type, or -1 when there is no manager, no
     * active network, or a query throws.
     */
    public static int getActiveNetworkType(Context context) {
        ConnectivityManager cn = null;
        try {
            cn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cn == null)
                return -1;
        } catch (Exception e) {
            return -1;
        }


        NetworkInfo ni = null;
        try {
            ni = cn.getActiveNetworkInfo();
            if (ni == null)
                return -1;
        } catch (Exception ignored) {
            return -1;
        }

        return ni.getType();
    }

    /**
     * Returns the active network's subtype, or 0 on the same failures that give -1 in
     * getActiveNetworkType.
     */
    public static int getActiveNetworkSubType(Context context) {
        ConnectivityManager cn = null;
        try {
            cn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cn == null)
                return 0;
        } catch (Exception e) {
            return 0;
        }


        NetworkInfo ni = null;
        try {
            ni = cn.getActiveNetworkInfo();
            if (ni == null)
                return 0;
        } catch (Exception ignored) {
            return 0;
        }

        return ni.getSubtype();
    }

    /**
     * True only when the active network's type is TYPE_WIFI. Connection state is not checked.
     */
    public static boolean isWIFIConnected(Context context) {
        ConnectivityManager cn = null;
        try {
            cn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cn == null)
                return false;
        } catch (Exception e) {
            return false;
        }


        NetworkInfo ni = null;
        try {
            ni = cn.getActiveNetworkInfo();
            if (ni == null)
                return false;
        } catch (Exception ignored) {
            return false;
        }


        return ConnectivityManager.TYPE_WIFI == ni.getType();
    }
}
