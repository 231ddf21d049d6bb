/*
 * Tells whether the current process is the app's main one by comparing its name in the
 * running-process list with the package name.
 */
package com.kwai.kanas.internal;

import android.app.ActivityManager;
import android.content.Context;

public class ContextUtils {

  public static boolean isInMainProcess(Context context) {
    ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    if (manager == null || manager.getRunningAppProcesses() == null) {
      // When the list is unavailable, or the pid is not in it, the process is taken to be the main
      // one.
      return true;
    }
    int pid = android.os.Process.myPid();
    for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
      if (process.pid == pid) {
        return context.getPackageName().equals(process.processName);
      }
    }
    return true;
  }
}
