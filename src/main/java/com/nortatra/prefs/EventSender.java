/*
 * Passes a named event and its parameters to the FirebaseAnalytics instance of the given
 * application, using a static method on a class that cannot be instantiated.
 */
package com.nortatra.prefs;

import android.app.Application;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Hands analytics events to Firebase Analytics.
 */
public final class EventSender {

    private EventSender() {
    }

    public static void sendEvent(String eventName, Bundle params, Application application) {
        FirebaseAnalytics.getInstance(application).logEvent(eventName, params);
    }
}
