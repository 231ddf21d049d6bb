package com.kwai.opensdk.certification;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.kwai.opensdk.common.ServerUrls;
import com.kwai.opensdk.common.util.NetworkUtils;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;

public class UserCertificationActivity extends Activity {

    private static final String EXTRA_GAME_ID = "extra_game_id";
    private static final String EXTRA_GAME_TOKEN = "extra_game_token";
    private static final String EXTRA_GAME_APP_ID = "extra_appid";

    WebView webView;
    String gameId;
    String appId;
    String gameToken;
    /**
     * Read once when the instance is created; an empty value makes onCreate close the activity
     * immediately.
     */
    String url = ServerUrls.getRealNameUrl();
    private static final String TAG = "UCA";
    private ImageView closeBtn;
    /**
     * Set only when the page reports status 1; onDestroy reports "1" when it is true and "2"
     * otherwise.
     */
    boolean hasCertification;
    ProgressBar progressBar;

    TextView tipTv;

    /**
     * 启动实名认证页面
     */
    public static void startActivity(Activity activity, String appId, String gameId, String token) {
        Intent intent = new Intent(activity, UserCertificationActivity.class);
        intent.putExtra(EXTRA_GAME_APP_ID, appId);//appId
        intent.putExtra(EXTRA_GAME_TOKEN, token);//token
        intent.putExtra(EXTRA_GAME_ID, gameId);    //游戏id
        activity.startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // Back first walks the page history. On the first page it closes the activity only when
        // certification is optional; otherwise back does nothing there.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            if (!CertificationManager2.isCertRequired()) {//实名认证必须通过不允许返回退出
                super.onBackPressed();
                overridePendingTransition(0, 0);
                // The cancel is sent after finishing has begun, so listeners receive -101 from a
                // closing screen.
                cancelUserCertification();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(CertificationManager2.getLayoutId(this, "activity_kwai_user_certification_h5"));
        // With no verification URL there is nothing to load, so the activity closes straight after
        // inflating its layout, and callbacks receive a cancel.
        if (TextUtils.isEmpty(url)) {
            finish();
            overridePendingTransition(0, 0);
            cancelUserCertification();
            return;
        }
        // The extras must be read before initView, because syncCookie writes them into cookies.
        processIntent(getIntent());
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        HashMap<String, String> params = new HashMap<>();
        // "2" covers every exit without success, including a cancel and a page that never loaded.
        params.put("type", hasCertification ? "1" : "2");
        CertificationManager2.statistics("allin_sdk_realname", params);
        if (webView != null) {
            try {
                // The WebView is detached from its parent and blanked before destroy, and any
                // IllegalArgumentException during teardown is only printed.
                if (webView.getParent() != null) {
                    ((ViewGroup) webView.getParent()).removeView(webView);
                }
                webView.clearHistory();
                webView.clearCache(true);
                webView.loadUrl("about:blank");
                webView.freeMemory();
                webView.destroy();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
            webView = null;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Relaunching an existing instance rereads the extras and runs initView again, so the page
        // reloads with the new cookies.
        processIntent(intent);
        initView();
    }

    private void processIntent(Intent intent) {
        gameId = intent.getStringExtra(EXTRA_GAME_ID);
        appId = intent.getStringExtra(EXTRA_GAME_APP_ID);
        gameToken = intent.getStringExtra(EXTRA_GAME_TOKEN);
    }

    private void initView() {
        webView = (WebView) CertificationManager2.findViewByIdName(this, "webview");
        progressBar = (ProgressBar) CertificationManager2.findViewByIdName(this, "progressBar");
        closeBtn = (ImageView) CertificationManager2.findViewByIdName(this, "close_btn");
        tipTv = (TextView) CertificationManager2.findViewByIdName(this, "tv_tip");
        View rootView = CertificationManager2.findViewByIdName(this, "root_view");
        // The bar shows immediately and is hidden once onProgressChanged reaches 100.
        progressBar.setVisibility(View.VISIBLE);
        // Cookies are wiped, then syncCookie sets the new ones before loadUrl is issued.
        removeAllCookie();
        initWebView();
        syncCookie();
        // An empty network type name is treated as offline: the page is not loaded and the tip is
        // shown instead, and tapping the tip retries once a network is present.
        if (!TextUtils.isEmpty(NetworkUtils.getActiveNetworkTypeName(this))) {
            webView.loadUrl(url);
            tipTv.setVisibility(View.GONE);
        } else {
            tipTv.setVisibility(View.VISIBLE);
        }
        // The close actions exist only when certification is optional; when it is required, the
        // close button is hidden and the background gets no listener.
        if (!CertificationManager2.isCertRequired()) {
            //点击背景关闭页面，并回调取消认证
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                    cancelUserCertification();
                }
            });

            // 关闭实名认证页面按钮
            closeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                    cancelUserCertification();
                }
            });
        } else {
            closeBtn.setVisibility(View.GONE);
        }

        tipTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(NetworkUtils.getActiveNetworkTypeName(UserCertificationActivity.this))) {
                    webView.loadUrl(url);
                    tipTv.setVisibility(View.GONE);
                }
            }
        });
    }


    private void initWebView() {
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        webView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);

        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(false);

        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);

        webView.getSettings().setDefaultTextEncodingName("UTF-8");

        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        //禁用缓存
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Together with LOAD_NO_CACHE, this makes each visit fetch the page fresh.
        webView.clearCache(true);
        // Remote debugging of page content is enabled only in the test environment, and only from
        // KitKat, where the API first appears.
        if (CertificationManager2.isTestEnv() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel(); // Reject pages with invalid SSL certificates
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("jsbridge://realName")) {
                    Uri uri = Uri.parse(url);
                    final String status = uri.getQueryParameter("status");
                    final String error = uri.getQueryParameter("err");
                    runOnUiThread(new Runnable() {
                        public void run() {
                            if ("1".equals(status)) {
                                Toast.makeText(UserCertificationActivity.this, "实名认证成功", Toast.LENGTH_SHORT).show();
                                // Success callbacks run before finish. The follow-up server query
                                // then runs off the main thread, using CertificationManager's
                                // stored context rather than this finishing activity.
                                userCertificationSuccess();
                                hasCertification = true;
                                finish();
                                AsyncTask.execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        CertificationManager2.queryUserCertification(CertificationManager.getContext(), appId, gameId, gameToken);
                                    }
                                });
                            } else {
                                // On failure, result starts at -1 and the message at empty. A
                                // missing or non-JSON err leaves both as they are, which leads to
                                // the generic failure text. err={"result":5,"error_msg":"x"} shows
                                // "x".
                                int result = -1;
                                String errorMsg = "";
                                try {
                                    JSONObject errorJson = new JSONObject(error);
                                    result = errorJson.optInt("result", -1);
                                    errorMsg = errorJson.optString("error_msg");
                                } catch (Exception e) {
                                    Log.e(TAG, " json parse error");
                                }
                                // The activity stays open after a failure, so the user can try
                                // again on the page.
                                new CertificationAlertDialog(UserCertificationActivity.this).setMessage(getErrorMsgByCode(result, errorMsg)).show();
                            }
                        }
                    });
                    return true;

                }
                // Any other URL gets the default handling, which lets the WebView load it itself.
                return super.shouldOverrideUrlLoading(view, url);
            }

        });
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onCloseWindow(WebView window) {
                // When the page asks to close its window, the activity closes and a cancel is
                // reported, even when certification is required.
                super.onCloseWindow(window);
                finish();
                cancelUserCertification();
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Ignores progress updates that arrive while the bar is not set.
                if (progressBar == null) {
                    return;
                }
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setProgress(newProgress);
                    progressBar.setVisibility(View.VISIBLE);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
    }

    void cancelUserCertification() {
        List<CertificationCallback> callbacks = CertificationManager.getCallbacks();
        if (callbacks != null) {
            for (CertificationCallback callback : callbacks) {
                // Each registered callback receives code -101 with this message.
                callback.onCertificationFailure(-101, " cancel by user");
            }
        }
    }

    void userCertificationSuccess() {
        List<CertificationCallback> callbacks = CertificationManager.getCallbacks();
        if (callbacks != null) {
            for (CertificationCallback callback : callbacks) {
                callback.onCertificationSuccess();
            }
        }
    }

    String getErrorMsgByCode(int code, String msg) {
        // Only -1, the fallback used when err had no readable result, is replaced by a localized
        // string; any other code shows the server's message unchanged, even when it is empty.
        if (code == -1) {
            return CertificationManager2.getStringRes(this, "kwai_certification_bind_fail");
        }
        return msg;
    }

    /**
     * 同步cookie，保存用户信息
     */
    private void syncCookie() {
        try {
            // Existing cookies are dropped again before the three values are set, each scoped to
            // the page URL; a null extra becomes the literal text "null".
            Log.d("syncCookie", url);
            CookieSyncManager.createInstance(this);
            CookieManager manager = CookieManager.getInstance();
            manager.setAcceptCookie(true);
            manager.removeSessionCookie();
            manager.removeAllCookie();
            manager.setCookie(url, "game_id=" + gameId);
            manager.setCookie(url, "game_token=" + gameToken);
            manager.setCookie(url, "app_id=" + appId);
            // Syncing pushes the new cookies to storage before initView calls loadUrl.
            CookieSyncManager.getInstance().sync();
        } catch (Exception e) {
            Log.e("syncCookie", e.toString());
        }
    }

    private void removeAllCookie() {
        // This relies on webView already being found, so it must run after the view lookups in
        // initView.
        CookieSyncManager.createInstance(webView.getContext());
        CookieManager.getInstance().removeAllCookie();
    }

    @Override
    public void finish() {
        // Every finish disables the closing animation, including finishes triggered from
        // callbacks, and so do the explicit overridePendingTransition calls made after finish
        // elsewhere.
        super.finish();
        overridePendingTransition(0, 0);
    }
}
