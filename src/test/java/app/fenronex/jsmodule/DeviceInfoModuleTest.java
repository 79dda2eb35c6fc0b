/*
 * Gives Robolectric a known device state, then calls each RNDeviceInfoModule getter and
 * getAllDeviceConfigData and checks that both agree with the expected values. The qualifiers give
 * a Tamil, India, 600dp-wide configuration, so the language is ta and the device counts as a
 * tablet. The second test sends no battery broadcast and checks the fallback level.
 */
package app.fenronex.jsmodule;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Environment;
import android.telephony.TelephonyManager;


import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowStatFs;


@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "ta-rIN-sw600dp")
public class DeviceInfoModuleTest {

    @Test
    public void eachGetterResolvesTheDevicesValueAndAllOfThemComeAsJson() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A sticky battery broadcast of level 25 on scale 50 gives the 0.5 level expected below.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 25).putExtra(BatteryManager.EXTRA_SCALE, 50));
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkOperatorName("Jio");
        // Both directories report 100 total, 40 free and 30 available blocks; the expectations
        // take capacity as the 100 blocks and free storage as the 30 available ones, each times
        // BLOCK_SIZE.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100, 40, 30);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100, 40, 30);

        // getter, JSON key, value; the start applies the saved or current language alone
        Object[] device = {"getCurrentLanguage", "current_language", "ta", "getCurrentCountry", "current_country", "",
            "isEmulator", "is_emulator", false, "isTablet", "is_tablet", true, "fontScale", "font_scale", 1f,
            "is24Hour", "is_24hour", false, "isPinOrFingerprintSet", "is_pinorfinger_print_set", false,
            "getCarrier", "carrier", "Jio", "getTotalDiskCapacity", "total_disk_capacity", 100.0 * ShadowStatFs.BLOCK_SIZE,
            "getFreeDiskStorage", "free_disk_storage", 30.0 * ShadowStatFs.BLOCK_SIZE,
            "getBatteryLevel", "battery_level", 0.5f, "areLocationProvidersAvailable", "are_location_providers_available", true};
        // The JSON must hold exactly one key per getter, so an extra or missing key fails the
        // count.
        JSONObject all = new JSONObject((String) Js.call("RNDeviceInfoModule", "getAllDeviceConfigData", "[]"));
        assertEquals(device.length / 3, all.length());
        for (int i = 0; i < device.length; i += 3) {
            assertEquals((String) device[i], device[i + 2], Js.call("RNDeviceInfoModule", (String) device[i], "[]"));
            // Both sides are wrapped in a one-key JSONObject and compared as text, so a number
            // read back from JSON as another Java type, such as 0.5f as a Double, still matches on
            // its written form.
            assertEquals((String) device[i + 1], new JSONObject().put("v", device[i + 2]).toString(),
                    new JSONObject().put("v", all.get((String) device[i + 1])).toString());
        }
    }

    @Test
    public void withoutBatteryStateAllDataStillResolves() throws Exception {
        // With no sticky battery intent, the getter resolves -1, and the combined JSON still
        // builds with -1 as battery_level.
        assertEquals(-1f, Js.call("RNDeviceInfoModule", "getBatteryLevel", "[]"));
        assertEquals(-1, new JSONObject((String) Js.call("RNDeviceInfoModule", "getAllDeviceConfigData", "[]")).getInt("battery_level"));
    }
}
