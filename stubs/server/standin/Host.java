/*
 * Drives an app under Robolectric the way Android and a user would. launch opens an activity, and
 * after each user action settle idles the main looper and runs step until twenty rounds in a row
 * change nothing. step opens whatever the top activity last started, closes finishing activities
 * and hands their results to the recorded caller, and records new scripts, dialogs and toasts.
 * open and close share the activity stack, the caller map and the set of activities this class
 * paused, and keep the three in step.
 */
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.PrintStream;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Plays Android's and the user's part for the app under Robolectric, for the start command and the
 * app's tests: it opens the activities the app starts, hands results back to the activity that asked
 * for them, lets a page navigate, taps and presses keys, and notes every screen, page, script,
 * dialog and toast the app shows as one line in {@link #events}.
 */
public class Host {

    public final List<String> events = new ArrayList<>();
    private final PrintStream out;
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final Map<Activity, Object[]> callers = new HashMap<>();
    private final Set<Activity> paused = new HashSet<>();
    private int scriptsSeen;
    private int toastsSeen;
    private Dialog dialogSeen;

    /** out, when not null, gets each event as it happens. */
    public Host(PrintStream out) {
        this.out = out;
        synchronized (PageShadow.scripts) {
            PageShadow.scripts.clear();
        }
    }

    /** Online means a connected WIFI network, whose type name the SDK sends with its requests. */
    public static void setOnline(Context context, boolean online) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf(manager).setActiveNetworkInfo(online ? wifi : null);
    }

    public Activity launch(Class<? extends Activity> type) throws InterruptedException {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), type);
        open(intent, null);
        settle();
        return top();
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /** Lets the main thread's clock run on by ms, then settles. */
    public void advance(long ms) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        settle();
    }

    /** Runs what is due and follows the app until nothing has changed for a while. */
    public void settle() throws InterruptedException {
        for (int quiet = 0; quiet < 20; ) {
            shadowOf(Looper.getMainLooper()).idle();
            quiet = step() ? 0 : quiet + 1;
            Thread.sleep(15);
        }
    }

    private boolean step() {
        boolean changed = false;
        Activity caller = top();
        IntentForResult forResult = caller == null ? null : shadowOf(caller).getNextStartedActivityForResult();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (started != null) {
            open(started, forResult == null || forResult.requestCode < 0 ? null
                    : new Object[]{caller, forResult.intent, forResult.requestCode});
            changed = true;
        }
        for (ActivityController<? extends Activity> controller : new ArrayList<>(stack)) {
            Activity activity = controller.get();
            if (activity.isFinishing()) {
                close(controller);
                changed = true;
            }
        }
        synchronized (PageShadow.scripts) {
            while (scriptsSeen < PageShadow.scripts.size()) {
                event("script " + PageShadow.scripts.get(scriptsSeen++));
                changed = true;
            }
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog != dialogSeen && dialog.isShowing()) {
            dialogSeen = dialog;
            event("dialog " + texts(dialog.getWindow().getDecorView()));
            changed = true;
        }
        if (ShadowToast.shownToastCount() > toastsSeen) {
            toastsSeen = ShadowToast.shownToastCount();
            String text = ShadowToast.getTextOfLatestToast();
            event("toast " + (text != null ? text : texts(ShadowToast.getLatestToast().getView())));
            changed = true;
        }
        return changed;
    }

    private void open(Intent intent, Object[] caller) {
        // A permission request is answered at once with every permission granted (the zero-filled
        // results are PERMISSION_GRANTED). Android instead shows the request to the user, who may
        // deny it.
        if ("android.content.pm.action.REQUEST_PERMISSIONS".equals(intent.getAction()) && caller != null) {
            String[] permissions = intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
            event("permissions granted " + String.join(" ", permissions));
            ((Activity) caller[0]).onRequestPermissionsResult((Integer) caller[2], permissions, new int[permissions.length]);
            return;
        }
        // An intent with no component is only recorded and reaches no app. Android instead
        // resolves it to a matching activity, or throws ActivityNotFoundException when none
        // matches.
        if (intent.getComponent() == null) {
            event("intent " + intent.getAction() + " " + intent.getData());
            return;
        }
        Class<? extends Activity> type;
        try {
            type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            event("intent " + intent.getComponent().flattenToShortString());
            return;
        }
        Activity previous = top();
        // The activity beneath is only paused, never stopped. Android also stops an activity that
        // a new full-screen activity covers.
        if (previous != null && !previous.isFinishing() && paused.add(previous)) {
            controller(previous).pause();
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
        stack.add(controller);
        if (caller != null) {
            callers.put(controller.get(), caller);
        }
        controller.setup();
        event("screen " + type.getSimpleName());
        WebView page = webView(controller.get());
        String url = page == null ? null : shadowOf(page).getLastLoadedUrl();
        if (url != null && url.startsWith("http")) {
            event("page " + url);
        }
    }

    private void close(ActivityController<? extends Activity> controller) {
        Activity activity = controller.get();
        stack.remove(controller);
        Object[] caller = callers.remove(activity);
        if (caller != null) {
            shadowOf((Activity) caller[0]).receiveResult((Intent) caller[1],
                    shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
        }
        if (!paused.remove(activity)) {
            controller.pause();
        }
        controller.stop().destroy();
        event("closed " + activity.getClass().getSimpleName());
        Activity top = top();
        if (top != null && paused.remove(top)) {
            controller(top).resume();
        }
    }

    private ActivityController<? extends Activity> controller(Activity activity) {
        for (ActivityController<? extends Activity> controller : stack) {
            if (controller.get() == activity) {
                return controller;
            }
        }
        throw new IllegalStateException("not open: " + activity);
    }

    private void event(String event) {
        events.add(event);
        if (out != null) {
            out.println(event);
        }
    }

    /** The first web view of the activity: the page it shows. */
    public static WebView webView(Activity activity) {
        return find(activity.getWindow().getDecorView(), WebView.class, null);
    }

    /** The page calls a method of the app's "android" bridge object, from its own thread. */
    public void call(String method, String argument) throws Exception {
        WebView page = webView(top());
        final Object bridge = shadowOf(page).getJavascriptInterface("android");
        for (final Method candidate : bridge.getClass().getMethods()) {
            if (!candidate.getName().equals(method)) {
                continue;
            }
            candidate.setAccessible(true);
            Class<?>[] types = candidate.getParameterTypes();
            final Object[] args = types.length == 0 ? new Object[0]
                    : new Object[]{types[0] == int.class ? (Object) Integer.parseInt(argument) : argument};
            final Exception[] failure = new Exception[1];
            Thread thread = new Thread(() -> {
                try {
                    Object result = candidate.invoke(bridge, args);
                    if (result != null) {
                        event("returned " + result);
                    }
                } catch (Exception e) {
                    failure[0] = e;
                }
            }, "JavaBridge");
            thread.start();
            thread.join();
            if (failure[0] != null) {
                throw failure[0];
            }
            settle();
            return;
        }
        throw new IllegalArgumentException("no bridge method " + method);
    }

    /** The page on top navigates to url, as a browser would. */
    public void navigate(String url) throws InterruptedException {
        WebView page = webView(top());
        if (!shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, url)) {
            page.loadUrl(url);
            event("page " + url);
        }
        settle();
    }

    /** The user taps the view showing text, in the dialog on top or else on the screen on top. */
    public void tap(String text) throws InterruptedException {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View view = dialog != null && dialog.isShowing() ? find(dialog.getWindow().getDecorView(), TextView.class, text) : null;
        if (view == null) {
            view = find(top().getWindow().getDecorView(), TextView.class, text);
        }
        if (view == null) {
            throw new IllegalArgumentException("nothing shows " + text);
        }
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        settle();
    }

    public void key(int keyCode) throws InterruptedException {
        top().onKeyDown(keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        settle();
    }

    public void back() throws InterruptedException {
        top().onBackPressed();
        settle();
    }

    /** The user leaves the app for the home screen, and comes back. */
    public void leave() throws InterruptedException {
        ActivityController<? extends Activity> controller = controller(top());
        controller.pause().stop();
        settle();
    }

    public void comeBack() throws InterruptedException {
        ActivityController<? extends Activity> controller = controller(top());
        controller.restart().resume();
        settle();
    }

    private static <T extends View> T find(View view, Class<T> type, String text) {
        if (type.isInstance(view) && view.getVisibility() == View.VISIBLE
                && (text == null || text.contentEquals(((TextView) view).getText()))) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String texts(View view) {
        StringBuilder builder = new StringBuilder();
        collect(view, builder);
        return builder.toString().trim();
    }

    private static void collect(View view, StringBuilder builder) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE && ((TextView) view).getText().length() > 0) {
            builder.append(((TextView) view).getText()).append(" | ");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), builder);
            }
        }
    }
}
