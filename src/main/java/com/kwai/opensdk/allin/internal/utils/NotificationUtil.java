/*
 * Posts push messages as system notifications. showNotify(PushMessageData) builds a target intent
 * from the message URI, or from the app's package URI, and passes it to showNotify(title, msg,
 * intent). That overload creates a high-importance channel on Android O and later, wraps the app's
 * launch intent in a PendingIntent with the target attached as the KEY_INTENT extra, and posts the
 * notification. The receiver field reads that extra back, reports the click, starts the target and
 * unregisters itself.
 */
package com.kwai.opensdk.allin.internal.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Parcelable;

import com.kwai.opensdk.allin.internal.GlobalData;
import com.kwai.opensdk.allin.internal.log.Flog;
import com.kwai.opensdk.allin.internal.push.PushImpl;
import com.kwai.opensdk.allin.internal.push.PushMessageData;

import java.util.List;

public class NotificationUtil {

    private static NotificationUtil util = new NotificationUtil();
    /**
     * A single fixed ID means each new push notification replaces the one already shown.
     */
    private static final int PUSH_NOTIFICATION_ID = 1;

    private static final String PUSH_CHANNEL_ID = "PUSH_NOTIFY_ID";
    private static final String PUSH_CHANNEL_NAME = "PUSH_NOTIFY_NAME";

    /**
     * When the KEY_INTENT extra is an Intent, it reports "ack_click" with that intent's push data
     * and starts it. Otherwise it starts an action-less intent carrying the package URI. In both
     * cases it then unregisters from the application context, so it handles one click per
     * registration.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Intent goto_intent;
            Parcelable parcelable = intent.getParcelableExtra(KEY_INTENT);
            if (parcelable instanceof Intent) {
                goto_intent = (Intent) parcelable;
                PushImpl.reportArrive("ack_click",goto_intent.getStringExtra(KEY_PUSH));
                context.startActivity(goto_intent);
            } else {
                goto_intent = new Intent();
                goto_intent.setData(Uri.fromParts("package", GlobalData.getContext().getPackageName(), null));
                context.startActivity(goto_intent);
            }
            Flog.d("push", "点击监听");
            GlobalData.getContext().unregisterReceiver(receiver);
        }
    };

    /**
     * An invalid mUri falls back to a "package:" URI for this app. The URI also travels as the
     * "uri" string extra, and the push info travels under KEY_PUSH. After posting, the push is
     * reported with "ack_click".
     */
    public static void showNotify(PushMessageData messageData) {
        {

            Intent intent = new Intent();

            intent.putExtra(KEY_PUSH, messageData.mPushInfo);

            Uri uri;

            if (NoneUtil.isValidString(messageData.mUri)) {
                uri = Uri.parse(messageData.mUri);
            } else {
                uri = Uri.fromParts("package", GlobalData.getContext().getPackageName(), null);
            }
            intent.setData(uri);
            intent.putExtra("uri", uri.toString());
            showNotify(messageData.getTitle(),messageData.getBody(),intent);
            PushImpl.reportArrive("ack_click",messageData.mPushInfo);
        }
    }



    private static final String KEY_ACTION = "com.kwai.push.click";

    private static final String KEY_PUSH = "data";

    private static final String KEY_INTENT = "uriIntent";

    /**
     * Before Jelly Bean, notify stays null and nothing is posted. From Jelly Bean on, the tapped
     * intent is the launch intent, or goto_intent or an empty intent when getLaunchIntent returns
     * null.
     */
    public static void showNotify(String title,String msg,Intent goto_intent) {
        NotificationManager manager = (NotificationManager) GlobalData.getContext()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notify = null;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {

            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                NotificationChannel channel = new NotificationChannel(PUSH_CHANNEL_ID,PUSH_CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH);
                if(null != manager){
                    manager.createNotificationChannel(channel);
                }
            }

            Intent intent = getLaunchIntent(GlobalData.getContext());
            if(intent == null) {
                if(goto_intent != null) {
                    intent = goto_intent;
                } else {
                    intent = new Intent();
                }
            } else {
                // CLEAR_TOP with SINGLE_TOP brings an existing instance of the launch activity
                // forward instead of stacking a new one.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            }
            if(goto_intent != null) {
                intent.putExtra(KEY_INTENT, goto_intent);
            }

            Notification.Builder builder = new Notification.Builder(GlobalData.getContext());

            // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its
            // extras, so the tap target always reflects the latest push.
            PendingIntent pendingIntent = PendingIntent.getActivity(GlobalData.getContext(),
                    0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            builder.setContentTitle(title)
                    .setContentIntent(pendingIntent)
                    .setContentText(msg)
                    .setNumber(1)
                    .setAutoCancel(true)
                    .setTicker(msg)
                    .setWhen(System.currentTimeMillis())
                    .setSmallIcon(GlobalData.getContext().getApplicationInfo().icon)
                    .setDefaults(Notification.DEFAULT_ALL);
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                builder.setChannelId(PUSH_CHANNEL_ID);
            }
            notify = builder.build();
            notify.flags |= Notification.FLAG_AUTO_CANCEL;

        }

        Flog.d("Push", "show msg:");

        // Nothing is shown when the manager is unavailable or no notification was built.
        if ((manager != null) && (notify != null)) {
            manager.notify(PUSH_NOTIFICATION_ID, notify);
        }
    }

    /**
     * Tries getLaunchIntentForPackage first. Failing that, it builds a MAIN/LAUNCHER intent
     * limited to this package and sets the component to the first matching activity. It returns a
     * non-null intent on every path, without a component when nothing matches.
     */
    private static Intent getLaunchIntent(Context context) {
        String pkgName = context.getPackageName();

        Intent intent = GlobalData.getContext().getPackageManager().getLaunchIntentForPackage(pkgName);
        if (intent != null) {
            return intent;
        }
        intent = new Intent("android.intent.action.MAIN");
        intent.addCategory("android.intent.category.LAUNCHER");
        intent.setPackage(pkgName);

        List<ResolveInfo> apps = context.getPackageManager().queryIntentActivities(intent, 0);
        if ((apps != null) && (apps.size() > 0)) {
            ResolveInfo app = apps.iterator().next();
            if (app != null) {
                String className = app.activityInfo.name;
                intent.setComponent(new ComponentName(pkgName, className));
            }
        }
        return intent;
    }
}
