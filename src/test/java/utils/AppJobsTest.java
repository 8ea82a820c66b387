/*
 * Exercises, under Robolectric, the calls the native game makes through AppJniHelper, together
 * with the app's local notification service and its package-replaced receiver. The areas covered
 * are the loading dialog, free memory and storage, view, install and uninstall intents, Lua bridge
 * calls, native library updates, crash log upload and alarm-driven notifications. Each test gets a
 * fresh MainActivity from start, runs main-looper work through idle and reads results from
 * Robolectric shadows. Work that finishes on other threads (a local HttpServer, the crash screen's
 * background task, a file mode change) is awaited by polling.
 */
package utils;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;

import com.peldenia.ddtank.MainActivity;
import com.peldenia.ddtank.common.ApkBroadCastReceiver;
import com.peldenia.ddtank.localNotification.ActionService;
import com.peldenia.ddtank.localNotification.LocalNotificationHelper;
import com.proficientcity.bombme.R;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermissions;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowStatFs;

import utils.common.AppHelper;
import utils.common.AppJniHelper;
import utils.common.CrashActivity;
import utils.common.MyProgressDialog;

/** Jobs 10-14 as the native game calls them through utils.common.AppJniHelper. */
@RunWith(RobolectricTestRunner.class)
public class AppJobsTest {
    /**
     * Rebuilt before each test, so every test starts from a resumed MainActivity.
     */
    private ActivityController<MainActivity> controller;
    private Application app;

    @Before
    public void start() {
        AppHelper.getInstance().hideLoading(); // the loading dialog that an earlier test's start left
        // setup drives the activity through create, start and resume.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        app = RuntimeEnvironment.getApplication();
        // Runs the work that start posted to the main looper, so the loading dialog is already
        // showing when a test begins.
        idle();
    }

