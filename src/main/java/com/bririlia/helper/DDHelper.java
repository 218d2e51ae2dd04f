/*
 * Static helpers used by the activity. They open the store page for rating, fetch a time value
 * over HTTP and hand it to a GetServerTimeListener, read the time zone offset, check connectivity
 * and offer to open network settings, and track a daily bonus streak. The streak lives in static
 * fields that initDailyBonus loads from a private preferences file. initDailyBonus must therefore
 * run before GetBonusDayCount or SetBonusDay, and SetBonusDay writes each change straight back to
 * that file.
 */
package com.bririlia.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import java.util.TimeZone;

import org.json.JSONObject;

public class DDHelper {

    private static final String TAG = "DDHelper";


    public static final  String VERSION = "1.1";


    public static String SERVER_NEW_FEATUREVIEW_TIME_URL = "http://featureview-new.example/featureview/gettime/";
    public static final String SERVER_TEST_FEATUREVIEW_TIME_URL = "http://203.0.113.10/featureview/gettime/";

    /**
     * Posts a view intent for this package's market details page to the UI thread. A failed start,
     * such as having no app that handles market links, is printed and dropped, while an
     * OutOfMemoryError is rethrown.
     */
    public static void rating(final Activity activity) {

        try {
            activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    try {

                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse("market://details?id="+activity.getPackageName()));
                        activity.startActivity(i);

                    } catch (Exception e) {
                        e.printStackTrace();
                    } catch (OutOfMemoryError e) {
                        e.printStackTrace();
                        throw e;
                    }

                }
            });


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static long serverTime;

    /**
     * The POST runs on a new thread, and the listener is called on that same worker thread, not
     * the UI thread. The reply must be JSON with a numeric "date" field. A null reply, bad JSON or
     * a missing field means the listener is never called.
     */
    public static void fetchServerTime(final boolean isRealServer, final GetServerTimeListener getTimeListener) {
        Thread t = new Thread()
        {
            @Override
            public void run()
            {
                String url;
                if(isRealServer) {
                    url = DDHelper.SERVER_NEW_FEATUREVIEW_TIME_URL;
                } else {
                    url = SERVER_TEST_FEATUREVIEW_TIME_URL;
                }
                String result = HttpUtils.submitPostData(url, null, "utf-8");
                if (result != null) {
                    try {
                        JSONObject obj = new JSONObject(result);
                        if (getTimeListener != null)
                            getTimeListener.onServerTimeRecived(obj.getLong("date"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        t.start();
    }

    /**
     * Gives whole hours of the raw offset, truncated toward zero and ignoring daylight saving:
     * +5:30 (19800000 ms) gives 5, and -3:30 gives -3.
     */
    public static int getTimeZone() {
        TimeZone defaultTimeZone = TimeZone.getDefault();
        int timeZone = defaultTimeZone.getRawOffset() / 3600000;



        System.out.println("time_zone: " + timeZone + "  Unix TimeStamp: " + System.currentTimeMillis());
        return timeZone;
    }

   public static int getTimeZoneOffsetSecond() {
        return TimeZone.getDefault().getRawOffset()/1000;
    }


    public static int getTimeZoneOffsetMills() {
        return TimeZone.getDefault().getRawOffset();
    }

    /**
     * A null context, a missing service, no active network or any exception all give false.
     */
    public static boolean isNetworkAvailable(Context context) {
        if (context == null) {
            return false;
        }
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null && connectivityManager.getActiveNetworkInfo() != null) {
                return connectivityManager.getActiveNetworkInfo().isAvailable();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static void openNetwork(final Activity activity) {
        if (activity == null) {
            return;
        }
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle("No network").setMessage("Do you want to setup network?");
            builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        Intent intent;
                        // The SDK string is parsed to choose the screen: API 14 and above opens
                        // general settings, 10 to 13 the wireless settings action, and older
                        // levels the wireless settings class named explicitly.
                        String sdkVersion = Build.VERSION.SDK;
                        if (Integer.valueOf(sdkVersion).intValue() >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                            intent = new Intent(Settings.ACTION_SETTINGS);
                        } else if (Integer.valueOf(sdkVersion).intValue() >= Build.VERSION_CODES.GINGERBREAD_MR1) {
                            intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                        } else {
                            intent = new Intent();
                            ComponentName comp = new ComponentName("com.android.settings",
                                    "com.android.settings.WirelessSettings");
                            intent.setComponent(comp);
                            intent.setAction(Intent.ACTION_VIEW);
                        }

                        activity.startActivity(intent);
                    } catch (Exception e) {
                        Log.w(TAG, "open network settings failed, please check...");
                        e.printStackTrace();
                    }
                }
            }).setNegativeButton("No", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            }).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 福利日历相关处理
     */

    private static int bonusCount;
    /**
     * Together with bonusCount, the number of claims since the streak began, this is the epoch
     * second of the streak's first claim. It changes only when a streak restarts.
     */
    private static long bonusTime;
    /**
     * One day in seconds, so curTime / DAY is a day index that rolls over at UTC midnight.
     */
    private static final long DAY = 86400;

    private static final String FILE_DM_PREFERENCES = ".dmgames_prefs";
    private static final String BONUS_COUNT = "BonusCount";
    private static final String BONUS_TIME = "BonusTime";

    /**
     * A first run defaults to count 0 and time 0, so the first query sees a huge day span and
     * starts a new streak.
     */
    public static void initDailyBonus(Context context) {
        SharedPreferences pref = context.getSharedPreferences(FILE_DM_PREFERENCES, Context.MODE_PRIVATE);
        bonusCount = pref.getInt(BONUS_COUNT, 0);
        bonusTime = pref.getLong(BONUS_TIME, 0L);
        serverTime = 0;
    }

    public static int GetBonusAlreadyGet() {
        return bonusCount;
    }

    /**
     * Returns the slot in a seven-day cycle to claim now, or -1 when nothing can be claimed. Take
     * a streak that began on day 100 with bonusCount 2: day 103 gives span 3 = 2 + 1, so slot 3.
     * Day 102 gives -1, and day 105 gives span 5 > 3, so the streak resets to slot 0. With count
     * 6, span 7 gives 7 % 7 = 0.
     */
    public static int GetBonusDayCount(long curTime) {

        // 返回 -1 表示暂不可领取
        if (curTime == -1) return -1;
        long daySpan = (curTime / DAY) - (bonusTime / DAY);
        if (daySpan > (bonusCount + 1L)) {
            return 0;
        } else if (daySpan == (bonusCount + 1L)) {
            return (bonusCount + 1) % 7;
        } else {
            return -1;
        }
    }

    /**
     * Uses the same three-way test as GetBonusDayCount, so both need the same time to agree. A
     * broken streak restarts at count 0 from this time, a next-day claim adds one, and a same-day
     * time or -1 changes nothing.
     */
    public static void SetBonusDay(Context context, long curTime) {
        SharedPreferences pref = context.getSharedPreferences(FILE_DM_PREFERENCES, Context.MODE_PRIVATE);
        if (curTime == -1) {
            return;
        }
        long daySpan = (curTime / DAY) - (bonusTime / DAY);
        Log.e("BonusDay", "daySpan: " + daySpan);
        if (daySpan > (bonusCount + 1L)) {
            bonusCount = 0;
            bonusTime = curTime;
            pref.edit().putInt(BONUS_COUNT, bonusCount).commit();
            pref.edit().putLong(BONUS_TIME, bonusTime).commit();
        } else if (daySpan == (bonusCount + 1L)) {
            bonusCount++;
            pref.edit().putInt(BONUS_COUNT, bonusCount).commit();
        }
    }
}
