/*
 * Sets up the app when its process starts. It assigns the shared instance and debug flag, installs
 * logging, starts Branch deep linking, loads native libraries and begins building the React Native
 * context, then sets up crash reporting, HTTP, jobs, the downloader and background work. The
 * logging setup and printers read the static instance through getInstance, so onCreate assigns it
 * before initLogging. Work that depends on install history runs later on ThreadHandler: a stored
 * "app_update_index" decides whether first-launch analytics and test notifications run, while
 * Leanplum starts on every launch.
 */
package app.fenronex;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.multidex.MultiDexApplication;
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

import com.downloader.PRDownloader;
import com.downloader.PRDownloaderConfig;
import com.nortatra.notifications.NotificationHelper;
import com.nortatra.prefs.PreferenceStore;
import com.crashlytics.android.Crashlytics;
import com.evernote.android.job.JobManager;
import com.evernote.android.job.util.support.PersistableBundleCompat;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.react.ReactPackage;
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
import io.invertase.firebase.notifications.RNFirebaseNotificationsPackage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import okhttp3.Interceptor;
import timber.log.Timber;

public class MainApplication extends MultiDexApplication implements JsModuleProvider, cl.json.ShareApplication {

    /**
     * Assigned in onCreate before initLogging; getInstance returns null until then, so
     * LoggerSetup, XlogPrinter and DebugFlags must not run earlier.
     */
    private static MainApplication instance;
    private static Logger logger;
    /**
     * Set to true only on the first-launch path (stored index 0) of the background update check;
     * otherwise it stays false.
     */
    public static boolean firstUpdateRun;
    /**
     * Holds the value of Utils.getCurrentVersion() read just before the immediate bundle sync is
     * started.
     */
    public static int startBundleVersion;
    /**
     * Both flags are set to true as the very first steps of onCreate, even before super.onCreate,
     * and are never reset here.
     */
    public boolean created;
    public boolean ready;
    /**
     * Set in onCreate from LocaleHelper.isDebugMode before logging is installed, because
     * LoggerSetup picks its Timber tree from it; the HTTP config also reads it each time getConfig
     * runs.
     */
    private boolean debugEnabled = false;
    /**
     * Created only on Android O (API 26) and later; on older versions it stays null.
     */
    private NotificationHelper notificationHelper;

    /**
     * Builds a new package list on each call, wrapped by Arrays.asList into a fixed-size list that
     * cannot be added to.
     */
    public List<ReactPackage> getReactPackages() {

        Context appContext = getApplicationContext();
        // Fresco's bitmap memory cache sizes come from ImagePipelineHelper, and this config is
        // passed to MainReactPackage so React's image loading uses those limits.
        final ImagePipelineConfig config = ImagePipelineConfig.newBuilder(appContext).setBitmapMemoryCacheParamsSupplier(new ImagePipelineHelper(appContext)).build();
        final com.facebook.react.shell.MainPackageConfig frescoConfig = new com.facebook.react.shell.MainPackageConfig.Builder().setFrescoConfig(config).build();
        return Arrays.asList(
                new com.facebook.react.shell.MainReactPackage(frescoConfig),
                new cl.json.RNSharePackage(),
                new io.invertase.firebase.RNFirebasePackage(),
                new io.invertase.firebase.messaging.RNFirebaseMessagingPackage(),
                new RNFirebaseNotificationsPackage(),
                new io.invertase.firebase.analytics.RNFirebaseAnalyticsPackage(),
                new io.invertase.firebase.config.RNFirebaseRemoteConfigPackage(),
                new io.invertase.firebase.auth.RNFirebaseAuthPackage(),
                new io.invertase.firebase.fabric.crashlytics.RNFirebaseCrashlyticsPackage(),
                new io.invertase.firebase.database.RNFirebaseDatabasePackage(),
                new io.invertase.firebase.links.RNFirebaseLinksPackage(),
                new com.reactnative.ivpusic.imagepicker.PickerPackage(), new AppReactPackage());
    }

