/*
 * Calls UtilsModule jobs through JsCall.call, with JS-literal arguments in single quotes, and
 * reads either value or error from the result. Each test starts with Phone.equip, a fresh
 * MainActivity and a MockWebServer holding three queued PNG bodies at "/pic.png". Server request
 * counts show when an image is fetched again and when a saved file is reused. Other tests cover
 * the screen-bound jobs: screenshots, shortcuts, SMS, sharing through content URIs, file queries
 * and launch logging.
 */
package app.fenronex.jsmodule;

import static android.view.WindowManager.LayoutParams.FLAG_SECURE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;

import app.fenronex.console.Phone;
import app.fenronex.ui.MainActivity;

import com.facebook.react.uimanager.UIManagerModule;
import com.nortatra.prefs.PreferenceStore;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class UtilsModuleTest {
    /**
     * Three bodies are queued because the cache test expects exactly three fetches; a test needing
     * more would find the queue empty.
     */
    private final MockWebServer server = new MockWebServer();
    private Application app;
    private MainActivity activity;
    private String url;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Phone.equip(app);
        // Several jobs need a live screen, as withoutAScreenItsJobsReject shows, so one is built
        // for every test.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (int i = 0; i < 3; i++) {
            server.enqueue(new MockResponse().setBody(JsCall.png()));
        }
        server.start();
        // Every download in a test uses this same URL, which is what lets repeated calls hit the
        // cache.
        url = server.url("/pic.png").toString();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private static JsCall utils(String method, String args) throws Exception {
        return JsCall.call("UtilsModule", method, args);
    }

    /**
     * Decodes the saved file; a height of exactly 30 means the plain PNG, and anything taller
     * means a watermark was added.
     */
    private static int height(Object path) {
        return BitmapFactory.decodeFile((String) path).getHeight();
    }

    @Test
    public void getPathFromUrlSavesTheWatermarkedImageOnce() throws Exception {
        JsCall first = utils("getPathFromUrl", "['" + url + "']");
        // The file is named after the URL's last path segment and saved in the cache directory,
        // here pic.png.
        assertEquals(new File(app.getCacheDir(), "pic.png").getPath(), first.value);
        assertTrue(height(first.value) > 30);
        // The second call must return the same path without another request, so the count stays at
        // 1.
        assertEquals(first.value, utils("getPathFromUrl", "['" + url + "']").value);
        assertEquals(1, server.getRequestCount());
    }

    @Test
    public void downloadAssetWatermarksWhenAskedAndRejectsBadParams() throws Exception {
        JsCall plain = utils("downloadAsset", "[{url: '" + url + "', name: 'a'}]");
        // A plain download goes to the external "images" directory as name plus ".png" and keeps
        // the original height of 30.
        assertEquals(new File(app.getExternalFilesDir("images"), "a.png").getPath(), plain.value);
        assertEquals(30, height(plain.value));
        assertTrue(height(utils("downloadAsset", "[{url: '" + url + "', name: 'b', watermark: true}]").value) > 30);
        // A name containing "../" and an empty URL are both rejected with "Invalid params".
        assertEquals("Invalid params", utils("downloadAsset", "[{url: '" + url + "', name: '../c'}]").error);
        assertEquals("Invalid params", utils("downloadAsset", "[{url: '', name: 'c'}]").error);
    }

    @Test
    public void clearCacheAndClearAllCacheDropFetchedImages() throws Exception {
        utils("downloadAsset", "[{url: '" + url + "', name: 'a'}]");
        utils("downloadAsset", "[{url: '" + url + "', name: 'b'}]");
        // Two downloads of one URL share one fetch. After clearCache for that URL the next
        // download fetches again (2), and after clearAllCache once more (3).
        assertEquals(1, server.getRequestCount());
        assertEquals("success", utils("clearCache", "[['" + url + "']]").value);
        utils("downloadAsset", "[{url: '" + url + "', name: 'c'}]");
        utils("clearAllCache", "[]");
        utils("downloadAsset", "[{url: '" + url + "', name: 'd'}]");
        assertEquals(3, server.getRequestCount());
    }

    @Test
    public void clearWebviewClearsAndDestroysTheRenderedWebView() throws Exception {
        // updateView renders an RCTWebView and returns its view tag, which clearWebview takes as
        // its argument; Phone.idle() runs before the view is inspected.
        int tag = Js.context().getNativeModule(UIManagerModule.class).updateView("RCTWebView", new JSONObject());
        utils("clearWebview", "[" + tag + "]");
        Phone.idle();
        WebView view = activity.findViewById(tag);
        assertTrue(shadowOf(view).wasClearCacheCalled() && shadowOf(view).wasClearFormDataCalled() && shadowOf(view).wasDestroyCalled());
    }

    @Test
    public void toggleScreenshotsTakesEffectAtTheNextStart() throws Exception {
        assertEquals("success", utils("toggleScreenshots", "[false]").value);
        assertEquals(FLAG_SECURE, activity.getWindow().getAttributes().flags & FLAG_SECURE);
        // A screen started after toggleScreenshots(false) has no FLAG_SECURE, while one started
        // after toggleScreenshots(true) has it, so the stored choice is applied when a screen
        // starts.
        MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(0, next.getWindow().getAttributes().flags & FLAG_SECURE);
        utils("toggleScreenshots", "[true]");
        next = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(FLAG_SECURE, next.getWindow().getAttributes().flags & FLAG_SECURE);
    }

    @Test
    public void createShortcutPinsTheAppOnce() throws Exception {
        // The second call must also resolve "success" and must leave exactly one pinned shortcut,
        // labelled with the expected label and opening MainActivity.
        utils("createShortcut", "[]");
        assertEquals("success", utils("createShortcut", "[]").value);
        List<ShortcutInfo> pinned = app.getSystemService(ShortcutManager.class).getPinnedShortcuts();
        assertEquals(1, pinned.size());
        assertEquals("Fenronex", pinned.get(0).getShortLabel());
        assertEquals(MainActivity.class.getName(), pinned.get(0).getIntent().getComponent().getClassName());
    }

    @Test
    public void withoutAScreenItsJobsReject() throws Exception {
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        // While the screen is alive, registering the SMS receiver resolves "success".
        JsCall registered = utils("registerSMSReceiver", "[]");
        Phone.idle();
        assertEquals("success", registered.value);
        screen.pause().stop().destroy();
        // Once the screen is destroyed, each of these jobs must reject with code "error"; the
        // method name is the assertion message, so a failure shows which one.
        for (String method : new String[] {"createShortcut", "getDisplayMetrics", "registerSMSReceiver"}) {
            assertEquals(method, "error", utils(method, "[]").error);
        }
    }

    @Test
    public void shareOnWhatsappSendsTextAndFileOnlyWhenInstalled() throws Exception {
        File file = new File(app.getCacheDir(), "s.png");
        Files.write(file.toPath(), JsCall.png().readByteArray());
        String args = "[{message: 'hi', url: '" + Uri.fromFile(file) + "'}]";
        // Makes Robolectric throw when no installed activity resolves a started intent, so sharing
        // before the package is installed must end in an error.
        shadowOf(app).checkActivities(true);
        assertTrue(utils("shareOnWhatsapp", args).error != null);

        Phone.install(app, "com.whatsapp");
        // Even with the package installed, a file outside the app's directories must be refused.
        assertTrue(utils("shareOnWhatsapp", "[{message: 'hi', url: 'file:///outside/x.png'}]").error != null);
        assertEquals("success", utils("shareOnWhatsapp", args).value);
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.whatsapp", sent.getPackage());
        assertEquals("image/png", sent.getType());
        assertEquals("hi", sent.getStringExtra(Intent.EXTRA_TEXT));
        // The cache file must be shared as a content URI from the app's provider under its cache
        // path, not as the file URI it was given.
        assertEquals("content://app.fenronex.provider/cache/s.png", sent.getParcelableExtra(Intent.EXTRA_STREAM).toString());
    }

    @Test
    public void shareAppApkCopiesTheApkOnceAndSharesItThroughTheChooserOrWhatsapp() throws Exception {
        File installed = new File(app.getFilesDir(), "base.apk");
        // A 1000-byte file stands in for the installed APK; sourceDir points at it so the copy's
        // size can be checked.
        Files.write(installed.toPath(), new byte[1000]);
        app.getApplicationInfo().sourceDir = installed.getPath();
        assertEquals("success", utils("shareAppApk", "[]").value);
        File copy = new File(app.getCacheDir(), "ExtractedApk/fenronexapp.apk");
        assertEquals(1000, copy.length());
        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        // The chooser must be started for result with request code 8002 and wrap an ACTION_SEND of
        // the APK MIME type.
        assertEquals(8002, chooser.requestCode);
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        assertEquals("Share app", chooser.intent.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("application/vnd.android.package-archive", send.getType());
        assertEquals("content://app.fenronex.provider/cache/ExtractedApk/fenronexapp.apk",
                send.getParcelableExtra(Intent.EXTRA_STREAM).toString());

        // The copy is overwritten with 1010 bytes; its length still being 1010 after the next call
        // shows the existing copy is reused, not copied again.
        Files.write(copy.toPath(), new byte[1010]);
        Phone.install(app, "com.whatsapp");
        utils("shareAppApk", "[]");
        assertEquals(1010, copy.length());
        // With the package installed, the same request code goes to a direct ACTION_SEND for that
        // package instead of a chooser.
        ShadowActivity.IntentForResult whatsapp = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(8002, whatsapp.requestCode);
        assertEquals("com.whatsapp", whatsapp.intent.getPackage());
        assertEquals(Intent.ACTION_SEND, whatsapp.intent.getAction());
    }

    @Test
    public void fileJobsAnswerFromTheDevice() throws Exception {
        File file = new File(app.getCacheDir(), "f.png");
        Files.write(file.toPath(), JsCall.png().readByteArray());
        String path = file.getPath();
        assertEquals(true, utils("fileExists", "['" + path + "']").value);
        JSONObject info = new JSONObject(utils("getFileInfo", "['" + path + "']").value.toString());
        assertEquals("f.png", info.getString("name"));
        assertEquals(file.length(), info.getLong("size"));
        // getWAStatus on a directory returns JSON listing its files; JSON may escape "/" as "\/",
        // so this is undone before the path is searched for.
        assertTrue(utils("getWAStatus", "['" + app.getCacheDir() + "']").value.toString().replace("\\/", "/").contains(path));
        // A directory that does not exist must reject.
        assertTrue(utils("getWAStatus", "['" + path + "/none']").error != null);
        // Takes an array of file descriptors and resolves a JSON map from each file_path to the
        // URI of a thumbnail file, which must exist.
        String thumbs = utils("getThumbNailForFile",
                "[[{mime_type: 'image', file_path: '" + path + "', height: 10, width: 10}]]").value.toString();
        assertTrue(new File(Uri.parse(new JSONObject(thumbs).getString(path)).getPath()).exists());
        // After deleteFile resolves true, fileExists must resolve false.
        assertEquals(true, utils("deleteFile", "['" + path + "']").value);
        assertEquals(false, utils("fileExists", "['" + path + "']").value);
        JSONObject metrics = new JSONObject(utils("getDisplayMetrics", "[]").value.toString());
        assertEquals(activity.getResources().getDisplayMetrics().widthPixels, metrics.getInt("width"));
        // getSharedStringValue must return what was put under the key in the store returned by
        // getBhelPrefs.
        PreferenceStore.getBhelPrefs().putString("referring_link", "https://alpha.example/1");
        assertEquals("https://alpha.example/1", utils("getSharedStringValue", "['referring_link']").value);
    }

    @Test
    public void logInitIsColdTheFirstTimeThenWarm() throws Exception {
        utils("logInit", "[]");
        utils("logInit", "[]");
        utils("logInitWithContentFabricsEvent", "[]");
        StringBuilder events = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Answers")) {
            // The event name is the second space-separated word of each message logged under the
            // "Answers" tag.
            events.append(item.msg.split(" ")[1]).append(' ');
        }
        // The first logInit is cold and the repeat warm; the content variant has its own first
        // call, so it is also cold.
        assertEquals("APPLAUNCH_COLD APPLAUNCH_WARM APPLAUNCH__WITHCONTENT_COLD ", events.toString());
    }

    @Test
    public void smsRetrieverForwardsMessagesUntilStoppedOrTimedOut() throws Exception {
        // Created before the first registration so every sms_received event is recorded; stopped
        // before the list is read.
        JsCall.Events events = new JsCall.Events();
        utils("registerSMSReceiver", "[]");
        Phone.idle();
        // Reaches JS while registered.
        Phone.sms(app, "code 1234");
        Phone.idle();
        utils("unRegisterSMSReceiver", "[]");
        // Sent after unRegisterSMSReceiver, so it must not reach JS.
        Phone.sms(app, "code 5678");
        Phone.idle();
        utils("registerSMSReceiver", "[]");
        Phone.idle();
        // Three minutes pass after re-registering; the "code 9999" message after that must not
        // reach JS.
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.MINUTES);
        Phone.sms(app, "code 9999");
        Phone.idle();
        events.stop();
        // Keeps only SMS events, so exactly one, carrying "code 1234", must remain.
        events.seen.removeIf(event -> !event.startsWith("sms_received"));
        assertEquals(1, events.seen.size());
        assertTrue(events.seen.get(0), events.seen.get(0).startsWith("sms_received {\"from\":\"fenronex\",\"body\":\"code 1234\""));
    }
}
