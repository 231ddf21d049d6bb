package com.kwai.allin.ad;

import android.widget.FrameLayout;

/**
 * Where and how large a banner is shown. A zero expert size is replaced by the configured banner
 * size; in fit mode the banner spans the screen's shorter side at the given gravity.
 */
public class Position {
    public int gravity = ADConstant.AD_BANNER_LOCATION_BOTTOM;
    private int expertWidth;
    private int expertHeight;
    private boolean needFit = true;
    private int marginLeft;
    private int marginTop;
    private int marginRight;
    private int marginBottom;
    private FrameLayout.LayoutParams params;

    public int getExpertWidth() {
        return expertWidth;
    }

    public void setExpertWidth(int expertWidth) {
        this.expertWidth = expertWidth;
    }

    public int getExpertHeight() {
        return expertHeight;
    }

    public void setExpertHeight(int expertHeight) {
        this.expertHeight = expertHeight;
    }

    public boolean isNeedFit() {
        return needFit;
    }

    public int getMarginLeft() {
        return marginLeft;
    }

    public int getMarginTop() {
        return marginTop;
    }

    public int getMarginRight() {
        return marginRight;
    }

    public int getMarginBottom() {
        return marginBottom;
    }

    public FrameLayout.LayoutParams getParams() {
        return params;
    }
}
