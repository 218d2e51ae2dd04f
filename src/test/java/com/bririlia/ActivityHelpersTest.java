/*
 * Robolectric tests of GameActivity helpers: the daily bonus streak, the A/B group and old-version
 * checks, vibration gated by Release.useVibrate, the store, settings and toast calls, and the SDK
 * level check. Each test builds fresh activities through launch(), and a second launch inside one
 * test reads what the first stored, which is how persistence is checked.
 */
package com.bririlia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Build;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.Settings;

import com.bririlia.cutthegrass.AndroidVersion;
import com.bririlia.cutthegrass.GameActivity;
import com.bririlia.platform.AbsUnityActivity;
import com.bririlia.platform.Release;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVibrator;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ActivityHelpersTest {
    /**
     * Seconds in a day, the unit these tests pass as bonus times.
     */
    private static final long DAY = 86400;

    private static GameActivity launch() {
        // The flag is static and outlives each activity, so it is set before every build here.
        Release.isTestTime = true;
        return Robolectric.buildActivity(GameActivity.class).setup().get();
    }

    @After
    public void switchesOff() {
        // useVibrate is static, so a test that turns it on must not leak it into the next.
        Release.useVibrate = false;
    }

    @Test
    public void bonusStreakRules() {
        GameActivity activity = launch();
        // t = 1,728,000,100 lies 100 past a whole multiple of DAY, so t + 50 stays on the same day
        // and t + DAY is the next.
        long t = 20000 * DAY + 100;
        activity.setBonusDay(t);
        assertEquals(0, activity.getBonusAlreadyGet());
        assertEquals("same day", -1, activity.getBonusDayCount(t + 50));
        assertEquals(1, activity.getBonusDayCount(t + DAY));
        activity.setBonusDay(t + DAY);
        assertEquals(1, activity.getBonusAlreadyGet());
        assertEquals(-1, activity.getBonusDayCount(-1));
        // Storing -1 must not disturb the streak: the next launch still reads one bonus taken.
        activity.setBonusDay(-1);

        GameActivity next = launch();
        assertEquals(1, next.getBonusAlreadyGet());
        // Claims days 2 to 6 in a row; asking on day 7 then gives 0, so the streak wraps after
        // seven days, and asking on day 8 without claiming day 7 also starts over at 0.
        for (int day = 2; day <= 6; day++)
            next.setBonusDay(t + day * DAY);
        assertEquals("the seventh day wraps", 0, next.getBonusDayCount(t + 7 * DAY));
        assertEquals("a skipped day", 0, next.getBonusDayCount(t + 8 * DAY));
        // Claiming on day 8 resets the taken count to 0, and day 9 follows it as 1.
        next.setBonusDay(t + 8 * DAY);
        assertEquals(0, next.getBonusAlreadyGet());
        assertEquals(1, next.getBonusDayCount(t + 9 * DAY));
    }

    @Test
    public void abGroupStaysAndUpdatedUserIsOld() {
        GameActivity first = launch();
        assertEquals("1.0abTest", first.keyABTest());
        boolean groupA = first.isTestA();
        // Stores 1 for group A and 0 otherwise, and the next launch lands in the other group: the
        // group is read from this preference under keyABTest(), with 0 meaning A.
        first.getSharedPreferences(AbsUnityActivity.PACKAGE_NAME, 0).edit()
                .putInt(first.keyABTest(), groupA ? 1 : 0).commit();
        assertEquals(!groupA, launch().isTestA());
        assertFalse(first.isOldVersionUser());

        // Raising the installed versionCode to 2 turns a new launch into an old-version user,
        // while the first launch reported false.
        shadowOf(first.getPackageManager()).getInternalMutablePackageInfo(first.getPackageName()).versionCode = 2;
        assertTrue(launch().isOldVersionUser());
        // Only checks that logging, with and without parameters, does not throw.
        first.logEvent("level_start");
        first.logEvent("level_end", Map.of("level", "3"));
    }

    @Test
    public void vibrationOnlyWithTheSwitch() {
        Release.useVibrate = true;
        GameActivity activity = launch();
        ShadowVibrator vibrator = shadowOf(activity.getSystemService(Vibrator.class));
        // Types 0, 2, 3 and 4 last 15, 40, 90 and 2000 ms, and type 9 also gets 2000; the shadow
        // keeps the last duration, so it is read after each call.
        int[] types = {0, 2, 3, 4, 9};
        long[] millis = {15, 40, 90, 2000, 2000};
        for (int i = 0; i < types.length; i++) {
            activity.vibrate(types[i]);
            assertEquals(millis[i], vibrator.getMilliseconds());
        }
        activity.vibrateWithTime(123);
        assertEquals(123, vibrator.getMilliseconds());

        Release.useVibrate = false;
        // With the switch off neither call reaches the vibrator, so the last reading stays 123.
        GameActivity silent = launch();
        silent.vibrate(3);
        silent.vibrateWithTime(500);
        assertEquals(123, vibrator.getMilliseconds());
    }

    @Test
    public void rateOpenNetworkAndToast() {
        GameActivity activity = launch();
        activity.rate();
        assertEquals("market://details?id=com.bririlia.cut.thegrass",
                shadowOf(activity).getNextStartedActivity().getDataString());
        activity.openNetwork();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The button's click is queued on the main looper; idling runs it before the started
        // intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        activity.showToast("Saved");
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void higherThan23MeansFrom24() {
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is final, so it is set by reflection and put back at the end for the tests that
        // follow.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 23);
        assertFalse(AndroidVersion.IsHigherThan23());
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 24);
        assertTrue(AndroidVersion.IsHigherThan23());
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
    }
}
