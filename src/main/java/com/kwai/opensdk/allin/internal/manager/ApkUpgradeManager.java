/*
 * Checks for an app upgrade and carries it through download and install. loadUpdateInfo asks the
 * update endpoint with app id, channel and version code, and stores a VersionInfo only when the
 * server reports has_update. checkUpgrade runs that check off the main thread, then on the main
 * thread hands any new version to the listener and runs the waiting callback unless the version is
 * forced. downloadApk and installApk both work on the stored version and the same file path, and
 * stopDownload pauses the download by the id downloadApk saved.
 */
package com.kwai.opensdk.allin.internal.manager;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v4.content.FileProvider;

import com.kwai.opensdk.allin.client.Code;
import com.kwai.opensdk.allin.client.listener.AllInApkUpgradeListener;
import com.kwai.opensdk.allin.internal.GlobalData;
import com.kwai.opensdk.allin.internal.log.Flog;
import com.kwai.opensdk.allin.internal.server.ThreadUtil;
import com.kwai.opensdk.allin.internal.upgrade.ApkUpgradeListener;
import com.kwai.opensdk.allin.internal.upgrade.VersionInfo;
import com.kwai.opensdk.allin.internal.utils.Constant;
import com.kwai.opensdk.allin.internal.utils.DataUtil;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;

