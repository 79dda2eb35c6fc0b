/*
 * Builds MainActivity with Robolectric and reads what it passes to JS: the launch properties on
 * its ReactRootView, or the events recorded by JsCall.Events. share() writes the PNG from
 * JsCall.png() into a cache file and wraps it in an ACTION_SEND intent aimed at MainActivity. The
 * first shared file must appear in the launch props, and a later one in a "resume_props" event.
 * failInModule starts a screen, passes an exception to the React context and returns the latest
 * dialog, whose buttons must kill the process and then either relaunch MainActivity or not.
 */
package app.fenronex.jsmodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Process;
import android.view.KeyEvent;
import android.view.ViewGroup;

import app.fenronex.console.Phone;
import app.fenronex.ui.MainActivity;

import com.facebook.react.ReactRootView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.nio.file.Files;

/** MainActivity's jobs: files shared into the app, volume keys, back, and the restart dialog after a module exception. */
@RunWith(RobolectricTestRunner.class)
public class ReactScreenTest {
    /**
     * Records each event sent to JS as a string: the event name, a space, then the JSON payload;
     * tearDown stops recording.
     */
    private final JsCall.Events events = new JsCall.Events();
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        events.stop();
    }

    private Intent share(String type, File file) throws Exception {
        // The file always holds the PNG bytes, even for a "video/mp4" share; for video, the size
        // the test expects comes from Phone.media, not from these bytes.
        Files.write(file.toPath(), JsCall.png().readByteArray());
        // The explicit class name lets buildActivity start MainActivity with this intent.
        return new Intent(Intent.ACTION_SEND).setType(type).putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file))
                .setClassName(app, MainActivity.class.getName());
    }

    @Test
    public void sharedImageStartsTheScreenWithUploadDataAndLaterOnesReachJs() throws Exception {
        File image = new File(app.getCacheDir(), "in.png");
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class, share("image/png", image)).setup();
        // The React root view must be the first child of the content frame.
        ReactRootView root = (ReactRootView) ((ViewGroup) screen.get().findViewById(android.R.id.content)).getChildAt(0);
        // pass_data is a JSON string in the launch bundle, and uploadData is an object inside it;
        // every field is compared as a string, so the size check uses
        // String.valueOf(image.length()).
        JSONObject upload = new JSONObject(root.getAppProperties().getString("pass_data")).getJSONObject("uploadData");
        assertEquals("image/png", upload.getString("type"));
        assertEquals(image.getPath(), upload.getString("path"));
        assertEquals(String.valueOf(image.length()), upload.getString("size"));
        // The expected 30 by 40 are the pixel height and width of the PNG that JsCall.png()
        // supplies.
        assertEquals("30", upload.getString("height"));
        assertEquals("40", upload.getString("width"));

        File video = new File(app.getCacheDir(), "in.mp4");
        Intent shared = share("video/mp4", video);
        // Registers media details for the video's URI; the checks below then expect width 1280 and
        // height 720 from them.
        Phone.media(Uri.fromFile(video).toString(), 1000, 1280, 720);
        // Pausing, delivering a new intent and resuming sends a share to an existing screen; its
        // data must arrive as the last recorded event.
        screen.pause().newIntent(shared).resume();
        // Drops the "resume_props " prefix from the event string, leaving the props JSON.
        String props = new JSONObject(events.seen.get(events.seen.size() - 1).substring("resume_props ".length())).getString("pass_data");
        upload = new JSONObject(props).getJSONObject("uploadData");
        assertEquals("video/mp4", upload.getString("type"));
        assertEquals("1280x720", upload.getString("width") + "x" + upload.getString("height"));
    }

    @Test
    public void volumeKeysReachJsAndBackLeavesTheApp() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        activity.onKeyUp(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_UP));
        // Key codes 25 and 24 are KEYCODE_VOLUME_DOWN and KEYCODE_VOLUME_UP; the down press and
        // then the up release must each emit a volume_key_event, read here from the end of the
        // list.
        assertTrue(events.seen.get(events.seen.size() - 2).matches("volume_key_event \\{.*\"key\":25.*"));
        assertTrue(events.seen.get(events.seen.size() - 1).matches("volume_key_event \\{.*\"key\":24.*"));
        activity.onBackPressed();
        // Back must finish the activity rather than be consumed by JS.
        assertTrue(activity.isFinishing());
    }

    private AlertDialog failInModule(Exception e) throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        // Phone.idle() runs next, before the dialog is looked up.
        Js.context().handleException(e);
        Phone.idle();
        // Drops activity starts queued before the failure, so the later getNextStartedActivity
        // sees only a relaunch.
        shadowOf(app).clearNextStartedActivities();
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    @Test
    public void moduleExceptionAsksToRestartAndRetryRestartsTheScreen() throws Exception {
        // The message is "boom" followed by two stack-frame lines; the report must keep only
        // "boom" after the "app has error : " prefix.
        AlertDialog dialog = failInModule(new Exception("boom\nrun@http://host/x.js:12:3\nnext@x.js:7"));
        Throwable reported = ShadowLog.getLogsForTag("Crashlytics").get(0).throwable;
        assertEquals("app has error : boom", reported.getMessage());
        assertEquals("next:7", reported.getStackTrace()[0].getMethodName() + ":" + reported.getStackTrace()[0].getLineNumber());
        assertEquals("Something went wrong", shadowOf(dialog).getTitle());
        // The positive button must kill this process; a MainActivity start is expected only after
        // Phone.pass(app, 1000).
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Phone.idle();
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        Phone.pass(app, 1000);
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void closeEndsTheAppEvenForAnExceptionWithoutMessage() throws Exception {
        // An Exception with a null message must still produce the dialog; its negative button
        // kills the process.
        failInModule(new Exception()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Phone.idle();
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        Phone.pass(app, 1000);
        // After the same Phone.pass as the retry case, no activity may be started.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