    /**
     * Created during field initialization with this application; getPackages delegates to
     * getReactPackages, developer support is reported as off, and the main module name is "index".
     */
    private final JsModuleHost jsModule = new JsModuleHost(this) {

        @Override
        protected List<ReactPackage> getPackages() {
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
        created = true;
        ready = true;
        super.onCreate();
        long startTime = System.currentTimeMillis();
        // Must precede setDebugEnabled and initLogging, since LoggerSetup.install calls
        // MainApplication.getInstance().isDebugEnabled().
        instance = this;
        setDebugEnabled(LocaleHelper.isDebugMode(PreferenceStore.getInstance(this)));

        // Timber drops messages while no tree is planted, so log calls before this line are lost.
        initLogging();
        Timber.tag("MainApplication").i("App started");

        initBranch();
        // Native libraries must be loadable through SoLoader before the React instance manager is
        // built on the next lines.
        SoLoader.init(instance, false);
        // The first call obtains the instance manager; the second starts creating the React
        // context off the main thread.
        getJsModule().getReactInstanceManager();
        getJsModule().getReactInstanceManager().createReactContextInBackground();


        finishStartup(startTime);
    }

    /**
     * Runs on the main thread right after onCreate's early steps. The JobManager is created with
     * AppJobCreator before scheduleUpdateCheck and startBackgroundWork, which call the job
     * classes. The Timber lines log milliseconds elapsed since startTime, for example "content job
     * 42" when 42 ms have passed.
     */
    private void finishStartup(final long startTime) {
        initCrashlytics();

        initHttpManager();

        JobManager.create(instance).addJobCreator(new AppJobCreator());

        Timber.tag("MainApplication").i("content job %d ", System.currentTimeMillis() - startTime);



        scheduleUpdateCheck();

        new LocaleHelper().getLocalizedContext(this, PreferenceStore.getInstance(this));


        PRDownloader.initialize(getApplicationContext());
        Timber.tag("MainApplication").i("pr downloader %d", System.currentTimeMillis() - startTime);

        // Downloads are tracked in the downloader's database, with 30-second (30000 ms) read and
        // connect timeouts.
        PRDownloaderConfig config = PRDownloaderConfig.newBuilder()
                .setDatabaseEnabled(true)
                .setReadTimeout(30000)
                .setConnectTimeout(30000)
                .build();
        Timber.tag("MainApplication").i("density %d", System.currentTimeMillis() - startTime);

        PRDownloader.initialize(getApplicationContext(), config);
        Timber.tag("MainApplication").i("pr final %d", System.currentTimeMillis() - startTime);

        // Removes stored download records older than 2 days.
        PRDownloader.cleanUp(2);

        // Notification channels exist only from Android O on, so the helper is created only there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationHelper = new NotificationHelper(instance);
        }

        startBackgroundWork();
    }


