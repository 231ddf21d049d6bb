/*
 * A bottom-centered "hide" target for the float icon: an icon of 50 dp above a white label.
 */
package com.kwai.opensdk.floatview;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kwai.opensdk.certification.CertificationManager2;

/**
 * Drop target shown at the bottom of the screen while the float icon is dragged; location holds
 * the icon's screen position once laid out.
 */
final class TrashView extends FrameLayout {
    /**
     * Holds the icon's x and y on screen, refilled after each layout. It stays 0,0 until the first
     * layout.
     */
    final int[] location = new int[2];
    final ImageView icon;
    final TextView label;

    TrashView(Context context) {
        super(context);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER_HORIZONTAL);
        // Converts 50 dp to pixels for the icon's width and height, so the target is the same
        // physical size on any screen density.
        int size = CertificationManager2.dp2px(context, 50);
        icon = new ImageView(context);
        // Drawable and string resources are looked up by name at run time, so the names must exist
        // in the host app's resources.
        icon.setImageResource(CertificationManager2.getDrawableId(context, "skd_trash"));
        box.addView(icon, new LinearLayout.LayoutParams(size, size));
        label = new TextView(context);
        label.setText(CertificationManager2.getStringRes(context, "kwai_opensdk_float_hide"));
        label.setTextColor(Color.WHITE);
        box.addView(label);
        // Anchors the box at the bottom center of this full-size frame.
        addView(box, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Runs after the children are placed, so the position read here matches where the icon is
        // now drawn.
        icon.getLocationOnScreen(location);
    }
}
