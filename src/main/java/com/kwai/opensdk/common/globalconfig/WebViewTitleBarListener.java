package com.kwai.opensdk.common.globalconfig;

import android.view.View;

/**
 * Lets the JS bridge change the SDK web view's title bar.
 */
public interface WebViewTitleBarListener {

    void setRightBtnText(String text, View.OnClickListener listener);

    void setRightRedDotVisible(boolean visible);
}
