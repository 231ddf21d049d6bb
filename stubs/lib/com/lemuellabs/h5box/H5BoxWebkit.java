package com.lemuellabs.h5box;

import android.app.Activity;
import android.webkit.WebView;

/**
 * Stand-in for the H5Box helper library (not served) on the system WebView: it adds nothing to the page.
 */
public class H5BoxWebkit {

    public H5BoxWebkit(Activity activity, WebView webView) {
    }
}
