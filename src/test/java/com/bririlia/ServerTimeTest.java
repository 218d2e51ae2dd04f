/*
 * Tests fetchServerTimeSec against loopback HTTP servers: the time sent to Unity when the activity
 * starts with Release.isTestTime off, and that bad answers (non-JSON, JSON without the expected
 * field, a 404 path, a stopped server) send nothing and throw on no thread. The static DDHelper
 * URL and the test flag are switched per test, and the URL is restored after each.
 */
package com.bririlia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.bririlia.cutthegrass.GameActivity;
import com.bririlia.featureview.TimeServer;
import com.bririlia.helper.DDHelper;
import com.bririlia.platform.Release;
import com.sun.net.httpserver.HttpServer;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class ServerTimeTest {
    /**
     * JUnit builds one instance per test, so each test gets its own server, stopped in stop().
     */
    private final TimeServer server;
    /**
     * Saved before any test changes the static URL, so stop() can put it back.
     */
    private final String realUrl = DDHelper.SERVER_NEW_FEATUREVIEW_TIME_URL;

    public ServerTimeTest() throws Exception {
        server = new TimeServer();
    }

    @Before
    public void pointAtServer() {
        // Off, so starting the activity asks the server for the time.
        Release.isTestTime = false;
        DDHelper.SERVER_NEW_FEATUREVIEW_TIME_URL = server.url();
        UnityPlayer.MESSAGES.clear();
    }

    @After
    public void stop() {
        server.stop();
        DDHelper.SERVER_NEW_FEATUREVIEW_TIME_URL = realUrl;
    }

    @Test
    public void launchGetsTheServersTime() throws Exception {
        long before = System.currentTimeMillis() / 1000;
        Robolectric.buildActivity(GameActivity.class).setup();
        // The answer arrives off the test thread, so the messages are polled for up to 5 s (100 ×
        // 50 ms).
        for (int i = 0; i < 100 && !UnityPlayer.MESSAGES.toString().contains("GetServerTime"); i++)
            Thread.sleep(50);
        String time = UnityPlayer.MESSAGES.stream().filter(m -> m.contains("GetServerTime"))
                .findFirst().orElseThrow().replaceAll("\\D", "");
        assertEquals(before, Long.parseLong(time), 2);
    }

    @Test
    public void badAnswersSendNothing() throws Exception {
        Release.isTestTime = true;
        GameActivity activity = Robolectric.buildActivity(GameActivity.class).create().get();
        // Turned off after creation so the fetches below go to the URL set per case; messages from
        // creation are then cleared.
        Release.isTestTime = false;
        UnityPlayer.MESSAGES.clear();
        // A one-element array lets the handler's lambda read each case's body.
        String[] answer = new String[1];
        // Port 0 takes a free loopback port.
        HttpServer bad = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        bad.createContext("/", exchange -> {
            byte[] body = answer[0].getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        bad.start();
        String badUrl = "http://127.0.0.1:" + bad.getAddress().getPort() + "/";
        Throwable[] crash = new Throwable[1];
        // Cases: a non-JSON body, JSON without the field the time server sends, a path with no
        // handler on the time server (404), and the bad server stopped so the connection fails.
        String[][] cases = {{badUrl, "not json"}, {badUrl, "{\"time\": 5}"},
                {server.url().replace("gettime", "missing"), ""}, {badUrl, ""}};
        for (String[] c : cases) {
            // Compared by reference, so the bad server stops just before the last case.
            if (c == cases[3])
                bad.stop(0);
            DDHelper.SERVER_NEW_FEATUREVIEW_TIME_URL = c[0];
            answer[0] = c[1];
            // The worker thread starts in this group, so it can be joined and its crashes seen.
            ThreadGroup group = new ThreadGroup("fetch") {
                @Override
                public void uncaughtException(Thread t, Throwable e) {
                    crash[0] = e;
                }
            };
            // A new thread joins its parent's group by default, so threads started by
            // fetchServerTimeSec land in this group too.
            Thread caller = new Thread(group, activity::fetchServerTimeSec);
            caller.start();
            caller.join();
            Thread[] workers = new Thread[4];
            // enumerate copies up to four live threads of the group and returns how many; each is
            // joined for at most 10 s so its work and any crash finish before the next case.
            for (int i = group.enumerate(workers) - 1; i >= 0; i--)
                workers[i].join(10000);
        }
        // No thread in any case threw.
        assertNull(crash[0]);
        // The message list is printed if any message arrived.
        assertTrue(UnityPlayer.MESSAGES.toString(), UnityPlayer.MESSAGES.isEmpty());
    }
}
