/*
 * Broadcast target for taps on the room notification; its onReceive takes no action on the
 * broadcast.
 */
package cn.torvalor.module.unity.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class RoomNotificationClickerReceiver extends BroadcastReceiver {

    /**
     * Must match the action NotificationUtil sets on the tap intent.
     */
    public static final String ACTION = "cn.torvalor.RoomNotificationClickerReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
