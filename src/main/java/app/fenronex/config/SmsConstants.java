/*
 * Holds the action name of the SMS Retriever broadcast from Google Play services.
 */
package app.fenronex.config;

public class SmsConstants {
    public static String smsRetrievedAction = "com.google.android.gms.auth.api.phone.SMS_RETRIEVED";
}
