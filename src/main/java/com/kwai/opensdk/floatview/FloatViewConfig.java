/*
 * Holds the floating icon's position, side, docked state, hidden flag and badge visibility, and
 * computes the starting position from FloatView.initLocation.
 */
package com.kwai.opensdk.floatview;

import android.app.Activity;

import com.kwai.opensdk.certification.CertificationManager2;

public final class FloatViewConfig {
    float posX;
    float posY;
    boolean alignLeft;
    boolean iconDocked;
    /**
     * Set to true when the icon is dropped on the trash target.
     */
    boolean hidden = false;
    boolean iconVisible = false;

    public FloatViewConfig(final Activity activity) {
        // Top locations use y 0 in full screen and the status bar height otherwise. Right and
        // bottom locations subtract the 50 dp icon from the screen size; at density 3 and a width
        // of 1080, x is 930.
        switch (FloatView.initLocation) {
            case LEFT_TOP:
                posX = 0;
                posY = CertificationManager2.isFullScreen(activity)
                        ? 0 : CertificationManager2.getStatusBarHeight(activity);
                break;
            case RIGHT_TOP:
                posX = FloatView.getScreenWidth(activity) - CertificationManager2.dp2px(activity, 50f);
                posY = CertificationManager2.isFullScreen(activity)
                        ? 0 : CertificationManager2.getStatusBarHeight(activity);
                break;
            case LEFT_BOTTOM:
                posX = 0;
                posY = FloatView.getScreenHeight(activity) - CertificationManager2.dp2px(activity, 50f);
                break;
            case RIGHT_BOTTOM:
                posX = FloatView.getScreenWidth(activity) - CertificationManager2.dp2px(activity, 50f);
                posY = FloatView.getScreenHeight(activity) - CertificationManager2.dp2px(activity, 50f);
                break;
            default:
                break;
        }
        // The side starts as left for every location, and the icon starts undocked and not hidden.
        alignLeft = true;
        iconDocked = false;
        hidden = false;
    }

    public boolean isHidden() {
        return hidden;
    }
}
