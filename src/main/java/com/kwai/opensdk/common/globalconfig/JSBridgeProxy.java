package com.kwai.opensdk.common.globalconfig;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

/**
 * Host JS bridge for the SDK web view. jsParser returns true when it handled the url.
 */
public interface JSBridgeProxy {

    boolean jsParser(WebView webView, WebViewTitleBarListener titleBarListener, Activity activity, String pageUrl, String url);

    void onActivityResult(WebView webView, Activity activity, int requestCode, int resultCode, Intent data);

    void onRequestPermissionsResult(WebView webView, Activity activity, int requestCode, String[] permissions, int[] grantResults);

    void onDestroy(String url);

    void syncCookie(String url);

    void onBackPressed(WebView webView, Activity activity);

    void onPageLoaded(WebView webView, WebViewTitleBarListener titleBarListener);
}
