/*
 * Plays the user and the phone against the running app by keeping its own back stack of
 * ActivityControllers. launch, home and settle change that stack. run collects JS events and local
 * broadcasts into a shared list, launches the launcher intent, then runs each input line through
 * command and prints a report. report prints and clears the collected events, then prints
 * notifications and pinned shortcuts not printed before, a killed process, a showing dialog and
 * the top screen's views. Each command ends in settle, which drains the loopers and opens the
 * activities the app started. A killed process is found through ShadowProcess, and the next launch
 * replaces the application.
 */
package app.fenronex.console;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import app.fenronex.MainApplication;
import app.fenronex.ui.MainActivity;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.uimanager.UIManagerModule;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import timber.log.Timber;

/**
 * The app's start under Robolectric: MainApplication starts, MainActivity is launched as the
 * launcher launches it, then commands on standard input play the part of JS and of the phone
 * (see README). Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class AppConsole {

    /**
     * Standard output as it was at class load; all console output goes through it.
     */
    private static final PrintStream out = System.out;
    /**
     * Back stack, bottom first, so the last controller is the top screen; emptied when the process
     * is found killed.
     */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /**
     * Every access is synchronized on this list, so additions cannot interleave with report
     * printing and clearing it.
     */
    private final List<String> events = new ArrayList<>();
    /**
     * Keyed by Notification object, so a repost with a new object is printed again.
     */
    private final Set<Notification> shown = new HashSet<>();
    /**
     * Shortcut ids already printed, so each pinned shortcut is reported once.
     */
    private final Set<String> pinned = new HashSet<>();
    private Application app;
    /**
     * True after home until the next launch: the top activity is stopped but stays on the stack.
     */
    private boolean away;

    /**
     * Running the class through JUnitCore lets the Robolectric runner set up Android first. The
     * exit code is 0 when the test passes and 1 otherwise.
     */
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(AppConsole.class);
        result.getFailures().forEach(failure -> out.println("failed: " + failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        // Records each JS event emitted through ReactContext as module.method followed by its
        // arguments as a JSON array.
        ReactContext.addJSEventListener((module, method, args) -> {
            synchronized (events) {
                events.add(module + "." + method + " " + new JSONArray(wrap(args)));
            }
        });
        app = RuntimeEnvironment.getApplication();
        Phone.equip(app);
        listenToFirebaseBroadcasts();
        out.println("started " + app.getClass().getName());
        launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(app, MainActivity.class.getName()));
        report();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        // Blank lines and lines starting with # are skipped. A failing command prints its
        // exception, and a report follows every command line either way.
        for (String line; (line = in.readLine()) != null; ) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            out.println("> " + line);
            try {
                command(line);
            } catch (Exception e) {
                out.println("error: " + e);
            }
            report();
        }
        // At end of input the screens are destroyed from the top down.
        while (!stack.isEmpty()) {
            stack.remove(stack.size() - 1).pause().stop().destroy();
        }
    }

    private static List<Object> wrap(Object[] args) {
        List<Object> list = new ArrayList<>();
        for (Object arg : args) {
            // Numbers, booleans and strings go into JSON as they are, null becomes
            // JSONObject.NULL, and anything else goes in by its toString.
            list.add(arg == null ? JSONObject.NULL : arg instanceof Number || arg instanceof Boolean || arg instanceof String
                    ? arg : arg.toString());
        }
        return list;
    }

    private void command(String line) throws Exception {
        // The first word picks the command and the trimmed rest is its argument, possibly empty.
        // For example "wait 2" gives command wait and argument "2".
        String[] parts = line.split(" ", 2);
        String rest = parts.length > 1 ? parts[1].trim() : "";
        switch (parts[0]) {
            case "open":
                launch(new Intent(Intent.ACTION_VIEW, Uri.parse(rest)).addCategory(Intent.CATEGORY_BROWSABLE));
                break;
            case "share": {
                String[] args = rest.split(" ", 2);
                // Takes a MIME type, then a file path split at the first space only, so the path
                // may contain spaces; both words are required.
                launch(new Intent(Intent.ACTION_SEND).setType(args[0])
                        .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new java.io.File(args[1])))
                        .setClassName(app, MainActivity.class.getName()));
                break;
            }
            case "restart":
                // Destroys every screen from the top and marks the process killed. It then falls
                // into start, whose launch sees the kill and builds a new application.
                while (!stack.isEmpty()) {
                    stack.remove(stack.size() - 1).pause().stop().destroy();
                }
                android.os.Process.killProcess(android.os.Process.myPid());
                // falls through: the user starts the app again
            case "start":
                launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                        .setClassName(app, MainActivity.class.getName()));
                break;
            case "push":
                Phone.push(app, new JSONObject(rest));
                break;
            case "install":
                Phone.install(app, rest);
                break;
            case "network":
                Phone.network(app, "on".equals(rest));
                break;
            case "sms":
                Phone.sms(app, rest);
                break;
            case "tap":
                Phone.tap(app, Integer.parseInt(rest));
                break;
            case "home":
                home();
                break;
            case "token":
                Phone.tokenRefresh(app);
                break;
            case "key": {
                int code = Integer.parseInt(rest);
                Activity activity = top();
                activity.onKeyDown(code, new KeyEvent(KeyEvent.ACTION_DOWN, code));
                activity.onKeyUp(code, new KeyEvent(KeyEvent.ACTION_UP, code));
                break;
            }
            case "back":
                top().onBackPressed();
                break;
            case "view": {
                String[] args = rest.split(" ", 2);
                // Updates the view named by the first word with the JSON props, {} by default. The
                // returned tag is then used to find the view and give a TextureView its surface.
                int tag = context().getNativeModule(UIManagerModule.class)
                        .updateView(args[0], new JSONObject(args.length > 1 ? args[1] : "{}"));
                Phone.surface(top().findViewById(tag));
                out.println("view tag " + tag);
                break;
            }
            case "dialog": {
                android.app.AlertDialog dialog = (android.app.AlertDialog) ShadowAlertDialog.getLatestDialog();
                // Tries the three AlertDialog button ids from -3 to -1 (neutral, negative,
                // positive) and clicks each one whose label equals the argument.
                for (int which = -3; which <= -1; which++) {
                    if (dialog.getButton(which) != null && rest.contentEquals(dialog.getButton(which).getText())) {
                        dialog.getButton(which).performClick();
                    }
                }
                break;
            }
            case "media": {
                String[] args = rest.split(" ");
                // Takes a URI, a duration in milliseconds, a width and a height, separated by
                // single spaces.
                Phone.media(args[0], Long.parseLong(args[1]), Integer.parseInt(args[2]), Integer.parseInt(args[3]));
                break;
            }
            case "wait":
                // Seconds, fractions allowed: "wait 1.5" passes 1500 ms, which Phone.pass splits
                // into steps of one second.
                Phone.pass(app, (long) (Double.parseDouble(rest) * 1000));
                break;
            default:
                // Any other word is a native module call of the form module.method, with a JSON
                // array of arguments ([] when none is given).
                call(parts[0], rest.isEmpty() ? "[]" : rest);
        }
        // Each command ends with settling, so the report sees the screens the app opened in
        // response.
        settle();
    }

    /** The user leaves the app: its screen stops and its process goes to the background. */
    private void home() {
        // Only the first home stops the top screen. A repeated home just reports the process as in
        // the background again.
        if (!away) {
            stack.get(stack.size() - 1).pause().stop();
            away = true;
        }
        Phone.foreground(app, false);
    }

    /** Prints the local broadcasts meant for React Native Firebase (its stand-in has no receivers). */
    private void listenToFirebaseBroadcasts() {
        IntentFilter filter = new IntentFilter("notifications-remote-notification");
        filter.addAction("messaging-message");
        filter.addAction("messaging-token-refresh");
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                synchronized (events) {
                    events.add("local broadcast " + describe(intent));
                }
            }
        }, filter);
    }

    private ReactApplicationContext context() {
        // Read again on every call because launch can replace the application after a kill.
        return (ReactApplicationContext) ((MainApplication) app).getJsModule().getReactInstanceManager().getCurrentReactContext();
    }

    private void call(String target, String args) throws Exception {
        // The text before the first dot names the module and the rest names the method: "Mod.run"
        // calls run on Mod.
        int dot = target.indexOf('.');
        if (dot < 0) {
            throw new IllegalArgumentException("unknown command " + target);
        }
        // Promise outcomes and callback values are printed as they arrive. A method that uses
        // neither prints nothing.
        context().invoke(target.substring(0, dot), target.substring(dot + 1), new JSONArray(args), new Promise() {
            public void resolve(Object value) { out.println("resolved: " + value); }
            public void reject(String code, String message) { out.println("rejected: " + code + " " + message); }
            public void reject(String code, Throwable t) { out.println("rejected: " + code + " " + t); }
            public void reject(String code, String message, Throwable t) { out.println("rejected: " + code + " " + message); }
            public void reject(String message) { out.println("rejected: " + message); }
            public void reject(Throwable t) { out.println("rejected: " + t); }
        }, (Callback) values -> out.println("callback: " + new JSONArray(wrap(values))));
    }

    /** Runs what is due now on every looper, and starts the activities the app asked for. */
    private void settle() throws Exception {
        // Runs at most 20 rounds, each draining loopers and launching one pending activity start,
        // so a chain of starts cannot loop forever.
        for (int round = 0; round < 20; round++) {
            Phone.idle();
            // A killed process has no screens left; the next launch builds the new application.
            if (ShadowProcess.wasKilled(android.os.Process.myPid())) {
                stack.clear();
            }
            Intent intent = shadowOf(app).getNextStartedActivity();
            if (intent == null) {
                break;
            }
            launch(intent);
        }
        // A finishing top screen is destroyed and the one below it restarted and resumed. Settling
        // then repeats, so several finishing screens unwind one per pass.
        Activity top = stack.isEmpty() ? null : top();
        if (top != null && top.isFinishing()) {
            stack.remove(stack.size() - 1).pause().stop().destroy();
            if (!stack.isEmpty()) {
                stack.get(stack.size() - 1).restart().resume();
            }
            settle();
        }
    }

    private Activity top() {
        return stack.get(stack.size() - 1).get();
    }

    private void launch(Intent intent) throws Exception {
        if (ShadowProcess.wasKilled(android.os.Process.myPid())) {
            // Timber's forest is static, so trees planted by the ended application are removed
            // before the new one starts.
            Timber.uprootAll();
            app = Phone.restart(app);
        }
        ComponentName component = intent.getComponent();
        // Implicit intents are resolved through the package manager. If no activity matches, or
        // the match belongs to another package, the intent is only printed and the stack is left
        // alone.
        if (component == null) {
            ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
            if (info == null || !app.getPackageName().equals(info.activityInfo.packageName)) {
                out.println("started outside the app: " + describe(intent));
                return;
            }
            component = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
        }
        out.println("started: " + component.getShortClassName() + " " + describe(intent));
        Phone.foreground(app, true);
        // A MainActivity already on the stack is reused: screens above it are destroyed and it
        // gets the intent. Any other class always gets a new instance.
        for (ActivityController<? extends Activity> controller : stack) {
            if (controller.get().getClass().getName().equals(component.getClassName())
                    && component.getClassName().equals(MainActivity.class.getName())) {
                // A visible top is paused, then gets the intent and resumes.
                boolean covered = top() != controller.get() || away;
                while (top() != controller.get()) {
                    stack.remove(stack.size() - 1).pause().stop().destroy();
                }
                // A covered (stopped) activity gets the intent, then starts again.
                (covered ? controller.newIntent(intent).restart() : controller.pause().newIntent(intent)).resume();
                away = false;
                settle();
                return;
            }
        }
        // The current top is stopped before a new screen covers it, unless home already stopped
        // it.
        if (!stack.isEmpty() && !away) {
            stack.get(stack.size() - 1).pause().stop();
        }
        away = false;
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(component.getClassName());
        stack.add(Robolectric.buildActivity(type, intent.setComponent(component)).setup());
        settle();
    }

    private static String describe(Intent intent) {
        // Builds one line: the action, the data URI if any, then each extra as key=value.
        StringBuilder text = new StringBuilder(String.valueOf(intent.getAction()));
        if (intent.getData() != null) {
            text.append(' ').append(intent.getData());
        }
        Bundle extras = intent.getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                text.append(' ').append(key).append('=').append(extras.get(key));
            }
        }
        return text.toString();
    }

    private void report() {
        synchronized (events) {
            for (String event : events) {
                out.println("event: " + event);
            }
            events.clear();
        }
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification notification : shadowOf(manager).getAllNotifications()) {
            if (shown.add(notification)) {
                out.println("notification: " + notification.extras.getCharSequence(Notification.EXTRA_TITLE)
                        + " | " + notification.extras.getCharSequence(Notification.EXTRA_TEXT));
            }
        }
        for (android.content.pm.ShortcutInfo shortcut : app.getSystemService(android.content.pm.ShortcutManager.class).getPinnedShortcuts()) {
            if (pinned.add(shortcut.getId())) {
                out.println("shortcut pinned: " + shortcut.getShortLabel() + " -> " + describe(shortcut.getIntent()));
            }
        }
        // Printed at each report until a launch restarts the application, which clears the killed
        // list.
        if (ShadowProcess.wasKilled(android.os.Process.myPid())) {
            out.println("process ended");
        }
        android.app.AlertDialog dialog = (android.app.AlertDialog) ShadowAlertDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            out.println("dialog: " + shadowOf(dialog).getTitle() + " | " + shadowOf(dialog).getMessage());
        }
        // With an empty stack or the user at home, no view tree is printed.
        if (stack.isEmpty() || away) {
            out.println(away ? "screen: home" : "screen: none");
            return;
        }
        Activity activity = top();
        StringBuilder screen = new StringBuilder();
        describe(activity.getWindow().getDecorView(), screen);
        boolean secure = (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0;
        out.println("screen: " + activity.getClass().getSimpleName() + (secure ? " (secure)" : "") + screen);
    }

    /**
     * Walks the view tree depth first. A ReactRootView is also a ViewGroup, but it is matched
     * before the ViewGroup case, so only its text and a non-empty pass_data are printed and its
     * children are not walked. Text views print their text with newlines as spaces. Other leaf
     * views print only their simple class name, and only when their class name starts with
     * com.nortatra.
     */
    private static void describe(View view, StringBuilder screen) {
        if (view instanceof TextView || view instanceof com.facebook.react.ReactRootView) {
            CharSequence text = view instanceof TextView ? ((TextView) view).getText() : ((com.facebook.react.ReactRootView) view).getText();
            screen.append(" [").append(String.valueOf(text).replace('\n', ' ')).append(']');
            String passData = view instanceof com.facebook.react.ReactRootView && ((com.facebook.react.ReactRootView) view).getAppProperties() != null
                    ? ((com.facebook.react.ReactRootView) view).getAppProperties().getString("pass_data") : null;
            if (passData != null && !"{}".equals(passData)) {
                screen.append(" launch pass_data ").append(passData);
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                describe(((ViewGroup) view).getChildAt(i), screen);
            }
        } else if (view.getClass().getName().startsWith("com.nortatra")) {
            screen.append(" [").append(view.getClass().getSimpleName()).append(']');
        }
    }
}
