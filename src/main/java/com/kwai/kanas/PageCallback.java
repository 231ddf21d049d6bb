package com.kwai.kanas;

import com.kwai.kanas.page.PageSnapshot;

/**
 * Told when a page is shown.
 */
public interface PageCallback {

  void onPageShow(PageSnapshot page);
}
