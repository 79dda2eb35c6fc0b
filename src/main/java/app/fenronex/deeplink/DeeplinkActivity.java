/*
 * Receives incoming links, records a click event, and routes each link either through a Branch
 * session or straight to DeepLinkDispatch, falling back to the main screen. onCreate tags the
 * intent and tracks the click. onStart then picks the route: with no network it opens the main
 * screen at once, a detected Branch link goes through initiateBranch, and anything else goes to
 * dispatchIntent. initiateBranch calls dispatchIntent from its callback, so both link routes end
 * there and the activity finishes. The static handleMicroappOpenLink is the target that
 * DeepLinkDispatch matches for /open links under both registered prefixes.
 */
package app.fenronex.deeplink;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import app.fenronex.MainApplication;
import app.fenronex.R;
import app.fenronex.analytics.AnalyticsEvents;
import app.fenronex.deeplink.deeplinkspec.MicroappDeepLinkPrefix;
import app.fenronex.deeplink.deeplinkspec.WebLinkPrefix;
import app.fenronex.deeplink.dispatch.DeepLinkDispatcher;
import app.fenronex.deeplink.parser.MicroappDeepLinkModule;
import app.fenronex.deeplink.parser.MicroappDeepLinkModuleLoader;
import app.fenronex.deeplink.parser.WebLinkDeepLinkModule;
import app.fenronex.deeplink.parser.WebLinkDeepLinkModuleLoader;
import app.fenronex.deeplink.util.BranchPrefs;
import app.fenronex.ui.AnalyticsActivity;
import app.fenronex.ui.MainActivityLauncher;
import app.fenronex.utils.Utils;

import com.airbnb.deeplinkdispatch.DeepLinkHandler;
import com.airbnb.deeplinkdispatch.DeepLinkResult;

import io.branch.referral.Branch;

import java.util.UUID;

import logging.core.Logger;

/**
 * Lists the two modules whose prefixes DeepLinkDispatch uses to build DeepLinkDelegate, which
 * dispatchIntent creates with the matching loaders.
 */
