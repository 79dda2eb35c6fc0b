/*
 * Bridges deep link creation, sharing and referral data between React Native and the app's deep
 * link classes. generateDeepLink and generateDeeLink read the link fields and resolve the promise
 * with the generated link and identifier. shareDeepLink sends the same fields to a share chooser
 * instead. The two referral getters read saved values from BranchPrefs and log them, and
 * initBranch starts a session on the current activity. A receiver registered in the constructor
 * forwards "refer_deep_link" local broadcasts to JavaScript as events of the same name.
 */
package app.fenronex.jsmodule;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import app.fenronex.MainApplication;
import app.fenronex.analytics.AnalyticsEvents;
import app.fenronex.deeplink.branch.LinkCallback;
import app.fenronex.deeplink.dispatch.DeepLinkCallback;
import app.fenronex.deeplink.dispatch.DeepLinkDispatcher;
import app.fenronex.deeplink.dispatch.DeepLinkSharer;
import app.fenronex.deeplink.util.BranchPrefs;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;

import app.fenronex.utils.Utils;

import util.log.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class DeeplinkModule extends ReactContextBaseJavaModule {
    /**
     * MODULE_NAME is the name JavaScript uses, and TAG is only for logging.
     */
    public static final String MODULE_NAME = "DeeplinkModule";
    public static final String TAG = "DeeplinkModule";
    /**
     * LINK and IDENTIFIER are the keys of the map that generateDeeLink resolves with.
     */
    public static final String LINK = "link";
    public static final String IDENTIFIER = "identifier";

    /**
     * These keys are read from the linkData map by both the generate and share methods; only
     * deepLinkPath is read without a hasKey check.
     */
    public static final String DEEP_LINK_DEEP_LINK_PATH_KEY = "deepLinkPath";
    public static final String DEEP_LINK_TITLE_KEY = "title";
    public static final String DEEP_LINK_DESCRIPTION_KEY = "description";
    public static final String DEEP_LINK_PASS_DATA_KEY = "data";
    public static final String DEEP_LINK_SHARING_CHANNEL = "sharingChannel";
    public static final String DEEP_LINK_SHARING_CAMPAIGN_NAME = "campaignName";
    public static final String DEEP_LINK_SHARING_IMG_URI = "imgUri";
    public static final String DEEP_LINK_SHARING_FEATURE = "feature";

    public DeeplinkModule(final ReactApplicationContext reactContext) {
        super(reactContext);
        //register to local broadcast manager.
        DeeplinkReceiver deeplinkReceiver = new DeeplinkReceiver();
        // Each constructed module registers its own receiver with the local broadcast manager, so
        // events start flowing as soon as the module exists.
        LocalBroadcastManager.getInstance(reactContext).registerReceiver(deeplinkReceiver, new IntentFilter("refer_deep_link"));
    }

    @ReactMethod
    public void generateDeepLink(ReadableMap linkData, final Promise promise) {
        // Delegates to generateDeeLink, so both bridge names behave the same.
        generateDeeLink(linkData, promise);
    }

    @ReactMethod
    @Deprecated
    public void generateDeeLink(ReadableMap linkData, final Promise promise) {
        String deepLinkPath = linkData.getString(DEEP_LINK_DEEP_LINK_PATH_KEY);
        String title = linkData.hasKey(DEEP_LINK_TITLE_KEY) ? linkData.getString(DEEP_LINK_TITLE_KEY) : null;
        String description = linkData.hasKey(DEEP_LINK_DESCRIPTION_KEY) ? linkData.getString(DEEP_LINK_DESCRIPTION_KEY) : null;
        // Pass data that is absent or not a JSON object ends up as an empty JSONObject in the
        // share call; a parse error is only printed.
        JSONObject passData = null;
        if (linkData.hasKey(DEEP_LINK_PASS_DATA_KEY)) {
            try {
                passData = new JSONObject(linkData.getString(DEEP_LINK_PASS_DATA_KEY));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        String sharingChannel = linkData.hasKey(DEEP_LINK_SHARING_CHANNEL) ? linkData.getString(DEEP_LINK_SHARING_CHANNEL) : null;
        String campaignName = linkData.hasKey(DEEP_LINK_SHARING_CAMPAIGN_NAME) ? linkData.getString(DEEP_LINK_SHARING_CAMPAIGN_NAME) : null;
        String imgUri = linkData.hasKey(DEEP_LINK_SHARING_IMG_URI) ? linkData.getString(DEEP_LINK_SHARING_IMG_URI) : null;
        String feature = linkData.hasKey(DEEP_LINK_SHARING_FEATURE) ? linkData.getString(DEEP_LINK_SHARING_FEATURE) : null;


        DeepLinkSharer deepLinkSharer = new DeepLinkSharer();
        // The promise resolves only from the link callback, with a map of link and identifier;
        // nothing here rejects it.
        deepLinkSharer.shareWithListener(getCurrentActivity(), title, description, deepLinkPath, passData != null ? passData : new JSONObject(), imgUri, campaignName, feature, sharingChannel, new LinkCallback() {
            @Override
            public void onLinkGenerated(String link, String identifier) {
                Logger.forTag(TAG).debug("link : %s   identifier : %s", link, identifier);

                WritableMap writableMap = new WritableNativeMap();
                writableMap.putString(LINK, link);
                writableMap.putString(IDENTIFIER, identifier);

                promise.resolve(writableMap);
            }
        });
    }

    @ReactMethod
    public void shareDeepLink(ReadableMap linkData) {

        // Reads the same fields as generateDeeLink, but the result goes to a chooser and
        // JavaScript gets no promise or link back.
        String deepLinkPath = null;
        String title = linkData.hasKey(DEEP_LINK_TITLE_KEY) ? linkData.getString(DEEP_LINK_TITLE_KEY) : null;
        String description = linkData.hasKey(DEEP_LINK_DESCRIPTION_KEY) ? linkData.getString(DEEP_LINK_DESCRIPTION_KEY) : null;
        deepLinkPath = linkData.getString(DEEP_LINK_DEEP_LINK_PATH_KEY);

        JSONObject passData = null;
        if (linkData.hasKey(DEEP_LINK_PASS_DATA_KEY)) {
            try {
                passData = new JSONObject(linkData.getString(DEEP_LINK_PASS_DATA_KEY));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        String sharingChannel = linkData.hasKey(DEEP_LINK_SHARING_CHANNEL) ? linkData.getString(DEEP_LINK_SHARING_CHANNEL) : null;
        String campaignName = linkData.hasKey(DEEP_LINK_SHARING_CAMPAIGN_NAME) ? linkData.getString(DEEP_LINK_SHARING_CAMPAIGN_NAME) : null;
        String imgUri = linkData.hasKey(DEEP_LINK_SHARING_IMG_URI) ? linkData.getString(DEEP_LINK_SHARING_IMG_URI) : null;
        String feature = linkData.hasKey(DEEP_LINK_SHARING_FEATURE) ? linkData.getString(DEEP_LINK_SHARING_FEATURE) : null;

        DeepLinkSharer deepLinkSharer = new DeepLinkSharer();
        deepLinkSharer.shareViaChooser(getCurrentActivity(), title, description, deepLinkPath, passData != null ? passData : new JSONObject(), imgUri, campaignName, feature, sharingChannel);
    }


    @ReactMethod
    public void getReferDeepLink(final Promise promise) {
        // The saved referring link is resolved first, then logged together with the saved
        // metadata.
        String referringLink = new BranchPrefs().getReferringLink();
        promise.resolve(referringLink);
        AnalyticsEvents.logReferLinkSavedTime(referringLink, new BranchPrefs().getDeeplinkMetaData(), MainApplication.getInstance());
    }

    @ReactMethod
    public void getReferDeepLinkMetaData(final Promise promise) {
        // Both values come from fresh BranchPrefs reads and go back together as referring_link and
        // metadata.
        String deeplinkMetaData = new BranchPrefs().getDeeplinkMetaData();
        String referringLink = new BranchPrefs().getReferringLink();
        WritableMap writableMap = Arguments.createMap();
        writableMap.putString("referring_link", referringLink);
        writableMap.putString("metadata", deeplinkMetaData);
        promise.resolve(writableMap);
        AnalyticsEvents.logReferLinkSavedTime(referringLink, deeplinkMetaData, MainApplication.getInstance());
    }

    @ReactMethod
    public void initBranch(final Promise promise) {
        Activity currentActivity = getCurrentActivity();
        // Without a current activity the promise rejects with "error" at once; otherwise it
        // resolves with "success" only when the dispatcher delivers a deep link intent.
        if (currentActivity != null) {
            DeepLinkDispatcher.getInstance().initSession(currentActivity, true, "DeeplinkModule", new DeepLinkCallback() {
                @Override
                public void onDeepLinkReceived(Intent intent) {
                    promise.resolve("success");
                }
            });
        } else {
            promise.reject("error");
        }
    }

    @Override
    public String getName() {
        return MODULE_NAME;
    }


    /**
     * This is an inner class so it can reach the module's React context when forwarding.
     */
    private class DeeplinkReceiver extends BroadcastReceiver {

        /**
         * Events go to JavaScript only while the React bridge has an active instance, and
         * broadcasts that arrive at any other time are dropped.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            //lets see if anyone is listening.
            if (getReactApplicationContext().hasActiveCatalystInstance()) {
                Logger.forTag(TAG).debug("Received new deeplink data event");
                WritableMap params = null;
                // Intent extras become the event params; with no extras the event carries null.
                if (null != intent.getExtras()) {
                    params = Arguments.fromBundle(intent.getExtras());
                }
                Utils.sendEvent(getReactApplicationContext(), "refer_deep_link", params);
            }
        }
    }
}
