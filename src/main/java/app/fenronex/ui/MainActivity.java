/*
 * Concrete React-hosting activity that names the React component and records lifecycle analytics
 * events. It blocks screenshots and screen recording unless the "ss" preference is set false, and
 * it cancels this app's shown notifications on every resume.
 */
package app.fenronex.ui;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import app.fenronex.MainApplication;
import app.fenronex.analytics.AnalyticsEvents;
import com.nortatra.prefs.PreferenceStore;

public class MainActivity extends ReactBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate, so it runs ahead of the app-open logging and the React
        // delegate setup in the base classes.
        AnalyticsEvents.trackAppStateEventInBackground("main_activity_oncreate", null, null, MainApplication.getInstance());
        super.onCreate(savedInstanceState);

        // Block screenshots and screen recording while the "ss" preference is on
        if (PreferenceStore.getBhelPrefs().getBoolean("ss", true))
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
    }

    /**
     * The overrides from here down to onBackPressed only call super, so the delegate forwarding in
     * ReactBaseActivity still applies.
     */
    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsEvents.trackAppStateEventInBackground("main_activity_onresume", null, null, MainApplication.getInstance());
        // cancel all notifications
        NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // getSystemService may return null, and the cancel is skipped in that case.
        if (notificationManager != null) {
            notificationManager.cancelAll();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        AnalyticsEvents.trackAppStateEventInBackground("main_activity_onnewintent", null, null, MainApplication.getInstance());
        super.onNewIntent(intent);
    }

    /**
     * Name of the component handed to the React delegate.
     */
    @Override
    protected String getAppName() {
      // The base class reads this through createDelegate while initializing its delegate field,
      // before this subclass's constructor body runs, so it returns a constant rather than
      // instance state.
      return "fenronex";
    }
}
