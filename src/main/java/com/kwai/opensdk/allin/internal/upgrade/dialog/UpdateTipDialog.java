/*
 * The first prompt of the upgrade flow. It shows the new version name and its description, and
 * offers to start the download.
 */
package com.kwai.opensdk.allin.internal.upgrade.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

public class UpdateTipDialog extends UpgradeDialog<UpdateTipDialog> {

    public UpdateTipDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected AlertDialog.Builder build(AlertDialog.Builder builder) {
        builder.setTitle("发现新版本 " + versionInfo.getVersionName())
                .setMessage(versionInfo.getDesc())
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Moves the flow on to the download step through the listener.
                        listener.showDownloadDialog(versionInfo);
                    }
                });
        // Forced upgrades get no "以后再说" button. Since the dialog is not cancelable, the user must
        // update.
        if (!versionInfo.isForce()) {
            builder.setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    listener.cancelDownload();
                }
            });
        }
        return builder;
    }
}
