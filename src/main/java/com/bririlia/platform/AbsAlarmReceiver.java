/*
 * Register schedules a repeating wakeup alarm that broadcasts NotificationHelper.ACTION_ALARM to
 * the app package every three minutes. It is called from the activity's onResume and from
 * BootReceiver, and subclasses supply the onReceive that handles the alarm.
 */
package com.bririlia.platform;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;

public abstract class AbsAlarmReceiver extends BroadcastReceiver {
    public AbsAlarmReceiver() {
    }

    public static void Register(Context context) {
        Intent intent = new Intent();
        intent.setAction(NotificationHelper.ACTION_ALARM);
        // Lets the broadcast reach the app while it is stopped.
        intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        intent.setPackage("com.bririlia.cut.thegrass");
        // Request code 0 and an equal intent give back the same PendingIntent on every call, so
        // the cancel below removes the earlier alarm instead of stacking a second one.
        PendingIntent sender;
        // FLAG_IMMUTABLE exists only from API 23, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            sender = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        else {
            sender = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        // 取消之前注册的重复闹钟（这里在闹钟取消后再执行闹钟注册）
        am.cancel(sender);
        // 注册重复闹钟，该闹钟对应的PendingIntent为sender，首次闹钟触发的时刻为当前系统时间（SystemClock.elapsedRealtime()），闹钟触发的间隔为3分钟
        am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime(), 3*60*1000, sender);

    }
}
