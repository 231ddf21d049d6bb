/*
 * Translates native SDK login and payment failures into AllIn-side numeric error codes, and joins
 * a code and message into one text string.
 */
package com.kwai.sdk;

import com.kwai.opensdk.allin.client.Code;

public class ErrorCodeUtils {
    /**
     * For code 3002 and msg "failed" this builds "code:3002-msg:failed"; string concatenation
     * renders a null msg as the text null.
     */
    public static String toAllInMsg(Object code, String msg) {
        return "code:" + code + "-msg:" + msg;
    }

    /**
     * Only 1001 and 1002 have their own mappings; every other value, including 0, falls back to
     * Code.LOGIN_FAIL.
     */
    public static int toAllInErrorCode(int errCode) {
        if (errCode == 1001) {
            return Code.ERROR_ACTIVITY;
        }
        if (errCode == 1002) {
            return Code.LOGIN_UNLOGIN;
        }
        return Code.LOGIN_FAIL;
    }

    /**
     * Matches exactly and case-sensitively; code must be non-null because code.equals is called on
     * it, and any unlisted string, such as SUCCESS, yields 3002, the same as FAILURE.
     */
    public static int toAllInPayErrorCode(String code) {
        if (code.equals("NOT LOGIN")) {
            return 3016;
        } else if (code.equals("CANCEL")) {
            return 3003;
        } else if (code.equals("FAILURE")) {
            return 3002;
        } else if (code.equals("SYSTEM_ERROR_RETRY_LATER")) {
            return 3009;
        } else if (code.equals("MERCHANT_PERMISSIONS_DENIED")) {
            return 3018;
        } else if (code.equals("INVALID_PARAM")) {
            return 3004;
        } else if (code.equals("SIGN_INVALID_TIMESTAMP")) {
            return 3011;
        } else if (code.equals("SIGN_INVALID_SIGN")) {
            return 3015;
        } else if (code.equals("INVALID_MERCHANT_ID")) {
            return 3019;
        } else if (code.equals("MERCHANT_STATUS_ILLEGAL")) {
            return 3019;
        } else if (code.equals("SIGN_INVALID_VERSION")) {
            return 3004;
        } else if (code.equals("SIGN_INVALID_VERSION")) {
            return 3004;
        } else if (code.equals("SIGN_INVALID_BIZ_CONTENT")) {
            return 3004;
        } else if (code.equals("RETURN_URL_INVALID")) {
            return 3004;
        } else {
            return 3002;
        }
    }
}
