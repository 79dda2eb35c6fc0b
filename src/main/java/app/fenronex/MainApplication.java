package app.fenronex;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.d.b_2;
import android.text.TextUtils;

import app.logging.LogConfig;
import app.logging.LogManager;
import app.logging.Logger;
import app.logging.setup.LoggerSetup;
import app.fenronex.analytics.AnalyticsEvents;
import app.fenronex.config.ExperimentVariables;
import app.fenronex.config.FeatureFlags;
import app.fenronex.crash.CrashReportManager;
import app.fenronex.deeplink.util.BranchPrefs;
import app.fenronex.job.AppJobCreator;
import app.fenronex.job.BundleSyncJob;
import app.fenronex.job.DownloadIntentService;
import app.fenronex.job.LocalNotifJob;
import app.fenronex.jsmodule.AppReactPackage;
import app.fenronex.jsmodule.ImagePipelineHelper;
import app.fenronex.jsmodule.JsModuleHost;
import app.fenronex.http.DefaultHeadersProvider;
import app.fenronex.services.ContentService;
import app.fenronex.ui.MainActivity;
import app.fenronex.utils.LocaleHelper;
import app.fenronex.utils.ThreadHandler;
import app.fenronex.utils.Utils;

import com.a.g_2;
import com.nortatra.notifications.NotificationHelper;
import com.nortatra.prefs.PreferenceStore;
import com.crashlytics.android.Crashlytics;
import com.evernote.android.job.i;
import com.facebook.imagepipeline.e.h;
import com.facebook.react.n;
import com.facebook.soloader.SoLoader;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.garrolia.ConfigProvider;
import com.garrolia.HttpConfig;
import com.garrolia.HttpEngine;
import com.leanplum.Leanplum;
import com.leanplum.LeanplumActivityHelper;
import com.leanplum.annotations.Parser;
import com.leanplum.callbacks.VariablesChangedCallback;

import io.branch.referral.Branch;
import io.invertase.firebase.notifications.f;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import okhttp3.Interceptor;

public class MainApplication extends b_2 implements JsModuleProvider, cl.json.b_2 {

    /**
     * Null until onCreate assigns it; getInstance, DebugFlags, LoggerSetup and XlogPrinter all
     * dereference it.
     */
    private static MainApplication instance;
    private static Logger logger;
    /**
     * Set only on the update-check thread, when the fresh-install step runs.
     */
    public static boolean firstUpdateRun;
    public static int downloadStatus;
    public boolean created;
    public boolean ready;
    private boolean debugEnabled = false;
    private NotificationHelper notificationHelper;

    /**
     * Each call builds a new image pipeline config and a new package list.
     */
    public List<n> getReactPackages() {

        Context appContext = getApplicationContext();
        final h config = h.a(appContext).a(new ImagePipelineHelper(appContext)).a();
        final com.facebook.react.c.a_2 frescoConfig = new com.facebook.react.c.a_2.a_3().a(config).a();
        return Arrays.asList(
                new com.facebook.react.c.b_2(frescoConfig),
                new cl.json.a_2(),
                new io.invertase.firebase.b_2(),
                new io.invertase.firebase.messaging.c_2(),
                new f(),
                new io.invertase.firebase.analytics.a_2(),
                new io.invertase.firebase.config.a_2(),
                new io.invertase.firebase.auth.a_2(),
                new io.invertase.firebase.fabric.crashlytics.a_2(),
                new io.invertase.firebase.database.a_2(),
                new io.invertase.firebase.links.a_2(),
                new com.reactnative.ivpusic.imagepicker.c_2(), new AppReactPackage());
    }

    /**
     * Created at construction, before onCreate; packages are requested only through getPackages.
     */
    private final JsModuleHost jsModule = new JsModuleHost(this) {

        @Override
        protected List<n> getPackages() {
            return getReactPackages();
        }

        @Override
        public boolean getUseDeveloperSupport() {
            return false;
        }

        @Override
        protected String getJSMainModuleName() {
            return "index";
        }
    };

    @Override
    public JsModuleHost getJsModule() {
        return this.jsModule;
    }

    @SuppressLint("MissingPermission")
    @Override
    public void onCreate() {
        // Both flags are set before super.onCreate and never reset here.
        created = true;
        ready = true;
        super.onCreate();
        long startTime = System.currentTimeMillis();
        // Must be assigned before setDebugEnabled and initLogging, because logger setup reads the
        // debug flag through getInstance.
        instance = this;
        setDebugEnabled(LocaleHelper.isDebugMode(PreferenceStore.getInstance(this)));

        // Logging is set up before the first log call below, so that call reaches the installed
        // printer.
        initLogging();
        d.a.a_2.a("MainApplication").c("App started");

        initBranch();
        SoLoader.a(instance, false);
        getJsModule().getReactInstanceManager();
        getJsModule().getReactInstanceManager().c();


        finishStartup(startTime);
    }

