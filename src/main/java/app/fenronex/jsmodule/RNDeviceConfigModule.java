/*
 * Lets JavaScript change and query the app language and check which packages are installed,
 * delegating all of this to a LocaleHelper. Language updates first map the incoming value through
 * languageCodeFor, falling back to the raw value when that returns null. They then apply the
 * language and save the result in PreferenceStore.
 */
package app.fenronex.jsmodule;

import app.fenronex.MainApplication;
import app.fenronex.utils.LocaleHelper;

import com.nortatra.prefs.PreferenceStore;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;

public class RNDeviceConfigModule extends ReactContextBaseJavaModule {
    private static final String MODULE_NAME = "RNDeviceConfigModule";
    /**
     * The helper is fixed at construction and used by all language methods, but not by
     * isAppInstalled.
     */
    private LocaleHelper mDeviceConfigUtils;

    public RNDeviceConfigModule(ReactApplicationContext reactContext) {
        this(reactContext, new LocaleHelper());
    }

    /**
     * Package-private, so code in this package can supply its own helper instead of the default
     * one.
     */
    RNDeviceConfigModule(ReactApplicationContext reactContext, LocaleHelper deviceUtils) {
        super(reactContext);
        mDeviceConfigUtils = deviceUtils;
    }

    @Override
    public String getName() {
        return MODULE_NAME;
    }

    @ReactMethod
    public void updateAppLanguage(String lang) {
        String languageCode = mDeviceConfigUtils.languageCodeFor(lang);
        // When a code is found it replaces the input; otherwise the input string is applied and
        // saved unchanged.
        if (languageCode != null) {
            lang = languageCode;
        }
        mDeviceConfigUtils.updateLocale(lang, getReactApplicationContext());
        PreferenceStore prefs = PreferenceStore.getInstance(MainApplication.getInstance());
        mDeviceConfigUtils.saveLanguage(prefs, lang);
    }

    @ReactMethod
    public void updateUserLanguageAttribute(String lang) {
        String languageCode = mDeviceConfigUtils.languageCodeFor(lang);
        languageCode = languageCode == null ? lang : languageCode;
        // Receives both the original value and the resolved code, and the code is what gets saved.
        mDeviceConfigUtils.setLanguage(lang, getReactApplicationContext(), languageCode);
        PreferenceStore prefs = PreferenceStore.getInstance(MainApplication.getInstance());
        mDeviceConfigUtils.saveLanguage(prefs, languageCode);
    }

    @ReactMethod
    public void getSelectedLanguage(String currentLang, Promise promise) {
        PreferenceStore prefs = PreferenceStore.getInstance(MainApplication.getInstance());
        // The caller's current language is passed to getSavedLanguage together with the preference
        // store, and its result goes straight to JS.
        promise.resolve(mDeviceConfigUtils.getSavedLanguage(prefs, currentLang));
    }

    @ReactMethod
    public void getCurrentLanguage(Promise promise) {
        promise.resolve(mDeviceConfigUtils.currentLanguage());
    }

    @ReactMethod
    public void isAppInstalled(ReadableArray packagesParam,Promise promise) {
        WritableMap map = new WritableNativeMap();
        // A separate new helper is created here, so a helper supplied through the constructor does
        // not affect package checks.
        LocaleHelper localeHelper = new LocaleHelper();
        ReactApplicationContext context = getReactApplicationContext();
        for (int i = 0; i < packagesParam.size(); i++) {
            String packageName = packagesParam.getString(i);
            boolean status = localeHelper.isPackageInstalled(context,packageName);
            // The result maps each package name to its install status, e.g. {"com.example":
            // false}; a repeated name ends up as a single key.
            map.putBoolean(packageName, status);
        }
        promise.resolve(map);
    }
}
