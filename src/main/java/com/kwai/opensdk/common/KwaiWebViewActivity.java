/*
 * Full-screen activity that shows one URL in a WebView, with an optional title bar and a back
 * button whose behaviour depends on the request code in the intent. processIntent reads the
 * extras, then initView binds views, clears cookies, configures the WebView with KwaiWebViewClient
 * and KwaiWebChromeClient, and loads the URL by GET or POST. When CertificationManager2 has a
 * bridge proxy, it receives back presses, cookie sync, activity and permission results and destroy
 * events. The package-private fields are read and written by the two client classes, which is how
 * page events reach the title, progress bar and result.
 */
package com.kwai.opensdk.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kwai.opensdk.KwaiAPIFactory;
import com.kwai.opensdk.bind.KwaiBindActivity;
import com.kwai.opensdk.certification.CertificationManager2;
import com.kwai.opensdk.common.globalconfig.WebViewTitleBarListener;
import com.kwai.opensdk.login.KwaiLoginActivity;
import com.kwai.opensdk.login.LoginResult;

import java.util.HashMap;
import java.util.Map;

public class KwaiWebViewActivity extends Activity {

    private static final String TAG = "KwaiWebViewActivity";

    /**
     * Intent extra keys read by processIntent; EXTRA_URL is required, since an empty URL closes
     * the activity as cancelled.
     */
    public static final String EXTRA_URL = "extra_url";

    public static final String EXTRA_TITLE = "extra_title";

    public static final String EXTRA_NEED_SHOW_TITLE = "extra_need_show_title";

    /**
     * Selects the back-button and link-handling rules; 0 when absent, which falls into the default
     * branches.
     */
    public static final String EXTRA_REQUEST_CODE = "extra_request_code";

    /**
     * Request codes understood by this activity and by KwaiWebViewClient; any other value gets the
     * default behaviour.
     */
    public static final int REQUEST_CODE_LOGIN = 1000;

    public static final int REQUEST_CODE_WX_PAY = 1001;

    public static final int REQUEST_CODE_ALI_PAY = 1002;

    public static final int REQUEST_CODE_USER_CENTER = 1003;

    /**
     * Chooses GET through loadUrl or POST through postUrl; a value other than the two below loads
     * nothing.
     */
    public static final String EXTRA_LOAD_URL_METHOD = "extra_load_url_method";

    public static final int METHOD_LOAD_URL = 0;

    public static final int METHOD_POST_URL = 1;

    /**
     * Body for a POST, sent as UTF-8 bytes.
     */
    public static final String EXTRA_POST_PARAM = "extra_post_param";

    String url;

    int requestCode;

    WebView webView;

    ProgressBar progressBar;

    TextView titleTv;

    TextView rightTv;

    /**
     * Cleared by KwaiWebViewClient when it takes over a link itself, so page progress stops
     * driving the progress bar until a normal load sets it again.
     */
    boolean canShowProgress = true;

    private RelativeLayout titleBar;

    private ImageView backIv;

    ImageView redDotIv;

    private String title;

    private boolean needShowTitle;

    private int method = METHOD_LOAD_URL;
    /**
     * The empty default is replaced in processIntent by the extra, which is null when the extra is
     * missing.
     */
    private String postExtraParam = "";

    /**
     * Extra request headers; rebuilt in initView and reused by KwaiWebViewClient when it reloads
     * links in the REQUEST_CODE_WX_PAY flow.
     */
    Map<String, String> head = null;

