// Stand-in for Answers: logs custom events.
package com.crashlytics.android.answers;

import android.util.Log;

public class Answers {
    private static final Answers instance = new Answers();

    public static Answers getInstance() {
        return instance;
    }

    public void logCustom(CustomEvent event) {
        // Only logged here; nothing is sent to Answers.
        Log.i("Answers", "event " + event.name + " " + event.attributes);
    }
}
