package com.kwai.kanas.page;

import com.kwai.kanas.interfaces.PageTag;

/**
 * One page shown in an activity, with the page it was entered from.
 */
public class PageSnapshot implements PageTag {

  public final int activityHash;
  public final String name;
  public final PageSnapshot referer;

  PageSnapshot(int activityHash, String name, PageSnapshot referer) {
    this.activityHash = activityHash;
    this.name = name;
    this.referer = referer;
  }

  @Override
  public int activityHash() {
    return activityHash;
  }

  @Override
  public String pageName() {
    return name;
  }
}
