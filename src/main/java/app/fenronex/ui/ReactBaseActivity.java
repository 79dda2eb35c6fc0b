/*
 * Hosts React content through an AppReactDelegate and forwards lifecycle, key, back, new-intent,
 * activity-result and permission calls to it. For key, back and new-intent events it falls back to
 * the platform handler when the delegate does not consume them. On start it opens a deep-link
 * session and launches the intent that session resolves, then notifies NotificationsManager. On
 * destroy it ends the Branch session. The base context is wrapped with a localized one, and
 * several memory-trim levels call Utils.clearMemory.
 */
package app.fenronex.ui;

import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import app.fenronex.MainApplication;
import app.fenronex.analytics.AnalyticsEvents;
import app.fenronex.deeplink.dispatch.DeepLinkDispatcher;
import app.fenronex.jsmodule.AppReactDelegate;
import app.fenronex.utils.LocaleHelper;
import app.fenronex.utils.Utils;

import com.nortatra.notifications.manager.NotificationsManager;
import com.nortatra.prefs.PreferenceStore;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.facebook.react.modules.core.PermissionAwareActivity;
import com.facebook.react.modules.core.PermissionListener;

import io.branch.referral.Branch;
import timber.log.Timber;

public abstract class ReactBaseActivity extends AnalyticsActivity implements ComponentCallbacks2,
        DefaultHardwareBackBtnHandler, PermissionAwareActivity {
    /**
     * Initialized during construction, so createDelegate and getAppName run before any subclass
     * field or constructor body is set up, and overrides must not depend on subclass state.
     */
    private final AppReactDelegate delegate = createDelegate();

    /**
     * Static, so it holds the wall-clock time of the most recent onCreate of any instance.
     */
    public static long startTime;

    protected ReactBaseActivity() {
    }

    protected AppReactDelegate createDelegate() {
        return new AppReactDelegate(this, getAppName());
    }

    protected String getAppName() {
        return "App";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        Timber.tag("CustomReactNativity").i(":::::::::::::  onCreate :::::::::::::  ");
        startTime = System.currentTimeMillis();

        // super.onCreate runs first, so AnalyticsActivity posts its app-open task and the platform
        // activity is set up before the delegate's onCreate.
        super.onCreate(savedInstanceState);
        delegate.onCreate(savedInstanceState);
    }

    @Override
    protected void onPause() {
        super.onPause();
        delegate.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        delegate.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Runs on every start, and when the callback gets a non-null intent, that intent is
        // launched from this activity.
        DeepLinkDispatcher.getInstance().initSession(this, true, "CustomReactNativity",
                intent -> {
                    Timber.tag("CustomReactNativity").d("deeplink: onBranchInitFinished : " + (intent == null ? "intent is null." : "intent is not null"));
                    if (intent != null) ReactBaseActivity.this.startActivity(intent);
                });

        NotificationsManager.getInstance(PreferenceStore.getInstance(MainApplication.getInstance()),
                MainApplication.getInstance()).onActivityStart();
    }

    @Override
    protected void onStop() {
        delegate.clearNotificationExtras();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        Timber.tag("CustomReactNativity").i("onDestroy ");
        delegate.onDestroy();
        // Branch.getInstance may return null, and session teardown is skipped in that case.
        Branch branchInstance = Branch.getInstance();
        if (branchInstance != null) {
            branchInstance.resetUserSession();
            branchInstance.closeSession();
            branchInstance.logout();
        }
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results go only to the delegate, and super.onActivityResult is not called here.
        delegate.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void attachBaseContext(Context base) {
        LocaleHelper localeHelper = new LocaleHelper();
        // The activity's resources come from the context LocaleHelper builds from the preference
        // store.
        super.attachBaseContext(localeHelper.getLocalizedContext(base, PreferenceStore.getInstance(MainApplication.getInstance())));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The delegate gets the event first, and the platform handler runs only when the delegate
        // returns false.
        return delegate.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return delegate.onKeyUp(keyCode, event) || super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        return delegate.onKeyLongPress(keyCode, event) || super.onKeyLongPress(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        if (!delegate.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    public void invokeDefaultOnBackPressed() {
        // React Native calls this when JS does not handle back, and going straight to super avoids
        // re-entering the delegate through onBackPressed.
        super.onBackPressed();
    }

    @Override
    public void onNewIntent(Intent intent) {
        Timber.tag("CustomReactNativity").i("::::::::::::: onNewIntent ::::::::::::: ");
        if (!delegate.onNewIntent(intent)) {
            super.onNewIntent(intent);
        }
        // Logged for every new intent, whether the delegate consumed it or not, with both launch
        // flags fixed at false.
        AnalyticsEvents.logAppOpenFromIntent(intent, false, false);
    }

    @Override
    public void requestPermissions(String[] permissions, int requestCode, PermissionListener listener) {
        delegate.requestPermissions(permissions, requestCode, listener);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwards grant results to the delegate, which received the listener in
        // requestPermissions above.
        delegate.setPermissionCallback(requestCode, permissions, grantResults);
    }

    @Override
    public void onTrimMemory(int level) {
        handleLowMemory(level);
        Timber.tag("CustomReactNativity").d("onTrimMemory %d", level);
    }

    private void handleLowMemory(int level) {
        // TRIM_MEMORY_UI_HIDDEN and TRIM_MEMORY_RUNNING_MODERATE are not in this list, so merely
        // hiding the UI or moderate pressure while running does not clear memory.
        if (level == ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW
                || level == ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL
                || level == ComponentCallbacks2.TRIM_MEMORY_BACKGROUND
                || level == ComponentCallbacks2.TRIM_MEMORY_MODERATE
                || level == ComponentCallbacks2.TRIM_MEMORY_COMPLETE
        ) {
            Utils.clearMemory();
            Timber.tag("CustomReactNativity").d("Low memory event");
        }
    }
}
