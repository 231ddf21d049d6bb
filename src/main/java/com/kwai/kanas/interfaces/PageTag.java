package com.kwai.kanas.interfaces;

/**
 * Names a page: the activity it lives in and its name.
 */
public interface PageTag {

  int activityHash();

  String pageName();
}
