/*
 * Logs an app-open analytics event each time a subclass activity is created by posting a task to
 * ThreadHandler with the launching intent and two flags. After its first run, both the stored
 * first-launch preference and the static flag are set false, so later logs report false for both.
 */
package app.fenronex.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import app.fenronex.MainApplication;
import app.fenronex.analytics.AnalyticsEvents;
import app.fenronex.utils.ThreadHandler;

import com.nortatra.prefs.PreferenceStore;

public class AnalyticsActivity extends AppCompatActivity {
    public static boolean mAnalyticsAppLaunchViaThisIntent = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        ThreadHandler.getInstance().post(new Runnable(){
            @Override
            public void run(){
                PreferenceStore prefs = PreferenceStore.getInstance(MainApplication.getInstance());
                // Defaults to true when the key has never been written.
                boolean isFirstActivityLaunch = prefs.getBoolean("is_first_activity_launch",true);
                AnalyticsEvents.logAppOpenFromIntent(intent, mAnalyticsAppLaunchViaThisIntent, isFirstActivityLaunch);
                prefs.putBoolean("is_first_activity_launch",false);
                mAnalyticsAppLaunchViaThisIntent = false;
            }
        });
        super.onCreate(savedInstanceState);
    }
}
