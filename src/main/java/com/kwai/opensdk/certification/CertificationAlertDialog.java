/*
 * Shows a full-screen dialog with a single message and an OK button that dismisses it. Its theme,
 * layout and views are resolved by resource name through CertificationManager2, not through
 * generated constants. The message must be set before show, because it is copied into the text
 * view only in onCreate.
 */
package com.kwai.opensdk.certification;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

public final class CertificationAlertDialog extends Dialog {
    /**
     * Starts empty, so a dialog shown without setMessage displays blank text.
     */
    private String message = "";
    private TextView okButton;
    private TextView tipText;

    public CertificationAlertDialog(@NonNull Context context) {
        this(context, CertificationManager2.getStyleId(context, "KwaiCommonAlertDialog"));
    }

    private CertificationAlertDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public CertificationAlertDialog setMessage(String message) {
        // Null becomes empty so setText never receives null. The method returns this, so a call
        // can chain as new CertificationAlertDialog(ctx).setMessage(m).show().
        if(message == null)
            message = "";
        this.message = message;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = getContext();
        Window window = getWindow();
        if(window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            // Width and height are stretched to fill the screen before the content view is set.
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(layoutParams);

            setContentView(CertificationManager2.getLayoutId(context, "kwai_certification_dialog_tip"));
            // Back and a tap outside the content also close the dialog, the same as OK.
            setCancelable(true);
            setCanceledOnTouchOutside(true);

            tipText = (TextView) CertificationManager2.findWindowViewByName(context, getWindow(), "tip_tv");
            okButton = (TextView) CertificationManager2.findWindowViewByName(context, getWindow(), "ok_tv");

            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });

            // This runs once, when the dialog is created, so calling setMessage after show does
            // not change the visible text.
            tipText.setText(message);
        }
    }

}
