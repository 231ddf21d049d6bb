/*
 * White 10sp text on a translucent black background in the top-start corner, two lines: page name,
 * then session id. The text shows only what the last refresh read, so refresh must be called again
 * after a page or session change, and Kanas.start must have run before the view is built.
 */
package com.kwai.kanas.debug;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.kwai.kanas.Kanas;
import com.kwai.kanas.page.PageSnapshot;

/**
 * Debug overlay showing the current page and the session id.
 */
public class PageInfoView extends TextView {

  public PageInfoView(Context context) {
    super(context);
    // 0x99000000 is black at alpha 0x99 = 153 of 255, about 60% opaque.
    setBackgroundColor(0x99000000);
    setTextColor(Color.WHITE);
    setTextSize(10);
    setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
        FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START));
    refresh();
  }

  public void refresh() {
    PageSnapshot page = Kanas.get().getCurrentPage();
    // A null page leaves the first line empty.
    setText((page == null ? "" : page.name) + "\n" + Kanas.get().getSessionId());
  }
}
