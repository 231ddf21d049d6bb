/*
 * Tells the user the new version needs more storage than is free. The size is formatted by
 * DataUtil from versionInfo.
 */
package com.kwai.opensdk.allin.internal.upgrade.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.kwai.opensdk.allin.internal.utils.DataUtil;

public class NoSpaceDialog extends UpgradeDialog<NoSpaceDialog> {

    public NoSpaceDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected AlertDialog.Builder build(AlertDialog.Builder builder) {
        return builder.setTitle("存储空间不足")
                .setMessage("新版本需要 " + DataUtil.getFileSizeStr(versionInfo.getSize()) + " 空间，请清理后重试")
                .setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The only button ends the flow through cancelDownload, for forced and
                        // optional upgrades alike.
                        listener.cancelDownload();
                    }
                });
    }
}
