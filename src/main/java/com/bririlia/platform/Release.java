/*
 * Holds app-wide settings: run-time flags plus the package name and the keys and IDs for
 * analytics, billing and ads.
 */
package com.bririlia.platform;

public class Release {
  /**
   * These three flags are mutable statics, so any code can change them at run time; isTestTime
   * starts false.
   */
  public static boolean useVibrate = false;
  public static boolean isTestTime;
  public static boolean isABTest = true;

  public static final String flurryId = "YOUR_FLURRY_API_KEY";

  public static final String packageName = "com.bririlia.cut.thegrass";

  public static final String purchaseId = 
    "YOUR_BASE64_ENCODED_PUBLIC_KEY";

  public static final String admobBannerId = 
    "YOUR_ADMOB_BANNER_AD_UNIT_ID";
  public static final String admobIntervalID =
    "YOUR_ADMOB_INTERSTITIAL_AD_UNIT_ID";
  public static final String unityRewardVideoId =
    "YOUR_UNITY_GAME_ID";
}
