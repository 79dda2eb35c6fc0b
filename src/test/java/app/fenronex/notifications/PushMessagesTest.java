/*
 * Feeds JSON push payloads through Phone.push and checks where each one lands: local broadcasts
 * caught by a receiver, JS events caught by a ReactContext listener, and notifications posted to
 * Robolectric's shadow NotificationManager. setUp wires both observers before idling, then clears
 * the events from startup, so each test sees only what its own pushes caused. Every push is
 * followed by Phone.idle so queued work has run before anything is asserted.
 */
package app.fenronex.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import app.fenronex.console.Phone;

import com.facebook.react.bridge.ReactContext;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PushMessagesTest {

    /**
     * Each JS event is stored as "first-arg second-arg", as the listener below formats it, so
     * tests can match on the event name as a prefix.
     */
    private final List<String> events = new ArrayList<>();
    /**
     * Actions of the local broadcasts received, in arrival order; tests compare its toString, for
     * example "[messaging-message]", so any extra or missing broadcast fails.
     */
    private final List<String> broadcasts = new ArrayList<>();
    private final ReactContext.JSEventListener listener = (module, method, args) -> events.add(args[0] + " " + args[1]);
    private android.app.Application app;
    private NotificationManager manager;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        ReactContext.addJSEventListener(listener);
        // Only these three actions are recorded; a broadcast with any other action would not show
        // up in the list.
        IntentFilter filter = new IntentFilter("notifications-remote-notification");
        filter.addAction("messaging-message");
        filter.addAction("messaging-token-refresh");
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent.getAction());
            }
        }, filter);
        // Idling runs the work queued at startup, and clearing afterwards keeps its JS events out
        // of assertions such as events.isEmpty().
        Phone.idle();
        events.clear();
    }

    @After
    public void tearDown() {
        // The listener was registered through a static method, so it would outlive this test
        // instance unless removed here.
        ReactContext.removeJSEventListener(listener);
    }

    /**
     * JSONObject throws on malformed text; the idle after the push lets queued handling finish
     * before the caller asserts.
     */
    private void push(String json) throws Exception {
        Phone.push(app, new JSONObject(json));
        Phone.idle();
    }

    @Test
    public void notificationPartGoesToReactNativeFirebaseOnly() throws Exception {
        // A payload with a "notification" object yields exactly one remote-notification broadcast,
        // no JS event and no posted notification; the extra "campaign" key does not change that.
        push("{\"notification\": {\"title\": \"Sale\", \"body\": \"Half off\"}, \"campaign\": \"x\"}");
        assertEquals("[notifications-remote-notification]", broadcasts.toString());
        assertTrue(events.isEmpty());
        assertEquals(0, shadowOf(manager).size());
    }

    @Test
    public void dataMessageIsShownByTheNotifJobAndOnlyARichOneGoesToJs() throws Exception {
        push("{\"type\": \"offer\", \"notificationId\": \"300\", \"notif_server_id\": \"s1\", \"message\": \"Rich one\", \"ticker\": \"R\","
                + " \"action1Title\": \"Open\", \"action1ResourceId\": \"tt_notif_icon\", \"color\": \"#ff0000\"}");
        // The string notificationId "300" becomes the numeric id the notification is posted under.
        Notification rich = shadowOf(manager).getNotification(300);
        assertEquals("Open", rich.actions[0].title.toString());
        // "#ff0000" becomes the ARGB int 0xffff0000, with full alpha added.
        assertEquals(0xffff0000, rich.color);
        assertEquals(1, events.size());
        assertTrue(events.get(0).startsWith("rich_push") && events.get(0).contains("\"notif_server_id\":\"s1\""));
        assertEquals("[messaging-message]", broadcasts.toString());
        // The analytics event is checked through the logcat lines written under the
        // FirebaseAnalytics tag.
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").stream()
                .anyMatch(log -> log.msg.contains("event notif_received") && log.msg.contains("notif_server_id=s1")));

        // This payload has no notif_server_id and no action, and its color cannot be parsed: the
        // color falls back to COLOR_DEFAULT, and the event count staying at 1 shows no JS event
        // was sent for it.
        push("{\"type\": \"offer\", \"notificationId\": \"301\", \"message\": \"Plain\", \"ticker\": \"P\", \"color\": \"red-ish\"}");
        assertEquals(Notification.COLOR_DEFAULT, shadowOf(manager).getNotification(301).color);
        assertEquals(1, events.size());
    }

    @Test
    public void silentAndGenericMessagesGoToJsAndOnlyInTheForegroundAreBroadcast() throws Exception {
        push("{\"type\": \"silent_push\", \"notificationId\": \"302\", \"payload\": \"p\"}");
        // The silent push is sent before the app is put in the background and the generic event
        // after it, so the single messaging-message broadcast belongs to the first push.
        Phone.foreground(app, false);
        push("{\"type\": \"generic_event\", \"what\": \"w\"}");
        assertTrue(events.get(0).startsWith("silent_push {") && events.get(0).contains("\"payload\":\"p\""));
        assertTrue(events.get(1).startsWith("generic_event {") && events.get(1).contains("\"what\":\"w\""));
        assertEquals("[messaging-message]", broadcasts.toString());
        // No notification is posted for the silent push, even though it carries a notificationId.
        assertEquals(0, shadowOf(manager).size());
    }

    @Test
    public void tokenRefreshIsBroadcast() throws Exception {
        Phone.tokenRefresh(app);
        Phone.idle();
        assertEquals("[messaging-token-refresh]", broadcasts.toString());
    }
}
