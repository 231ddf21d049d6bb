/*
 * Shows a full-screen anti-addiction notice and reports each display to statistics. The tip, title
 * and button text are picked from named resources according to the values given to setData and
 * setSureOnly. Callers chain setData, setSureOnly and setCancelListener and then call show.
 * onCreate reads those fields only when the dialog is first created, so setters called after the
 * first show change nothing on screen. Back press and outside touch do not close the dialog, so
 * the close button is the only user action that ends it and the only place the cancel listener
 * runs.
 */
package com.kwai.opensdk.certification.antiaddiction.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.kwai.opensdk.certification.CertificationManager2;
import com.kwai.opensdk.certification.antiaddiction.GamingTimer;

import java.util.HashMap;

public final class AntiAddictionDialog extends Dialog {
    /**
     * When true, the close button gets the "sure" label instead of its layout default, and the
     * statistics event reports type "1".
     */
    private boolean sureOnly;
    private int type;
    /**
     * Chooses the real-name or unreal-name variant of each tip string.
     */
    private boolean realName;
    private String hoursText;
    /**
     * Run directly by the close button after the dialog is dismissed, not through Dialog's own
     * cancel mechanism. It may be null.
     */
    OnCancelListener cancelListener;

    public AntiAddictionDialog(@NonNull Context context) {
        this(context, CertificationManager2.getStyleId(context, "KwaiCommonAlertDialog"));
    }

    private AntiAddictionDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Call this before show(), since onCreate reads these fields. Type 0 picks the relax tip, 1
     * the one-day tip, and any other value the logout tip. Type 3 also swaps the title.
     * hoursText is put into the tip's format string.
     */
    public final AntiAddictionDialog setData(int type, String hoursText, boolean realName) {
        this.hoursText = hoursText;
        this.type = type;
        this.realName = realName;
        return this;
    }

    public final AntiAddictionDialog setCancelListener(@Nullable OnCancelListener listener) {
        this.cancelListener = listener;
        return this;
    }

    public final AntiAddictionDialog setSureOnly(boolean sureOnly) {
        this.sureOnly = sureOnly;
        return this;
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // Without a window the method returns before any content is set, so no views are bound and
        // no statistics event is sent.
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
        setContentView(CertificationManager2.getLayoutId(getContext(), "kwai_certification_dialog_tip"));
        // Views are looked up by resource name, and the casts require each named view in the
        // layout to be a TextView.
        TextView titleView = (TextView) CertificationManager2.findWindowViewByName(getContext(), getWindow(), "title_tv");
        TextView tipView = (TextView) CertificationManager2.findWindowViewByName(getContext(), getWindow(), "tip_tv");
        TextView closeView = (TextView) CertificationManager2.findWindowViewByName(getContext(), getWindow(), "ok_tv");
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // Dismissing first means the listener sees this dialog already closed. The
                // listener can then clear its reference or open another tip without this one still
                // on screen.
                dismiss();
                if (cancelListener != null) {
                    cancelListener.onCancel(AntiAddictionDialog.this);
                }
            }
        });
        setCancelable(false);
        if (type == 0) {
            // "" + hoursText turns a null value into the text "null" rather than throwing.
            tipView.setText(String.format(realName ? CertificationManager2.getStringRes(getContext(), "kwai_certification_relax_tip_real_name") : CertificationManager2.getStringRes(getContext(), "kwai_certification_relax_tip_unreal_name"), "" + hoursText));
        } else if (type == 1) {
            tipView.setText(String.format(realName ? CertificationManager2.getStringRes(getContext(), "kwai_certification_relax_tip_one_day_real_name") : CertificationManager2.getStringRes(getContext(), "kwai_certification_relax_tip_one_day_unreal_name"), "" + hoursText));
        } else {
            tipView.setText(String.format(realName ? CertificationManager2.getStringRes(getContext(), "kwai_certification_relax_tip_logout_real_name") : CertificationManager2.getStringRes(getContext(), "kwai_certification_relax_tip_logout_unreal_name"), "" + hoursText));
        }
        // Only type 3 uses the login-failure title. Types 2 and 3 share the logout tip text above
        // but differ here.
        titleView.setText(type == 3 ? CertificationManager2.getStringRes(getContext(), "kwai_certification_login_fail") : CertificationManager2.getStringRes(getContext(), "kwai_certification_game_play_time_title"));
        if (sureOnly) {
            closeView.setText(CertificationManager2.getStringRes(getContext(), "kwai_certification_sure"));
        }
        // Durations are divided by 1000 and sent as whole-number text, so 7,250,000 becomes
        // "7250". Zero or negative values are sent as "0".
        HashMap<String, String> map = new HashMap<>();
        map.put("type", sureOnly ? "1" : "0");
        map.put("oneday_duration", GamingTimer.getInstance().getTotalTime() > 0 ? GamingTimer.getInstance().getTotalTime() / 1000 + "" : "0");
        map.put("login_duration", GamingTimer.getInstance().getSingleTime() > 0 ? GamingTimer.getInstance().getSingleTime() / 1000 + "" : "0");
        CertificationManager2.statistics("allin_sdk_antiaddict", map);
    }
}
