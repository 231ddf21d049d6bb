/*
 * Keeps a per-activity list of PageSnapshot entries that only grows; its last entry is the current
 * page. onResume and switchPageTo report the current page to the callback, and disableAutoPageView
 * silences only the report on resume.
 */
package com.kwai.kanas.page;

import android.app.Activity;

import com.kwai.kanas.PageCallback;
import com.kwai.kanas.interfaces.Page;
import com.kwai.kanas.interfaces.PageTag;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages of one activity: the activity itself first, then each page it switched to.
 */
public class PageRecord {

  public final int activityHash;
  private final List<PageSnapshot> mPages = new ArrayList<>();
  private final PageCallback mCallback;
  private boolean mAutoPageView = true;

  public PageRecord(Activity activity, PageSnapshot referer, PageCallback callback) {
    activityHash = activity.hashCode();
    mCallback = callback;
    // The activity's simple class name is the first page, so the list is never empty and
    // getCurrentPage never fails.
    mPages.add(new PageSnapshot(activityHash, activity.getClass().getSimpleName(), referer));
  }

  public PageSnapshot getCurrentPage() {
    return mPages.get(mPages.size() - 1);
  }

  public void onResume() {
    if (mAutoPageView) {
      mCallback.onPageShow(getCurrentPage());
    }
  }

  public void onPause() {
  }

  public PageSnapshot getPageByTag(PageTag tag) {
    // Searches newest first, so with duplicate names the latest page wins; only the name is
    // compared, not the tag's activity hash.
    for (int i = mPages.size() - 1; i >= 0; i--) {
      if (mPages.get(i).name.equals(tag.pageName())) {
        return mPages.get(i);
      }
    }
    return null;
  }

  public void disableAutoPageView() {
    mAutoPageView = false;
  }

  public void switchPageTo(Page page) {
    // The page current before the switch becomes the new page's referer.
    mPages.add(new PageSnapshot(activityHash, page.name(), getCurrentPage()));
    mCallback.onPageShow(getCurrentPage());
  }
}
