/*
 * Processes referral parameters from a deep-link open. It stores the first referring link and the
 * latest metadata in PreferenceStore, and copies attribution fields to Firebase Analytics user
 * properties. When a link or metadata is present, it broadcasts them locally as refer_deep_link
 * and tracks how long after app start this happened. Errors in the store and analytics steps are
 * swallowed, so the broadcast still runs.
 */
package app.fenronex.utils;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import app.fenronex.MainApplication;
import app.fenronex.analytics.AnalyticsEvents;
import app.fenronex.ui.ReactBaseActivity;

import com.nortatra.prefs.PreferenceStore;
import com.google.firebase.analytics.FirebaseAnalytics;

import timber.log.Timber;

import org.json.JSONObject;

public class BranchReferralHandler {
    public void handleReferral(JSONObject jsonObject, PreferenceStore mPrefStore, Context context, String flow, boolean isFirstReferringParams) {
        Timber.tag("BranchUtils").d("saveBranchReferralParamsToFirebase %s", jsonObject);
        if (jsonObject == null) {
            Timber.tag("BranchUtils").d("referringParams are null.");
            return;
        }

        // Missing attribution keys become the literal "empty", so those user properties get a
        // value even when absent; the link defaults to null and metadata to an empty string.
        String advertisingPartnerName = jsonObject.optString("~advertising_partner_name", "empty");
        String channel = jsonObject.optString("~channel", "empty");
        String campaign = jsonObject.optString("~campaign", "empty");

        String referring_link = jsonObject.optString("~referring_link", null);
        String metaData = jsonObject.optString("metadata");

        Timber.tag("BranchUtils").d("ReferringParams : %s channel %s isFromFirstReferringParams %s", jsonObject.toString(), channel, isFirstReferringParams);

        try {

            String existedRefferingLink = mPrefStore.getString("referring_link", null);
            // The first non-empty saved link is kept and later referrals never overwrite it,
            // whereas metadata below is replaced by each non-empty value.
            if (TextUtils.isEmpty(existedRefferingLink)) {
                mPrefStore.putString("referring_link", referring_link);
            }

            if (!TextUtils.isEmpty(metaData))
                mPrefStore.putString("deeplink_meta_data", metaData);

            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
            if (mFirebaseAnalytics != null) {

                mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);
                mFirebaseAnalytics.setUserProperty("advertising_partner_name", advertisingPartnerName);
                mFirebaseAnalytics.setUserProperty("channel", channel);
                mFirebaseAnalytics.setUserProperty("campaign", campaign);
                mFirebaseAnalytics.setUserProperty("flow_source", flow);


                // Records which parameter set this call came from, as first or current, not the
                // link itself.
                mFirebaseAnalytics.setUserProperty("referring_link", isFirstReferringParams ? "first" : "current");

                mFirebaseAnalytics.setUserProperty("click_timestamp", jsonObject.optString("+click_timestamp"));

                // Both values are overwritten on every call that gets this far, so they reflect
                // the latest referral.
                mPrefStore.putString("previous_ampaign", campaign);
                mPrefStore.putString("previous_channel", channel);

                Timber.tag("BranchUtils").d("Firebase Analytics branch done from Source :%s with referringLink %s", flow, referring_link);
            }

        } catch (Exception e) {
            Timber.tag("BranchUtils").v(e, " temp safe case Fribase init" + e.getMessage());
        }
        // Runs outside the try, so it happens even if the preference or analytics steps threw; a
        // null link with empty metadata sends nothing.
        if (!TextUtils.isEmpty(metaData) || !TextUtils.isEmpty(referring_link)) {
            Intent intent = new Intent("refer_deep_link");
            intent.putExtra("referring_link", referring_link);
            intent.putExtra("metadata", metaData);
            LocalBroadcastManager.getInstance(MainApplication.getInstance()).sendBroadcast(intent);
            Timber.tag("BranchUtils").d("referringLink %s   metaData %s", referring_link, metaData);
            // Elapsed time is measured from ReactBaseActivity.startTime; for example, a start at
            // 1000 ms and a current time of 4500 ms logs 3500.
            logReferralEvent("refer_link_saved_time", referring_link, metaData, System.currentTimeMillis() - ReactBaseActivity.startTime, context);
        }
    }

    public static void logReferralEvent(String event, String referringLink, String metaData, long timeDiffFromAppStart, Context context) {
        Bundle args = new Bundle();
        args.putString("referring_link", referringLink);
        args.putString("metadata", metaData);
        args.putLong("time_diff", timeDiffFromAppStart);
        // The context must be an Application instance, or the cast throws ClassCastException;
        // handleReferral passes its own context argument straight through.
        AnalyticsEvents.track(event, args, (Application) context);
    }
}