    /**
     * Runs first-launch and upgrade work at most once per install through a stored index. If no
     * index is stored, it is 0 while "first_app_launch" is true or missing, else 1. Fresh install:
     * 0 runs analytics and test notifications, falls into case 1, moves to 2, logs firstLaunch
     * true and stores 2. Older install without an index: 1 only, then 2. Index 2 or above changes
     * nothing.
     */
    private void scheduleUpdateCheck() {
        // Posted to ThreadHandler, so this work, including initLeanplum, runs after onCreate has
        // returned.
        ThreadHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                final PreferenceStore prefs = PreferenceStore.getInstance(getInstance());
                int currentUpdateIndex = prefs.getInt("app_update_index",
                        prefs.getBoolean("first_app_launch", true) ? 0 : 1);
                String sources = "na";
                int newUpdateIndex;
                Timber.tag("MainApplication").d("currentUpdateIndex : %d", currentUpdateIndex);
                switch (currentUpdateIndex) {
                    case 0:
                        Timber.tag("MainApplication").d("executing Req-0");
                        firstUpdateRun = true;
                        initAnalytics();
                        // Windows in milliseconds: 120,000 to 300,000 (2 to 5 minutes), 3,600,000
                        // to 7,200,000 (1 to 2 hours), and 28,800,000 to 32,400,000 (8 to 9
                        // hours).
                        scheduleTestNotification("9997", 2 * 60 * 1000, 5 * 60 * 1000);
                        scheduleTestNotification("9998", 60 * 60 * 1000,
                                2 * 60 * 60 * 1000);
                        scheduleTestNotification("9999", 8 * 60 * 60 * 1000,
                                9 * 60 * 60 * 1000);
                        // Cleared so that a later run with no stored index resolves to 1, not 0.
                        prefs.putBoolean("first_app_launch", false);
                        // falls through
                    case 1:
                        Timber.tag("MainApplication").d("executing Req-1");
                        PackageManager packageManager = MainApplication.getInstance().getPackageManager();
                        if (packageManager != null) {
                            // Replaces "na" with the installer's package name; Android returns
                            // null when no installer is recorded, so sources can be null.
                            sources = packageManager.getInstallerPackageName(MainApplication.getInstance().getPackageName());
                        }
                        newUpdateIndex = 2;
                        break;
                    default:
                        newUpdateIndex = currentUpdateIndex;
                        break;
                }

                // Cases 0 and 1 both move to 2, so the event is logged and the index stored once
                // per install; later launches hit the default branch.
                if (currentUpdateIndex != newUpdateIndex) {
                    AnalyticsEvents.logFirstLaunch(
                            getInstance(),
                            currentUpdateIndex == 0, // firstLaunch is true in case of fresh install, ie. when currentUpdateIndex = 0
                            currentUpdateIndex,
                            newUpdateIndex,
                            sources);
                    prefs.putInt("app_update_index", newUpdateIndex);
                }

                // Runs on every launch, whatever the stored index.
                initLeanplum();

            }
        });
    }

    /**
     * Called only on the first-launch path, so collection is enabled and the device-id user
     * property is set during that run only.
     */
    private void initAnalytics() {
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        if (firebaseAnalytics != null) {
            firebaseAnalytics.setAnalyticsCollectionEnabled(true);
            firebaseAnalytics.setUserProperty("user_device_id", new LocaleHelper().getAndroidId());
        }
    }

    /**
     * The provider builds a new HttpConfig on each getConfig call, so the debug flag is read at
     * that moment. Timeouts are 30 s to connect and 60 s to read and write, and the interceptor
     * list is empty, giving a zero-length array.
     */
    private void initHttpManager() {
        ConfigProvider configProvider = new ConfigProvider() {
            @Override
            public HttpConfig getConfig() {
                List<Interceptor> interceptors = new ArrayList<>();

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
        // LogConfig.Builder sets no logger, so LogManager uses AndroidLogger when
        // FeatureFlags.enabledSnapshot is true and SilentLogger when it is false.
        logger = LogManager.init(this, new LogConfig.Builder().setEnabled(FeatureFlags.enabledSnapshot).build()).getLogger();
    }

    private void startBackgroundWork() {
        // An empty or missing "current_downloading_model" makes resumeDownload do nothing.
        resumeDownload(PreferenceStore.getInstance(instance).getString("current_downloading_model", ""));

        startBundleVersion = Utils.getCurrentVersion();
        // A sync runs at once, and the periodic one is scheduled only while "job_sheduled" is
        // false. Keep the key spelled as it is, or stored values are lost.
        BundleSyncJob.runBundleSyncNow();

        if (!PreferenceStore.getInstance(instance).getBoolean("job_sheduled", false)) {
            BundleSyncJob.scheduleBundleSync();
        }
        // From Android O, starting a service while the app is in the background throws
        // IllegalStateException, so it is started only in the foreground; the catch logs any
        // RuntimeException instead of crashing startup.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (Utils.isAppInForeground(instance)) {
                    getApplicationContext().startService(new Intent(getApplicationContext(), ContentService.class));
                }
            } else {
                getApplicationContext().startService(new Intent(getApplicationContext(), ContentService.class));

            }
        } catch (RuntimeException ex) {
            Timber.tag("MainApplication").i(ex, "error in starting service %s", ex.getMessage());
        }
    }

    private void initBranch() {
        // Waits up to 2000 ms for the Play Store install referrer; the Branch key comes from
        // BranchPrefs.
        Branch.setPlayStoreReferrerCheckTimeout(2000);
        Branch.disableDeviceIDFetch(false);
        Branch branchInstance = Branch.getAutoInstance(this, BranchPrefs.getBranchKey());
        branchInstance.enableFacebookAppLinkCheck();
    }


    private void resumeDownload(String modelId) {


        // The model id travels as the "data" extra to DownloadIntentService.
        if (!TextUtils.isEmpty(modelId)) {
            Timber.tag("MainApplication").i("Existing bundle found");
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
        // Installs secondary dex files before code in them is loaded.
        android.support.multidex.MultiDex.install(this);
    }

    private void initCrashlytics() {
        io.fabric.sdk.android.Fabric.with(this, new Crashlytics());
        CrashReportManager.setCrashUserId();

        // Keep the key spelled "crashlyits_initialised"; it is written only after Fabric and the
        // user id are set.
        PreferenceStore.getInstance(instance).putBoolean("crashlyits_initialised", true);
    }

    /**
     * The variables handler is registered before Leanplum.start, so variable updates delivered by
     * the start reach it; user attributes are sent afterwards.
     */
    private void initLeanplum() {
        Timber.tag("MainApplication").i("Initializing Lean-Plum");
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
        // Stored as the string "true" or "false", since Leanplum attributes here are
        // string-to-string.
        attributes.put("value_1", String.valueOf(localeHelper.isIgnoringBatteryOptimization()));

        Leanplum.setUserAttributes(Leanplum.getUserId(), attributes);
    }

    /**
     * Each Leanplum variable update emits an "ab_updated" event with an empty Bundle to JavaScript
     * through the shared JsModuleHost.
     */
    private final class VariablesHandler extends VariablesChangedCallback {
        @Override
        public void variablesChanged() {
            Timber.tag("MainApplication").i("Lean-plum variables changed.");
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
     * notificationId must be numeric, because Integer.parseInt turns it into the job's int id,
     * e.g. "9997" becomes 9997; a non-numeric id throws NumberFormatException. The "time" entry
     * records when the job was scheduled.
     */
    private void scheduleTestNotification(String notificationId, long startJobTime, long endJobTime) {
        Timber.tag("MainApplication").d("scheduleTestLocalNotif");
        PersistableBundleCompat bundle = new PersistableBundleCompat();
        bundle.putString("notificationId", notificationId);
        bundle.putInt("color", R.color.black);
        bundle.putString("class", MainActivity.class.getName());
        bundle.putInt("appIconResId", R.mipmap.ic_launcher);
        bundle.putString("time", String.valueOf(System.currentTimeMillis()));
        LocalNotifJob.scheduleJob(bundle, startJobTime, endJobTime, Integer.parseInt(notificationId), false);
    }

    /**
     * Must equal the authority declared for the FileProvider that shared files are served from.
     */
    @Override
    public String getFileProviderAuthority() {
        return "app.fenronex.provider";
    }

}
