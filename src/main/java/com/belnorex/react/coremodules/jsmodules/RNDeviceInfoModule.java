/*
 * Exposes device facts to JavaScript through React Native promise methods, each answered by one
 * call on a DeviceInfo helper. Calls that need Android context are given the application context
 * from the bridge base class. getAllDeviceConfigData makes the same twelve helper calls and
 * returns them together as one JSON string. The helper is created by the public constructor or
 * passed in through the package-private one.
 */
package com.belnorex.react.coremodules.jsmodules;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.belnorex.react.coremodules.device.DeviceInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class RNDeviceInfoModule extends ReactContextBaseJavaModule {
    /**
     * These keys name the fields of the JSON string built by getAllDeviceConfigData, so JavaScript
     * code that parses that string depends on these exact values.
     */
    static final String CURRENT_LANGUAGE = "current_language";
    static final String CURRENT_COUNTRY = "current_country";
    static final String IS_EMULATOR = "is_emulator";
    static final String IS_TABLET = "is_tablet";
    static final String FONT_SCALE = "font_scale";
    static final String IS_24HOUR = "is_24hour";
    static final String IS_PINORFINGER_PRINT_SET = "is_pinorfinger_print_set";
    static final String CARRIER = "carrier";
    static final String TOTAL_DISK_CAPACITY = "total_disk_capacity";
    static final String FREE_DISK_STORAGE = "free_disk_storage";
    static final String BATTERY_LEVEL = "battery_level";
    static final String ARE_LOCATION_PROVIDERS_AVAILABLE = "are_location_providers_available";
    private DeviceInfo mDeviceInfoUtils;

    public RNDeviceInfoModule(ReactApplicationContext reactContext) {
        this(reactContext, new DeviceInfo());
    }

    /**
     * Package-private so code in the same package can supply its own DeviceInfo instead of a new
     * one.
     */
    RNDeviceInfoModule(ReactApplicationContext reactContext, DeviceInfo deviceInfo) {
        super(reactContext);
        mDeviceInfoUtils = deviceInfo;
    }

    @Override
    public String getName() {
        // JavaScript looks up the native module by this string, so changing it breaks every
        // caller.
        return "RNDeviceInfoModule";
    }

    @ReactMethod
    public void getCurrentLanguage(Promise promise) {
        promise.resolve(mDeviceInfoUtils.getLanguageTag(getReactApplicationContext()));
    }

    @ReactMethod
    public void getCurrentCountry(Promise promise) {
        promise.resolve(mDeviceInfoUtils.getCountryCode(getReactApplicationContext()));
    }

    @ReactMethod
    public void isEmulator(Promise promise) {
        promise.resolve(mDeviceInfoUtils.isEmulator());
    }

    @ReactMethod
    public void isTablet(Promise promise) {
        promise.resolve(mDeviceInfoUtils.isTablet(getReactApplicationContext()));
    }

    @ReactMethod
    public void fontScale(Promise promise) {
        promise.resolve(mDeviceInfoUtils.getFontScale(getReactApplicationContext()));
    }

    @ReactMethod
    public void is24Hour(Promise promise) {
        promise.resolve(mDeviceInfoUtils.is24HourFormat(getReactApplicationContext()));
    }

    @ReactMethod
    public void isPinOrFingerprintSet(Promise promise) {
        promise.resolve(mDeviceInfoUtils.isKeyguardSecure(getReactApplicationContext()));
    }

    @ReactMethod
    public void getCarrier(Promise promise) {
        promise.resolve(mDeviceInfoUtils.getNetworkOperatorName(getReactApplicationContext()));
    }

    /**
     * Total capacity comes from the root storage size, while free space below comes from external
     * available size, so the two figures need not describe the same volume.
     */
    @ReactMethod
    public void getTotalDiskCapacity(Promise promise) {
        promise.resolve(mDeviceInfoUtils.getRootStorageSize());
    }

    @ReactMethod
    public void getFreeDiskStorage(Promise promise) {
        promise.resolve(mDeviceInfoUtils.getExternalAvailableSize());
    }

    @ReactMethod
    public void getBatteryLevel(Promise promise) {
        promise.resolve(mDeviceInfoUtils.getBatteryLevel(getReactApplicationContext()));
    }

    @ReactMethod
    public void areLocationProvidersAvailable(Promise promise) {
        promise.resolve(mDeviceInfoUtils.isLocationEnabled(getReactApplicationContext()));
    }

    /**
     * Gathers every value in one bridge call instead of twelve, and resolves with a serialized
     * string rather than a map, so the caller has to parse it.
     */
    @ReactMethod
    public void getAllDeviceConfigData(Promise promise) {
        JSONObject deviceInfo = new JSONObject();
        try {
            deviceInfo.put(CURRENT_LANGUAGE, mDeviceInfoUtils.getLanguageTag(getReactApplicationContext()));
            deviceInfo.put(CURRENT_COUNTRY, mDeviceInfoUtils.getCountryCode(getReactApplicationContext()));
            deviceInfo.put(IS_EMULATOR, mDeviceInfoUtils.isEmulator());
            deviceInfo.put(IS_TABLET, mDeviceInfoUtils.isTablet(getReactApplicationContext()));
            deviceInfo.put(FONT_SCALE, mDeviceInfoUtils.getFontScale(getReactApplicationContext()));
            deviceInfo.put(IS_PINORFINGER_PRINT_SET, mDeviceInfoUtils.isKeyguardSecure(getReactApplicationContext()));
            deviceInfo.put(CARRIER, mDeviceInfoUtils.getNetworkOperatorName(getReactApplicationContext()));
            deviceInfo.put(IS_24HOUR, mDeviceInfoUtils.is24HourFormat(getReactApplicationContext()));
            deviceInfo.put(TOTAL_DISK_CAPACITY, mDeviceInfoUtils.getRootStorageSize());
            deviceInfo.put(FREE_DISK_STORAGE, mDeviceInfoUtils.getExternalAvailableSize());
            deviceInfo.put(BATTERY_LEVEL, mDeviceInfoUtils.getBatteryLevel(getReactApplicationContext()));
            deviceInfo.put(ARE_LOCATION_PROVIDERS_AVAILABLE, mDeviceInfoUtils.isLocationEnabled(getReactApplicationContext()));
            // The JSONObject is converted to a string here, so JavaScript gets text and its keys
            // are not in a fixed order.
            promise.resolve(deviceInfo.toString());
        } catch (JSONException e) {
            // The exception message is used as the reject code, and the partly filled JSON as the
            // message, so the caller sees every field added before the failure.
            promise.reject(e.getMessage(), deviceInfo.toString(), e);
        }
    }
}
