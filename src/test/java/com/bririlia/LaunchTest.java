package com.bririlia;

import static org.junit.Assert.assertEquals;

import com.bririlia.cutthegrass.GameActivity;
import com.bririlia.platform.Release;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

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
        Robolectric.buildActivity(GameActivity.class).create().start().resume().pause().stop().destroy();
        List<String> got = new ArrayList<>(UnityPlayer.MESSAGES);
        got.removeIf(m -> m.startsWith("UnityHandler.VideoReady") || m.startsWith("UnityHandler.OnInterstitialAdReady"));
        long serverTime = Long.parseLong(got.remove(0).replaceAll("\\D", ""));
        assertEquals(before, serverTime, 2);
        assertEquals(List.of("UnityHandler.Handle(onStart)", "UnityHandler.Handle(onResume)",
                "UnityHandler.Handle(onPause)", "UnityHandler.Handle(onStop)",
                "UnityHandler.Handle(onDestroy)"), got);
    }
}