    @Test
    public void startShowsTheLoadingDialogAndTheGameTurnsItOffAndOn() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof MyProgressDialog && dialog.isShowing());
        // The message must be the app's loading string resource, not a hard-coded text.
        assertEquals(app.getString(R.string.loading), shadowOf((ProgressDialog) dialog).getMessage());
        AppJniHelper.showLoading(false);
        idle();
        assertFalse(dialog.isShowing());
        // Counts the dialogs shown so far, so the check below sees only the dialogs that the next
        // two calls add.
        int shown = ShadowDialog.getShownDialogs().size();
        AppJniHelper.showLoading(true);
        AppJniHelper.showLoading(true); // asked twice: still one dialog
        idle();
        // Two show requests add exactly one shown dialog, so a second request while one is showing
        // creates nothing new.
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void deviceFreeSpaceAndMemory() {
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 300L << 20 is 300 MiB in bytes, and getFreeMemory must report 300, so it answers in
        // megabytes.
        memory.availMem = 300L << 20;
        shadowOf(app.getSystemService(ActivityManager.class)).setMemoryInfo(memory);
        assertEquals(300, AppJniHelper.getFreeMemory());
        // ShadowStatFs uses 4096-byte blocks, so 512 available blocks is 2 MiB, which
        // getSysFreeSize reports as 2.
        ShadowStatFs.registerStats(Environment.getRootDirectory(), 1024, 512, 512);
        assertEquals(2, AppJniHelper.getSysFreeSize());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // 2560 available blocks of 4096 bytes is 10 MiB, so the card reports 10.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 4096, 2560, 2560);
        assertEquals(10, AppJniHelper.getCardFreeSize());
        // The stats stay registered, so the 0 comes from the unmounted state alone.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED); // no card
        assertEquals(0, AppJniHelper.getCardFreeSize());
    }

    @Test
    public void pageDownloadInstallAndUninstallIntents() throws Exception {
        // Loopback URLs that nothing serves; only the started intents are checked.
        AppJniHelper.viewWebPage("http://127.0.0.1:18080/news");
        assertView("http://127.0.0.1:18080/news", nextActivity());
        AppJniHelper.downloadApk("http://127.0.0.1:18080/ddtank.apk");
        assertView("http://127.0.0.1:18080/ddtank.apk", nextActivity());
        // One call starts two activities: a view of the URL and a delete of the app's own package.
        AppJniHelper.downloadAndUninstall("http://127.0.0.1:18080/new.apk");
        Intent uninstall = nextActivity(); // the latest first
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:com.proficientcity.bombme", uninstall.getDataString());
        assertView("http://127.0.0.1:18080/new.apk", nextActivity());
        File apk = new File(app.getFilesDir(), "update.apk");
        Files.write(apk.toPath(), new byte[] {1});
        // The file starts readable and writable by its owner only, so any change below comes from
        // installApk.
        Files.setPosixFilePermissions(apk.toPath(), PosixFilePermissions.fromString("rw-------"));
        AppJniHelper.installApk(apk.getPath());
        Intent install = nextActivity();
        assertView(Uri.fromFile(apk).toString(), install);
        assertEquals("application/vnd.android.package-archive", install.getType());
        // the installer may read the package; no other app may write it
        String mode = "rw-------";
        // Polls for up to 250 × 20 ms = 5 s, because the mode may change only after installApk has
        // returned.
        for (int i = 0; i < 250 && mode.equals("rw-------"); i++) {
            Thread.sleep(20);
            mode = PosixFilePermissions.toString(Files.getPosixFilePermissions(apk.toPath()));
        }
        assertEquals("rw-r--r--", mode);
    }

    @Test
    public void luaCallsReachTheGame() {
        // call passes the number to the Lua side together with a fixed string, which shows up in
        // the recorded line.
        AppJniHelper.call(7);
        AppJniHelper.callLua("onPayResult", "ok");
        // The native side's calls are recorded as log lines under the NativeGame tag.
        List<String> lines = nativeLines();
        assertTrue(lines.toString(), lines.contains("callLuaFunctionWithString(7, test javaluabridge)"));
        assertTrue(lines.toString(), lines.contains("callLuaGlobalFunctionWithString(onPayResult, ok)"));
    }

    @Test
    public void nativeLibraryUpdateIsLoadedOnTheNextStart() throws Exception {
        // Real native libraries are copied from the JVM's library path, so the restart below can
        // actually load them.
        File libs = new File(System.getProperty("java.library.path"));
        File ddtank = new File(app.getCacheDir(), "libddtank.so");
        File game = new File(app.getCacheDir(), "libgame.so");
        Files.copy(new File(libs, "libddtank.so").toPath(), ddtank.toPath());
        Files.copy(new File(libs, "libgame.so").toPath(), game.toPath());
        String missing = new File(app.getCacheDir(), "libgone.so").getPath(); // skipped
        // Paths are joined with ';'. Each existing file is placed in the mylib folder with the
        // version inserted before .so, so libgame.so becomes libgame102.so, and the list is saved
        // under the clibpath key.
        AppJniHelper.updateCLib(ddtank + ";" + missing + ";" + game, "102");
        String dir = Cocos2dxHelper.getCocos2dxWritablePath() + "/mylib/";
        assertEquals(dir + "libddtank102.so;" + dir + "libgame102.so",
                app.getSharedPreferences("Cocos2dxPrefsFile", 0).getString("clibpath", ""));
        assertTrue(new File(dir + "libgame102.so").isFile());
        // The source file is gone afterwards, so it is moved rather than copied.
        assertFalse(game.exists());
        // After the update the activity finishes and the process is killed, so that the new
        // libraries are picked up on the next start.
        assertTrue(controller.get().isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        // A new MainActivity loads the saved libraries; /proc/self/maps lists the files mapped
        // into this JVM, hence the canonical paths.
        Robolectric.buildActivity(MainActivity.class).setup();
        String loaded = new String(Files.readAllBytes(new File("/proc/self/maps").toPath()));
        assertTrue(loaded.contains(new File(dir + "libddtank102.so").getCanonicalPath()));
        assertTrue(loaded.contains(new File(dir + "libgame102.so").getCanonicalPath()));
    }

    @Test
    public void crashLogIsPostedOrElseSavedOnExternalStorage() throws Exception {
        // Server threads add entries while the test thread reads them.
        List<String> posts = new CopyOnWriteArrayList<>();
        // Port 0 lets the system pick a free port, which is read back for the upload URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/log", exchange -> {
            // Records the query, a newline, then the body decoded as ISO-8859-1 so every byte maps
            // to one character.
            posts.add(exchange.getRequestURI().getQuery() + "\n"
                    + new String(exchange.getRequestBody().readAllBytes(), ISO_8859_1));
            // The length 3 matches the three bytes written next.
            exchange.sendResponseHeaders(200, 3);
            exchange.getResponseBody().write("ok\n".getBytes());
            exchange.close();
        });
        server.start();
        try {
            AppJniHelper.setLogUploadUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/log?game=ddtank");
            // The fast server answers at once, so nothing needs to happen while the crash screen
            // is open.
            crash(() -> { });

            // an upload still running after five seconds is cancelled, and the crash screen closes
            CountDownLatch posted = new CountDownLatch(1);
            // posted signals that the upload reached the server; answer holds back its response.
            CountDownLatch answer = new CountDownLatch(1);
            server.createContext("/slow", exchange -> {
                posted.countDown();
                // The handler blocks here, keeping the upload in flight until the test releases
                // it.
                waitFor(() -> answer.getCount() == 0);
                exchange.sendResponseHeaders(200, -1);
                exchange.close();
            });
            AppJniHelper.setLogUploadUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/slow?game=ddtank");
            crash(() -> {
                waitFor(() -> posted.getCount() == 0);
                // Moves the main looper five seconds ahead, which triggers the cancellation while
                // the request is still open.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
                // Lets the blocked handler finish so that server.stop does not meet a handler that
                // is still waiting.
                answer.countDown();
            });
        } finally {
            server.stop(0);
        }
        // The /slow handler never adds to posts, so only the first crash's upload is counted.
        assertEquals(1, posts.size());
        // The query comes first, then the body, which starts with the crash header.
        assertTrue(posts.get(0), posts.get(0).startsWith("game=ddtank&crashType=jni\n=============Crash:"));
        // logcat gives the app's own log: AppJniHelper's line with the log URL
        assertTrue(posts.get(0), posts.get(0).contains("/log?game=ddtank"));

        // With the server stopped the upload fails, and the log must be written to mounted
        // external storage instead.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        crash(() -> { }); // the server is gone
        File saved = new File(Environment.getExternalStorageDirectory(), "ddtankCrash_jni.log");
        assertTrue(new String(Files.readAllBytes(saved.toPath())).contains("=============Crash:"));
        assertEquals(1, posts.size());
    }

    @Test
    public void notificationsShowOnlyInTheBackground() {
        AlarmManager alarms = app.getSystemService(AlarmManager.class);
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        // Trigger times are passed in epoch seconds.
        int now = (int) (System.currentTimeMillis() / 1000);
        LocalNotificationHelper.addAlarmService(1, "Energy", "Energy is full", now + 60, false, 0, true);
        // The second alarm repeats every 3600 seconds, which the alarm manager holds as 3600_000
        // ms.
        LocalNotificationHelper.addAlarmService(2, "Gift", "Daily gift", now + 120, true, 3600, false);
        List<ScheduledAlarm> scheduled = new ArrayList<>(shadowOf(alarms).getScheduledAlarms());
        assertEquals(2, scheduled.size());
        assertEquals(1, scheduled.stream().filter(a -> a.interval == 3600_000L).count());

        ActivityManager.RunningAppProcessInfo process =
                new ActivityManager.RunningAppProcessInfo(app.getPackageName(), Process.myPid(), null);
        // A cached importance makes the app's process appear to be in the background.
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf(app.getSystemService(ActivityManager.class)).setProcesses(List.of(process));
        controller.pause().stop(); // to the background
        fire(scheduled);
        assertEquals(2, shadowOf(notifications).size());
        Notification energy = shadowOf(notifications).getNotification(1);
        assertEquals("Energy is full", energy.extras.getString(Notification.EXTRA_TEXT));
        // The one-off alarm is removed after it fires, and the repeating one stays scheduled.
        assertEquals(1, shadowOf(alarms).getScheduledAlarms().size()); // the one-off alarm is done

        // A single call removes every alarm and every shown notification.
        LocalNotificationHelper.cancleAllAlarmServices();
        assertEquals(0, shadowOf(alarms).getScheduledAlarms().size());
        assertEquals(0, shadowOf(notifications).size());

        controller.restart().resume(); // back to the foreground
        // The process list is left unchanged, so only the activity's return to the foreground
        // differs from the earlier firing, and no notification may appear.
        fire(scheduled);
        assertEquals(0, shadowOf(notifications).size());
    }

    @Test
    public void packageReplacedCleansAppData() throws Exception {
        // The cache, files, databases and shared_prefs folders, each seeded with one file.
        File[] dirs = {app.getCacheDir(), app.getFilesDir(), app.getDatabasePath("game.db").getParentFile(),
                new File(app.getApplicationInfo().dataDir, "shared_prefs")};
        for (File dir : dirs) {
            dir.mkdirs();
            Files.write(new File(dir, "data").toPath(), new byte[] {1});
        }
        // Delivered directly: Robolectric registers manifest receivers without their data scheme.
        ApkBroadCastReceiver receiver = new ApkBroadCastReceiver();
        // A replacement of another package must leave every file in place.
        receiver.onReceive(app, new Intent(Intent.ACTION_PACKAGE_REPLACED, Uri.parse("package:com.other.game")));
        for (File dir : dirs) {
            assertTrue(new File(dir, "data").exists());
        }
        receiver.onReceive(app, new Intent(Intent.ACTION_PACKAGE_REPLACED, Uri.parse("package:" + app.getPackageName())));
        for (File dir : dirs) {
            // The folders remain but must be empty after the app's own package is replaced.
            assertEquals(dir.toString(), 0, dir.list().length);
        }
    }

    private static void idle() {
        // Runs every task that is due on the main looper, without advancing the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent nextActivity() {
        // Each call takes one recorded intent off the application's list, so repeated calls walk
        // through everything that was started.
        return shadowOf(app).getNextStartedActivity();
    }

    private static void assertView(String uri, Intent intent) {
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(uri, intent.getDataString());
        // Besides the action and data, the intent must carry FLAG_ACTIVITY_NEW_TASK.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    private static List<String> nativeLines() {
        List<String> lines = new ArrayList<>();
        ShadowLog.getLogsForTag("NativeGame").forEach(item -> lines.add(item.msg));
        return lines;
    }

    /** The game reports a native crash; CrashActivity's task runs on AsyncTask's executor meanwhile. */
    private void crash(Runnable meanwhile) {
        AppJniHelper.onNativeCrashed();
        // The crash report starts CrashActivity from MainActivity, and that intent is used to
        // build a real CrashActivity.
        Intent intent = shadowOf(controller.get()).getNextStartedActivity();
        CrashActivity crash = Robolectric.buildActivity(CrashActivity.class, intent).setup().get();
        // Runs while the crash screen's upload may still be in flight.
        meanwhile.run();
        waitFor(() -> {
            // Idles on each poll because the background task reports back through the main looper
            // before the activity can finish.
            idle();
            return crash.isFinishing();
        });
    }

    /** Starts ActionService for each alarm's intent, as the alarm would, and waits for it to stop. */
    private static void fire(List<ScheduledAlarm> alarms) {
        for (ScheduledAlarm alarm : alarms) {
            ServiceController<ActionService> service =
                    Robolectric.buildService(ActionService.class, shadowOf(alarm.operation).getSavedIntent());
            // Flags 0 and start id 1, as for a single first delivery.
            service.create().startCommand(0, 1);
            // The service ends itself with stopSelf once its work is done, and that is what is
            // waited for.
            waitFor(() -> shadowOf(service.get()).isStoppedBySelf());
        }
    }

    private static void waitFor(BooleanSupplier done) {
        // Gives the condition ten seconds, checking it every 20 ms, and fails with "timed out"
        // after that.
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt ends the wait as a failure, so the test never continues with the
                // condition unmet.
                throw new AssertionError(e);
            }
        }
    }
}
