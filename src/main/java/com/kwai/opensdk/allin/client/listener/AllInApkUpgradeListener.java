/*
 * Callbacks for an APK upgrade: download progress, waiting, completion or failure, a skipped
 * non-forced upgrade, and a version needing download.
 */
package com.kwai.opensdk.allin.client.listener;

import com.kwai.opensdk.allin.internal.upgrade.VersionInfo;

public interface AllInApkUpgradeListener {

    //下载完成
    void onApkDownloadComplete(VersionInfo versionInfo);

    //下载失败
    void onDownloadFaild();

    // 下载进度
    void onDownloadProgress(int progress);

    //等待下载
    void onDownloadWaiting();

    // 非强制升级
    void onWithoutForceUpgrade();

    //需要下载
    void onApkNeedDownload(VersionInfo version);

}