@DeepLinkHandler({MicroappDeepLinkModule.class, WebLinkDeepLinkModule.class})
public class DeeplinkActivity extends AnalyticsActivity {
    private static final String TAG = "DeeplinkActivity";
    private static final String SOURCE = "DeeplinkActivity";
    // Static, so the value survives across instances of this activity; isBranchLinkClicked
    // generates a new one only when it is still empty.
    private static String link_id;
    private String channel;
    // Set true only when isBranchLinkClicked has to make up a link id because none is present.
    private boolean isInApp;
    private long startTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        // Tagged before super.onCreate so the extra is already on the intent when the superclass's
        // onCreate runs.
        if (intent != null) intent.putExtra("app_open_event_type", "deeplink_handling_event");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.deeplink_activity);
        Logger.tag(SOURCE).info("DeepLink - On create");
        startTime = System.currentTimeMillis();

        // An intent without data yields an empty deep_link value rather than null.
        String deeplink = "";
        if (intent != null) {
            Uri uri = intent.getData();
            deeplink = uri == null ? "" : uri.toString();
        }

        Bundle event = new Bundle();
        event.putString("deep_link", deeplink);
        AnalyticsEvents.track("deep_link_clicked", event, MainApplication.getInstance());
    }

    @Override
    protected void onStart() {
        super.onStart();
        Logger.tag(SOURCE).info(" ::::: DeepLink - On onStart :::::: ");
        // With no connection the link is not resolved at all: the main screen opens with its own
        // event type and this activity finishes before any Branch check.
        if (!Utils.isNetworkConnected()) {
            Logger.tag(SOURCE).info(":DeepLink - Internet not Connected:");
            Intent mainLauncIntent = MainActivityLauncher.createIntent(this);
            mainLauncIntent.putExtra("app_open_event_type", "deeplink_event_no_internet_intent");
            startActivity(mainLauncIntent);
            finish();
            return;
        }

        if (isBranchLinkClicked(getIntent())) {
            Logger.tag(SOURCE).info("DeepLink - On isBranchLinkClicked");
            // This extra equals the own package when the link was opened from within this app; in
            // that case the Branch user session is reset before a new one is started.
            if (getIntent().hasExtra("com.android.browser.application_id") &&
                    getPackageName().equals(getIntent().getStringExtra("com.android.browser.application_id"))) {
                Branch.getInstance().resetUserSession();
            }
            initiateBranch();
        } else {
            dispatchIntent();
        }
    }

    // Decides whether the intent is a Branch link: first by a market_referrer extra, then by the
    // URI text, then by an override_intent extra. As a side effect it stores the link id and
    // channel from the extras. Example: no extras, a URI with none of the markers and
    // override_intent true returns true, and if link_id is empty it becomes a random UUID with
    // isInApp set.
    private boolean isBranchLinkClicked(Intent intent) {
        if (intent == null) {
            return false;
        }
        boolean isBranchClick = false;

        if (intent != null) {
            if (intent.getExtras() != null) {
                Bundle b = new Bundle(intent.getExtras());
                isBranchClick = b.containsKey("market_referrer");
                link_id = b.getString("$canonical_identifier");
                channel = b.getString("~channel");
            }

            // Links on the app's short-link hosts are handled as branch links too
            if (!isBranchClick && intent.getData() != null) {
                String data = intent.getData().toString();
                // A plain substring test, so a marker anywhere in the URI, path or query included,
                // counts.
                if (data.contains("link_click_id") || data.contains("alpha.example") || data.contains("beta.example") || data.contains("gamma.example") || data.contains("delta.example"))
                    isBranchClick = true;

            }
            Logger.tag(SOURCE).debug("Is branch click = %s", isBranchClick);
        }

        // Entered only when neither the extras nor the URI marked a Branch link; override_intent
        // can still force true, and the link id fallback below runs either way.
        if (!isBranchClick) {
            isBranchClick = intent.getBooleanExtra("override_intent", false);

            if (TextUtils.isEmpty(link_id)) {
                link_id = UUID.randomUUID().toString();
                isInApp = true;
            }
        }
        Logger.tag(SOURCE).debug("DeepLink - Is branch clicked = %s", isBranchClick);
        return isBranchClick;
    }

    private void initiateBranch() {
        Logger.tag(SOURCE).info(" :: DeepLink - On initiateBranch  ::");
        // The callback may receive a null intent; the activity then keeps its current intent and
        // still dispatches.
        DeepLinkDispatcher.getInstance().initSession(this, false, SOURCE, intent -> {
            if (intent != null) {
                if (intent.getExtras() != null) {
                    Bundle b = new Bundle(intent.getExtras());
                    link_id = b.getString("$canonical_identifier");
                    channel = b.getString("~channel");
                }
                // Replacing the activity's intent matters because dispatchFrom reads the link from
                // getIntent().
                setIntent(intent);
            }
            dispatchIntent();
        });
    }

    // DeepLinkDispatch matches the activity's current intent against both modules and starts the
    // matched handler. A null result, left by ActivityNotFoundException, or an unsuccessful one
    // opens the main screen tagged as an error; finish() runs in every case.
    private void dispatchIntent() {
        Logger.tag(SOURCE).info(" :: DeepLink - On dispatchIntent :: ");
        DeepLinkDelegate dispatcher = new DeepLinkDelegate(new MicroappDeepLinkModuleLoader(), new WebLinkDeepLinkModuleLoader());
        DeepLinkResult deepLinkResult = null;
        try {
            deepLinkResult = dispatcher.dispatchFrom(this);
        } catch (ActivityNotFoundException e) {
            Logger.tag(SOURCE).info(e, "dispatchIntent %s", e.getMessage());
        }
        Logger.tag(SOURCE).debug("DeepLink - On dispatchIntent :result 1  %s", deepLinkResult);
        if (deepLinkResult == null || !deepLinkResult.isSuccessful()) {
            Logger.tag(SOURCE).info("DeepLink - openHomeActivity");
            Intent homeLaunchIntent = MainActivityLauncher.createIntent(this);
            homeLaunchIntent.putExtra("app_open_event_type", "deeplink_event_error_intent");
            startActivity(homeLaunchIntent);
        }
        finish();
        long endtime = System.currentTimeMillis() - startTime;
    }

    // Registered under both prefix annotations, so /open under either prefix reaches this method;
    // the returned intent is what DeepLinkDispatch starts.
    @MicroappDeepLinkPrefix("/open")
    @WebLinkPrefix("/open")
    public static Intent handleMicroappOpenLink(Context context, Bundle bundle) {
        Logger.tag(SOURCE).debug("DeepLink - handleMicroappOpenLink: %s", BranchPrefs.extractData(bundle));
        long start = System.currentTimeMillis();
        Intent intent = MainActivityLauncher.createIntent(context);
        // Added to the bundle before it goes to BranchPrefs.extractData, whose result travels as
        // the deeplink_data extra.
        bundle.putString("app_open_event_type", "deeplink_event");
        intent.putExtra("deeplink_data", BranchPrefs.extractData(bundle));
        long endTime = System.currentTimeMillis() - start;
        return intent;
    }
}
