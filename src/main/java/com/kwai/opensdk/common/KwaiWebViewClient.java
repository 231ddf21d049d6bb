/*
 * WebViewClient for KwaiWebViewActivity that works through the activity's package-private fields.
 * After each page it copies the page title to the title bar and gives the title-bar listener to
 * the bridge proxy; for each link it decides by request code whether to finish login, open an
 * external pay link, launch the login or bind screen, let the bridge proxy consume the link, or
 * let the WebView load it.
 */
package com.kwai.opensdk.common;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.text.TextUtils;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.kwai.opensdk.bind.KwaiBindActivity;
import com.kwai.opensdk.certification.CertificationManager2;
import com.kwai.opensdk.login.KwaiLoginActivity;

final class KwaiWebViewClient extends WebViewClient {

    final KwaiWebViewActivity activity;

    KwaiWebViewClient(KwaiWebViewActivity activity) {
        this.activity = activity;

    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        String title = view.getTitle();
        if (!TextUtils.isEmpty(title)) {
            // Runs even when the title bar is hidden, unlike KwaiWebChromeClient, which checks
            // needShowTitle.
            activity.titleTv.setText(title);
        }
        if (CertificationManager2.getJsBridgeProxy() != null) {
            // js bridge onPageLoaded
            CertificationManager2.getJsBridgeProxy().onPageLoaded(
                    view, activity.listener);
        }

    }

    @SuppressWarnings("deprecation")
    @SuppressLint("NewApi")
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, final String url) {

        // Login finishes when a link starts with the login result URI: the full URL goes back to
        // the caller under the result extra with RESULT_OK.
        if (activity.requestCode == KwaiWebViewActivity.REQUEST_CODE_LOGIN
                && url.startsWith(CertificationManager2.getLoginResultUri(activity))) {
            // Posted to the UI thread; the method still returns true at the end so the WebView
            // does not load the link itself.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent();
                    intent.putExtra("result", url);
                    activity.setResult(KwaiWebViewActivity.RESULT_OK, intent);
                    activity.closeAct(true);
                }
            });
        } else if (activity.requestCode == KwaiWebViewActivity.REQUEST_CODE_WX_PAY) {
            // Links with the weixin pay scheme are handed to whatever app handles ACTION_VIEW for
            // them.
            if (url.startsWith("weixin://wap/pay?")) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                activity.startActivity(intent);
            } else if (url.startsWith("https://pay.vendor.example")) {
                activity.closeAct(false);
                return false;
            } else {
                // Every other pay link is reloaded by hand so the headers built in initView go
                // with it.
                view.loadUrl(url, activity.head);
            }
        } else if (activity.requestCode == KwaiWebViewActivity.REQUEST_CODE_USER_CENTER) {
            // The sdk login and bind schemes open native screens for a result, and
            // onActivityResult in the activity then reloads the page.
            if (url.startsWith("com.kwai.game.sdk://login")) {
                Intent intent = new Intent(activity, KwaiLoginActivity.class);
                intent.putExtra(KwaiLoginActivity.EXTRA_CODE_SWITCH_ACCOUNT, KwaiLoginActivity.REQUEST_CODE_SWITCH_ACCOUNT);
                activity.startActivityForResult(intent, KwaiLoginActivity.REQUEST_CODE_SWITCH_ACCOUNT);
                activity.canShowProgress = false;
                return true;
            } else if (url.startsWith("com.kwai.game.sdk://bind")) {
                Intent intent = new Intent(activity, KwaiBindActivity.class);
                activity.startActivityForResult(intent, KwaiBindActivity.REQUEST_CODE_BIND);
                activity.canShowProgress = false;
                return true;
            } else if (CertificationManager2.getJsBridgeProxy() != null) {
                // js bridge jsParser
                if (CertificationManager2.getJsBridgeProxy().jsParser(activity.webView,
                        activity.listener,
                        activity, activity.url, url)) {
                    // A link the bridge proxy consumes stops progress updates; any other link
                    // turns them back on and follows default loading.
                    activity.canShowProgress = false;
                    return true;
                } else {
                    activity.canShowProgress = true;
                    return super.shouldOverrideUrlLoading(view, url);
                }
            } else {
                activity.canShowProgress = true;
                return super.shouldOverrideUrlLoading(view, url);
            }
        } else {
            // Any request code other than the three above goes straight to the bridge proxy, or to
            // default loading without one.
            if (CertificationManager2.getJsBridgeProxy() != null) {
                // js bridge jsParser
                if (CertificationManager2.getJsBridgeProxy().jsParser(activity.webView,
                        activity.listener,
                        activity, activity.url, url)) {
                    activity.canShowProgress = false;
                    return true;
                } else {
                    activity.canShowProgress = true;
                    return super.shouldOverrideUrlLoading(view, url);
                }
            } else {
                activity.canShowProgress = true;
                return super.shouldOverrideUrlLoading(view, url);
            }
        }
        // Reached only by the login-result and pay branches that did not return; the link counts
        // as handled.
        activity.canShowProgress = false;
        return true;
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                   SslError error) {
        // Every certificate error cancels the request.
        handler.cancel();
    }
}
