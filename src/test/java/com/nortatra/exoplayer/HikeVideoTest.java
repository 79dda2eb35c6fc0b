/*
 * Renders the "HikeVideo" view as the React screen does, by passing JSON props to
 * UIManagerModule.updateView, then drives time with Phone and checks the events sent to JS and the
 * player's state. setUp writes a 64-byte file and registers it through Phone.media as a 3000 ms,
 * 640 × 360 clip, so durations and aspect ratios in the tests derive from those numbers. render()
 * returns the same view each time, so later calls change only the props they name. await() polls
 * until an event appears, and index()/count() match events by name prefix.
 */
package com.nortatra.exoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Matrix;
import android.net.Uri;
import android.os.Looper;

import app.fenronex.MainApplication;
import app.fenronex.console.Phone;
import app.fenronex.ui.MainActivity;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.uimanager.UIManagerModule;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The "HikeVideo" view as JS renders it in the React screen, playing through the player. */
@RunWith(RobolectricTestRunner.class)
public class HikeVideoTest {

    /**
     * Copy-on-write lists, because the listener may run on player threads while the test thread
     * reads them.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();
    private final List<String> offMain = new CopyOnWriteArrayList<>();
    /**
     * For RCTEventEmitter calls, args[1] is the event name and args[2] its payload; a listener
     * added through the static method must be removed in tearDown.
     */
    private final ReactContext.JSEventListener listener = (module, method, args) -> {
        if ("RCTEventEmitter".equals(module)) {
            events.add(args[1] + " " + args[2]);
            // Records the names of events emitted off the main looper, so a test can require one
            // to be sent on it.
            if (Looper.myLooper() != Looper.getMainLooper()) {
                offMain.add((String) args[1]);
            }
        }
    };
    private MainApplication app;
    private ActivityController<MainActivity> screen;
    private String clip;

