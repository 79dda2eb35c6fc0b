/*
 * Drives LocalNotifModule by calling invoke on the current ReactApplicationContext and recording
 * the promise result. Time is moved with Phone.pass and the main looper, and NotificationManager's
 * shadow shows what was posted. Before each test, setUp empties PreferenceStore's static cache by
 * reflection and registers a listener that records "eventName payload" strings. The tests cover
 * notifications that show within their time window, invalid input, periodic rescheduling, the
 * special open-app event, cancellation, and the three notifications scheduled at first launch.
 */
package app.fenronex.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import app.fenronex.MainApplication;
import app.fenronex.console.Phone;
import app.fenronex.ui.MainActivity;

import com.evernote.android.job.JobManager;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.ReactRootView;
import com.nortatra.prefs.PreferenceStore;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class LocalNotificationsTest {

    /**
     * %d fills in notificationId and %s appends extra fields, which must start with a comma. The
     * tests expect nothing after 1000 ms and a posted notification after 2000 ms, which matches
     * startTime 2.
     */
    private static final String NOTIF = "{\"notificationId\": %d, \"startTime\": 2, \"endTime\": 4, \"message\": \"Hello\", \"ticker\": \"Hi\"%s}";
    private final List<String> events = new ArrayList<>();
    /**
     * Records the event name and its payload, joined by a space.
     */
    private final ReactContext.JSEventListener listener = (module, method, args) -> events.add(args[0] + " " + args[1]);
    private MainApplication app;
    private NotificationManager manager;

    @Before
    public void setUp() throws Exception {
        // The store's static cache may hold an earlier test's preferences.
        Field cache = PreferenceStore.class.getDeclaredField("cache");
        // The field is private, so reflection must make it accessible before it can be read.
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        app = (MainApplication) RuntimeEnvironment.getApplication();
        manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        ReactContext.addJSEventListener(listener);
        // Phone.idle() runs before each test begins.
        Phone.idle();
    }

    @After
    public void tearDown() {
        ReactContext.removeJSEventListener(listener);
    }

    static Object call(MainApplication app, String module, String method, String args) throws Exception {
        // A one-slot array holds the result because the anonymous Promise cannot assign a local
        // variable; it is read right after invoke, so a promise still pending at that point yields
        // null.
        Object[] result = new Object[1];
        ((ReactApplicationContext) app.getJsModule().getReactInstanceManager().getCurrentReactContext()).invoke(module, method, new JSONArray(args), new Promise() {
            public void resolve(Object value) { result[0] = value; }
            // Every reject overload turns into a "rejected ..." string, so rejections can be
            // compared like values, for example "rejected invalid params".
            public void reject(String code, String message) { result[0] = "rejected " + code; }
            public void reject(String code, Throwable t) { result[0] = "rejected " + code; }
            public void reject(String code, String message, Throwable t) { result[0] = "rejected " + code; }
            public void reject(String message) { result[0] = "rejected " + message; }
            public void reject(Throwable t) { result[0] = "rejected " + t; }
        }, null);
        return result[0];
    }

    private Object call(String method, String args) throws Exception {
        return call(app, "LocalNotifModule", method, args);
    }

    @Test
    public void scheduledNotificationShowsInItsWindowAndItsTapOpensMainActivityWithItsData() throws Exception {
        // The color -65536 is the signed int form of 0xffff0000, which is the value checked on the
        // posted notification.
        int id = (Integer) call("scheduleNotif", "[" + String.format(NOTIF, 42, ", \"color\": -65536, \"extra_data\": \"abc\"") + "]");
        assertTrue(id > 0);
        Phone.pass(app, 1000);
        assertNull(shadowOf(manager).getNotification(42));
        // A total of 2000 ms has now passed, so the notification with id 42 must be posted.
        Phone.pass(app, 1000);

        Notification notification = shadowOf(manager).getNotification(42);
        assertEquals("Hello", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("Hi", notification.tickerText.toString());
        assertEquals(0xffff0000, notification.color);
        assertTrue(events.contains("local-notif-display-status-event {\"status\":100,\"notificationId\":\"42\"}"));
        // The first call returns the pending statuses and the second returns "[]", so reading the
        // list empties it.
        assertEquals("[{\"notificationId\":\"42\",\"status\":100}]", call("getNotifsStatusList", "[]").toString());
        assertEquals("[]", call("getNotifsStatusList", "[]").toString());

        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, tap).setup();
        // The first tap launches MainActivity with extra_data inside the launch props.
        assertEquals("abc", localNotifData(controller.get()).getString("extra_data"));
        // Delivering the same tap to the running screen must send the data as a
        // local_notif_data_received event instead.
        controller.pause().newIntent(tap).resume();
        assertTrue(events.stream().anyMatch(e -> e.startsWith("local_notif_data_received") && e.contains("abc")));
    }

    private static JSONObject localNotifData(MainActivity activity) throws Exception {
        ReactRootView root = (ReactRootView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        // local_notif_data is itself a JSON string inside the pass_data JSON, so it is parsed
        // twice.
        return new JSONObject(new JSONObject(root.getAppProperties().getString("pass_data")).getString("local_notif_data"));
    }

    @Test
    public void emptyMessageOrTickerOrAnEndBeforeTheStartIsRejected() throws Exception {
        String before = sortedIds();
        // Each of the three bad inputs (empty message, empty ticker, a start after the end) must
        // be rejected and must leave the scheduled ids unchanged.
        assertEquals("rejected invalid params", call("scheduleNotif", "[{\"notificationId\": 1, \"startTime\": 1, \"endTime\": 2, \"message\": \"\", \"ticker\": \"t\"}]"));
        assertEquals("rejected invalid params", call("scheduleNotif", "[{\"notificationId\": 1, \"startTime\": 1, \"endTime\": 2, \"message\": \"m\", \"ticker\": \"\"}]"));
        assertEquals("rejected invalid params", call("scheduleNotif", "[{\"notificationId\": 1, \"startTime\": 5, \"endTime\": 2, \"message\": \"m\", \"ticker\": \"t\"}]"));
        assertEquals(before, sortedIds());
    }

    private String sortedIds() throws Exception {
        // The promise resolves a ReadableArray of string ids; sorting them makes the comparison
        // ignore order.
        ReadableArray array = (ReadableArray) call("getScheduledNotifIds", "[]");
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < array.size(); i++) {
            ids.add(array.getString(i));
        }
        ids.sort(null);
        return new JSONArray(ids).toString();
    }

    @Test
    public void periodicNotificationIsScheduledAgain() throws Exception {
        call("scheduleNotif", "[" + String.format(NOTIF, 50, ", \"periodicDuration\": \"1\"") + "]");
        Phone.pass(app, 2000);
        // The repeat is scheduled under the negated id, -50.
        assertTrue(sortedIds().contains("-50"));
        manager.cancelAll();
        // All notifications are cleared and one hour is passed, so the one posted under -50
        // afterwards comes from the repeat.
        Phone.pass(app, 60 * 60 * 1000);
        assertEquals("Hello", shadowOf(manager).getNotification(-50).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void specialEventOpensMainActivityOnlyFromTheBackgroundAndPostsNothing() throws Exception {
        call("scheduleNotif", "[" + String.format(NOTIF, 60, ", \"app_s_event\": \"true\"") + "]");
        Phone.pass(app, 2000);
        // The app is in the foreground, so the special event must start no activity.
        assertNull(shadowOf(app).getNextStartedActivity());
        Phone.foreground(app, false);
        call("scheduleNotif", "[" + String.format(NOTIF, 61, ", \"app_s_event\": \"true\", \"extra_data\": \"xyz\"") + "]");
        Phone.pass(app, 2000);

        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals("ret_local_notifs", opened.getStringExtra("app_open_event_type"));
        // The notification id arrives as a string extra, here "61".
        assertEquals("61", opened.getStringExtra("notificationId"));
        assertEquals("xyz", localNotifData(Robolectric.buildActivity(MainActivity.class, opened).setup().get()).getString("extra_data"));
        // Special events must never post a notification.
        assertEquals(0, shadowOf(manager).size());
    }

    @Test
    public void cancelledNotificationsNeverShow() throws Exception {
        String before = sortedIds();
        String notifs = "[[" + String.format(NOTIF, 70, "") + "," + String.format(NOTIF, 71, "") + "]]";
        JSONObject ids = new JSONObject(call("scheduleNotifArray", notifs).toString());
        assertTrue(ids.getInt("70") > 0 && ids.getInt("71") > 0);
        // cancelNotif resolves 1 for a scheduled id. cancelNotifsArray resolves 1 or 0 for each
        // id: 71 was scheduled and 73 never was.
        assertEquals(1, call("cancelNotif", "[70]"));
        assertEquals("{\"71\":1,\"73\":0}", call("cancelNotifsArray", "[[71, 73]]").toString());
        Phone.pass(app, 5000);
        assertEquals(0, shadowOf(manager).size());
        // After cancellation and 5000 ms, nothing is posted and the id list is back to what it was
        // before.
        assertEquals(before, sortedIds());
    }

    @Test
    public void firstLaunchShowsThreeNotificationsInTheirWindowsAndALaterLaunchSchedulesNone() throws Exception {
        // Clearing the "bhel" preferences and the jobs tagged microapp_notif_job_9997 to 9999
        // makes the next onCreate look like a first launch.
        app.getSharedPreferences("bhel", Context.MODE_PRIVATE).edit().clear().commit();
        for (int id = 9997; id <= 9999; id++) {
            JobManager.instance().cancelAllForTag("microapp_notif_job_" + id);
        }
        app.onCreate();
        Phone.idle();
        assertEquals("[\"9997\",\"9998\",\"9999\"]", sortedIds());

        // After two minutes one notification is posted, after one more hour two, and after seven
        // more three.
        Phone.pass(app, 2 * 60 * 1000);
        assertEquals(1, shadowOf(manager).size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(1));
        Phone.idle();
        assertEquals(2, shadowOf(manager).size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(7));
        Phone.idle();
        assertEquals(3, shadowOf(manager).size());

        // A second onCreate with the preferences now written must schedule none.
        app.onCreate();
        Phone.idle();
        assertEquals("[]", sortedIds());
    }
}
