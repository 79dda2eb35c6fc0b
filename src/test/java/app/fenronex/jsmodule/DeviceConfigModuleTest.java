/*
 * Checks that RNDeviceConfigModule applies a chosen language to the default Locale, stores it and
 * reports it back, and that isAppInstalled answers for each package given. The language calls
 * change the JVM-wide default Locale and the stored selected_lang, so the After method puts both
 * back to the values captured when the test instance was made.
 */
package app.fenronex.jsmodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.facebook.react.bridge.ReadableMap;
import com.nortatra.prefs.PreferenceStore;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class DeviceConfigModuleTest {

    private final Locale locale = Locale.getDefault();

    @After
    public void restoreLocale() {
        Locale.setDefault(locale);
        PreferenceStore.getInstance(RuntimeEnvironment.getApplication()).putString("selected_lang", locale.getLanguage());
    }

    @Test
    public void aChosenLanguageIsAppliedSavedAndReturned() throws Exception {
        // Before any update, this call returns the passed argument mr; after updateAppLanguage
        // with HINDI sets the locale to hi, the same call returns hi instead.
        assertEquals("mr", Js.call("RNDeviceConfigModule", "getSelectedLanguage", "[\"mr\"]"));
        Js.run("RNDeviceConfigModule", "updateAppLanguage", "[\"HINDI\"]");
        assertEquals("hi", Locale.getDefault().getLanguage());
        assertEquals("hi", Js.call("RNDeviceConfigModule", "getCurrentLanguage", "[]"));
        assertEquals("hi", Js.call("RNDeviceConfigModule", "getSelectedLanguage", "[\"mr\"]"));

        // updateUserLanguageAttribute both sends language=TAMIL as a user attribute, seen in the
        // Leanplum log, and switches the locale to ta.
        Js.run("RNDeviceConfigModule", "updateUserLanguageAttribute", "[\"TAMIL\"]");
        assertTrue(ShadowLog.getLogsForTag("Leanplum").stream().anyMatch(log -> log.msg.contains("language=TAMIL")));
        assertEquals("ta", Locale.getDefault().getLanguage());
        assertEquals("ta", Js.call("RNDeviceConfigModule", "getSelectedLanguage", "[\"mr\"]"));
    }

    @Test
    public void isAppInstalledMapsEachPackage() throws Exception {
        // The single argument is an array of package names; the answer maps each one to whether it
        // is installed, so the app's own package is true and the absent one false.
        ReadableMap installed = (ReadableMap) Js.call("RNDeviceConfigModule", "isAppInstalled",
                "[[\"app.fenronex\", \"com.example.absent\"]]");
        assertTrue(installed.getBoolean("app.fenronex"));
        assertFalse(installed.getBoolean("com.example.absent"));
    }
}
