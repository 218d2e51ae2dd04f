/*
 * Checks how GameActivity passes ad events to Unity, read from the messages UnityPlayer records:
 * video and interstitial readiness, show and close, delayed and cancelled interstitials, and the
 * stored ad-free flag.
 */
package com.bririlia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.bririlia.cutthegrass.GameActivity;
import com.bririlia.platform.Release;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    private GameActivity activity;

    @Before
    public void launch() {
        Release.isTestTime = true;
        // Cleared before the build so the ready messages sent while the activity is created are
        // the ones seen.
        UnityPlayer.MESSAGES.clear();
        activity = Robolectric.buildActivity(GameActivity.class).setup().get();
    }

    @Test
    public void videoIsReadyThenStartsAndCloses() {
        assertTrue(activity.isVideoAdsReady());
        assertTrue(UnityPlayer.MESSAGES.contains("UnityHandler.VideoReady(Facebook)"));
        UnityPlayer.MESSAGES.clear();
        // Showing a video sends start then close, in that order and nothing else.
        activity.showVideoAds();
        assertEquals(List.of("UnityHandler.VideoStart(Facebook)", "UnityHandler.VideoClosed(Facebook)"),
                UnityPlayer.MESSAGES);
    }

    @Test
    public void interstitialIsReadyThenClosesNowLaterOrNever() {
        assertTrue(activity.hasInterstitialAdsReady());
        assertTrue(UnityPlayer.MESSAGES.contains("UnityHandler.OnInterstitialAdReady()"));
        UnityPlayer.MESSAGES.clear();
        activity.showInterstitial();
        assertTrue(UnityPlayer.MESSAGES.contains("UnityHandler.InterstitialClosed()"));

        UnityPlayer.MESSAGES.clear();
        activity.showInterstitial(1000);
        // With a 1000 ms delay nothing has closed at 999 ms; the last millisecond fires it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(999));
        assertFalse(UnityPlayer.MESSAGES.contains("UnityHandler.InterstitialClosed()"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertTrue(UnityPlayer.MESSAGES.contains("UnityHandler.InterstitialClosed()"));

        UnityPlayer.MESSAGES.clear();
        activity.showInterstitialOnLoaded(500, 3000);
        // Cancelling at once drops the pending show: five seconds later, past both the 500 ms
        // delay and the 3000 ms wait, no message has come.
        activity.cancelInterstitialOnLoaded();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(UnityPlayer.MESSAGES.isEmpty());
    }

    @Test
    public void adFreeIsKeptAcrossRuns() {
        assertFalse(activity.getAdFree());
        activity.setAdFree(true);
        // A second activity sees the flag, so it is kept outside the instance.
        GameActivity next = Robolectric.buildActivity(GameActivity.class).setup().get();
        assertTrue(next.getAdFree());
    }
}
