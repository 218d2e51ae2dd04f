/*
 * Handles the broadcast alarm and, only when it fires during the 19:00 hour, decides whether to
 * post a reminder notification. It reads three preference values: the notification switch, the
 * time of the last 19:00 notice, and a stored timestamp from which a whole-day gap is computed. A
 * gap of 1 to 3 days posts one of four random texts, a gap of 6 or 13 posts one of two; each post
 * records the current time so later alarms that same day post nothing.
 */
package com.bririlia.cutthegrass;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.bririlia.cut.thegrass.R;
import com.bririlia.platform.AbsAlarmReceiver;
import com.bririlia.platform.AbsUnityActivity;
import com.bririlia.platform.NotificationHelper;

import java.util.Calendar;

public class GameAlarmReceiver extends AbsAlarmReceiver
{
	/**
	 * Hour of day in the device's default time zone, 0 to 23.
	 */
	private int getCurrentHour()
	{
		Calendar calendar = Calendar.getInstance();
		return calendar.get(Calendar.HOUR_OF_DAY);
	}

	/**
	 * Treats the switch as on when the key is missing or reading it throws, for example when the
	 * value was stored as another type.
	 */
	private boolean isNoticeOn(SharedPreferences sharedPreferences)
	{
		boolean isAlarmOn = true;
		try
		{
			isAlarmOn = sharedPreferences.getBoolean(AbsUnityActivity.KEY_NOTIFI_SWITCH, true);
		}
		catch (Exception e)
		{
			isAlarmOn = true;
		}
		return isAlarmOn;
	}

	private boolean isTodayAlreadyNoticeAt19(
			SharedPreferences sharedPreferences)
	{
		Calendar calendarNow = Calendar.getInstance();
		Calendar calendarLastNotice = Calendar.getInstance();
		// A missing key yields 0, the epoch, which is never the same day as now, so the check
		// returns false.
		calendarLastNotice.setTimeInMillis(sharedPreferences.getLong(
				AbsUnityActivity.KEY_LAST_NOTICE_TIME_19, 0));
		if(!isSameDay(calendarNow, calendarLastNotice))
		{
			return false;
		}
		else
		{
			return true;
		}
	}

	private static boolean isSameDay(Calendar sTime, Calendar cTime)
	{
		// Equal year and day-of-year in each Calendar's zone; comparing only the day of year would
		// match the same date in different years.
		if (sTime.get(Calendar.YEAR) == cTime.get(Calendar.YEAR)
				&& sTime.get(Calendar.DAY_OF_YEAR) == cTime
						.get(Calendar.DAY_OF_YEAR))
			return true;
		return false;
	}

	private static boolean isSameDay(long tStart, long tNow)
	{
		Calendar sTime = Calendar.getInstance();
		Calendar cTime = Calendar.getInstance();
		sTime.setTimeInMillis(tStart);
		cTime.setTimeInMillis(tNow);
		return isSameDay(sTime, cTime);
	}

	private boolean isNewUserEveryStartup()
	{
		return true;
	}
	
