/*
 * Enforces play-time limits for the current user by reading the gaming timer and showing
 * AntiAddictionDialog tips, one at a time. canPlay checks the stored play record and refuses entry
 * while a day over the daily limit is still inside its rest period. Each checkPlayTime call shows
 * at most one tip. The singleton shares one dialog reference and a dialogShowing flag across these
 * paths. Tips opened through showDialog can save the relax time that later checks compare against,
 * and closing them asks the game to log out.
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

import java.util.HashMap;
import java.util.Map;

public final class AntiAddictionMonitor {
    private static AntiAddictionMonitor instance = new AntiAddictionMonitor();

    private AntiAddictionMonitor() {}

    public static AntiAddictionMonitor getInstance() {
        return instance;
    }

    /**
     * Set while a tip is up and cleared by that dialog's cancel listener. Most checks show nothing
     * new while it is true.
     */
    boolean dialogShowing = false;
    /**
     * With H as getOneHour, the limits are a 3H single session, a 16H total (shift by 4) and an 8H
     * day (shift by 3). Notices fire at 3H and 6H of a single session.
     */
    private static long playLimit = Constant.getOneHour() * 3;
    private static long longPlayLimit = Constant.getOneHour() << 4;
    private static long dayPlayLimit = Constant.getOneHour() << 3;
    private static long[] notifyThresholds = new long[]{playLimit, Constant.getOneHour() * 6};
    public static long unitTime = Constant.getOneHour();
    private AntiAddictionDialog dialog;
    private static double restTime = Constant.getRestTime();
    /**
     * Records which notifyThresholds entries have already produced a notice, so each fires only
     * once until clearNotified.
     */
    private Map<Long, Boolean> notifiedThresholds = new HashMap<>(2);

    public final boolean canPlay(final Activity activity) {
        final GameSessionManager session = GamingTimer.readPlayRecord(AntiAddictionManager.getInstance().getUserId());
        // Blocks only when all of these hold: the stored record is for today, less than restTime
        // has passed since the saved relax time, no tip is showing, and play time exceeds
        // dayPlayLimit.
        if (session != null && session.isDateToday()
                && LocalServerTimeManager.getInstance().getServerTime(false) - GameSessionManager.getRelaxTime(CertificationManager.getContext(), AntiAddictionManager.getInstance().getUserId(), CertificationManager.storePrefix) < restTime
                && !dialogShowing && session.getPlayTime() > dayPlayLimit) {
            // The type 3 tip is posted to the handler, so false returns at once. Hours are
            // truncated: 9.7H of play gives "9".
            AntiAddictionManager.getInstance().getHandler().post(new Runnable() {
                @Override
                public void run() {
                    // Unlike checkPlayTime's tips, this one is built on the activity passed in.
                    showDialog(activity, 3, String.valueOf((int) (session.getPlayTime() / unitTime)), false);
                }
            });
            return false;
        }
        return true;
    }

    public final void checkPlayTime() {
        CertificationManager2.logVerbose("AntiAddictionSystem", " onGamingTimer 单次登录的游戏时间" + GamingTimer.getInstance().getSingleTime() + " ： 今日游戏时长时间:" + GamingTimer.getInstance().getTotalTime());
        // Uses >=, so a single session of exactly 3H already passes.
        boolean overThreshold = GamingTimer.getInstance().getSingleTime() >= playLimit || GamingTimer.getInstance().getTotalTime() >= longPlayLimit;
        if (overThreshold) {
            // Nothing happens when no gaming status listener is set or when it reports the user is
            // in active play.
            if (CertificationManager.getGamingStatusListener() != null && !CertificationManager.getGamingStatusListener().userIsPlayGaming()) {
                for (long threshold : notifyThresholds) {
                    long singleGameTime = GamingTimer.getInstance().getSingleTime();
                    // The cast applies to the time alone and the division is integral, so the
                    // quotient is 1 when single time is at least the threshold and under twice it.
                    // At 4H the 3H notice matches (4/3 = 1) and the 6H one does not (4/6 = 0).
                    if ((int) singleGameTime / threshold == 1 && notifiedThresholds.get(threshold) == null) {
                        notifiedThresholds.put(threshold, true);
                        String hours = String.valueOf((int) (GamingTimer.getInstance().getSingleTime() / unitTime));
                        dialogShowing = true;
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        // This notice uses the relax tip with the default button text. Its
                        // listener only clears state, so it neither saves a relax time nor logs
                        // out. Returning keeps a later branch from replacing it in the same call.
                        dialog = new AntiAddictionDialog(ActivityLifecycleTracker.getInstance().getCurrentActivity()).setData(0, hours, CertificationManager.isRealNameRegistered()).setCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public final void onCancel(DialogInterface dialog) {
                                dialogShowing = false;
                                AntiAddictionMonitor.this.dialog = null;
                            }
                        });
                        dialog.show();
                        return;
                    }
                }

                // Branches are tried in order. Inside the rest period with a total over 8H gives
                // the logout tip. Otherwise a total between 8H and 8H plus restTime gives the
                // one-day tip. The last two branches repeat this split against 16H, and the final
                // one also needs more than unitTime plus restTime since the last relax.
                if (LocalServerTimeManager.getInstance().getServerTime(false) - GameSessionManager.getRelaxTime(CertificationManager.getContext(), AntiAddictionManager.getInstance().getUserId(), CertificationManager.storePrefix) < restTime
                        && !dialogShowing && GamingTimer.getInstance().getTotalTime() > dayPlayLimit) {
                    // Type 2 tips pass sureOnly false, so closing them logs out without refreshing
                    // the relax time. Type 1 tips pass true and do save it.
                    showTip(2, String.valueOf((int) (GamingTimer.getInstance().getTotalTime() / unitTime)), false);
                } else if (GamingTimer.getInstance().getTotalTime() > dayPlayLimit && GamingTimer.getInstance().getTotalTime() < dayPlayLimit + restTime && !dialogShowing) {
                    showTip(1, String.valueOf((int) (GamingTimer.getInstance().getTotalTime() / unitTime)), true);
                } else if (LocalServerTimeManager.getInstance().getServerTime(false) - GameSessionManager.getRelaxTime(CertificationManager.getContext(), AntiAddictionManager.getInstance().getUserId(), CertificationManager.storePrefix) < restTime
                        && !dialogShowing && GamingTimer.getInstance().getTotalTime() > longPlayLimit) {
                    showTip(2, String.valueOf((int) (GamingTimer.getInstance().getTotalTime() / unitTime)), false);
                } else if (GamingTimer.getInstance().getTotalTime() > longPlayLimit) {
                    if (LocalServerTimeManager.getInstance().getServerTime(false) - GameSessionManager.getRelaxTime(CertificationManager.getContext(), AntiAddictionManager.getInstance().getUserId(), CertificationManager.storePrefix) > unitTime + restTime && !dialogShowing) {
                        showTip(1, String.valueOf((int) (GamingTimer.getInstance().getTotalTime() / unitTime)), true);
                    }
                }
            }
        }
    }

    private void showTip(int type, String hours, boolean sureOnly) {
        showDialog(ActivityLifecycleTracker.getInstance().getCurrentActivity(), type, hours, sureOnly);
    }

    /**
     * Replaces any visible tip. setSureOnly(true) is always applied, so the button gets the sure
     * label whatever the argument. The sureOnly parameter only decides whether closing stores the
     * current server time as the user's relax time.
     */
    final void showDialog(final Activity activity, final int type, final String hours, final boolean sureOnly) {
        dialogShowing = true;
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = new AntiAddictionDialog(activity).setData(type, hours, CertificationManager.isRealNameRegistered()).setCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public final void onCancel(DialogInterface dialog) {
                if (sureOnly) {
                    GameSessionManager.saveRelaxTime(CertificationManager.getContext(), AntiAddictionManager.getInstance().getUserId(), LocalServerTimeManager.getInstance().getServerTime(false), CertificationManager.storePrefix);
                }
                AntiAddictionMonitor.this.dialog = null;
                dialogShowing = false;
                if (CertificationManager.getGamingStatusListener() != null) {
                    CertificationManager.getGamingStatusListener().logout();
                }
            }
        }).setSureOnly(true);
        dialog.show();
    }

    /**
     * Recomputes every static limit from Constant. notifyThresholds is rebuilt from the new
     * playLimit, so it must follow that assignment.
     */
    public static void resetLimits() {
        playLimit = Constant.getOneHour() * 3;
        longPlayLimit = Constant.getOneHour() << 4;
        dayPlayLimit = Constant.getOneHour() << 3;
        notifyThresholds = new long[]{playLimit, Constant.getOneHour() * 6};
        unitTime = Constant.getOneHour();
        restTime = Constant.getRestTime();
    }

    public final void clearNotified() {
        notifiedThresholds.clear();
    }
}
