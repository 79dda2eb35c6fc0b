/*
 * Checks a notification map from React Native and passes valid ones to Utils.scheduleNotification,
 * returning -1 for an invalid one.
 */
package app.fenronex.module;

import android.text.TextUtils;

import app.fenronex.utils.Utils;

import com.facebook.react.bridge.ReadableMap;

public class NotificationScheduler {

    public int addNotification(ReadableMap reactNotification) {
         if (!isValidNotification(
                reactNotification.getInt("notificationId"),
                reactNotification.getInt("startTime"),
                reactNotification.getInt("endTime"),
                reactNotification.getString("message"),
                reactNotification.getString("ticker"))) {
            return -1;
        }

        return Utils.scheduleNotification(reactNotification.toHashMap());
    }

    /**
     * Valid means a non-empty message and ticker, an id of at least -1, and an end time no earlier
     * than the start, so equal times pass.
     */
    public boolean isValidNotification(double notificationID, int startTime, int endTime, String message, String ticker) {
        return !(TextUtils.isEmpty(message) || TextUtils.isEmpty(ticker) || notificationID < -1 || endTime < startTime);
    }

}
