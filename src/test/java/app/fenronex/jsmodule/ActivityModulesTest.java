/*
 * Runs three React modules that act on the current activity against a MainActivity set up fresh
 * before each test. The tests check what each module starts or writes: the intent opened for a
 * URL, the battery-optimization request and the event logged on its result, and a PNG of the root
 * view. Calls go through Js, which waits for the module's promise.
 */
package app.fenronex.jsmodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;

import app.fenronex.ui.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

/** CustomTabsModule, RNDeviceModule and RNViewShot, which act on the current activity. */
@RunWith(RobolectricTestRunner.class)
public class ActivityModulesTest {

    private Activity activity;

    @Before
    public void launch() {
        // setup() takes the activity through create, start and resume before each test.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void openUrlOpensTheLinkThroughCustomTabs() throws Exception {
        // openURL resolves true, and the intent started is a plain ACTION_VIEW for the same
        // address.
        assertEquals(true, Js.call("CustomTabsModule", "openURL", "[\"https://example.org/help\"]"));
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://example.org/help", opened.getDataString());
    }

    @Test
    public void requestIgnoreBatteryOptimizationAsksWithCode8001() throws Exception {
        Js.run("RNDeviceModule", "requestIgnoreBatteryOptimization", "[]");
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, request.intent.getAction());
        assertEquals("package:app.fenronex", request.intent.getDataString());
        assertEquals(8001, request.requestCode);
        // Feeding RESULT_OK back for the same intent is what leads the module to log
        // ignore_battery_opt.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, null);
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").stream().anyMatch(log -> log.msg.contains("ignore_battery_opt")));
    }

    @Test
    public void captureRefWritesTheViewAsPng() throws Exception {
        View root = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        // The root view's id is passed as the tag; the file must decode to a bitmap the size of
        // the view, and the width check keeps an empty layout from passing.
        String path = (String) Js.call("RNViewShot", "captureRef", "[" + root.getId() + ", {\"format\": \"png\"}]");
        Bitmap shot = BitmapFactory.decodeFile(path);
        assertEquals(root.getWidth(), shot.getWidth());
        assertEquals(root.getHeight(), shot.getHeight());
        assertTrue(root.getWidth() > 0);

        // An id with no view behind it rejects with E_CAPTURE instead of resolving a path.
        Object answer = Js.call("RNViewShot", "captureRef", "[4242, {}]");
        assertEquals("E_CAPTURE", ((Js.Rejected) answer).code);
    }
}
