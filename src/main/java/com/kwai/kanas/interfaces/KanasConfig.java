package com.kwai.kanas.interfaces;

import android.content.Context;

public interface KanasConfig {

  Context context();

  boolean autoLaunchEvent();

  long newSessionBkgIntervalMs();

  long hotLaunchBkgIntervalMs();

  boolean autoAddAppUsageEvent();

  long appUsageSaveInterval();

  boolean autoWifiStatEvent();

  long wifiStatIntervalMs();

  /**
   * Whether the debug page info view is shown; null shows it.
   */
  Boolean showPageInfoView();
}
