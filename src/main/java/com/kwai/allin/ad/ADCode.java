/*
 * Maps an ad error code to its message text; any code not listed, negative ones included, gives
 * "unknown error".
 */
package com.kwai.allin.ad;

/**
 * Error codes the channels hand to the listeners, and their messages.
 */
public class ADCode {

    public static String code2msg(int code) {
        switch (code) {
            case 0:
                return "success";
            case 101:
                return "ad load failed";
            case 102:
                return "slot id is empty";
            case 103:
                return "ad type is not supported";
            case 104:
                return "video skipped";
            case 105:
                return "reward not verified";
            default:
                return "unknown error";
        }
    }
}