	@Override
	public void onReceive(Context context, Intent alarmIntent)
	{
		int hour = getCurrentHour();
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				AbsUnityActivity.PACKAGE_NAME, Context.MODE_PRIVATE);
		// Computed for every alarm, though only the 19:00 hour uses it.
		int gapday = gapDay(sharedPreferences);
		switch (hour)
		{
		// Every other hour falls through the switch and does nothing.
		case 19:
			if(!isNoticeOn(sharedPreferences))
				break;
			if(isTodayAlreadyNoticeAt19(sharedPreferences))
				break;
			// A gap of 0, the same day as the stored stamp, posts nothing.
			if(gapday<1)
				break;
			if(gapday<=3)
			{
				ShowNotify1(context);
				// commit writes synchronously; gaps of 4, 5, 7 to 12 and above 13 post nothing and
				// leave the last-notice time unchanged.
				sharedPreferences.edit()
						.putLong(AbsUnityActivity.KEY_LAST_NOTICE_TIME_19, System.currentTimeMillis()).commit();
			}
			else if(gapday==6 || gapday==13)
			{
				ShowNotify2(context);
				sharedPreferences.edit()
						.putLong(AbsUnityActivity.KEY_LAST_NOTICE_TIME_19, System.currentTimeMillis()).commit();
			}

		}
	}
	
	/**
	 * With no stored stamp the start is near the epoch, giving a gap of thousands of days, which
	 * matches no posting case.
	 */
	private int gapDay(SharedPreferences sharedPreferences)
	{
		long theNoticeStamp = getGapStartTime(sharedPreferences.getLong(
				AbsUnityActivity.KEY_FLUSH_NOTICE_TIME_STAMP, 0));
		// Integer division truncates toward zero, so 2.9 days elapsed gives 2.
		return (int) ((System.currentTimeMillis() - theNoticeStamp)/1000/60/60/24);
	}
	
	public void ShowNotify1(Context context)
	{
		// Math.random lies in [0,1), so each of the four texts has an equal chance.
		double rand = Math.random();
		if (rand < 0.25) 
		{
			NotificationHelper.showNotification(
					context, 
					/*ID*/ 2, 
					/*Small Icon*/ R.drawable.notify_icon, 
					/*Large Icon*/ R.drawable.app_icon_1, 
					/*Title*/ R.string.notification_title, 
					/*Notification Content*/ R.string.notification_1, 
					/*Active Class*/ GameActivity.class);
		} 
		else if (rand < 0.5) 
		{
			NotificationHelper.showNotification(
					context, 
					/*ID*/ 2, 
					/*Small Icon*/ R.drawable.notify_icon, 
					/*Large Icon*/ R.drawable.app_icon_1, 
					/*Title*/ R.string.notification_title, 
					/*Notification Content*/ R.string.notification_2, 
					/*Active Class*/ GameActivity.class);

		} 
		else if (rand < 0.75) 
		{
			NotificationHelper.showNotification(
					context, 
					/*ID*/ 2, 
					/*Small Icon*/ R.drawable.notify_icon, 
					/*Large Icon*/ R.drawable.app_icon_1, 
					/*Title*/ R.string.notification_title, 
					/*Notification Content*/ R.string.notification_3, 
					/*Active Class*/ GameActivity.class);	

		} 
		else 
		{
			NotificationHelper.showNotification(
					context, 
					/*ID*/ 2, 
					/*Small Icon*/ R.drawable.notify_icon, 
					/*Large Icon*/ R.drawable.app_icon_1, 
					/*Title*/ R.string.notification_title, 
					/*Notification Content*/ R.string.notification_4, 
					/*Active Class*/ GameActivity.class);	

		}
	}

	public void ShowNotify2(Context context)
	{
		double rand = Math.random();
		// Two equal halves choose between the fifth and sixth texts.
		if (rand < 0.5)
		{
			NotificationHelper.showNotification(
					context,
					/*ID*/ 2,
					/*Small Icon*/ R.drawable.notify_icon,
					/*Large Icon*/ R.drawable.app_icon_1,
					/*Title*/ R.string.notification_title,
					/*Notification Content*/ R.string.notification_5,
					/*Active Class*/ GameActivity.class);	
			
		}
		else
		{
			NotificationHelper.showNotification(
					context, 
					/*ID*/ 2, 
					/*Small Icon*/ R.drawable.notify_icon, 
					/*Large Icon*/ R.drawable.app_icon_1, 
					/*Title*/ R.string.notification_title, 
					/*Notification Content*/ R.string.notification_6, 
					/*Active Class*/ GameActivity.class);	
			
		}
	}

	private long getGapStartTime(long flushNoticeTimeStamp)
	{

		Calendar gapStartTime = Calendar.getInstance();
		gapStartTime.setTimeInMillis(flushNoticeTimeStamp);

		int hour = gapStartTime.get(Calendar.HOUR_OF_DAY);
		// Shift the start point depending on whether it lies before or after the 19:00 notice hour
		if (hour < 19) {
			gapStartTime.add(Calendar.DATE, -1);
		} else {
			// Only the hour changes; minutes and seconds of the stamp are kept.
			gapStartTime.set(Calendar.HOUR_OF_DAY, 10);
		}

		// Example: a stamp at 15:30 on day D becomes 15:30 on D-1, so an alarm at 19:10 on D+1
		// gives a gap of 2; a stamp at 20:00 on D becomes 10:00 on D, giving 1.
		return gapStartTime.getTimeInMillis();
	}
	
	private long getNoticeTime()
	{
		// Today's date at exactly 19:00:00.000 in the default time zone.
		Calendar noticeTime = Calendar.getInstance();
		noticeTime.set(Calendar.HOUR_OF_DAY, 19);
		noticeTime.set(Calendar.MINUTE, 0);
		noticeTime.set(Calendar.SECOND, 0);
		noticeTime.set(Calendar.MILLISECOND, 0);
		
		return noticeTime.getTimeInMillis();
	}
}
