/*
 * Tests the daily reminder notices: the boot receiver's repeating alarm, the rules
 * GameAlarmReceiver applies to the days since the last flush, the hour and the switch, the texts
 * it picks, the four daily alarms from setEnsureNotifies, and clearing notices. Time is faked by
 * shifting the default zone so the local clock reads a chosen half hour, and by storing a flush
 * time some days back; restoreZone puts the real zone back after each test.
 */
package com.bririlia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.bririlia.cut.thegrass.R;
import com.bririlia.cutthegrass.GameActivity;
import com.bririlia.cutthegrass.GameAlarmReceiver;
import com.bririlia.platform.AbsUnityActivity;
import com.bririlia.platform.NotificationHelper;
import com.bririlia.platform.Release;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class ReminderTest {
    /**
     * Milliseconds, unlike the seconds used in the activity tests.
     */
    private static final long HOUR = 3600 * 1000L, DAY = 24 * HOUR;
    private final TimeZone zone = TimeZone.getDefault();
    private final Application context = RuntimeEnvironment.getApplication();

    @Before
    public void cleared() {
        // Each test starts with no notices, since one left behind would change the counts.
        NotificationHelper.clearNotification(context);
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    /** Sets the default time zone so that the clock reads hours:30 now. */
    private static void clockAt(int hours) {
        // The offset is the wanted local time minus the UTC time of day, as currentTimeMillis() %
        // DAY counts milliseconds since UTC midnight: at 10:00 UTC and hours 19 it is 19:30 -
        // 10:00 = +9.5 h.
        long offset = hours * HOUR + HOUR / 2 - System.currentTimeMillis() % DAY;
        // Folds the offset into ±12 h by moving a day: at 02:00 UTC, 19:30 gives +17.5 h, which
        // becomes -6.5 h, and 02:00 - 6:30 is 19:30 of the day before.
        offset = offset > 12 * HOUR ? offset - DAY : offset < -12 * HOUR ? offset + DAY : offset;
        TimeZone.setDefault(new SimpleTimeZone((int) offset, "Test"));
    }

    private void flushedDaysAgo(int days) {
        // Clearing all preferences first also resets the switch and whatever the receiver stored
        // about an earlier notice, so each call leaves only the flush time set.
        context.getSharedPreferences(AbsUnityActivity.PACKAGE_NAME, Context.MODE_PRIVATE).edit().clear()
                .putLong(AbsUnityActivity.KEY_FLUSH_NOTICE_TIME_STAMP, System.currentTimeMillis() - days * DAY)
                .commit();
    }

    private List<Notification> notices() {
        return shadowOf(context.getSystemService(NotificationManager.class)).getAllNotifications();
    }

    private String text(Notification notice) {
        return notice.extras.getString(Notification.EXTRA_TEXT);
    }

    private List<String> texts(int... ids) {
        return Arrays.stream(ids).mapToObj(context::getString).collect(Collectors.toList());
    }

    private int alarm() {
        // Removes the last notice so the count below is of this delivery only.
        NotificationHelper.clearNotification(context);
        // Delivers the alarm intent straight to the receiver, without AlarmManager.
        new GameAlarmReceiver().onReceive(context, new Intent(NotificationHelper.ACTION_ALARM));
        return notices().size();
    }

    @Test
    public void bootAlarmAt19OnDay2PostsAReminder() {
        clockAt(19);
        flushedDaysAgo(2);
        context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // The boot broadcast reaches its receiver only once the main looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
        AlarmManager alarms = context.getSystemService(AlarmManager.class);
        ScheduledAlarm repeating = shadowOf(alarms).peekNextScheduledAlarm();
        // The receiver set an alarm repeating every three minutes; firing it delivers the alarm to
        // the receiver.
        assertEquals(3 * 60 * 1000, repeating.interval);
        shadowOf(alarms).fireAlarm(repeating);
        shadowOf(Looper.getMainLooper()).idle();

        Notification notice = notices().get(0);
        assertEquals(context.getString(R.string.notification_title), notice.extras.getString(Notification.EXTRA_TITLE));
        // On day 2 the text is one of the first four.
        assertTrue(texts(R.string.notification_1, R.string.notification_2, R.string.notification_3,
                R.string.notification_4).contains(text(notice)));
        assertEquals(R.drawable.notify_icon, notice.getSmallIcon().getResId());
        assertNotNull(notice.getLargeIcon());
        // Tapping the notice opens GameActivity.
        assertEquals(GameActivity.class.getName(),
                shadowOf(notice.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void reminderRules() {
        clockAt(19);
        // Days 6 and 13 each post one notice, with text 5 or 6.
        for (int day : new int[] {6, 13}) {
            flushedDaysAgo(day);
            assertEquals(1, alarm());
            assertTrue(texts(R.string.notification_5, R.string.notification_6).contains(text(notices().get(0))));
        }
        // A second alarm the same day posts nothing; the record left by the first one blocks it,
        // since flushedDaysAgo is not called in between.
        assertEquals("already today", 0, alarm());
        // Days 0 and 4 post nothing.
        for (int day : new int[] {0, 4}) {
            flushedDaysAgo(day);
            assertEquals("day " + day, 0, alarm());
        }
        flushedDaysAgo(2);
        // The notification switch set to false blocks the day-2 notice.
        context.getSharedPreferences(AbsUnityActivity.PACKAGE_NAME, Context.MODE_PRIVATE).edit()
                .putBoolean(AbsUnityActivity.KEY_NOTIFI_SWITCH, false).commit();
        assertEquals("switch off", 0, alarm());
        // Resetting preferences turns the switch back on before the hour is tested.
        flushedDaysAgo(2);
        clockAt(18);
        // At 18:30 nothing is posted, so nothing marks the day, and the 19:30 alarm still posts.
        assertEquals("18:30", 0, alarm());
        clockAt(19);
        assertEquals(1, alarm());
    }

    @Test
    public void ensureNotifiesSetsFourDailyAlarmsAt19() {
        Release.isTestTime = true;
        AbsUnityActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        for (int hour : new int[] {18, 21}) {
            clockAt(hour);
            activity.setEnsureNotifies();
            // Only RTC alarms are compared, so an alarm of another type does not change the count.
            List<ScheduledAlarm> daily = shadowOf(context.getSystemService(AlarmManager.class)).getScheduledAlarms()
                    .stream().filter(a -> a.type == AlarmManager.RTC).collect(Collectors.toList());
            // Calendar.getInstance uses the default zone set by clockAt, so this 19:00 is the
            // local time the activity sees.
            Calendar at19 = Calendar.getInstance();
            at19.set(Calendar.HOUR_OF_DAY, 19);
            at19.set(Calendar.MINUTE, 0);
            at19.set(Calendar.SECOND, 0);
            at19.set(Calendar.MILLISECOND, 0);
            // Once today's 19:00 has passed, the first reminder is tomorrow's.
            at19.add(Calendar.DAY_OF_MONTH, hour > 19 ? 1 : 0);
            for (int i = 0; i < 4; i++) {
                assertEquals(hour + ":30", at19.getTimeInMillis(), daily.get(i).triggerAtTime);
                assertEquals(GameAlarmReceiver.class.getName(),
                        shadowOf(daily.get(i).operation).getSavedIntent().getComponent().getClassName());
                at19.add(Calendar.DAY_OF_MONTH, 1);
            }
            // Still four after the second call, not eight, so the new alarms replace those set at
            // 18:30.
            assertEquals(4, daily.size());
        }
    }

    @Test
    public void clearNotificationRemovesTheReminder() {
        Release.isTestTime = true;
        // A reminder left by an earlier process goes when the game starts.
        context.getSystemService(NotificationManager.class).notify(2, new Notification());
        AbsUnityActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        assertEquals(0, notices().size());
        clockAt(19);
        flushedDaysAgo(2);
        assertEquals(1, alarm());
        // Clearing id 2 removes the alarm's notice, so the reminder is posted under id 2.
        NotificationHelper.clearNotification(2);
        assertEquals(0, notices().size());
        flushedDaysAgo(2);
        assertEquals(1, alarm());
        // The instance method removes it as well.
        activity.clearNotification();
        assertEquals(0, notices().size());
    }
}
