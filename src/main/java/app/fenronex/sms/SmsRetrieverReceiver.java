/*
 * Receives SMS Retriever broadcasts and forwards the text to JavaScript as an sms_received device
 * event when retrieval succeeds with a non-empty message. Every broadcast with the retrieved
 * action and a status, whether successful or not, also produces an analytics event. That event
 * carries the status code and whatever message text was read.
 */
package app.fenronex.sms;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import app.fenronex.MainApplication;
import app.fenronex.analytics.AnalyticsEvents;

import com.crashlytics.android.Crashlytics;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

import timber.log.Timber;

public class SmsRetrieverReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Timber.tag("SMSBroadcast").d("message received at %d", System.currentTimeMillis());
        // Stays empty for any non-success status, so the analytics event below then sends an empty
        // message; on success it holds the extra, which may be null.
        String smsMessage = "";

        if (SmsRetriever.SMS_RETRIEVED_ACTION.equals(intent.getAction())) {
            Bundle extras = intent.getExtras();
            // Missing extras or a missing status end handling without any analytics event.
            if (extras == null) {
                return;
            }

            Status status = (Status) extras.get(SmsRetriever.EXTRA_STATUS);

            if (status == null) {
                return;
            }
            int statusCode = status.getStatusCode();
            switch (statusCode) {
                case CommonStatusCodes.SUCCESS:
                    // Get SMS message contents
                    String message = (String) extras.get(SmsRetriever.EXTRA_SMS_MESSAGE);
                    smsMessage = message;
                    if (!TextUtils.isEmpty(message)) {
                        Timber.tag("SMSBroadcast").d("Pin sms received");
                        String sender = "fenronex";
                        // Seconds since the epoch, sent to JavaScript as a string.
                        long timestamp = System.currentTimeMillis()/1000L;
                        Timber.tag("SMSBroadcast").d("SmsMessage : %d %s", timestamp, sender );
                        // A failure while emitting is logged and reported to Crashlytics rather
                        // than thrown, so the analytics event below still fires.
                        try {
                            forwardSmsToJs(message, timestamp, sender);
                        } catch (Exception e) {
                            Timber.tag("SMSBroadcast").d(e, "Error in sending event %s", e.getMessage());
                            Crashlytics.logException(e);
                        }
                    }
                    break;
            }
            AnalyticsEvents.trackAppStateEvent("sms_retriever_on_receive", String.valueOf(status.getStatusCode()), smsMessage, MainApplication.getInstance());
        }
    }

    private void forwardSmsToJs(String message, long timestamp, String sender) {
        WritableNativeMap smsMap = new WritableNativeMap();
        smsMap.putString("from", sender);
        smsMap.putString("body", message);
        smsMap.putString("time", String.valueOf(timestamp));


        // If React has no current context yet, the message is dropped without any retry or log.
        ReactInstanceManager host = MainApplication.getInstance().getJsModule().getReactInstanceManager();
        if (host != null && host.getCurrentReactContext() != null) {
            Timber.tag("SMSBroadcast").d("firing event from %s", sender);
            // The payload keys are from, body and time; the sender is a fixed string, not read
            // from the SMS.
            host.getCurrentReactContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("sms_received", smsMap);
        }
    }
}