    private void finishStartup(final long startTime) {
        initCrashlytics();

        initHttpManager();

        // Registered before the update check is posted and before startBackgroundWork schedules
        // the bundle sync.
        i.a(instance).a(new AppJobCreator());

        d.a.a_2.a("MainApplication").c("content job %d ", System.currentTimeMillis() - startTime);



        scheduleUpdateCheck();

        // The returned context is discarded; the call runs only for its effects.
        new LocaleHelper().getLocalizedContext(this, PreferenceStore.getInstance(this));


        g_2.a(getApplicationContext());
        d.a.a_2.a("MainApplication").c("pr downloader %d", System.currentTimeMillis() - startTime);

        com.a.h config = com.a.h.f()
                .a(true)
                .a(30000)
                .b(30000)
                .a();
        d.a.a_2.a("MainApplication").c("density %d", System.currentTimeMillis() - startTime);

        g_2.a(getApplicationContext(), config);
        d.a.a_2.a("MainApplication").c("pr final %d", System.currentTimeMillis() - startTime);

        g_2.a(2);

        // Below API 26, notificationHelper stays null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationHelper = new NotificationHelper(instance);
        }

        startBackgroundWork();
    }


    /**
     * Runs off the main thread. app_update_index is 0 for a fresh install, 1 for an install set up
     * before the index existed, and 2 when done. When absent it falls back to 0 or 1 from
     * first_app_launch.
     */
    private void scheduleUpdateCheck() {
        ThreadHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                final PreferenceStore instance = PreferenceStore.getInstance(getInstance());
                int currentUpdateIndex = instance.getInt("app_update_index",
                        instance.getBoolean("first_app_launch", true) ? 0 : 1);
                String sources = "na";
                int newUpdateIndex;
                d.a.a_2.a("MainApplication").b("currentUpdateIndex : %d", currentUpdateIndex);
                switch (currentUpdateIndex) {
                    // A fresh install runs its own step, then falls through so that step 1 also
                    // runs.
                    case 0:
                        d.a.a_2.a("MainApplication").b("executing Req-0");
                        firstUpdateRun = true;
                        initAnalytics();
                        // Windows in ms: 2–5 minutes, 1–2 hours and 8–9 hours after scheduling.
                        scheduleTestNotification("9997", 2 * 60 * 1000, 5 * 60 * 1000);
                        scheduleTestNotification("9998", 60 * 60 * 1000,
                                2 * 60 * 60 * 1000);
                        scheduleTestNotification("9999", 8 * 60 * 60 * 1000,
                                9 * 60 * 60 * 1000);
                        instance.putBoolean("first_app_launch", false);
                        // falls through
                    case 1:
                        d.a.a_2.a("MainApplication").b("executing Req-1");
                        PackageManager packageManager = MainApplication.getInstance().getPackageManager();
                        if (packageManager != null) {
                            // This is null when the installer is unknown, so sources can be null
                            // rather than "na".
                            sources = packageManager.getInstallerPackageName(MainApplication.getInstance().getPackageName());
                        }
                        newUpdateIndex = 2;
                        break;
                    // For index 2 or any unknown value, no step runs and no event is logged.
                    default:
                        newUpdateIndex = currentUpdateIndex;
                        break;
                }

                // The event is logged before the index is saved, so a crash in between repeats the
                // steps and the event on the next launch.
                if (currentUpdateIndex != newUpdateIndex) {
                    AnalyticsEvents.logFirstLaunch(
                            getInstance(),
                            currentUpdateIndex == 0, // firstLaunch is true in case of fresh install, ie. when currentUpdateIndex = 0
                            currentUpdateIndex,
                            newUpdateIndex,
                            sources);
                    instance.putInt("app_update_index", newUpdateIndex);
                }

                // Runs on every launch, whatever the index.
                initLeanplum();

            }
        });
    }

    private void initAnalytics() {
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        if (firebaseAnalytics != null) {
            firebaseAnalytics.setAnalyticsCollectionEnabled(true);
            firebaseAnalytics.setUserProperty("user_device_id", new LocaleHelper().getAndroidId());
        }
    }

    private void initHttpManager() {
        ConfigProvider configProvider = new ConfigProvider() {
            @Override
            public HttpConfig getConfig() {
                List<Interceptor> interceptors = new ArrayList<>();

                // A new config is built per getConfig call: 30 s connect, 60 s read and write, no
                // interceptors.
                return new HttpConfig.ConfigBuilder()
                        .setClientConfig(null)
                        .setLogging(isDebugEnabled())
                        .setConnectTimeout(30_000)
                        .setReadTimeout(60_000)
                        .setWriteTimeout(60_000)
                        .setHeaderProvider(new DefaultHeadersProvider())
                        .setInterceptors(interceptors.toArray(new Interceptor[interceptors.size()]))
                        .setDebug(false)
                        .build();
            }
        };
        HttpEngine.init(getApplicationContext(), configProvider);
    }

    private void initLogging() {
        LoggerSetup.install();
        // The printer is installed first; FeatureFlags.enabledSnapshot is read once, here.
        logger = LogManager.init(this, new LogConfig.Builder().setEnabled(FeatureFlags.enabledSnapshot).build()).getLogger();
    }

    private void startBackgroundWork() {
        // An empty stored id means no pending download, and resumeDownload then does nothing.
        resumeDownload(PreferenceStore.getInstance(instance).getString("current_downloading_model", ""));

        downloadStatus = Utils.getCurrentVersion();
        // Any existing sync is cancelled, and a new one is scheduled only while "job_sheduled" is
        // false. Keep the key spelled as it is, or stored values are lost.
        BundleSyncJob.cancelBundleSync();

        if (!PreferenceStore.getInstance(instance).getBoolean("job_sheduled", false)) {
            BundleSyncJob.scheduleBundleSync();
        }
        try {
            // From API 26 the service starts only in the foreground, because background starts
            // throw IllegalStateException there. Any RuntimeException is logged, not rethrown.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (Utils.isAppInForeground(instance)) {
                    getApplicationContext().startService(new Intent(getApplicationContext(), ContentService.class));
                }
            } else {
                getApplicationContext().startService(new Intent(getApplicationContext(), ContentService.class));

            }
        } catch (RuntimeException ex) {
            d.a.a_2.a("MainApplication").c(ex, "error in starting service %s", ex.getMessage());
        }
    }

    private void initBranch() {
        Branch.setPlayStoreReferrerCheckTimeout(2000);
        Branch.disableDeviceIDFetch(false);
        Branch branchInstance = Branch.getAutoInstance(this, BranchPrefs.getBranchKey());
        branchInstance.enableFacebookAppLinkCheck();
    }


    private void resumeDownload(String modelId) {


        // Null or empty ids are skipped.
        if (!TextUtils.isEmpty(modelId)) {
            d.a.a_2.a("MainApplication").c("Existing bundle found");
            Intent intent = new Intent();
            intent.putExtra("data", modelId);
            DownloadIntentService.enqueueDownload(intent);
        }
    }

    public static MainApplication getInstance() {
        return instance;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        android.support.d.a_2.a(this);
    }

    private void initCrashlytics() {
        io.fabric.sdk.android.c_2.a(this, new Crashlytics());
        CrashReportManager.setCrashUserId();

        // Written only after Crashlytics setup returns. Keep the key spelled as it is.
        PreferenceStore.getInstance(instance).putBoolean("crashlyits_initialised", true);
    }

    /**
     * Runs on the update-check thread. Variables are parsed and the handler added before start.
     */
    private void initLeanplum() {
        d.a.a_2.a("MainApplication").c("Initializing Lean-Plum");
        Leanplum.setApplicationContext(instance);
        Leanplum.setAppIdForProductionMode("YOUR_LEANPLUM_APP_ID", "YOUR_LEANPLUM_PRODUCTION_KEY");
        LeanplumActivityHelper.enableLifecycleCallbacks(instance);
        Parser.parseVariablesForClasses(ExperimentVariables.class);

        Leanplum.addVariablesChangedHandler(new VariablesHandler());
        Leanplum.start(instance);

        sendUserAttributes();
    }

    private void sendUserAttributes() {
        final LocaleHelper localeHelper = new LocaleHelper();

        HashMap<String, String> attributes = new HashMap<>();
        // Stored as the string "true" or "false".
        attributes.put("value_1", String.valueOf(localeHelper.isIgnoringBatteryOptimization()));

        Leanplum.setUserAttributes(Leanplum.getUserId(), attributes);
    }

    private final class VariablesHandler extends VariablesChangedCallback {
        @Override
        public void variablesChanged() {
            d.a.a_2.a("MainApplication").c("Lean-plum variables changed.");
            // Notifies the JS side with an empty bundle.
            Utils.sendEvent("ab_updated", new Bundle(), getJsModule());
        }
    }


    public boolean isDebugEnabled() {
        return debugEnabled;
    }

    public void setDebugEnabled(boolean debugEnabled) {
        this.debugEnabled = debugEnabled;
    }


    /**
     * notificationId must be a decimal integer string, or Integer.parseInt throws
     * NumberFormatException. "time" holds the scheduling moment in ms.
     */
    private void scheduleTestNotification(String notificationId, long startJobTime, long endJobTime) {
        d.a.a_2.a("MainApplication").b("scheduleTestLocalNotif");
        com.evernote.android.job.a.a.b_2 bundle = new com.evernote.android.job.a.a.b_2();
        bundle.a("notificationId", notificationId);
        bundle.a("color", R.color.black);
        bundle.a("class", MainActivity.class.getName());
        bundle.a("appIconResId", R.mipmap.ic_launcher);
        bundle.a("time", String.valueOf(System.currentTimeMillis()));
        LocalNotifJob.scheduleJob(bundle, startJobTime, endJobTime, Integer.parseInt(notificationId), false);
    }

    @Override
    public String d() {
        return "app.fenronex.provider";
    }

}