import org.json.JSONObject;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Whole-app upgrade: asks the update endpoint once per process, tells the upgrade listener (the
 * SDK's own dialogs unless the game gave one) about a newer version, downloads and installs it.
 * A forced upgrade holds back whatever waits on checkUpgrade, such as login.
 */
public class ApkUpgradeManager {

    private static final String TAG = "ApkUpgradeManager";
    private static final ApkUpgradeManager instance = new ApkUpgradeManager();

    /**
     * Defaults to the SDK's ApkUpgradeListener; setApkUpgradeListener restores that default when
     * given null.
     */
    private AllInApkUpgradeListener listener = new ApkUpgradeListener();
    /**
     * volatile because loadUpdateInfo writes it on a background thread while the main-thread
     * runnable, downloadApk and installApk read it; each reader copies it once into a local so the
     * value can't change mid-method. Null means there is no upgrade.
     */
    private volatile VersionInfo versionInfo;
    /**
     * Set only after a successful answer, under the method's lock, so a failed check is tried
     * again by the next call.
     */
    private boolean loaded;
    /**
     * The FileDownloader task id from the last downloadApk, which stopDownload uses to pause that
     * task.
     */
    private int downloadId;

    public static ApkUpgradeManager getInstance() {
        return instance;
    }

    public void setApkUpgradeListener(AllInApkUpgradeListener listener) {
        this.listener = listener == null ? new ApkUpgradeListener() : listener;
    }

    /**
     * Blocks on the request; an unanswered check is asked again next time.
     */
    public synchronized void loadUpdateInfo() {
        // Once a check has succeeded, later calls return at once with the stored result, even if
        // the server would now answer differently.
        if (loaded) {
            return;
        }
        Map<String, String> query = new HashMap<>();
        query.put("app_id", GlobalData.getPropertyByKey("kwai_app_id", ""));
        query.put("channel", DataUtil.getChannel());
        // Index 1 of getPackageVersion is sent as version_code; index 0 goes out as the
        // app_version header.
        query.put("version_code", DataUtil.getPackageVersion()[1]);
        Request request = OkHttpManager.getDefaultRequestBuild().get()
                .url(OkHttpManager.buildUrl(Constant.getUpdateUrl(), query)).build();
        // try-with-resources closes the response on every path; a network error or a body that is
        // not JSON leaves loaded false.
        try (Response response = OkHttpManager.getOkHttpClient(null).newCall(request).execute()) {
            JSONObject json = new JSONObject(response.body().string());
            // Both the HTTP status and the body's result field must report success; e.g. HTTP 200
            // with a result other than Code.SERVER_SUCCESS keeps loaded false.
            if (response.isSuccessful() && json.optInt("result") == Code.SERVER_SUCCESS) {
                // has_update false clears any earlier version, so an old offer is not shown again.
                versionInfo = json.optBoolean("has_update") ? new VersionInfo(json) : null;
                loaded = true;
            }
        } catch (Exception e) {
            Flog.e(TAG, "update check failed: " + e.getMessage());
        }
    }

    /**
     * Offers a newer version to the listener, then runs next on the main thread unless the
     * upgrade is forced.
     */
    public void checkUpgrade(final Runnable next) {
        // The blocking request must not run on the main thread, so it runs on AsyncTask's
        // executor, and the listener calls are posted back with ThreadUtil.executeUI.
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                loadUpdateInfo();
                ThreadUtil.executeUI(new Runnable() {
                    @Override
                    public void run() {
                        // Read once, so both checks below see the same value.
                        VersionInfo info = versionInfo;
                        if (info != null) {
                            listener.onApkNeedDownload(info);
                        }
                        // A forced version calls neither onWithoutForceUpgrade nor next, so
                        // whatever next would start, e.g. login, waits; with no version or an
                        // optional one, both run, the listener first.
                        if (info == null || !info.isForce()) {
                            listener.onWithoutForceUpgrade();
                            if (next != null) {
                                next.run();
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * The name the init task calls checkUpgrade by (login's gate calls checkUpgrade).
     */
    public void checkUpdate(Runnable next) {
        checkUpgrade(next);
    }

    public void downloadApk(Activity activity) {
        final VersionInfo info = versionInfo;
        if (info == null) {
            return;
        }
        // setPath writes to the same file that getApkFile gives installApk, so the completed
        // download is the file installApk opens.
        downloadId = FileDownloader.getImpl().create(info.getUrl()).setPath(getApkFile(info).getAbsolutePath())
                .setListener(new FileDownloadListener() {
                    @Override
                    protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        listener.onDownloadWaiting();
                    }

                    @Override
                    protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        // Percent from the byte counts, computed in long so large files don't
                        // overflow: 30,000,000 of 60,000,000 bytes gives 3,000,000,000 /
                        // 60,000,000 = 50, which would overflow as int; an unknown total of 0 or
                        // less reports 0.
                        listener.onDownloadProgress(totalBytes > 0 ? (int) (soFarBytes * 100L / totalBytes) : 0);
                    }

                    @Override
                    protected void completed(BaseDownloadTask task) {
                        listener.onApkDownloadComplete(info);
                    }

                    @Override
                    protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                    }

                    @Override
                    protected void error(BaseDownloadTask task, Throwable e) {
                        Flog.e(TAG, "download failed: " + e);
                        // The failure is logged first, then passed to the listener.
                        listener.onDownloadFaild();
                    }

                    @Override
                    protected void warn(BaseDownloadTask task) {
                    }
                }).start();
    }

    public void installApk(Activity activity) {
        VersionInfo info = versionInfo;
        // Returns silently when there is nothing to install or no activity to start from.
        if (info == null || activity == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The installer reads the package through the app's FileProvider (the manifest's), with a
        // read grant: Android 7+ refuses a file:// URI handed to another app.
        Uri apk = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", getApkFile(info));
        intent.setDataAndType(apk, "application/vnd.android.package-archive");
        // NEW_TASK lets the installer open in its own task; the read grant lets it open the
        // content URI.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            Flog.e(TAG, "install failed: " + e);
        }
    }

    public void stopDownload() {
        // Pauses the task whose id downloadApk stored; before any download this passes the field's
        // default of 0.
        FileDownloader.getImpl().pause(downloadId);
    }

    public void cancelInstall() {
        VersionInfo info = versionInfo;
        // Only logs and changes no state; for a forced version, checkUpgrade's next still has not
        // run.
        Flog.d(TAG, "install cancelled" + (info != null && info.isForce() ? ", the forced upgrade stays" : ""));
    }

    private File getApkFile(VersionInfo info) {
        // Named by version name, e.g. version "2.1" gives upgrade_2.1.apk, so each version has its
        // own file.
        return new File(DataUtil.getResFileDir(GlobalData.getContext()), "upgrade_" + info.getVersionName() + ".apk");
    }
}
