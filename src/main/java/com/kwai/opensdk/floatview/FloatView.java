/*
 * Shows a draggable floating icon as a PopupWindow over an Activity, with one window per Activity
 * kept in a static map and one static config shared by all of them. The touch interceptor handles
 * the whole gesture. A press expands a docked icon, a drag moves the window and shows a trash
 * target, and a release snaps to the nearer side edge. The release then hides every window if it
 * lands on the trash, or opens the user-center page if it was a tap, and finally stores the
 * position and re-arms a 5-second timer. When that timer fires, an alpha fade runs and its end
 * docks the icon at half size against the edge and writes the state back to config. show() must
 * run before the window is visible, and both update overloads keep y below the status bar unless
 * the activity is full screen.
 */
package com.kwai.opensdk.floatview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.PopupWindow;

import com.kwai.opensdk.FloatViewInitLocation;
import com.kwai.opensdk.KwaiAPIFactory;
import com.kwai.opensdk.certification.CertificationManager2;
import com.kwai.opensdk.common.KwaiWebViewActivity;

import java.util.HashMap;
import java.util.Map;

public final class FloatView extends PopupWindow {

    /**
     * Read only by the FloatViewConfig constructor, so it takes effect only before the shared
     * config exists.
     */
    public static FloatViewInitLocation initLocation = FloatViewInitLocation.LEFT_TOP;
    /**
     * Entries are removed only by dismissAll() and dismiss().
     */
    private static Map<Activity, FloatView> instances = new HashMap<>(2);
    /**
     * Shared by every FloatView; the first constructor call creates it, and later instances
     * restore their position and side from it.
     */
    public static FloatViewConfig config;

    RedDotView iconView;
    TrashView trashView;
    Activity activity;
    Handler handler;
    /**
     * The what=0 message that starts the fade, carrying x in arg1 and y in arg2.
     */
    Message pendingMessage;
    int screenWidth;
    int screenHeight;
    int iconSize;
    private boolean hasNavBar;
    private int statusBarHeight;
    /**
     * Raw screen coordinates of the latest touch event of any action.
     */
    float touchRawX;
    float touchRawY;
    /**
     * Snapped position from the last release, copied into config on release and at the end of the
     * fade.
     */
    float savedX;
    float savedY;
    /**
     * Raw coordinates at ACTION_DOWN, compared with the release point to tell a tap from a drag.
     */
    float downRawX;
    float downRawY;
    /**
     * Set at ACTION_DOWN; moves within 100 ms of it are not treated as dragging, and it is reset
     * to 0 on release or cancel.
     */
    long touchDownTime;
    boolean dragging;
    /**
     * Largest movement, in pixels and on each axis, that still counts as a tap.
     */
    int touchSlop = new ViewConfiguration().getScaledTouchSlop();
    boolean alignLeft = true;
    /**
     * Reused for every fade; its listener is replaced on each run and cleared on touch.
     */
    Animation fadeAnimation = new AlphaAnimation(1, .1f);
    boolean wasTransparent = false;

    private FloatView(final Context context) {
        activity = (Activity) context;
        // 50 dp; at density 3 this is 150 px, so a docked window is 75 px square.
        iconSize = CertificationManager2.dp2px(context, 50);
        // On a what=0 message, fades the icon, then shrinks the window to half size at the edge
        // and saves the state. Worked example for the right side: savedX = 1080 - 150 = 930, so
        // the half window goes to x = 930 + 75 = 1005 and ends exactly at 1080.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                final int posX = msg.arg1;
                final int posY = msg.arg2;
                fadeAnimation.setDuration(500);
                fadeAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        iconView.setAlpha(0.8f);
                        if (alignLeft) {
                            update(posX, posY, iconSize / 2, iconSize / 2);
                        } else {
                            update(posX + iconSize / 2, posY, iconSize / 2, iconSize / 2);
                        }
                        if (config != null) {
                            config.alignLeft = alignLeft;
                            config.posX = savedX;
                            config.posY = savedY;
                            // Always true at this point, because the alpha was just set to 0.8.
                            config.iconDocked = iconView.getAlpha() != 1;
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                iconView.startAnimation(fadeAnimation);
            }
        };
        trashView = new TrashView(context);

        screenWidth = getScreenWidth(context);
        screenHeight = getScreenHeight(context);

        // A new config starts from initLocation; otherwise the side and the saved coordinates are
        // restored from the shared one.
        if (config == null) {
            config = new FloatViewConfig(activity);
        } else {
            savedX = config.posX;
            savedY = config.posY;
            alignLeft = config.alignLeft;
        }
        ensureHandler();
        // Arms the first dock fade 5 s after creation, using the config position.
        pendingMessage = handler.obtainMessage();
        pendingMessage.what = 0;
        pendingMessage.arg1 = (int) config.posX;
        pendingMessage.arg2 = (int) config.posY;
        handler.sendMessageDelayed(pendingMessage, 5000);

