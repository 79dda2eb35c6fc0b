/*
 * Checks which browser package CustomTabsLauncher opens a URL in by installing fake packages into
 * Robolectric's ShadowPackageManager, some with a service that answers the Custom Tabs service
 * action. With a service present, it expects a started activity intent; with none, it expects the
 * fallback callback to receive the URI and no activity to be started.
 */
package com.garralia.customtabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.support.customtabs.CustomTabsIntent;

import com.garralia.customtabs.chrome.helper.CustomTabsLauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CustomTabsLauncherTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Adds the package, and when customTabs is true also registers a service
     * "<pkg>.CustomTabsService" with an intent filter for the Custom Tabs service action, so
     * package queries for that action find it.
     */
    private void install(String pkg, boolean customTabs) {
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        pm.installPackage(info);
        if (customTabs) {
            ComponentName service = new ComponentName(pkg, pkg + ".CustomTabsService");
            // The anonymous ServiceInfo subclass sets packageName and name in an instance
            // initializer.
            pm.addOrUpdateService(new android.content.pm.ServiceInfo() {{ packageName = pkg; name = service.getClassName(); }});
            pm.addIntentFilterForService(service, new IntentFilter("android.support.customtabs.action.CustomTabsService"));
        }
    }

    @Test
    public void stableChromeIsPreferredOverBeta() throws Exception {
        // Beta is installed before stable, so stable winning does not come from install order.
        install("com.chrome.beta", true);
        install("com.android.chrome", true);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CustomTabsLauncher.launch(activity, new CustomTabsIntent.Builder().build(), "https://alpha.example/page");

        // The next started intent carries both the chosen package and the page URI.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.android.chrome", started.getPackage());
        assertEquals(Uri.parse("https://alpha.example/page"), started.getData());
    }

    @Test
    public void fallbackOpensWhenNoPackageHasTheService() {
        install("com.android.chrome", false);
        Uri[] opened = new Uri[1];
        // The overload that takes a Uri also takes a fallback, which receives the context and the
        // URI.
        CustomTabsLauncher.launch(app, new CustomTabsIntent.Builder().build(), Uri.parse("https://beta.example/x"),
                (context, url) -> opened[0] = url);

        assertEquals(Uri.parse("https://beta.example/x"), opened[0]);
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
