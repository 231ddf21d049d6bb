/*
 * Enforces a shorter set of play-time limits, held as doubles: a 1.5H single session, a 2H day and
 * a 6H total, where H is getOneHour. canPlay refuses a user whose stored play for today exceeds 2H
 * while the rest period since the saved relax time is still running. Each checkPlayTime call shows
 * at most one tip. Two booleans track the one-shot notices, and clearNotified resets them. All
 * paths share the dialog reference and the dialogShowing flag.
 */
package com.kwai.opensdk.certification.antiaddiction.limit;

import android.app.Activity;
import android.content.DialogInterface;

import com.kwai.opensdk.certification.CertificationManager;
import com.kwai.opensdk.certification.CertificationManager2;
import com.kwai.opensdk.certification.antiaddiction.AntiAddictionManager;
import com.kwai.opensdk.certification.antiaddiction.Constant;
import com.kwai.opensdk.certification.antiaddiction.GamingTimer;
import com.kwai.opensdk.certification.antiaddiction.dialog.AntiAddictionDialog;
import com.kwai.opensdk.certification.antiaddiction.session.GameSessionManager;
import com.kwai.opensdk.common.ActivityLifecycleTracker;
import com.kwai.opensdk.common.LocalServerTimeManager;

public final class AntiAddictionTimer {
    private static AntiAddictionTimer instance = new AntiAddictionTimer();

    private AntiAddictionTimer() {}

    public static AntiAddictionTimer getInstance() {
        return instance;
    }

    private static double longPlayLimit = Constant.getOneHour() * 1.5;
    private static double dayPlayLimit = Constant.getOneHour() * 2;
    private static double restLimit = Constant.getOneHour() * 6;
    /**
     * The only threshold is the 1.5H limit, and longNotified tracks it rather than a map.
     */
    private static double[] notifyThresholds = new double[]{longPlayLimit};
    public static double unitTime = Constant.getOneHour();
    private AntiAddictionDialog dialog;
    private static double restTime = Constant.getRestTime();
    boolean dialogShowing = false;
    /**
     * One-shot flags for the 1.5H notice and the 2H single-session tip. Both stay set until
     * clearNotified.
     */
    private boolean longNotified = false;
    private boolean dayNotified = false;

    /**
     * The activity argument is not used; showDialog builds on the currently tracked activity.
     */
    public final boolean canPlay(Activity activity) {
        final GameSessionManager session = GamingTimer.readPlayRecord(AntiAddictionManager.getInstance().getUserId());
        if (session != null && session.isDateToday()
                && LocalServerTimeManager.getInstance().getServerTime(false) - GameSessionManager.getRelaxTime(CertificationManager.getContext(), AntiAddictionManager.getInstance().getUserId(), CertificationManager.storePrefix) < restTime
                && !dialogShowing && session.getPlayTime() > dayPlayLimit) {
            AntiAddictionManager.getInstance().getHandler().post(new Runnable() {
                @Override
                public final void run() {
                    // Hours are truncated, so 2.8H of stored play gives "2".
                    showDialog(3, String.valueOf((int) (session.getPlayTime() / unitTime)), false);
                }
            });
            return false;
        }
        return true;
    }

    public final void checkPlayTime() {
        CertificationManager2.logVerbose("AntiAddictionSystem", " onGamingTimer 单次登录的游戏时间" + GamingTimer.getInstance().getSingleTime() + " ： 今日游戏时长时间:" + GamingTimer.getInstance().getTotalTime());
        // Comparisons are strict, so exactly 1.5H of single play does not pass.
        boolean overThreshold = GamingTimer.getInstance().getSingleTime() > longPlayLimit
                || GamingTimer.getInstance().getTotalTime() > dayPlayLimit
                || GamingTimer.getInstance().getTotalTime() > restLimit;
        if (overThreshold) {
            if (CertificationManager.getGamingStatusListener() != null && !CertificationManager.getGamingStatusListener().userIsPlayGaming()) {
                for (double threshold : notifyThresholds) {
                    double singleGameTime = GamingTimer.getInstance().getSingleTime();
                    // The notice text uses the fixed "1.5" rather than computed hours. It shows
                    // once until clearNotified and returns so no other tip opens in this call.
                    if (singleGameTime > threshold && !longNotified) {
                        longNotified = true;
                        dialogShowing = true;
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                            dialog = null;
                        }
                        dialog = new AntiAddictionDialog(ActivityLifecycleTracker.getInstance().getCurrentActivity()).setData(0, "1.5", CertificationManager.isRealNameRegistered()).setCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public final void onCancel(DialogInterface dialog) {
                                dialogShowing = false;
                                AntiAddictionTimer.this.dialog = null;
                            }
                        });
                        dialog.show();
                        return;
                    }
                }

