package com.kwai.opensdk.allin.internal.manager;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

/**
 * The bridge of the SDK's web pages. No page here talks to the game through it, so every
 * navigation loads as usual; back goes back in the page, or closes it on the first page.
 */
public class WebViewJsBridgeProxyManager {

    public interface TitleBarListener {
        void setRightBtnText(String text, View.OnClickListener listener);

        void setRightRedDotVisible(boolean visible);
    }

    /**
     * True when the navigation to url was handled here and must not load.
     */
    public boolean jsParser(WebView webView, TitleBarListener titleBarListener, Activity activity, String pageUrl, String url) {
        return false;
    }

    public void onBackPress(WebView webView, Activity activity) {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            activity.finish();
        }
    }

    public void onPageLoaded(WebView webView, TitleBarListener titleBarListener) {
    }

    public void onActivityResult(WebView webView, Activity activity, int requestCode, int resultCode, Intent data) {
    }

    public void onRequestPermissionsResult(WebView webView, Activity activity, int requestCode, String[] permissions, int[] grantResults) {
    }

    public void syncCookie(String url, boolean accept) {
    }

    public void onDestroy(String url) {
    }
}
