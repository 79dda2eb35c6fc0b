package com.belnorex.react.coremodules.device;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.location.LocationManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.text.format.DateFormat;

import java.util.Locale;

/**
 * Reads device facts for RNDeviceInfoModule. Sizes are bytes as doubles, since the bridge passes
 * no longs.
 */
public class DeviceInfo {

    private static Locale locale(Context context) {
        Configuration config = context.getResources().getConfiguration();
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? config.getLocales().get(0) : config.locale;
    }

    /** BCP 47 tag of the current locale, e.g. "en-US". */
    public String getLanguageTag(Context context) {
        return locale(context).toLanguageTag();
    }

    public String getCountryCode(Context context) {
        return locale(context).getCountry();
    }

    /** True on the SDK emulators and the common third-party ones, judged by the build fields. */
    public boolean isEmulator() {
        return Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.startsWith("unknown")
                || Build.MODEL.contains("google_sdk") || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for") || Build.MANUFACTURER.contains("Genymotion")
                || Build.HARDWARE.equals("goldfish") || Build.HARDWARE.equals("ranchu")
                || Build.PRODUCT.startsWith("sdk") || Build.PRODUCT.contains("emulator");
    }

    /** A smallest width of 600 dp or more counts as a tablet. */
    public boolean isTablet(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    public float getFontScale(Context context) {
        return context.getResources().getConfiguration().fontScale;
    }

    public boolean is24HourFormat(Context context) {
        return DateFormat.is24HourFormat(context);
    }

    /** Whether a PIN, pattern, password or SIM lock guards the device. */
    public boolean isKeyguardSecure(Context context) {
        KeyguardManager keyguard = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        return keyguard != null && keyguard.isKeyguardSecure();
    }

    /** "" without telephony. */
    public String getNetworkOperatorName(Context context) {
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String name = telephony == null ? null : telephony.getNetworkOperatorName();
        return name == null ? "" : name;
    }

    /** Total bytes of the data partition, where the app and user data live. */
    public double getRootStorageSize() {
        return new StatFs(Environment.getDataDirectory().getPath()).getTotalBytes();
    }

    /** Free bytes of the shared external storage. */
    public double getExternalAvailableSize() {
        return new StatFs(Environment.getExternalStorageDirectory().getPath()).getAvailableBytes();
    }

    /** Level from 0 to 1 of the last battery broadcast; -1 when there is none. */
    public float getBatteryLevel(Context context) {
        Intent battery = context.getApplicationContext().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int level = battery == null ? -1 : battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = battery == null ? -1 : battery.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        return level < 0 || scale <= 0 ? -1 : level / (float) scale;
    }

    /** Whether GPS or network location is switched on. */
    public boolean isLocationEnabled(Context context) {
        LocationManager location = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return location != null && (location.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || location.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }
}