    @Before
    public void setUp() throws Exception {
        ReactContext.addJSEventListener(listener);
        app = (MainApplication) RuntimeEnvironment.getApplication();
        // setup() takes the activity through create, start and resume, so the React screen exists
        // before render().
        screen = Robolectric.buildActivity(MainActivity.class).setup();
        File file = new File(app.getCacheDir(), "clip.mp4");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[64]);
        }
        clip = Uri.fromFile(file).toString();
        Phone.media(clip, 3000, 640, 360);
    }

    @After
    public void tearDown() {
        ReactContext.removeJSEventListener(listener);
    }

    @Test
    public void fileSourceLoadsPlaysAndPauses() throws Exception {
        ExoPlayerView view = render("{src:{uri:'" + clip + "'},paused:false}");
        // "onVideoLoad " keeps its trailing space so that prefix matching does not also hit
        // onVideoLoadStart.
        await("onReadyForDisplay");
        assertTrue(events.get(0).startsWith("onVideoLoadStart"));
        assertTrue(index("onPlaybackStalled") < index("onPlaybackResume"));
        assertTrue(index("onPlaybackResume") < index("onVideoLoad "));
        // The 3000 ms clip is reported to JS as a duration of 3 seconds.
        assertTrue(events.get(index("onVideoLoad ")).contains("\"duration\":3,"));

        events.clear();
        Phone.pass(app, 1000);
        // One second of playback yields at least four progress events and moves the position to
        // 1000 ms or beyond.
        assertTrue(count("onVideoProgress") >= 4);
        assertTrue(view.getHikeMediaPlayer().getCurrentPosition() >= 1000);

        // Only paused is sent; the source stays, and the position must not move while a further
        // second passes.
        render("{paused:true}");
        int at = view.getHikeMediaPlayer().getCurrentPosition();
        Phone.pass(app, 1000);
        assertEquals(at, view.getHikeMediaPlayer().getCurrentPosition());
    }

    @Test
    public void progressGivesThePlayableDurationInSeconds() throws Exception {
        render("{src:{uri:'" + clip + "'},paused:false}");
        await("onVideoProgress");
        // The playable duration is 3 seconds and is the last field of the payload, hence the
        // closing brace.
        assertTrue(events.get(index("onVideoProgress")).contains("\"playableDuration\":3}"));
    }

    @Test
    public void seekReachesTheEndWhichStopsUnlessRepeatIsSet() throws Exception {
        ExoPlayerView view = render("{src:{uri:'" + clip + "'},paused:false}");
        await("onVideoLoad ");
        // A seek of 2.9 s lands at 2900 ms, so 500 ms later the 3000 ms end has passed.
        render("{seek:2.9}");
        assertEquals(2900, view.getHikeMediaPlayer().getCurrentPosition());
        Phone.pass(app, 500);
        assertTrue(count("onVideoEnd") > 0);
        assertFalse(view.getHikeMediaPlayer().getPlayWhenReady());

        // repeat comes before src, as JS may order the props; src must keep it.
        events.clear();
        render("{repeat:true,src:{uri:'" + clip + "'},paused:false}");
        await("onVideoLoad ");
        // With repeat, 3500 ms covers one end and 500 ms of the next pass, so exactly one
        // onVideoEnd, play continues, and the position is under 1000 ms.
        Phone.pass(app, 3500);
        assertEquals(1, count("onVideoEnd"));
        assertTrue(view.getHikeMediaPlayer().getPlayWhenReady());
        assertTrue(view.getHikeMediaPlayer().getCurrentPosition() < 1000);
    }

    @Test
    public void volumeSurvivesMutingAndResizeModeScales() throws Exception {
        ExoPlayerView view = render("{src:{uri:'" + clip + "'},volume:0.5}");
        await("onVideoLoad ");
        // Muting sets the played volume to 0 while keeping 0.8, which unmuting restores instead of
        // the earlier 0.5.
        assertEquals(0.5f, volume(view), 0f);
        render("{muted:true,volume:0.8}");
        assertEquals(0f, volume(view), 0f);
        render("{muted:false}");
        assertEquals(0.8f, volume(view), 0f);

        // resizeMode arrives as the ordinal in a string; FIT_CENTER must scale the view so the
        // shown width over height equals 640 / 360 ≈ 1.78, within 0.01.
        render("{resizeMode:'" + VideoGravityMode.FIT_CENTER.ordinal() + "'}");
        float[] m = new float[9];
        view.getTransform(null).getValues(m);
        assertEquals(640f / 360f, m[Matrix.MSCALE_X] * view.getWidth() / (m[Matrix.MSCALE_Y] * view.getHeight()), 0.01f);
        render("{resizeMode:'" + VideoGravityMode.FIT_XY.ordinal() + "'}");
        // FIT_XY stretches the video over the whole view, leaving the transform as identity.
        assertTrue(view.getTransform(null).isIdentity());
    }

    @Test
    public void redirectPlaysItsTargetAndAFailedOneErrs() throws Exception {
        try (MockWebServer server = new MockWebServer()) {
            String target = server.url("/clip.mp4").toString();
            // The first request is answered with a 302 pointing at target, the second with a 200
            // for target.
            server.enqueue(new MockResponse().setResponseCode(302).setHeader("Location", target));
            server.enqueue(new MockResponse().setResponseCode(200));
            render("{src:{uri:'" + server.url("/v.mp4?redirect=true") + "'}}");
            await("onVideoLoadStart");
            // The payload is JSON, where "/" appears as "\/", so target is escaped the same way
            // before the search.
            assertTrue(events.get(index("onVideoLoadStart")).contains(target.replace("/", "\\/")));
            assertFalse(offMain.contains("onVideoLoadStart"));

            render("{src:{uri:'" + server.url("/w.mp4?redirect=true") + "'}}");
            await("onVideoError");
            // The second redirect URI must fail with this message in its onVideoError payload.
            assertTrue(events.get(index("onVideoError")).contains("Header does not contain redirect url"));
        }
    }

    @Test
    public void pausingTheScreenPausesAndClosingItReleasesThePlayer() throws Exception {
        ExoPlayerView view = render("{src:{uri:'" + clip + "'},paused:false}");
        await("onVideoLoad ");
        screen.pause();
        // Pausing the activity stops play.
        assertFalse(view.getHikeMediaPlayer().getPlayWhenReady());

        screen.stop().destroy();
        // Destroying the activity releases the player, and no event may follow during another
        // second.
        assertNull(view.getHikeMediaPlayer());
        events.clear();
        Phone.pass(app, 1000);
        assertTrue(events.isEmpty());
    }

    private ExoPlayerView render(String props) throws Exception {
        // updateView returns the view's tag, which finds the view in the activity; surface and
        // idle follow so the player has a surface and queued work runs.
        int tag = app.getJsModule().getReactInstanceManager().getCurrentReactContext().getNativeModule(UIManagerModule.class)
                .updateView("HikeVideo", new JSONObject(props));
        ExoPlayerView view = screen.get().findViewById(tag);
        Phone.surface(view);
        Phone.idle();
        return view;
    }

    private void await(String event) throws InterruptedException {
        // Up to 500 × 10 ms = 5 s, idling each round so main-looper work such as event dispatch
        // runs; the failure message lists the events seen.
        for (int i = 0; i < 500 && index(event) < 0; i++) {
            Thread.sleep(10);
            Phone.idle();
        }
        assertTrue(event + " in " + events, index(event) >= 0);
    }

    private int index(String event) {
        // Position of the first event whose text starts with the name, or -1 if none does.
        for (int i = 0; i < events.size(); i++) {
            if (events.get(i).startsWith(event)) {
                return i;
            }
        }
        return -1;
    }

    private int count(String event) {
        return (int) events.stream().filter(e -> e.startsWith(event)).count();
    }

    /** The volume the player plays at. */
    private static float volume(ExoPlayerView view) throws Exception {
        // Reads the private "player" field of ExoVideoPlayer, then a "volume" field declared by
        // that object's own runtime class.
        Field player = ExoVideoPlayer.class.getDeclaredField("player");
        player.setAccessible(true);
        Object exo = player.get(view.getHikeMediaPlayer());
        Field volume = exo.getClass().getDeclaredField("volume");
        volume.setAccessible(true);
        return volume.getFloat(exo);
    }
}
