// Stand-in for the ad mediation service: serves no ads. Configured ad units count as loaded at
// once, and showing one reports it shown and closed to the listener straight away.
package com.doodlemobile.helper;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class DoodleAds {
    public enum VideoShowStrategy {
        FirstFirst
    }

    private static DoodleAdsListener listener;
    private static boolean interstitialLoaded;
    private static AdsType videoReady;
    private static boolean bannerShown;
    private static Handler handler;
    private static Runnable pending;

    public static void onCreate(Activity activity, DoodleAdsListener adsListener) {
        listener = adsListener;
        interstitialLoaded = adsListener.getInterstitialConfigs().length > 0;
        if (interstitialLoaded)
            listener.onInterstitialAdLoaded();
        DAdsConfig[] videos = adsListener.getVideoAdsConfigs();
        videoReady = videos.length > 0 ? videos[0].type : null;
        if (videoReady != null)
            listener.onVideoAdsReady(videoReady);
    }

    public static void setVideoShowStrategy(VideoShowStrategy strategy) {
    }

    public static void onResume() {
    }

    public static void onPause() {
    }

    public static void onDestroy() {
        cancelInterstitialOnLoaded();
        listener = null;
        interstitialLoaded = false;
        videoReady = null;
    }

    public static void showBanner(boolean show) {
        bannerShown = show;
    }

    public static void showInterstitial() {
        if (listener == null || !interstitialLoaded)
            return;
        listener.onInterstitialAdClosed();
        listener.onInterstitialAdLoaded();
    }

    public static void showInterstitial(long delay) {
        showInterstitialOnLoaded(delay);
    }

    public static void showInterstitialOnLoaded(long delay) {
        cancelInterstitialOnLoaded();
        handler = new Handler(Looper.getMainLooper());
        pending = DoodleAds::showInterstitial;
        handler.postDelayed(pending, delay);
    }

    public static void showInterstitialOnLoaded(long delay, long maxWaitTime) {
        showInterstitialOnLoaded(delay);
    }

    public static void cancelInterstitialOnLoaded() {
        if (pending != null)
            handler.removeCallbacks(pending);
        pending = null;
    }

    public static void showVideoAds() {
        if (listener == null)
            return;
        if (videoReady == null) {
            listener.onVideoAdShowFailed(null);
            return;
        }
        listener.onVideoShowStart(videoReady);
        listener.onVideoAdsClosed(videoReady);
    }

    public static boolean isVideoAdsReady() {
        return videoReady != null;
    }

    public static boolean hasInterstitialAdsReady() {
        return interstitialLoaded;
    }
}
