/*
 * Records CDN download statistics. Terminal states are reported immediately, while an in-progress
 * download is checkpointed to storage each time it gains 5 MB. Checkpoints still stored at the
 * next app start are reported by onAppStartMainProcess and then deleted. reportDownloadStatus
 * builds the event on the caller's thread and posts the bookkeeping to one lazily created worker
 * thread, which is the only thread that touches the map of last checkpointed sizes.
 */
package com.kwai.opensdk.allin.internal.tasks;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;

import com.kwai.opensdk.allin.client.enums.DownloadResourceType;
import com.kwai.opensdk.allin.client.enums.DownloadStatusType;
import com.kwai.opensdk.allin.internal.log.Flog;
import com.kwai.opensdk.allin.internal.log.SDKReport;
import com.kwai.opensdk.allin.internal.manager.SessionManager;
import com.kwai.opensdk.allin.internal.utils.DataUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class CDNDownloadTask extends SessionManager.LifecycleCallback {
    @Override
    public void onAppStartMainProcess() {
        // Stored checkpoints form one JSON object, mapping download key to event string.
        String cdnStatics = DataUtil.getCDNDownloadedStatistic();
        if (!TextUtils.isEmpty(cdnStatics)) {
            // Deleted before parsing, so a blob that fails to parse is dropped rather than retried
            // at every start.
            DataUtil.deleteCDNDownloadedStatistic();
            try {
                JSONObject jsonObject = new JSONObject(cdnStatics);
                for (Iterator<String> keys = jsonObject.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    if (!TextUtils.isEmpty(jsonObject.optString(key))) {
                        SDKReport.reportCustom("allin_sdk_cdn_download", jsonObject.optString(key));
                    }
                }
            } catch (Exception e) {
                Flog.e("CDNDownloadTask", e.getMessage());
            }
        }
    }

    /**
     * Per download key, the downloadedSize at the last checkpoint. It is read and written only
     * inside posted runnables, all of which run on the single worker thread.
     */
    private static Map<String, Long> lastReportedSizes;
    private static HandlerThread workerThread;
    /**
     * Volatile so the unlocked null check in reportDownloadStatus sees a fully published handler.
     */
    private static volatile Handler workerHandler;

    /**
     * Fields are filled in before the task is posted; empty or null strings are stored as "". A
     * put that throws is logged, and the fields after it are left out of the event.
     */
    public static void reportDownloadStatus(String key, String url, String host, String ip,
                                            DownloadStatusType status, String extraMessage,
                                            long networkCost, DownloadResourceType resourceType,
                                            long downloadedSize, long expectedSize,
                                            long totalFileSize, int retryCount,
                                            String xKsCache, String downloadType,
                                            String redirectIp) {

        JSONObject cdnDownload = new JSONObject();
        try {
            cdnDownload.put("biz_name", "game_platform");
            cdnDownload.put("resource_type", resourceType.name());
            cdnDownload.put("load_source", "NETWORK");
            cdnDownload.put("ratio", "1");
            cdnDownload.put("downloaded_size", downloadedSize);
            cdnDownload.put("expected_size", expectedSize);
            cdnDownload.put("url", TextUtils.isEmpty(url) ? "" : url);
            cdnDownload.put("host", TextUtils.isEmpty(host) ? "" : host);
            cdnDownload.put("ip", TextUtils.isEmpty(ip) ? "" : ip);
            cdnDownload.put("load_status", status.name());
            cdnDownload.put("network_cost", networkCost);
            // total_cost is given the same value as network_cost.
            cdnDownload.put("total_cost", networkCost);
            cdnDownload.put("extra_message", TextUtils.isEmpty(extraMessage) ? "" : extraMessage);
            cdnDownload.put("total_file_size", totalFileSize);

            cdnDownload.put("retry_cnt", retryCount);
            cdnDownload.put("x_ks_cache", TextUtils.isEmpty(xKsCache) ? "" : xKsCache);
            cdnDownload.put("download_type", TextUtils.isEmpty(downloadType) ? "" : downloadType);
            cdnDownload.put("redirect_ip", TextUtils.isEmpty(redirectIp) ? "" : redirectIp);
        } catch (Exception e) {
            Flog.e("CDNDownloadTask", e.getMessage());
        }

        // Double-checked lazy setup. The map and the single worker thread are created under the
        // class lock; the handler is set last, so a thread that sees it also sees the map.
        if (workerHandler == null) {
            synchronized (CDNDownloadTask.class) {
                if (lastReportedSizes == null) {
                    lastReportedSizes = new HashMap<>();
                }
                if (workerThread == null) {
                    workerThread = new HandlerThread("CDNDownloadTask");
                    workerThread.start();
                    Looper looper = workerThread.getLooper();
                    workerHandler = new Handler(looper);
                }
            }
        }
        workerHandler.post(new Runnable() {
            @Override
            public void run() {

                // Any status other than DOWNLOADING is treated as terminal.
                if (DownloadStatusType.DOWNLOADING.equals(status)) {

                    Long lastValue = lastReportedSizes.get(key);
                    if (lastValue == null) {
                        lastValue = 0L;
                    }
                    if (TextUtils.isEmpty(key)) {
                        return;
                    }
                    // The checkpoint fires once at least 5 MB has accumulated since the last one.
                    // For example, last 3145728 and now 8388608 gives a difference of 5242880, so
                    // it saves; at 7340032 the difference is 4194304, so it does not. The first
                    // checkpoint for a key comes at 5 MB, since a missing entry counts as 0.
                    if (downloadedSize - lastValue >= 5 * 1024 * 1024) {//每新增5M下载量缓存一次统计数据
                        try {
                            // Only the stored copy is relabelled. A checkpoint that survives to
                            // the next app start is therefore reported as CANCELLED rather than
                            // DOWNLOADING.
                            cdnDownload.put("load_status", DownloadStatusType.CANCELLED);
                        } catch (Exception e) {
                            Flog.e("CDNDownloadTask", e.getMessage());
                        }
                        DataUtil.saveCDNDownloadedStatistic(key, cdnDownload.toString());
                        lastReportedSizes.put(key, downloadedSize);
                    }
                } else {//终端状态上报数据
                    SDKReport.reportCustom("allin_sdk_cdn_download", cdnDownload.toString());
                    DataUtil.deleteCDNDownloadedStatistic(key);
                    lastReportedSizes.remove(key);
                }

            }
        });
    }
}
