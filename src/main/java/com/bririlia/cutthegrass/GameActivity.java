/*
 * Configures the Unity host activity for this game by overriding AbsUnityActivity's queries. It
 * supplies one-time and subscription sku lists, analytics and billing keys, ad unit lists for
 * interstitial, banner and rewarded video ads, and the orientation. Most methods return constants;
 * the ad error callbacks do nothing and the adaptive banner height is always 0.
 */
package com.bririlia.cutthegrass;

import android.app.Activity;

import com.doodlemobile.helper.AdsType;
import com.doodlemobile.helper.BannerConfig;
import com.doodlemobile.helper.BannerSize;
import com.doodlemobile.helper.DAdsConfig;
import com.bririlia.platform.AbsUnityActivity;
import com.bririlia.platform.Release;

public class GameActivity extends AbsUnityActivity
{
    /**
     * In-app product ids returned by getSkuId; the same array object is handed out on every call,
     * so a caller that edits it changes what later callers see.
     */
    private static final String[] sSkuId = new String[] {
            "diamond1_99",
            "diamond4_99",
            "diamond9_99",
            "diamond19_99",
            "diamond49_99",
            "diamond99_99",
            "offer_599",
    };

    /**
     * Subscription product ids returned by getSubSkuId, shared the same way as sSkuId.
     */
    private static final String[] subSkuId = {
            "sub_499"
    };

    /**
     * These flags are compile-time constants, so changing behaviour means editing and rebuilding
     * this class.
     */
    private static final boolean sIsFlurry = true;
    private static final boolean sIsPlatform = true;
    private static final boolean sIsLandScape = false;

    @Override
    public String[] getSubSkuId() {
        return subSkuId;
    }

    @Override
    public boolean isFlurry() {
        return sIsFlurry;
    }

    @Override
    public String getFlurryId() {
        return "YOUR_FLURRY_API_KEY";
    }

    @Override
    public boolean isTestTime() {
        // Read from Release on each call rather than cached here.
        return Release.isTestTime;
    }

    @Override
    public boolean isPlatform() {
        return sIsPlatform;
    }

    @Override
    public String getPurchaseId() {
        return "YOUR_BASE64_ENCODED_PUBLIC_LICENSE_KEY";
    }

    @Override
    public Activity getActivity() {
        // Returns this activity itself, so the base class gets the live instance through an
        // Activity-typed method.
        return this;
    }

    @Override
    public DAdsConfig[] getInterstitialConfigs() {
        // Builds a new array on every call, so callers may keep or modify it; entries alternate
        // Facebook then Admob in three pairs.
        return new DAdsConfig[]{
            new DAdsConfig(AdsType.Facebook, "YOUR_FACEBOOK_INTERSTITIAL_ID_1"),
            new DAdsConfig(AdsType.Admob, "YOUR_ADMOB_INTERSTITIAL_ID_1"),

            new DAdsConfig(AdsType.Facebook, "YOUR_FACEBOOK_INTERSTITIAL_ID_2"),
            new DAdsConfig(AdsType.Admob, "YOUR_ADMOB_INTERSTITIAL_ID_2"),

            new DAdsConfig(AdsType.Facebook, "YOUR_FACEBOOK_INTERSTITIAL_ID_3"),
            new DAdsConfig(AdsType.Admob, "YOUR_ADMOB_INTERSTITIAL_ID_3")
        };
    }

    @Override
    public BannerConfig[] getAdmobBannerConfigs() {
        return new BannerConfig[] {
            new BannerConfig(AdsType.Admob, "YOUR_ADMOB_BANNER_ID", true, BannerSize.BANNER)
        };
    }

    @Override
    public DAdsConfig[] getVideoAdsConfigs() {
        // Six alternating Facebook/Admob entries, then one UnityAds entry that also takes the
        // placement name "rewardedVideo".
        return new DAdsConfig[]{
            new DAdsConfig(AdsType.Facebook, "YOUR_FACEBOOK_VIDEO_ID_1"),
                new DAdsConfig(AdsType.Admob, "YOUR_ADMOB_VIDEO_ID_1"),

            new DAdsConfig(AdsType.Facebook, "YOUR_FACEBOOK_VIDEO_ID_2"),
                new DAdsConfig(AdsType.Admob, "YOUR_ADMOB_VIDEO_ID_2"),

            new DAdsConfig(AdsType.Facebook, "YOUR_FACEBOOK_VIDEO_ID_3"),
            new DAdsConfig(AdsType.Admob, "YOUR_ADMOB_VIDEO_ID_3"),

            new DAdsConfig(AdsType.UnityAds, "YOUR_UNITY_GAME_ID", "rewardedVideo")

        };
    }

    @Override
    public boolean isLandscape() {
        return sIsLandScape;
    }

    /**
     * Load and show failures for interstitials and videos are ignored here.
     */
    @Override
    public void onInterstitialAdLoadError(AdsType adsType, int i) {

    }

    @Override
    public void onVideoAdLoadError(AdsType adsType, int i) {

    }

    @Override
    public void onVideoAdShowFailed(AdsType adsType) {

    }

    @Override
    public int onAdaptiveBannerHeight(int screenWidth)
    {
        // Returns 0 for any screen width.
        return 0;
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    @Override
    public String[] getSkuId() {
        return sSkuId;
    }
}
