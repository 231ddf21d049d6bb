/*
 * Shows a horizontal progress bar while a new version downloads. It is updated through setProgress
 * and the message setters, and closed with dismiss.
 */
package com.kwai.opensdk.allin.internal.upgrade.dialog;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.kwai.opensdk.allin.internal.upgrade.ApkUpgradeListener;
import com.kwai.opensdk.allin.internal.upgrade.VersionInfo;
import com.kwai.opensdk.allin.internal.utils.NoneUtil;

/**
 * Download progress in percent; an optional upgrade's download can be cancelled.
 */
public class DownloadingDialog {
    /**
     * Stays null until show gets a usable activity. Every later method checks it, so they all do
     * nothing if show returned early.
     */
    private ProgressDialog dialog;

    public void show(VersionInfo versionInfo, Activity activity, final ApkUpgradeListener listener) {
        // The dialog cannot be attached to a finishing or destroyed activity.
        if (!NoneUtil.isValidActivity(activity)) {
            return;
        }
        dialog = new ProgressDialog(activity);
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.setTitle("正在下载新版本 " + versionInfo.getVersionName());
        // A dialog shown without a message has no message view, and later texts would not show.
        dialog.setMessage("等待下载…");
        // Progress is in percent, so setProgress expects 0 to 100. For example, 42 fills the bar
        // to 42 of 100.
        dialog.setMax(100);
        // The back key and outside taps cannot close it, so the only ways out are the cancel
        // button or dismiss.
        dialog.setCancelable(false);
        // A forced upgrade gets no cancel button, so its download cannot be abandoned from this
        // dialog.
        if (!versionInfo.isForce()) {
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface d, int which) {
                    listener.cancelDownload();
                }
            });
        }
        dialog.show();
    }

    public void setProgress(int progress) {
        if (dialog != null) {
            dialog.setProgress(progress);
        }
    }

    public void showWaiting() {
        if (dialog != null) {
            dialog.setMessage("等待下载…");
        }
    }

    public void showFailed() {
        if (dialog != null) {
            dialog.setMessage("下载失败，请检查网络后重试");
        }
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