                // A single session over 2H gives the one-day tip once per clearNotified cycle.
                // This branch ignores dialogShowing, so it replaces any visible tip. Its hours
                // come from single time, so 2.4H gives "2".
                if (GamingTimer.getInstance().getSingleTime() > dayPlayLimit && !dayNotified) {
                    dayNotified = true;
                    showTip(1, String.valueOf((int) (GamingTimer.getInstance().getSingleTime() / unitTime)), true);
                } else if (LocalServerTimeManager.getInstance().getServerTime(false) - GameSessionManager.getRelaxTime(CertificationManager.getContext(), AntiAddictionManager.getInstance().getUserId(), CertificationManager.storePrefix) < restTime
                        && !dialogShowing && GamingTimer.getInstance().getTotalTime() > dayPlayLimit) {
                    showTip(2, String.valueOf((int) (GamingTimer.getInstance().getTotalTime() / unitTime)), false);
                } else if (GamingTimer.getInstance().getTotalTime() > restLimit) {
                    if (LocalServerTimeManager.getInstance().getServerTime(false) - GameSessionManager.getRelaxTime(CertificationManager.getContext(), AntiAddictionManager.getInstance().getUserId(), CertificationManager.storePrefix) > unitTime + restTime && !dialogShowing) {
                        showTip(1, String.valueOf((int) (GamingTimer.getInstance().getTotalTime() / unitTime)), true);
                    }
                }
            }
        }
    }

    private void showTip(int type, String hours, boolean sureOnly) {
        showDialog(type, hours, sureOnly);
    }

    /**
     * Always built on the currently tracked activity, and the old reference is nulled before it is
     * replaced. setSureOnly(true) is applied regardless, so the parameter only controls whether
     * closing saves the relax time.
     */
    final void showDialog(final int type, String hours, final boolean sureOnly) {
        dialogShowing = true;
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
        dialog = new AntiAddictionDialog(ActivityLifecycleTracker.getInstance().getCurrentActivity()).setData(type, hours, CertificationManager.isRealNameRegistered()).setCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public final void onCancel(DialogInterface dialog) {
                // canPlay and checkPlayTime compare the saved relax time against restTime. So only
                // tips shown with sureOnly true restart the rest period.
                if (sureOnly) {
                    GameSessionManager.saveRelaxTime(CertificationManager.getContext(), AntiAddictionManager.getInstance().getUserId(), LocalServerTimeManager.getInstance().getServerTime(false), CertificationManager.storePrefix);
                }
                dialogShowing = false;
                if (CertificationManager.getGamingStatusListener() != null) {
                    CertificationManager.getGamingStatusListener().logout();
                }
                AntiAddictionTimer.this.dialog = null;
            }
        }).setSureOnly(true);
        dialog.show();
    }

    /**
     * Recomputes every static limit from Constant. notifyThresholds is rebuilt after
     * longPlayLimit, so it holds the new value.
     */
    public static void resetLimits() {
        longPlayLimit = Constant.getOneHour() * 1.5;
        dayPlayLimit = Constant.getOneHour() * 2;
        restLimit = Constant.getOneHour() * 6;
        notifyThresholds = new double[]{longPlayLimit};
        unitTime = Constant.getOneHour();
        restTime = Constant.getRestTime();
    }

    public final void clearNotified() {
        longNotified = false;
        dayNotified = false;
    }
}
