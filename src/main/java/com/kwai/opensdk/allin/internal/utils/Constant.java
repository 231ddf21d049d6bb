/*
 * Global switches, and the server URLs built from the chosen host.
 */
package com.kwai.opensdk.allin.internal.utils;

public class Constant {

    public static boolean DEBUG = false;

    /**
     * Chooses the test host over the production host. Each URL is built anew on every call, so
     * changing this flag affects every later request.
     */
    public static boolean isUserTest = false;

    public static String getHost() {
        return isUserTest ? "http://allin.test-server.example" : "https://allin.vendor.example";
    }

    public static String getLoginUrl() {
        return getHost() + "/allin/login";
    }

    /**
     * URLs ending in "?" expect the caller to append a query string directly.
     */
    public static String getOptionConfigUrl() {
        return getHost() + "/allin/option_config?";
    }

    public static String getABUrl() {
        return getHost() + "/allin/ab_config";
    }

    public static String getUserStatusUrl() {
        return getHost() + "/allin/user_status?";
    }

    public static String getActiveUrl() {
        return getHost() + "/allin/active";
    }

    /**
     * Appends the given path below the push prefix. For example, "register" gives host +
     * "/allin/push/register".
     */
    public static String getPushUrl(String path) {
        return getHost() + "/allin/push/" + path;
    }

    public static String getOrderUrl() {
        return getHost() + "/allin/order?";
    }

    public static String getUserFeedBackUrl() {
        return getHost() + "/allin/feedback";
    }

    public static String getUpdateUrl() {
        return getHost() + "/allin/update";
    }

    public static String getReportUrl() {
        return getHost() + "/allin/report";
    }
}
