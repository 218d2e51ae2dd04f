// Stand-in for the ad mediation service: what the host activity gives it and hears from it.
package com.doodlemobile.helper;

import android.app.Activity;

public interface DoodleAdsListener {
    Activity getActivity();

    DAdsConfig[] getInterstitialConfigs();

    BannerConfig[] getAdmobBannerConfigs();

    DAdsConfig[] getVideoAdsConfigs();

    int onAdaptiveBannerHeight(int screenWidth);

    void onInterstitialAdLoaded();

    void onInterstitialAdLoadError(AdsType adsType, int errorCode);

    void onInterstitialAdClosed();

    void onVideoAdsReady(AdsType type);

    void onVideoAdLoadError(AdsType adsType, int errorCode);

    void onVideoShowStart(AdsType type);

    void onVideoAdShowFailed(AdsType adsType);

    void onVideoAdsClosed(AdsType type);

    void onVideoAdsSkipped(AdsType type);
}