    /**
     * Handed to the bridge proxy by KwaiWebViewClient so the proxy can set the right-hand title
     * button and its red dot.
     */
    WebViewTitleBarListener listener = new WebViewTitleBarListener() {

        @Override
        public void setRightBtnText(String text, View.OnClickListener listener) {
            // Empty text hides the button, drops its click handler and hides the red dot as well;
            // non-empty text shows the button without touching the dot.
            if (TextUtils.isEmpty(text)) {
                rightTv.setVisibility(View.GONE);
                rightTv.setOnClickListener(null);
                redDotIv.setVisibility(View.GONE);
            } else {
                rightTv.setVisibility(View.VISIBLE);
                rightTv.setText(text);
                rightTv.setOnClickListener(listener);
            }
        }

        @Override
        public void setRightRedDotVisible(boolean visible) {
            if (visible) {
                redDotIv.setVisibility(View.VISIBLE);
            } else {
                redDotIv.setVisibility(View.GONE);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, as Android rejects window features requested after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The layout is resolved by name at runtime through CertificationManager2 rather than by a
        // generated resource id.
        setContentView(CertificationManager2.getLayoutId(KwaiWebViewActivity.this, "activity_kwai_webview"));
        processIntent(getIntent());
        // Without a URL there is nothing to show, so the activity finishes as cancelled before any
        // view is bound.
        if (TextUtils.isEmpty(url)) {
            closeAct(false);
            return;
        }
        initView();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent replaces all extras and rebuilds the page in the same activity; an empty
        // URL closes it.
        processIntent(intent);
        if (TextUtils.isEmpty(url)) {
            closeAct(false);
            return;
        }
        initView();
    }

    private void initView() {
        webView = (WebView) CertificationManager2.findViewByIdName(KwaiWebViewActivity.this, "webview");
        backIv = (ImageView) CertificationManager2.findViewByIdName(KwaiWebViewActivity.this, "back_iv");
        titleTv = (TextView) CertificationManager2.findViewByIdName(KwaiWebViewActivity.this, "title_tv");
        titleBar = (RelativeLayout) CertificationManager2.findViewByIdName(KwaiWebViewActivity.this, "title_bar");
        progressBar = (ProgressBar) CertificationManager2.findViewByIdName(KwaiWebViewActivity.this, "progressBar");
        rightTv = (TextView) CertificationManager2.findViewByIdName(KwaiWebViewActivity.this, "right_tv");
        redDotIv = (ImageView) CertificationManager2.findViewByIdName(KwaiWebViewActivity.this, "red_dot_iv");
        // Shown at once; KwaiWebChromeClient hides it when progress reaches 100.
        progressBar.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(title)) {
            titleTv.setText(title);
        }
        titleBar.setVisibility(needShowTitle ? View.VISIBLE : View.GONE);
        // Back button rules: the bridge proxy, when set, takes every press; login goes back
        // through history unless there is none or the current URL starts with the sdk login
        // scheme; REQUEST_CODE_WX_PAY and the user center go back through history;
        // REQUEST_CODE_ALI_PAY and unknown codes close at once, all as cancelled.
        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CertificationManager2.getJsBridgeProxy() != null) {
                    CertificationManager2.getJsBridgeProxy().onBackPressed(webView, KwaiWebViewActivity.this);
                    return;
                }
                if (requestCode == REQUEST_CODE_LOGIN) {
                    if (webView.canGoBack() && !webView.getUrl().startsWith("com.kwai.game.sdk://login")) {
                        webView.goBack();
                    } else {
                        closeAct(false);
                    }
                } else if (requestCode == REQUEST_CODE_WX_PAY) {
                    if (webView.canGoBack()) {
                        webView.goBack();
                    } else {
                        closeAct(false);
                    }
                } else if (requestCode == REQUEST_CODE_ALI_PAY) {
                    closeAct(false);
                } else if (requestCode == REQUEST_CODE_USER_CENTER) {
                    if (webView.canGoBack()) {
                        webView.goBack();
                    } else {
                        closeAct(false);
                    }
                } else {
                    closeAct(false);
                }
            }
        });
        // Cookies are wiped before each load, then the bridge proxy, if set, syncs its own cookies
        // for the URL.
        removeAllCookie();
        initWebView();

        // Reset first so headers from an earlier intent do not carry over to one delivered through
        // onNewIntent.
        head = null;
        if (requestCode == REQUEST_CODE_WX_PAY) {
            head = new HashMap<String, String>(1);
            head.put("Referer", "https://pay.vendor.example");
        }

        if (CertificationManager2.getJsBridgeProxy() != null) {
            CertificationManager2.getJsBridgeProxy().syncCookie(url);
        }

        if (method == METHOD_LOAD_URL) {
            if (head != null) {
                webView.loadUrl(url, head);
            } else {
                webView.loadUrl(url);
            }
        } else if (method == METHOD_POST_URL) {
            // Encoding errors and any other exception are only logged, which leaves the page
            // empty.
            try {
                webView.postUrl(url, postExtraParam.getBytes("utf-8"));
            } catch (Exception e) {
                Log.e(TAG, e.toString());
            }
        }
    }

    /**
     * With result true the caller must have set the result beforehand, as KwaiWebViewClient does
     * with RESULT_OK; false sets RESULT_CANCELED with no data.
     */
    final void closeAct(boolean result) {
        if (!result) {
            setResult(RESULT_CANCELED, null);
        }
        finish();
    }

    private void initWebView() {
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        // 清除网页访问留下的缓存
        // 由于内核缓存是全局的因此这个方法不仅仅针对webview而是针对整个应用程序.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.clearCache(true);

        // Mixed HTTP content on HTTPS pages is blocked; the setting exists only from Lollipop on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        webView.setWebViewClient(new KwaiWebViewClient(this));
        webView.setWebChromeClient(new KwaiWebViewActivity.KwaiWebChromeClient(this));

        // Remote debugging of web contents is turned on only in the test environment, on KitKat
        // and later where the API exists.
        if (CertificationManager2.isTestEnv() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
    }

    private void processIntent(Intent intent) {
        // Precondition: the intent carries extras; missing keys fall back to null, request code 0,
        // a shown title and GET.
        Bundle bundle = intent.getExtras();
        url = bundle.getString(EXTRA_URL);
        title = bundle.getString(EXTRA_TITLE);
        requestCode = bundle.getInt(EXTRA_REQUEST_CODE, 0);
        needShowTitle = bundle.getBoolean(EXTRA_NEED_SHOW_TITLE, true);
        method = bundle.getInt(EXTRA_LOAD_URL_METHOD, METHOD_LOAD_URL);
        postExtraParam = bundle.getString(EXTRA_POST_PARAM);
    }

    private void removeAllCookie() {
        // The sync manager is created before removing cookies, as older Android versions need it
        // to exist before CookieManager is used.
        CookieSyncManager.createInstance(webView.getContext());
        CookieManager.getInstance().removeAllCookie();
    }

    static class KwaiWebChromeClient extends WebChromeClient {

        private final KwaiWebViewActivity activity;

        KwaiWebChromeClient(KwaiWebViewActivity activity) {
            this.activity = activity;

        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // While KwaiWebViewClient has taken over a link, progress updates are ignored and the
            // bar stays as it was.
            if (!activity.canShowProgress) return;
            activity.progressBar.setProgress(newProgress);
            // At 100 the bar hides; any lower value shows it again, for example when a new page
            // starts loading.
            if (newProgress >= 100) {
                activity.progressBar.setVisibility(View.GONE);
            } else {
                activity.progressBar.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // The page title replaces the intent title only when the title bar is shown.
            if (!activity.needShowTitle) return;
            if (!TextUtils.isEmpty(title)) {
                activity.titleTv.setText(title);
            }
        }

    }

    @Override
    public void onBackPressed() {
        // Hardware back follows the same proxy-first rule as the title-bar button, but otherwise
        // only walks history and ignores the request code.
        if (CertificationManager2.getJsBridgeProxy() != null) {
            CertificationManager2.getJsBridgeProxy().onBackPressed(webView, KwaiWebViewActivity.this);
            return;
        }
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            // Detached from its parent and blanked before destroy; an IllegalArgumentException
            // from these steps is swallowed so teardown still reaches the bridge.
            try {
                if (webView.getParent() != null) {
                    ((ViewGroup) webView.getParent()).removeView(webView);
                }
                webView.clearHistory();
                webView.clearCache(true);
                webView.loadUrl("about:blank");
                webView.freeMemory();
                webView.destroy();
            } catch (IllegalArgumentException e) {
            }
            webView = null;
            // Only reached when a WebView was set up, so an activity closed for an empty URL never
            // notifies the bridge.
            if (CertificationManager2.getJsBridgeProxy() != null) {
                // js bridge release data
                CertificationManager2.getJsBridgeProxy().onDestroy(url);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful bind reloads the current URL; a successful account switch rebuilds the
        // user-center URL from the new game token, syncs cookies and loads it. Other codes and
        // failed results go only to the bridge proxy.
        if (resultCode == RESULT_OK) {
            if (requestCode == KwaiBindActivity.REQUEST_CODE_BIND) {
                webView.loadUrl(url);
            } else if (requestCode == KwaiLoginActivity.REQUEST_CODE_SWITCH_ACCOUNT) {
                if (data != null) {
                    Bundle bundle = data.getExtras();

                    new LoginResult(bundle);
                    url = CertificationManager2.buildRedirectUrl(KwaiAPIFactory.getAppId(),
                            KwaiAPIFactory.getGameToken().getGameId(),
                            KwaiAPIFactory.getGameToken().getGameToken(), CertificationManager2.getUserCenterUrl(
                                    KwaiAPIFactory.getHasChange()));
                    if (CertificationManager2.getJsBridgeProxy() != null) {
                        CertificationManager2.getJsBridgeProxy().syncCookie(url);
                    }

                }
                // Loaded even when data is null, in which case the previous url is reloaded.
                webView.loadUrl(url);
            }
        }
        if (CertificationManager2.getJsBridgeProxy() != null) {
            // The proxy also sees every result, including those handled above.
            CertificationManager2.getJsBridgeProxy().onActivityResult(webView, KwaiWebViewActivity.this, requestCode,
                    resultCode, data);
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (CertificationManager2.getJsBridgeProxy() != null) {
            CertificationManager2.getJsBridgeProxy().onRequestPermissionsResult(webView, KwaiWebViewActivity.this,
                    requestCode, permissions, grantResults);
        }
    }
}
