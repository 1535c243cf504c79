/*
 * Builds the room notification, manages notification channels, cancels notifications, and checks
 * or opens the app's notification settings. showRoomServiceNotification registers a channel
 * through buildChannel and returns a Notification whose tap sends a broadcast to
 * RoomNotificationClickerReceiver; posting it is left to the caller. cancelNotification uses the
 * application-wide NotificationManager rather than a passed Context. checkNotificationPermission
 * reads whether notifications are enabled, and openNotification sends the user to the screen where
 * they can be changed.
 */
package cn.torvalor.module.unity.notification;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationManagerCompat;

import cl.base.ActivityTrackingApp;

import com.socks.library.KLog;
import com.ixvafen.qianshou.R;

public class NotificationUtil {

    public static final int ROOM_NOTIFICATION_ID = 99;
    public static final int COMMON_NOTIFICATION_ID = 100;

    /**
     * Once a channel exists, the system keeps its importance and user settings under that ID, so
     * changing them needs a new ID.
     */
    public static final String COMMON_NOTIFICATION_CHANNEL_ID = "notification_common";
    public static final String ROOM_NOTIFICATION_CHANNEL_ID = "notification_room";

    public static Notification showRoomServiceNotification(Context context, String title, String content) {
        // An explicit broadcast to the receiver class, carrying its ACTION string, is what a tap
        // delivers.
        Intent intent = new Intent(context, RoomNotificationClickerReceiver.class);
        intent.setAction(RoomNotificationClickerReceiver.ACTION);
        // FLAG_UPDATE_CURRENT with a fixed request code means repeated calls reuse one
        // PendingIntent and only refresh its extras.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 100, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels and setChannelId exist only from Android O; older versions get null, so callers
        // must handle a null result.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Recreating an existing channel is allowed and keeps its current settings; false
            // selects the quiet minimum-importance channel.
            nm.createNotificationChannel(buildChannel(ROOM_NOTIFICATION_CHANNEL_ID, "房间通知", false));
            // Auto-cancel removes the notification once its tap fires; the result is only built
            // here, never posted.
            return new Notification.Builder(context).setChannelId(ROOM_NOTIFICATION_CHANNEL_ID)
                    .setContentTitle(title)
                    .setContentText(content)
                    .setAutoCancel(true)
                    .setContentIntent(pendingIntent)
                    .setSmallIcon(R.drawable.res_nsbdvmju)
                    .build();
        }
        return null;
    }

    public static void cancelNotification(Integer id) {
        try {
            NotificationManager nm =
                    (NotificationManager) ActivityTrackingApp.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
            // A null id clears every notification of this app; otherwise only the untagged one
            // with that ID.
            if (id == null) {
                nm.cancelAll();
            } else {
                nm.cancel(id);
            }
        } catch (Exception e) {
            KLog.e(e.getMessage());
        }
    }

    /**
     * Platform vibration pattern in milliseconds: wait 100, vibrate 200, pause 300, vibrate 400,
     * and so on, alternating.
     */
    public static final long[] vibrateArray = new long[]{100L, 200L, 300L, 400L, 500L, 400L, 300L, 200L, 400L};

    /**
     * shock true gives a high-importance channel using vibrateArray; false gives a
     * minimum-importance channel without vibration.
     */
    private static NotificationChannel buildChannel(String channelID, String channelName, boolean shock) {
        NotificationChannel notificationChannel;
        if (shock) {
            notificationChannel = new NotificationChannel(channelID, channelName, NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.setVibrationPattern(vibrateArray);
            notificationChannel.enableVibration(shock);
        } else {
            notificationChannel = new NotificationChannel(channelID, channelName, NotificationManager.IMPORTANCE_MIN);
        }
        notificationChannel.setBypassDnd(true);
        notificationChannel.setShowBadge(true);
        notificationChannel.setLightColor(Color.BLUE);
        return notificationChannel;
    }

    /**
     * Reflects the app-wide notification switch, not the state of any single channel.
     */
    public static boolean checkNotificationPermission(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    public static void openNotification(Activity mActivity) {
        try {
            Intent intent = new Intent();
            // Targets this app's notification settings, passing the package under both the
            // standard extra keys and the plain app_package and app_uid keys.
            intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
            intent.putExtra("android.provider.extra.APP_PACKAGE", mActivity.getPackageName());
            intent.putExtra("android.provider.extra.CHANNEL_ID", mActivity.getApplicationInfo().uid);
            intent.putExtra("app_package", mActivity.getPackageName());
            intent.putExtra("app_uid", mActivity.getApplicationInfo().uid);
            mActivity.startActivity(intent);
        } catch (Exception e) {
            // If starting that screen throws, for example when no activity handles the action,
            // fall back to the app's general details page.
            e.printStackTrace();
            Intent intent = new Intent();
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.setData(Uri.fromParts("package", mActivity.getPackageName(), null));
            mActivity.startActivity(intent);
        }
    }
}
