/*
 * Groups app-wide device helpers: switching the UI language, persisting the chosen language and
 * mapping language names to codes. It also reads the Android ID, checks installed packages and
 * build flags, and handles the battery-optimization exemption. Language changes go through
 * updateLocale, which sets the process default locale and returns a context whose resources use
 * it; setLanguage and getLocalizedContext both route through it.
 */
package app.fenronex.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;

import app.fenronex.MainApplication;
import app.fenronex.crash.CrashReportManager;

import com.nortatra.prefs.PreferenceStore;
import com.leanplum.Leanplum;

import java.util.HashMap;
import java.util.Locale;

public class LocaleHelper {

    /**
     * Callers must use the returned context, because on Android N and above the locale is applied
     * through a new context from createConfigurationContext.
     */
    public Context updateLocale(String languageName, Context context) {
        Locale locale = new Locale(languageName);
        // Setting the default first means currentLanguage and the fallback in getLocalizedContext
        // reflect the new language afterwards.
        Locale.setDefault(locale);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return createConfigContext(context, locale);
        } else {
            return updateLegacyLocale(context, locale);
        }
    }


    @TargetApi(Build.VERSION_CODES.N)
    private Context createConfigContext(Context context, Locale locale) {
        Configuration configuration = context.getResources().getConfiguration();
        configuration.setLocale(locale);
        return context.createConfigurationContext(configuration);
    }

    private Context updateLegacyLocale(Context context, Locale locale) {
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        // Below N the resources are updated in place, so the same context comes back already
        // localised.
        configuration.locale = locale;
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return context;
    }

    /**
     * language is sent to Leanplum under "language" while languageCode sets the locale, so the
     * two can differ.
     */
    public Context setLanguage(String language, Context context, String languageCode) {
        Context languageContext = updateLocale(languageCode, context);
        HashMap<String, Object> lang = new HashMap<>();
        lang.put("language", language);
        Leanplum.setUserAttributes(Leanplum.getUserId(), lang);
        return languageContext;
    }

    public String getSavedLanguage(PreferenceStore mPrefStore, String defaultLanguage) {
        // Returns defaultLanguage only when nothing has been saved under selected_lang.
        return mPrefStore.getString("selected_lang", defaultLanguage);
    }

    public String currentLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public void saveLanguage(PreferenceStore mPreference, String language) {
        mPreference.putString("selected_lang", language);
    }

    public Context getLocalizedContext(Context context, PreferenceStore mPreference) {
        // With nothing saved, the current default locale's language is reapplied; for example,
        // "hi" stays "hi".
        String lang = getSavedLanguage(mPreference, Locale.getDefault().getLanguage());
        return updateLocale(lang, context);
    }

    public String languageCodeFor(String language) {
        // Matching is exact and case-sensitive: "Hindi" or any unknown name falls through to "en",
        // and a null argument makes the switch throw NullPointerException.
        switch (language) {
            case "ENGLISH":
                return "en";
            case "MARATHI":
                return "mr";
            case "TAMIL":
                return "ta";
            case "HINDI":
                return "hi";
            case "BENGALI":
                return "bn";
            case "GUJARATI":
                return "gu";
            case "TELUGU":
                return "te";

            default:
                return "en";
        }
    }

    public String getAndroidId() {
        return android.provider.Settings.Secure.getString(MainApplication.getInstance().getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID);
    }

    public static boolean isProductionBuild() {
        // Returns a fixed false, so callers such as AnswersLogger skip their production-only
        // branch.
        return false;
    }

    public boolean isPackageInstalled(Context appContext,String pkg){
        PackageManager packageManager = appContext.getPackageManager();
        try {
             // Only whether the lookup succeeds matters; NameNotFoundException means the package
             // is not installed.
             packageManager.getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isDebugMode(PreferenceStore mPrefStore) {
        String buildConfig = "1.0.95";
        // The fixed string does not contain internal_release, so the result comes from the
        // debug_mode_on preference alone, which defaults to false.
        return buildConfig.contains("internal_release") || mPrefStore.getBoolean("debug_mode_on", false);
    }
    @TargetApi(Build.VERSION_CODES.M)
    public void requestIgnoreBatteryOptimization(Activity currentActivity){
        if(currentActivity==null)
            return;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Intent intent = new Intent();
                String packageName = MainApplication.getInstance().getPackageName();
                PowerManager pm = (PowerManager) MainApplication.getInstance().getSystemService(Context.POWER_SERVICE);
                // The system dialog opens only when the app is not yet exempt, and the result
                // comes back to the activity's onActivityResult with request code 8001.
                if (pm != null && !pm.isIgnoringBatteryOptimizations(packageName)) {
                    intent.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                    intent.setData(Uri.parse("package:" + packageName));
                    currentActivity.startActivityForResult(intent, 8001);
                }
            }

        }catch (Exception e){
            // Any failure is reported to CrashReportManager and not rethrown.
            CrashReportManager.reportException("generic_exception",
                    "getIgnoreBatteryOptimisationPermission " +
                            e.getMessage(), e, false);
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    public boolean isIgnoringBatteryOptimization(){

        try{
            // Returns false below Android M, when PowerManager is unavailable, or after a reported
            // exception.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                String packageName = MainApplication.getInstance().getPackageName();
                PowerManager pm = (PowerManager) MainApplication.getInstance().getSystemService(Context.POWER_SERVICE);
                if (pm != null && pm.isIgnoringBatteryOptimizations(packageName)) {
                    return true;
                }
            }
        }catch (Exception e){
            CrashReportManager.reportException("generic_exception",
                    "isIgnoreBatteryOptimisationPermissionProvided " +
                            e.getMessage(), e, false);
        }
        return false;
    }
}
