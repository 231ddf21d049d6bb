package standin;

import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Plays the page's JavaScript engine for the host: it keeps every script the app evaluates into a
 * web view, in order. As a browser, it notes the cookies that each page's request carries.
 */
@Implements(WebView.class)
public class PageShadow extends ShadowWebView {

    static final List<String> scripts = new ArrayList<>();
    private static final Map<String, String> cookiesSent = new HashMap<>();

    /** The cookies that the last request for url carried. */
    public static synchronized String cookiesSent(String url) {
        return cookiesSent.get(url);
    }

    @Implementation
    @Override
    protected void loadUrl(String url) {
        synchronized (PageShadow.class) {
            cookiesSent.put(url, CookieManager.getInstance().getCookie(url));
        }
        super.loadUrl(url);
    }

    @Implementation
    @Override
    protected void evaluateJavascript(String script, ValueCallback<String> callback) {
        synchronized (scripts) {
            scripts.add(script);
        }
        super.evaluateJavascript(script, callback);
    }
}
