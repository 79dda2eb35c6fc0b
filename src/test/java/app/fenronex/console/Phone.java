package app.fenronex.console;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * The phone's part in the console: time passing, pushes and SMS broadcasts.
 */
final class Phone {

    private Phone() {
    }

    /** Runs what is due on the main looper and every background looper. */
    static void idle() {
        for (int round = 0; round < 3; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (Looper looper : ShadowLooper.getAllLoopers()) {
                if (looper != Looper.getMainLooper() && looper.getThread().isAlive()) {
                    shadowOf(looper).idle();
                }
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets that much time pass, one second at a time, so due work runs in order. */
    static void pass(Application app, long millis) {
        for (long done = 0; done < millis; done += 1000) {
            shadowOf(Looper.getMainLooper()).idleFor(Math.min(1000, millis - done), TimeUnit.MILLISECONDS);
            idle();
        }
    }

    static void push(Application app, JSONObject data) {
        throw new UnsupportedOperationException("push: not yet");
    }

    static void sms(Application app, String text) {
        throw new UnsupportedOperationException("sms: not yet");
    }
}