        iconView = new RedDotView(context);

        iconView.setMinimumWidth(iconSize);
        iconView.setMinimumHeight(iconSize);
        iconView.setImageResource(CertificationManager2.getDrawableId(context, "kwai_sdk_person_icon"));
        // The flag toggles only the red badge drawn by RedDotView, not the icon itself.
        if (config.iconVisible) {
            iconView.show();
        } else {
            iconView.hide();
        }
        setContentView(iconView);
        // A docked state restores the same half size and 0.8 alpha that the end of the fade
        // produces.
        if (config.iconDocked) {
            setWidth(iconSize / 2);
            setHeight(iconSize / 2);
            iconView.setAlpha(0.8f);
        } else {
            setWidth(iconSize);
            setHeight(iconSize);
            iconView.setAlpha(1.0f);
        }

        // Not focusable and not outside-touchable, so key input and touches outside the icon stay
        // with the activity.
        setFocusable(false);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(false);
        // Every branch returns true, so the icon view never receives touches itself and the whole
        // gesture is handled here.
        setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                touchRawX = event.getRawX();
                touchRawY = event.getRawY();
                switch (event.getAction()) {
                    default:
                        return true;
                    case MotionEvent.ACTION_DOWN:
                        downRawX = event.getRawX();
                        downRawY = event.getRawY();

                        // Screen size is read again on each press, so a rotation since the last
                        // gesture is picked up.
                        screenWidth = getScreenWidth(context);
                        screenHeight = getScreenHeight(context);

                        // Any touch restores full size and opacity and cancels a pending or running
                        // fade, without the fade's docking at its end. wasTransparent records that
                        // the icon was docked, so this tap only expands it and does not open the
                        // user center.
                        wasTransparent = (iconView.getAlpha() != 1);
                        iconView.setAlpha(1.0f);
                        handler.removeMessages(0);
                        if (fadeAnimation.hasStarted()) {
                            fadeAnimation.setAnimationListener(null);
                            fadeAnimation.cancel();
                        }

                        touchDownTime = System.currentTimeMillis();
                        // A docked icon is re-centred under the finger and clamped to the top and
                        // bottom. With iconSize 150, a touch at y 40 (below 75) gives y 0, which
                        // update() then raises to the status bar height unless the activity is
                        // full screen.
                        if (wasTransparent) {
                            if (touchRawY < iconSize / 2) {
                                update((int) event.getRawX() - iconSize / 2, 0);
                            } else if (touchRawY > screenHeight - iconSize / 2) {
                                update((int) event.getRawX() - iconSize / 2, screenHeight - iconSize);
                            } else {
                                update((int) event.getRawX() - iconSize / 2, (int) event.getRawY() - iconSize / 2);
                            }
                            return true;
                        }
                        return true;
                    case MotionEvent.ACTION_UP:
                        // Snaps to the nearer side edge. With a width of 1080 and iconSize 150, a
                        // release at x 700 gives the right side and savedX 930. savedY centres the
                        // icon on the finger; only update() clamps it, and only at the top.
                        if (touchRawX < screenWidth / 2) {
                            alignLeft = true;
                            savedX = 0;
                        } else {
                            alignLeft = false;
                            savedX = screenWidth - iconSize;
                        }
                        savedY = event.getRawY() - iconSize / 2;
                        // The window moves and the trash view is removed only for a drag. The hit
                        // test uses the trash icon's stored screen location and its current size.
                        if (dragging) {
                            update((int) savedX, (int) savedY);
                            ensureHandler();
                            ViewGroup rootView = (ViewGroup) activity.getWindow().getDecorView().getRootView();
                            if (rootView != null) {
                                rootView.removeView(trashView);
                            }
                            // released over the trash icon: hide the float view everywhere
                            float rawX = event.getRawX();
                            float rawY = event.getRawY();
                            if (rawX >= trashView.location[0]
                                    && rawX <= trashView.location[0] + trashView.icon.getWidth()
                                    && rawY >= trashView.location[1]
                                    && rawY <= trashView.location[1] + trashView.icon.getHeight()) {
                                // Destroys every FloatView, including this one. Returning here
                                // skips saving the position and re-arming the fade. config.hidden
                                // stays set so that isHidden() reports it.
                                dismissAll();
                                if (config != null) {
                                    config.hidden = true;
                                }
                                return true;
                            }
                        }

                        // A tap needs less than touchSlop of movement on both axes, no drag, and a
                        // press that did not start from the docked state.
                        float detX = downRawX - touchRawX;
                        float detY = downRawY - touchRawY;

                        if (Math.abs(detX) < touchSlop && Math.abs(detY) < touchSlop) {
                            if (!dragging) {
                                if (!wasTransparent) {
                                    Activity act = (Activity) context;

                                    // The user-center page opens only when a game token exists;
                                    // otherwise the tap does nothing.
                                    if (KwaiAPIFactory.getGameToken() != null) {
                                        Intent intent = new Intent(act, KwaiWebViewActivity.class);
                                        Bundle bundle = new Bundle();

                                        bundle.putBoolean("extra_need_show_title", true);
                                        bundle.putString("extra_title", CertificationManager2.getStringRes(act, "kwai_opensdk_user_center"));
                                        // The page URL is built from the app id, game id and game
                                        // token, plus a user-center base URL chosen by
                                        // getHasChange().
                                        bundle.putString("extra_url",
                                                CertificationManager2.buildRedirectUrl(KwaiAPIFactory.getAppId(),
                                                        KwaiAPIFactory.getGameToken().getGameId(),
                                                        KwaiAPIFactory.getGameToken().getGameToken(),
                                                        CertificationManager2.getUserCenterUrl(KwaiAPIFactory.getHasChange())));
                                        bundle.putInt("extra_request_code", KwaiWebViewActivity.REQUEST_CODE_USER_CENTER);
                                        intent.putExtras(bundle);
                                        act.startActivity(intent);
                                    }
                                }
                            }
                        }

                        wasTransparent = false;

                        // Saves the snapped position; iconDocked comes out false here, because the
                        // press set the alpha back to 1.
                        if (config != null) {
                            config.alignLeft = alignLeft;
                            config.posX = savedX;
                            config.posY = savedY;
                            config.iconDocked = iconView.getAlpha() != 1;
                        }

                        // Recreates the handler if destroy() cleared it, drops any pending fade so
                        // that only one is queued, and re-arms the 5 s dock fade from the snapped
                        // position.
                        ensureHandler();
                        handler.removeMessages(0);
                        pendingMessage = handler.obtainMessage();
                        pendingMessage.what = 0;
                        pendingMessage.arg1 = (int) savedX;
                        pendingMessage.arg2 = (int) savedY;
                        handler.sendMessageDelayed(pendingMessage, 5000);
                        // same reset as ACTION_CANCEL
                        touchDownTime = 0;
                        dragging = false;
                        return true;
                    // Dragging starts once 100 ms have passed since the press; earlier moves are
                    // ignored. The window follows the finger, centred, with the same top and
                    // bottom clamping as the press.
                    case MotionEvent.ACTION_MOVE:
                        if (System.currentTimeMillis() - touchDownTime > 100) {
                            dragging = true;
                            if (touchRawY < iconSize / 2) {
                                update((int) event.getRawX() - iconSize / 2, 0);
                            } else if (touchRawY > screenHeight - iconSize / 2) {
                                update((int) event.getRawX() - iconSize / 2, screenHeight - iconSize);
                            } else {
                                update((int) event.getRawX() - iconSize / 2, (int) event.getRawY() - iconSize / 2);
                            }

                            // The trash view is added to the decor root on the first drag move and
                            // removed on release. Its icon and label turn red while the finger is
                            // over the icon's bounds.
                            if (trashView != null) {
                                if (trashView.getParent() == null) {
                                    ((ViewGroup) activity.getWindow().getDecorView().getRootView()).addView(trashView);
                                }
                                float rawX = event.getRawX();
                                float rawY = event.getRawY();
                                if (rawX >= trashView.location[0]
                                        && rawX <= trashView.location[0] + trashView.icon.getWidth()
                                        && rawY >= trashView.location[1]
                                        && rawY <= trashView.location[1] + trashView.icon.getHeight()) {
                                    trashView.icon.setImageResource(CertificationManager2.getDrawableId(trashView.getContext(), "skd_trash_press"));
                                    trashView.label.setTextColor(trashView.getResources().getColor(android.R.color.holo_red_light));
                                } else {
                                    trashView.icon.setImageResource(CertificationManager2.getDrawableId(trashView.getContext(), "skd_trash"));
                                    trashView.label.setTextColor(trashView.getResources().getColor(android.R.color.white));
                                }
                            } else {
                                return true;
                            }
                        }
                        return true;
                    // Clears the drag state without snapping, saving or re-arming the fade.
                    case MotionEvent.ACTION_CANCEL:
                        touchDownTime = 0;
                        dragging = false;
                        return true;
                }
            }
        });
    }

    /**
     * On API 17 and above, returns the real display width, including system decorations; older
     * versions read the system resources' metrics instead.
     */
    public static int getScreenWidth(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            DisplayMetrics dm = new DisplayMetrics();
            ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                    .getDefaultDisplay()
                    .getRealMetrics(dm);
            return dm.widthPixels;
        }
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    /**
     * Returns the one FloatView for this Activity, creating it on first use. The map keeps the
     * Activity referenced until dismiss(Activity) or dismissAll().
     */
    public static FloatView getInstance(final Activity act) {
        if (!instances.containsKey(act)) {
            FloatView floatView = new FloatView(act);
            instances.put(act, floatView);
            return floatView;
        }
        return instances.get(act);
    }

    public static void setInitLocation(final FloatViewInitLocation loc) {
        initLocation = loc;
    }

    /**
     * Stores the flag in config so that FloatViews created later use it, and toggles the badge on
     * every existing one.
     */
    public static void setAllVisible(boolean flag) {
        if (config != null) {
            config.iconVisible = flag;
        }
        if (instances != null) {
            for (Activity act : instances.keySet()) {
                FloatView view = instances.get(act);
                if (flag) {
                    view.iconView.show();
                } else {
                    view.iconView.hide();
                }
            }
        }
    }

    /**
     * Height counterpart of getScreenWidth, with the same API 17 split.
     */
    public static int getScreenHeight(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            DisplayMetrics dm = new DisplayMetrics();
            ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                    .getDefaultDisplay()
                    .getRealMetrics(dm);
            return dm.heightPixels;
        }
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    /**
     * destroy() does not touch the map, so iterating the keys while destroying is safe; the map is
     * cleared afterwards.
     */
    public static void dismissAll() {
        for (Activity act : instances.keySet()) {
            FloatView floatView = instances.get(act);
            floatView.destroy();
        }
        instances.clear();
    }

    /**
     * Does nothing if this Activity has no FloatView.
     */
    public static void dismiss(Activity act) {
        if (instances.containsKey(act)) {
            FloatView floatView = instances.get(act);
            floatView.destroy();
            instances.remove(act);
        }
    }

    /**
     * Cancels the pending and running fade, drops the handler, trash view and message, then closes
     * the popup and logs any failure. touch handling recreates the handler through ensureHandler()
     * if it is needed later.
     */
    private void destroy() {
        if (handler != null) {
            handler.removeMessages(0);
        }
        handler = null;
        trashView = null;
        pendingMessage = null;
        if (fadeAnimation != null) {
            fadeAnimation.cancel();
            fadeAnimation.reset();
        }
        try {
            dismiss();
        } catch (Throwable e) {
            CertificationManager2.logError("testDataAAA", e.getMessage());
        }
    }

    /**
     * Rebuilds the fade handler with the same behaviour as the one made in the constructor; a
     * change to either must be made in both.
     */
    final void ensureHandler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    final int posX = msg.arg1;
                    final int posY = msg.arg2;
                    fadeAnimation.setDuration(500);
                    fadeAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            iconView.setAlpha(0.8f);
                            if (alignLeft) {
                                update(posX, posY, iconSize / 2, iconSize / 2);
                            } else {
                                update(posX + iconSize / 2, posY, iconSize / 2, iconSize / 2);
                            }
                            if (config != null) {
                                config.alignLeft = alignLeft;
                                config.posX = savedX;
                                config.posY = savedY;
                                config.iconDocked = iconView.getAlpha() != 1;
                            }
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });
                    iconView.startAnimation(fadeAnimation);
                }
            };
        }
    }

    /**
     * Does nothing if the window is already showing or the activity is gone or finishing. It reads
     * the full-screen flag and the status bar height that the update overloads clamp against. A
     * docked right-side icon is shifted by half the icon size, as at the end of the fade.
     */
    public void show() {
        if (isShowing() || activity == null || activity.isFinishing()) {
            return;
        }

        hasNavBar = CertificationManager2.isFullScreen(activity);
        statusBarHeight = CertificationManager2.getStatusBarHeight(activity);
        float x = config.posX;
        if (!config.alignLeft && config.iconDocked) {
            x = config.posX + iconSize / 2;
        }
        // A content view that already has a parent, or any failure to show, leads to a dismiss and
        // a new attempt 200 ms later; the retries continue until showing succeeds or the activity
        // is finishing.
        try {
            View view = getContentView();
            if (view != null && view.getParent() == null) {
                showAtLocation(activity.getWindow().getDecorView(), Gravity.NO_GRAVITY, (int) x, (int) config.posY);
            } else {
                throw new IllegalStateException("view has parent");
            }
        } catch (Throwable ex) {
            CertificationManager2.logError("Error,", ex.getMessage());
            try {
                dismiss();
            } catch (Throwable ignore) {
            }
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    show();
                }
            }, 200);
        }
    }

    @Override
    public void update(int x, int y) {
        update(x, (!hasNavBar && y <= statusBarHeight) ? statusBarHeight : y, iconSize, iconSize);
    }

    @Override
    public void update(int x, int y, int w, int h) {
        super.update(x, (!hasNavBar && y <= statusBarHeight) ? statusBarHeight : y, w, h);
    }
}
