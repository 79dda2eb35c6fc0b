/*
 * Sends crash-reporting data to Crashlytics: a device-based user id, and exceptions tagged with a
 * key, a value and a priority. In debug mode exceptions are never sent to Crashlytics.
 */
package app.fenronex.crash;

import app.fenronex.MainApplication;
import app.fenronex.utils.LocaleHelper;

import com.nortatra.prefs.PreferenceStore;
import com.crashlytics.android.Crashlytics;

import logging.core.Logger;

public class CrashReportManager {

    /**
     * Uses the Android id from LocaleHelper as the Crashlytics user identifier, so later reports
     * from this device carry it.
     */
    public static void setCrashUserId() {
        String id = new LocaleHelper().getAndroidId();
        Crashlytics.setUserIdentifier(id);
        Logger.tag("CrashReportManager").debug("getDeviceUniqueId %s", id);
    }

    /**
     * Shorthand for reportKeyValueException that always uses the priority normal.
     */
    public static void reportException(String key, String value, Exception e, boolean isDebug) {
        reportKeyValueException(key, "normal", value, e, isDebug);
    }

    /**
     * Logging happens in both modes. In non-debug mode the custom keys are set before logException
     * so they attach to this report, and the single priority key is overwritten on each call. In
     * debug mode with isDebug false, nothing is reported or thrown.
     */
    public static void reportKeyValueException(String key, String priority, String value, Exception e, boolean isDebug) {
        Logger.tag("CrashReportManager").debug(e, "key : %s  priority:%s  value: %s exception message %s", key, priority, value, e.getMessage());
        // In debug builds the exception is rethrown on request instead of being reported
        if (LocaleHelper.isDebugMode(PreferenceStore.getInstance(MainApplication.getInstance()))) {
            if (isDebug) {
                throw new RuntimeException(e);
            }
        } else {
            Crashlytics.setString(key, value);
            Crashlytics.setString("priority", priority);
            Crashlytics.logException(e);
        }
    }
}
