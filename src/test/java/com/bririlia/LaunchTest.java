/*
 * Drives one GameActivity through create, start, resume, pause, stop and destroy and checks the
 * exact Unity messages: first a server time within two seconds of the clock, then one Handle
 * message per lifecycle step from start to destroy.
 */
package com.bririlia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.bririlia.cutthegrass.GameActivity;
import com.bririlia.platform.Release;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** The start: GameActivity launched the way Android launches it; Unity's messages are printed. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    @Test
    public void launchReachesUnity() {
        Release.isTestTime = true;
        UnityPlayer.MESSAGES.clear();
        long before = System.currentTimeMillis() / 1000;
        ActivityController<GameActivity> launch = Robolectric.buildActivity(GameActivity.class);
        GameActivity activity = launch.create().start().resume().pause().get();
        // These calls only need to run; any message they sent would make the exact list below
        // fail.
        activity.liaolihoushi();
        activity.onExitGame();
        assertFalse(activity.hasInterstitialAdsReady());
        launch.stop().destroy();
        List<String> got = new ArrayList<>(UnityPlayer.MESSAGES);
        // Ad readiness messages come from ad setup rather than the lifecycle, so they are dropped
        // before the exact comparison.
        got.removeIf(m -> m.startsWith("UnityHandler.VideoReady") || m.startsWith("UnityHandler.OnInterstitialAdReady"));
        // Stripping every non-digit from the first remaining message leaves the seconds value it
        // carried.
        long serverTime = Long.parseLong(got.remove(0).replaceAll("\\D", ""));
        assertEquals(before, serverTime, 2);
        assertEquals(List.of("UnityHandler.Handle(onStart)", "UnityHandler.Handle(onResume)",
                "UnityHandler.Handle(onPause)", "UnityHandler.Handle(onStop)",
                "UnityHandler.Handle(onDestroy)"), got);
    }
}
