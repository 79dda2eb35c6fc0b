/*
 * Drives deep links end to end under Robolectric. Each test either opens a URI through
 * DeeplinkActivity or calls a DeeplinkModule or BranchModule method over the React bridge. It then
 * checks what was handed on: the intent started, the extras and app properties given to React, the
 * events caught by a JS event listener, and messages logged under analytics tags. setUp resets the
 * stored referral state and registers the listener, and tearDown removes it, so the events list
 * holds only the current test's events.
 */
package app.fenronex.deeplink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;

import app.fenronex.MainApplication;
import app.fenronex.console.Phone;
import app.fenronex.deeplink.util.DeepLinkCipher;
import app.fenronex.ui.MainActivity;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableMap;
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
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DeepLinkTest {

    /**
     * Each JS event is stored as its first two arguments joined by a space; the tests treat the
     * first as the event name and search the second, the payload, as text.
     */
    private final List<String> events = new ArrayList<>();
    private final ReactContext.JSEventListener listener = (module, method, args) -> events.add(args[0] + " " + args[1]);
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The saved referring link and metadata are cleared and the check count zeroed, so a
        // referral kept by an earlier test cannot decide which link is kept here;
        // branch_first_init true makes the first init log is_first_branchinit_ai=true.
        PreferenceStore prefs = PreferenceStore.getInstance(app);
        prefs.putString("referring_link", null);
        prefs.putString("deeplink_meta_data", null);
        prefs.putInt("deeplink_check_count", 0);
        prefs.putBoolean("branch_first_init", true);
        ReactContext.addJSEventListener(listener);
    }

    @After
    public void tearDown() {
        // The listener list is static, so without this removal later tests would keep appending to
        // this instance's list.
        ReactContext.removeJSEventListener(listener);
    }

    @Test
    public void appLinkHandsItsParametersToJs() throws Exception {
        // Cold start: the query x=1 must reach React as a JSON string deeplink_data nested inside
        // the pass_data app property of the root view.
        Intent main = open("fenronex://open?x=1");
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class, main).setup();
        // The React root is taken as the first child of the content view.
        ReactRootView root = (ReactRootView) ((ViewGroup) screen.get().findViewById(android.R.id.content)).getChildAt(0);
        JSONObject passData = new JSONObject(root.getAppProperties().getString("pass_data"));
        assertEquals("1", new JSONObject(passData.getString("deeplink_data")).getString("x"));

        // Warm start: a new intent delivered between pause and resume must surface as a
        // deeplink_data_received event carrying x now 2, not through app properties.
        screen.pause().newIntent(open("fenronex://open?x=2")).resume();
        assertTrue(events.toString(), events.stream().anyMatch(e -> e.startsWith("deeplink_data_received") && e.contains("\"x\":\"2\"")));
    }

    @Test
    public void withoutNetworkOrMatchingEntryTheMainScreenOpensWithTheReason() throws Exception {
        // A host with no matching entry gives the error event type; once the network is off, the
        // same open link that matched before is reported as no internet instead.
        assertEquals("deeplink_event_error_intent", open("fenronex://nowhere?x=1").getStringExtra("app_open_event_type"));
        Phone.network(app, false);
        assertEquals("deeplink_event_no_internet_intent", open("fenronex://open?x=1").getStringExtra("app_open_event_type"));
    }

    @Test
    public void branchLinkLandsOnItsPathAndTheFirstIsSavedAsReferral() throws Exception {
        // generate asks DeeplinkModule for a link to open?page=home carrying item 7; opening it
        // must land on the plain app URI, with page and the data string inside deeplink_data.
        String link = generate("generateDeepLink", "open?page=home", "{\"item\":7}");
        Intent main = open(link);
        assertEquals("fenronex://open?page=home", main.getDataString());
        JSONObject data = new JSONObject(main.getStringExtra("deeplink_data"));
        assertEquals("home", data.getString("page"));
        assertEquals(7, new JSONObject(data.getString("data")).getInt("item"));
        // The payload is searched for the link with each slash written as \/, the escaped form the
        // JSON text carries.
        assertTrue(events.stream().anyMatch(e -> e.startsWith("refer_deep_link") && e.contains(link.replace("/", "\\/"))));
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").stream().anyMatch(log -> log.msg.startsWith("event branch_first_init")
                && log.msg.contains("is_error=false") && log.msg.contains("is_first_branchinit_ai=true") && log.msg.contains("referring_link=" + link) && log.msg.contains("source=DeeplinkActivity")));

        // After a second link is opened, the saved referral must still be the first link, and its
        // stored metadata must decrypt to the first link's data, so only the first referral is
        // kept.
        open(generate("generateDeeLink", "open?page=two", "{}"));
        ReadableMap saved = (ReadableMap) call("getReferDeepLinkMetaData", "[]").value;
        assertEquals(link, saved.getString("referring_link"));
        assertEquals("{\"item\":7}", DeepLinkCipher.decrypt(saved.getString("metadata")));
        assertEquals(link, call("getReferDeepLink", "[]").value);
    }

    @Test
    public void shareOpensTheChooserAndInitBranchNeedsAnActivity() throws Exception {
        // With no activity yet, initBranch rejects with code error; once MainActivity is set up,
        // it resolves success.
        assertEquals("error", call("initBranch", "[]").rejected);
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals("success", call("initBranch", "[]").value);

        call("shareDeepLink", "[{\"deepLinkPath\":\"open?page=s\",\"title\":\"T\",\"data\":\"{}\"}]");
        // Other activities may start before the chooser, so started intents are drained until the
        // chooser action appears; the text of its wrapped send intent must hold the link's base
        // address.
        Intent chooser = shadowOf(app).getNextStartedActivity();
        while (!Intent.ACTION_CHOOSER.equals(chooser.getAction())) chooser = shadowOf(app).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("https://alpha.example/"));
    }

    @Test
    public void userActionsReachBranchWithOrWithoutMetadata() throws Exception {
        ReactApplicationContext ctx = context();
        ctx.invoke("BranchModule", "userCompletedAction", new JSONArray("[\"a1\"]"), null, null);
        ctx.invoke("BranchModule", "userCompletedActionWithMetadata", new JSONArray("[\"a2\",\"{\\\"k\\\":1}\"]"), null, null);
        ctx.invoke("BranchModule", "userCompletedActionWithMetadata", new JSONArray("[\"a3\",\"\"]"), null, null);
        // Metadata that is valid JSON passes through as is, while an empty string and text that is
        // not JSON both reach the Branch log as metadata null instead of failing the call.
        ctx.invoke("BranchModule", "userCompletedActionWithMetadata", new JSONArray("[\"a4\",\"not json\"]"), null, null);
        List<String> sent = new ArrayList<>();
        ShadowLog.getLogsForTag("Branch").stream().filter(log -> log.msg.startsWith("action ")).forEach(log -> sent.add(log.msg));
        assertEquals("[action a1 by null metadata null, action a2 by null metadata {\"k\":1}, action a3 by null metadata null, action a4 by null metadata null]",
                sent.toString());
    }

    /** The system opens the link in DeeplinkActivity, which finishes; returns the activity it started. */
    private Intent open(String link) {
        // If the activity starts nothing, getNextStartedActivity returns null and the caller's
        // later reads on the intent fail.
        ActivityController<DeeplinkActivity> controller = Robolectric.buildActivity(DeeplinkActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup();
        Phone.idle();
        assertTrue(controller.get().isFinishing());
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * Path, data and the sms channel go in one JSON object as the method's single argument; the
     * answer map must carry a non-empty identifier, and its link is returned.
     */
    private String generate(String method, String path, String data) throws Exception {
        JSONObject args = new JSONObject().put("deepLinkPath", path).put("data", data).put("sharingChannel", "sms");
        ReadableMap result = (ReadableMap) call(method, new JSONArray().put(args).toString()).value;
        assertTrue(result.getString("identifier").length() > 0);
        return result.getString("link");
    }

    private ReactApplicationContext context() {
        // The cast assumes the test application is MainApplication, whose JS module holds the
        // React instance manager.
        return (ReactApplicationContext) ((MainApplication) app).getJsModule().getReactInstanceManager().getCurrentReactContext();
    }

    /**
     * The Answer is the promise; posted work runs once afterwards, and nothing waits longer, so
     * value and rejected are read as they stand at that point.
     */
    private Answer call(String method, String args) throws Exception {
        Answer answer = new Answer();
        context().invoke("DeeplinkModule", method, new JSONArray(args), answer, null);
        Phone.idle();
        return answer;
    }

    /**
     * Keeps the last outcome: a later resolve or reject overwrites an earlier one, and each reject
     * that takes a code keeps only the code.
     */
    private static class Answer implements Promise {
        Object value;
        String rejected;

        public void resolve(Object value) { this.value = value; }
        public void reject(String code, String message) { rejected = code; }
        public void reject(String code, Throwable throwable) { rejected = code; }
        public void reject(String code, String message, Throwable throwable) { rejected = code; }
        public void reject(String message) { rejected = message; }
        public void reject(Throwable throwable) { rejected = String.valueOf(throwable); }
    }
}
