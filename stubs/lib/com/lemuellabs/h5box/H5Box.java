package com.lemuellabs.h5box;

import android.app.Activity;

import com.tencent.smtt.sdk.WebView;

/**
 * Stand-in for the H5Box helper library (not served) on the X5 WebView: it adds nothing to the page.
 */
public class H5Box {

    public H5Box(Activity activity, WebView webView) {
    }
}
