/*
 * Schedules a short run of daily evening reminder broadcasts through AlarmManager, and posts and
 * cancels notifications that open a given activity when tapped. showNotification fills the static
 * notificationManager cache on first use. clearNotification(Context) cancels everything and
 * empties that cache. Because clearNotification(int) only acts on the cache, it cancels a
 * notification only after showNotification has run since the last clear-all.
 */
package com.bririlia.platform;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.bririlia.cutthegrass.GameAlarmReceiver;

import java.util.Calendar;

public class NotificationHelper {
	/**
	 * Cached manager; null until the first showNotification and again after each clear-all.
	 */
	private static NotificationManager notificationManager;
	/**
	 * Used only on API 26 and up, where each showNotification creates this channel again;
	 * re-creating an existing channel with the same values has no effect.
	 */
	static String channelID = "SpeedCar_01";
	static String channelName = "SpeedCarChannel";
	/**
	 * Set on every alarm intent, so the four scheduled PendingIntents share action and component
	 * and differ only by request code.
	 */
	public static String ACTION_ALARM = "com.bririlia.cut.thegrass.android.intent.action.ALARM";

	/**
	 * Schedules four alarms at 19:00 on four days in a row, starting today, or tomorrow once
	 * today's 19:00 has passed, each delivering ACTION_ALARM to GameAlarmReceiver.
	 */
	public static void setEnsureNotifies(Context context){
		Intent alarm = new Intent(context, GameAlarmReceiver.class);
		alarm.setAction(ACTION_ALARM);
		// Lets the broadcast reach the app even while it is in the stopped state, for example
		// after a force stop.
		alarm.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
		Calendar calendar = Calendar.getInstance();
		int alarmHour = 19;

		// 从今天19:00起，连续4天每天一个提醒；今天19:00已过则从明天起
		calendar.set(Calendar.HOUR_OF_DAY, alarmHour);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		// The check is <=, so at exactly 19:00:00 the run also starts tomorrow; at 20:30 the first
		// alarm is tomorrow at 19:00 and the last is three days after that.
		if (calendar.getTimeInMillis() <= System.currentTimeMillis()) {
			calendar.add(Calendar.DAY_OF_MONTH, 1);
		}

		for(int i = 0; i < 4; i++){

			PendingIntent pendingAlarm;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				// Request codes 100 to 103 keep the four PendingIntents distinct; with one shared
				// code, FLAG_UPDATE_CURRENT would return the same PendingIntent and each set call
				// would replace the previous alarm. Calling this method again reuses those codes,
				// so it replaces the earlier four alarms instead of adding more.
				pendingAlarm = PendingIntent.getBroadcast(context, 100 + i, alarm, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			} else {
				pendingAlarm = PendingIntent.getBroadcast(context, 100 + i, alarm, PendingIntent.FLAG_UPDATE_CURRENT);
			}

			AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			// RTC does not wake the device, so an alarm that falls due while the device sleeps is
			// delivered when it next wakes; on API 19 and up, set is also inexact.
			alarmManager.set(AlarmManager.RTC, calendar.getTimeInMillis(), pendingAlarm);

			// Adding to DAY_OF_MONTH carries across month and year ends, for example 31 Jan
			// becomes 1 Feb, and keeps 19:00 local time.
			calendar.add(Calendar.DAY_OF_MONTH, 1);
		}


	}

	/**
	 * Posts a notification that opens activityClass when tapped. intentID keys both the
	 * PendingIntent and the notification.
	 */
	public static void showNotification(Context context, int intentID, int smallICON, int largeICON,
										int titleId, int detailId, Class<?> activityClass) {
		// 点击通知之后要发生的意图
		Intent intentToAlarm = new Intent(context, activityClass);
		PendingIntent pendingIntent;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			// intentID is the request code, so calls with different IDs get separate
			// PendingIntents, while a repeated ID reuses and updates the earlier one.
			pendingIntent = PendingIntent.getActivity(context, intentID, intentToAlarm, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		} else {
			pendingIntent = PendingIntent.getActivity(context, intentID, intentToAlarm, PendingIntent.FLAG_UPDATE_CURRENT);
		}

		if (notificationManager == null) {
			// The application context is used so that the static field does not hold on to an
			// Activity.
			notificationManager = (NotificationManager) context.getApplicationContext()
					.getSystemService(Context.NOTIFICATION_SERVICE);
		}

		String title = context.getResources().getString(titleId);
		String detail = context.getResources().getString(detailId);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationChannel notificationChannel = new NotificationChannel(channelID, channelName, NotificationManager.IMPORTANCE_DEFAULT);
			notificationManager.createNotificationChannel(notificationChannel);

			Notification.Builder builder = new Notification.Builder(context, channelID);
			builder.setSmallIcon(smallICON)
					.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), largeICON))
					.setContentIntent(pendingIntent)
					.setContentTitle(title)
					.setContentText(detail);

			// A later notification with the same intentID replaces the earlier one.
			notificationManager.notify(intentID, builder.build());
		} else {
			// This builder constructor takes no channel, which matches the pre-26 branch where
			// channels do not exist.
			NotificationCompat.Builder builder = new NotificationCompat.Builder(context);

			// Below API 21, no large icon is set.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				builder.setSmallIcon(smallICON)
						.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), largeICON))
						.setContentIntent(pendingIntent)
						.setContentTitle(title)
						.setContentText(detail);
			} else {
				builder.setSmallIcon(smallICON)
						.setContentIntent(pendingIntent)
						.setContentTitle(title)
						.setContentText(detail);
			}

			notificationManager.notify(intentID, builder.build());
		}

	}

	/**
	 * 清除所有通知
	 */
	public static void clearNotification(Context context) {
		// Taken from the context, not the cache, so notices posted by an earlier process are
		// cleared too.
		((NotificationManager) context.getApplicationContext()
				.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
		// Forces the next showNotification to fetch a new manager. Until then,
		// clearNotification(int) does nothing.
		notificationManager = null;
	}

	/**
	 * 清除指定ID的通知
	 */
	public static void clearNotification(int intentID) {
		// Expects the intentID used to post the notification. Does nothing if no notification was
		// shown since the last clear-all.
		if (notificationManager != null) {
			notificationManager.cancel(intentID);
		}
	}
}
