/*
 * Static entry points that games wire to their upgrade dialog buttons; each call forwards to the
 * shared ApkUpgradeManager, except the free-space query, which reads external storage directly.
 */
package com.kwai.opensdk.allin.client;

import android.app.Activity;
import android.os.Environment;

import com.kwai.opensdk.allin.internal.manager.ApkUpgradeManager;
import com.liulishuo.filedownloader.util.FileDownloadUtils;

public class AllInApkUpgradeClient {

    /**
     * 下载APK
     * 放在弹框确认处
     * @param activity
     */
    public static void gotoDownloadApk(Activity activity) {
        ApkUpgradeManager.getInstance().downloadApk(activity);
    }

    /**
     * 安装APK
     * 放在弹框确认处
     * @param activity
     */
    public static void gotoInstallApk(Activity activity) {
        ApkUpgradeManager.getInstance().installApk(activity);
    }

    /**
     * 取消下载APK
     * 放在弹框取消处
     * @param activity
     */
    public static void cancelGotoDownloadApk(Activity activity) {
        // Makes the same call as stopDownloadWhenDownloading; the activity argument is not used.
        ApkUpgradeManager.getInstance().stopDownload();
    }

    /**
     * 停止下载APK,当中在下载的时候会用到
     */
    public static void stopDownloadWhenDownloading() {
        ApkUpgradeManager.getInstance().stopDownload();
    }

    /**
     * 取消安装APK
     * 放在弹框取消处
     * @param activity
     */
    public static void cancelGotoInstallApk(Activity activity) {
        ApkUpgradeManager.getInstance().cancelInstall();
    }

    /**
     * 获取剩余空间大小
     * @return
     */
    public static long getSdcardFreeSpace() {
        // Free bytes on the external storage root as reported by FileDownloadUtils, useful to
        // check before starting a download.
        return FileDownloadUtils.getFreeSpaceBytes(Environment.getExternalStorageDirectory().getAbsolutePath());
    }
}
