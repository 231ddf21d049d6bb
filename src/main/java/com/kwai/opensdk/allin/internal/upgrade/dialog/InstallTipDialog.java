/*
 * Asks, once the download is complete, whether to install the new version. It is built by
 * UpgradeDialog after bind has set versionInfo and listener.
 */
package com.kwai.opensdk.allin.internal.upgrade.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

public class InstallTipDialog extends UpgradeDialog<InstallTipDialog> {

    public InstallTipDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected AlertDialog.Builder build(AlertDialog.Builder builder) {
        builder.setTitle("下载完成")
                .setMessage("新版本 " + versionInfo.getVersionName() + " 已下载，是否立即安装？")
                .setPositiveButton("安装", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Hands the version to the listener, which runs the install step.
                        listener.showInstallDialog(versionInfo);
                    }
                });
        // A forced upgrade offers only "安装", so the user cannot decline installing.
        if (!versionInfo.isForce()) {
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    listener.cancelInstall();
                }
            });
        }
        return builder;
    }
}
