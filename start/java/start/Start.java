/*
 * Drives the app by hand: a JUnit test method run under the Robolectric runner, started from main
 * through JUnitCore, launches MainActivity and then reads commands from standard input until end
 * of input or "quit". Each line is split by tokens and dispatched by handle, either to a host
 * action or, through reflection, to a static method or to a method of the last returned object.
 * After every line settle idles the main looper and prints new NativeGame log lines, dialog
 * changes and started activities. The commands share state: started is the latest intent (used by
 * open, return and result), current is the opened activity (MainActivity when null), and waitedMs
 * shifts the clock that decides which alarms are due.
 */
package start;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.peldenia.ddtank.MainActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import utils.common.AppHelper;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: the host's part, not a test. Runs MainActivity under Robolectric, then reads one line at a
 * time from standard input: a static call that the native game makes ("Class.method arg ..."; quote an
 * argument with spaces, "" is an empty string; "-" is the activity on screen, a callback that prints
 * what it gets or a new object), ".method arg ..." on the object that the last call returned, or what
 * the host does (see HELP). After each line it prints what the game's stand-in received, the
 * activities the app started and the dialog on screen.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    /**
     * Only these words are host actions; any other first token is taken as a method call.
     */
    private static final String HELP = "host: open | page URL | dialog ok|cancel | back | return"
            + " | result CODE [key=value...] | background | foreground | wait SECONDS | alarms"
            + " | broadcast ACTION [DATA_URI] [key=value...] | quit";

    /**
     * Replaced by launch, including when an activity alarm starts the app again.
     */
    private ActivityController<MainActivity> main;
    /**
     * The last intent that settle saw an activity start; open, return and result all act on it.
     */
    private Intent started;
    /**
     * Set by open and cleared by return and launch; while it is null, commands and started intents
     * refer to MainActivity.
     */
    private Activity current;
    /**
     * How many NativeGame log lines have been printed already, so each line is printed once.
     */
    private int logsSeen;
    /**
     * The dialog last reported as shown, so that each dialog's opening and closing is reported
     * once.
     */
    private Dialog dialogShown;
    /** What the last call returned, for ".method arg ...". */
    private Object returned;
    /** The time the host let pass with "wait", for the alarms set on the wall clock. */
    private long waitedMs;

    public static void main(String[] args) {
        // Running through JUnitCore lets the Robolectric runner set up the Android environment
        // before run is called.
        Result result = JUnitCore.runClasses(Start.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        // The exit code is 0 only when run finished without failure.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        // exitGame ends the process (System.exit): what the game received last is printed on the way out
        Runtime.getRuntime().addShutdownHook(new Thread(this::printGameLog));
        launch();
        System.out.println(HELP);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        // A line that is only "quit", ignoring surrounding spaces, ends the session, as does end
        // of input.
        while ((line = in.readLine()) != null && !line.trim().equals("quit")) {
            if (line.trim().isEmpty()) {
                continue;
            }
            try {
                handle(tokens(line));
            } catch (Throwable t) {
                // Reflective calls wrap the thrown exception, so the cause is printed when there
                // is one.
                System.out.println("error: " + (t.getCause() != null ? t.getCause() : t));
            }
            // Runs after failed lines too, so the output shown always matches the app's current
            // state.
            settle();
        }
    }

    private void launch() {
        // The launch intent carries ACTION_MAIN and a data URI, as a link opening the app would.
        main = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)
                .setData(Uri.parse("bombme://open?source=start"))).setup();
        current = null;
        String saved = AppHelper.getInstance().getClibPath(main.get());
        // An empty saved path means no update is recorded and the default libraries are the ones
        // loaded.
        System.out.println("MainActivity created; native libraries loaded: " + (saved.isEmpty() ? "ddtank, game" : saved));
        settle();
    }

    private void handle(List<String> t) throws Exception {
        String cmd = t.get(0);
        Activity act = current != null ? current : main.get();
        switch (cmd) {
            case "open":
                // Needs a started intent with an explicit component, whose class is then built as
                // a running activity.
                Class<?> cls = Class.forName(started.getComponent().getClassName());
                current = Robolectric.buildActivity(cls.asSubclass(Activity.class), started).setup().get();
                System.out.println("opened " + cls.getSimpleName());
                break;
            case "page":
                WebView view = findWebView(current.getWindow().getDecorView());
                // Tells the current activity's WebView client that the given URL finished loading,
                // as if a real page had loaded.
                shadowOf(view).getWebViewClient().onPageFinished(view, t.get(1));
                break;
            case "dialog":
                Dialog dialog = ShadowDialog.getLatestDialog();
                ((AlertDialog) dialog).getButton(t.get(1).equals("ok")
                        ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE).performClick();
                break;
            case "back":
                // Only the key-down event is sent, to the opened activity or else to MainActivity.
                act.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                break;
            case "return":
                System.out.println(current.getClass().getSimpleName() + " finished=" + current.isFinishing()
                        + " result=" + shadowOf(current).getResultCode());
                // Hands the opened activity's result code and data back to MainActivity as the
                // answer to the started intent, then returns control to MainActivity.
                shadowOf(main.get()).receiveResult(started, shadowOf(current).getResultCode(),
                        shadowOf(current).getResultIntent());
                current = null;
                break;
            case "result":
                // Delivers a made-up result for the started intent: the code, then extras from the
                // third token on.
                shadowOf(main.get()).receiveResult(started, Integer.parseInt(t.get(1)), extras(new Intent(), t, 2));
                break;
            case "background":
                // The importance is set before the lifecycle calls, so anything that checks it
                // during pause or stop already sees the new value.
                setImportance(ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED);
                main.pause().stop();
                break;
            case "foreground":
                setImportance(ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
                main.restart().resume();
                break;
            case "wait":
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(Long.parseLong(t.get(1))));
                // The wall clock does not move, so the waited time is added up here for
                // fireDueAlarms; after "wait 120", an alarm set two minutes ahead is due.
                waitedMs += Long.parseLong(t.get(1)) * 1000;
                break;
            case "alarms":
                fireDueAlarms();
                break;
            case "broadcast":
                Intent b = new Intent(t.get(1));
                int from = 2;
                // A third token without '=' is the data URI, and extras follow it; otherwise
                // extras start at the third token.
                if (t.size() > 2 && !t.get(2).contains("=")) {
                    b.setData(Uri.parse(t.get(2)));
                    from = 3;
                }
                extras(b, t, from);
                // The host delivers it to each receiver that the manifest declares for it.
                for (ResolveInfo receiver : main.get().getPackageManager().queryBroadcastReceivers(b, 0)) {
                    System.out.println("delivered to " + receiver.activityInfo.name);
                    ((BroadcastReceiver) Class.forName(receiver.activityInfo.name).getDeclaredConstructor().newInstance())
                            .onReceive(main.get().getApplicationContext(), b);
                }
                break;
            case "help":
                System.out.println(HELP);
                break;
            default:
                if (cmd.startsWith(".")) {
                    // A leading dot calls a method of the last returned object, looked up on its
                    // runtime class.
                    call(returned.getClass(), returned, cmd.substring(1), t);
                } else {
                    // Splits at the last dot, so "pkg.Cls.method" calls the static method on
                    // pkg.Cls.
                    call(Class.forName(cmd.substring(0, cmd.lastIndexOf('.'))), null, cmd.substring(cmd.lastIndexOf('.') + 1), t);
                }
        }
    }

    /** The host's view of this app's process: in the foreground or in the background. */
    private void setImportance(int importance) {
        // The process list holds one entry, this process, so any foreground check sees only the
        // given importance.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                main.get().getPackageName(), android.os.Process.myPid(), null);
        process.importance = importance;
        shadowOf((ActivityManager) main.get().getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(List.of(process));
    }

    /** Calls the public method of cls (static when target is null) with the arguments converted to its types. */
    private void call(Class<?> cls, Object target, String methodName, List<String> t) throws Exception {
        // The first public method with a matching name and argument count is used; overloads with
        // the same count are not told apart.
        for (Method m : cls.getMethods()) {
            if (m.getName().equals(methodName) && m.getParameterCount() == t.size() - 1) {
                Object[] args = new Object[m.getParameterCount()];
                Class<?>[] types = m.getParameterTypes();
                for (int i = 0; i < args.length; i++) {
                    args[i] = convert(types[i], t.get(i + 1));
                }
                Object ret = m.invoke(target, args);
                // Void methods leave returned as it was; a null result replaces it.
                if (m.getReturnType() != void.class) {
                    returned = ret;
                    System.out.println("returned: " + ret);
                }
                return;
            }
        }
        System.out.println("no public " + methodName + " with " + (t.size() - 1) + " arguments in " + cls.getName());
    }

    private Object convert(Class<?> type, String value) throws Exception {
        // Branch order matters: collections and arrays split on commas, so "a,b" becomes [a, b]
        // and "" becomes empty.
        if (type == List.class || type == Collection.class) {
            return value.isEmpty() ? new ArrayList<String>() : Arrays.asList(value.split(","));
        } else if (type == String[].class) {
            return value.isEmpty() ? new String[0] : value.split(",");
        } else if (type == File.class) {
            return new File(value);
        } else if (!value.equals("-") || type == String.class || type == Object.class) {
            return convertValue(type, value);
        } else if (Context.class.isAssignableFrom(type)) {
            // A Context parameter gets the opened activity, or MainActivity when none is open.
            return current != null ? current : main.get();
        } else if (type.isInterface()) {
            // a callback that prints each call it gets
            return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> {
                if (method.getDeclaringClass() == Object.class) {
                    // Object's own methods run on this Start instance, so the proxy can be printed
                    // and compared without printing callback lines.
                    return method.invoke(this, args); // equals, hashCode, toString
                }
                List<String> values = new ArrayList<>();
                for (Object arg : args == null ? new Object[0] : args) {
                    values.add(String.valueOf(arg));
                }
                System.out.println("callback: " + method.getName() + "(" + String.join(", ", values) + ")");
                Class<?> r = method.getReturnType();
                // Primitive return types get their zero value, read from a new one-element array;
                // void and reference types get null.
                return r.isPrimitive() && r != void.class ? Array.get(Array.newInstance(r, 1), 0) : null;
            });
        }
        // Any other "-" parameter gets an object from the type's public no-argument constructor.
        return type.getConstructor().newInstance();
    }

    /**
     * Parses only int, long, boolean and float; every other type receives the text unchanged.
     */
    private static Object convertValue(Class<?> type, String value) {
        if (type == int.class) {
            return Integer.parseInt(value);
        } else if (type == long.class) {
            return Long.parseLong(value);
        } else if (type == boolean.class) {
            // parseBoolean yields true only for "true", ignoring case, and false for any other
            // text.
            return Boolean.parseBoolean(value);
        } else if (type == float.class) {
            return Float.parseFloat(value);
        }
        return value;
    }

    /** Fires the alarms whose time has come: a service alarm runs the service's work, an activity alarm starts the app again. */
    private void fireDueAlarms() throws Exception {
        AlarmManager manager = (AlarmManager) main.get().getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager alarms = shadowOf(manager);
        // Iterates over a copy because cancel removes entries from the scheduled list.
        for (ShadowAlarmManager.ScheduledAlarm alarm : new ArrayList<>(alarms.getScheduledAlarms())) {
            // An alarm is due when its time is at or before now plus the time let pass; the rest
            // wait for a later "alarms".
            if (alarm.getTriggerAtMs() > System.currentTimeMillis() + waitedMs) {
                continue;
            }
            PendingIntent operation = alarm.operation;
            Intent intent = shadowOf(operation).getSavedIntent();
            if (alarm.getIntervalMs() == 0) {
                // One-off alarms are cancelled before running, as a delivered alarm would be;
                // repeating ones keep their first time and so run again on every later "alarms".
                manager.cancel(operation);
            }
            if (shadowOf(operation).isServiceIntent()) {
                Class<? extends IntentService> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(IntentService.class);
                IntentService service = Robolectric.buildService(cls, intent).create().get();
                // onHandleIntent is protected, so it is made accessible and invoked directly on
                // this thread rather than on the service's worker.
                Method work = IntentService.class.getDeclaredMethod("onHandleIntent", Intent.class);
                work.setAccessible(true);
                work.invoke(service, intent);
            } else if (shadowOf(operation).isActivityIntent()) {
                System.out.println("the app starts again");
                // An activity alarm relaunches MainActivity, which resets current.
                launch();
            }
        }
        NotificationManager nm = (NotificationManager) main.get().getSystemService(Context.NOTIFICATION_SERVICE);
        System.out.println("notifications shown: " + shadowOf(nm).size());
    }

    /** Runs what is due on the main looper, then prints what the game received and what the app started. */
    private void settle() {
        // Runs every task that is due, without advancing the clock.
        shadowOf(Looper.getMainLooper()).idle();
        printGameLog();
        if (dialogShown != null && !dialogShown.isShowing()) {
            System.out.println("dialog closed");
            dialogShown = null;
        }
        Dialog latest = ShadowDialog.getLatestDialog();
        // Reports only a dialog that is new and showing; the text is its title, else an
        // AlertDialog's message, else empty.
        if (latest != null && latest != dialogShown && latest.isShowing()) {
            dialogShown = latest;
            CharSequence title = shadowOf(latest).getTitle();
            System.out.println("dialog shown: " + (title != null && title.length() > 0 ? title
                    : latest instanceof AlertDialog ? shadowOf((AlertDialog) latest).getMessage() : ""));
        }
        Activity from = current != null ? current : main.get();
        Intent next;
        // Drains every intent the active activity started; started ends up holding the last one
        // taken.
        while ((next = shadowOf(from).getNextStartedActivity()) != null) {
            started = next;
            System.out.println("started: " + next + (next.getExtras() != null ? " " + next.getExtras() : ""));
        }
    }

    /**
     * Synchronized because the shutdown hook may call it from another thread while the command
     * loop is printing.
     */
    private synchronized void printGameLog() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("NativeGame");
        for (int i = logsSeen; i < logs.size(); i++) {
            System.out.println("game received: " + logs.get(i).msg);
        }
        logsSeen = logs.size();
    }

    private static Intent extras(Intent intent, List<String> t, int from) {
        for (int i = from; i < t.size(); i++) {
            // Splits at the first '=' only, so "url=a=b" gives key url and value "a=b"; every
            // value is put as a String, and a token without '=' throws, which run reports as an
            // error.
            String[] kv = t.get(i).split("=", 2);
            intent.putExtra(kv[0], kv[1]);
        }
        return intent;
    }

    private static WebView findWebView(android.view.View v) {
        // Depth-first search that returns the first WebView found, or null when the tree has none.
        if (v instanceof WebView) {
            return (WebView) v;
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                WebView w = findWebView(g.getChildAt(i));
                if (w != null) {
                    return w;
                }
            }
        }
        return null;
    }

    private static List<String> tokens(String line) {
        List<String> out = new ArrayList<>();
        // A quoted run becomes one token without its quotes, and "" yields an empty token, so
        // `Cls.m "a b" ""` gives Cls.m, a b and an empty string; quotes cannot be nested.
        Matcher m = Pattern.compile("\"([^\"]*)\"|(\\S+)").matcher(line.trim());
        while (m.find()) {
            out.add(m.group(1) != null ? m.group(1) : m.group(2));
        }
        return out;
    }
}
