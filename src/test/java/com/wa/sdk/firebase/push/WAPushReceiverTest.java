package com.wa.sdk.firebase.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.firebase.FirebaseConstants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Push notification opened (job 14, push part): WAPushReceiver opens its target, PushReport posts
 * the click to the request base URL (a local server here) and the open is rebroadcast.
 */
@RunWith(RobolectricTestRunner.class)
public class WAPushReceiverTest {

    /**
     * The game's launcher activity, expected whenever the game itself is opened.
     */
    private static final String LAUNCHER = "com.peldenia.ddtank.MainActivity";

    /**
     * Filled on the server's handler threads and drained on the test thread, so a blocking queue
     * is used.
     */
    private final BlockingQueue<String> reports = new LinkedBlockingQueue<>();
    private HttpServer server;
    private Application app;

    @Before
    public void setUp() throws IOException {
        app = RuntimeEnvironment.getApplication();
        WASdkProperties.getInstance().init(app);
        // A fixed port that must match the base URL the SDK posts to. If the port is already in
        // use, setUp fails.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 18080), 0);
        server.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            reports.add(exchange.getRequestURI().getPath() + "?" + body);
            // A length of -1 sends no response body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /** Sends the SDK's "notification opened" broadcast with these extras (key, value, ...). */
    private void open(String... extras) {
        Intent intent = new Intent("com.wa.sdk.push.intent.INTERNAL_NOTIFICATION_OPENED");
        // Extras come in key and value pairs. An odd count makes the last extras[i + 1] throw
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        app.sendBroadcast(intent);
        // Idles the looper so the receiver has run before the test looks at started activities or
        // rebroadcasts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String nextReport() throws InterruptedException {
        String report = reports.poll(10, TimeUnit.SECONDS);
        assertNotNull(report);
        return report;
    }

    private List<Intent> rebroadcasts() {
        List<Intent> opened = new ArrayList<>();
        // Only the public opened action is counted, not the internal broadcasts the test sends
        // itself.
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if ("com.wa.sdk.push.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
                opened.add(intent);
            }
        }
        return opened;
    }

    @Test
    public void type1OpensTheGameAndReportsTheClick() throws Exception {
        open("msgId", "m1", "actionType", "1", "title", "hello");
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(LAUNCHER, started.getComponent().getClassName());
        // NEW_TASK is required because the game is started from the application context rather
        // than from an activity.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        String report = nextReport();
        // The report body is form-encoded with appId, clientId, msgId and openResult. For type 1,
        // openResult is left empty.
        assertTrue(report, report.startsWith(PushReport.CLICK_PATH + "?appId=1001&clientId="));
        assertTrue(report, report.endsWith("&msgId=m1&openResult="));

        Intent rebroadcast = rebroadcasts().get(0);
        assertEquals("hello", rebroadcast.getStringExtra("title"));
        // The title is passed on in the rebroadcast, but actionType is not.
        assertNull(rebroadcast.getStringExtra("actionType"));

        // a click action that no activity here answers opens nothing, and the click is reported
        shadowOf(app).checkActivities(true);
        open("msgId", "m8", "actionType", "1", "clickAction", "com.example.NOWHERE");
        assertTrue(nextReport().endsWith("&msgId=m8&openResult="));
    }

    @Test
    public void type2OpensUrlInstalledAppOrStoreLink() throws Exception {
        open("msgId", "m2", "actionType", "2", "actionValue", "{\"url\":\"http://127.0.0.1:18080/news\"}");
        assertEquals("http://127.0.0.1:18080/news", shadowOf(app).getNextStartedActivity().getDataString());
        // A URL that was opened reports openResult 3, while an installed package that was launched
        // reports 1.
        assertTrue(nextReport().endsWith("&msgId=m2&openResult=3"));

        open("msgId", "m3", "actionType", "2", "actionValue", "{\"packageName\":\"" + app.getPackageName() + "\"}");
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(LAUNCHER, started.getComponent().getClassName());
        // The launched game also receives the msgId as an extra.
        assertEquals("m3", started.getStringExtra("msgId"));
        assertTrue(nextReport().endsWith("&msgId=m3&openResult=1"));

        // not installed, no url, no store app: the store link is opened in the browser
        open("msgId", "m4", "actionType", "2", "actionValue", "{\"packageName\":\"com.example.missing\"}");
        // The referrer is encoded as a single query value, so its own & and = appear as %26 and
        // %3D.
        assertEquals("https://play.google.com/store/apps/details?id=com.example.missing&referrer="
                + "source%3DWING_Push%26appId%3D1001%26msgId%3Dm4%26packageName%3D" + app.getPackageName(),
                shadowOf(app).getNextStartedActivity().getDataString());
        assertTrue(nextReport().endsWith("&msgId=m4&openResult=3"));
        // Each of the three opens was rebroadcast once.
        assertEquals(3, rebroadcasts().size());
    }

    @Test
    public void type5IsNotReportedAndNoMsgIdIsIgnored() throws Exception {
        open("actionType", "1");
        // Without a msgId, the receiver starts nothing and rebroadcasts nothing.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(0, rebroadcasts().size());

        open("msgId", "m5", "actionType", "5");
        // Type 5 still opens the game, but it sends no report.
        assertEquals(LAUNCHER, shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // With no actionType, the open is still reported, so the next report must be m6.
        open("msgId", "m6");
        // reports leave in order, so m5 would have come first
        assertTrue(nextReport().contains("&msgId=m6&"));
        // Both m5 and m6 were rebroadcast. Only the open without a msgId was dropped.
        assertEquals(2, rebroadcasts().size());
    }

    @Test
    public void failedReportIsLogged() throws Exception {
        // Stops the server first, so the post to OPEN_PATH cannot connect.
        server.stop(0);
        PushReport.getInstance().reportOpen("m7", 2);
        // Polls up to 100 times, 100 ms apart, which is about ten seconds, because the failure is
        // logged asynchronously. The test returns on the first matching line.
        for (int i = 0; i < 100; i++) {
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(FirebaseConstants.TAG)) {
                if (item.msg.startsWith("Push report failed: http://127.0.0.1:18080" + PushReport.OPEN_PATH)) {
                    return;
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no failure logged");
    }
}
