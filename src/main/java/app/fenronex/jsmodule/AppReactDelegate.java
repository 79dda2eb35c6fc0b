/*
 * Bridges a host activity to the shared React Native instance. onCreate records a start time, and
 * loadApp builds a root view, registers this object as the exception listener and starts the JS
 * app with launch props taken from the intent: share data, deep link and local-notification
 * extras, on top of app details. Lifecycle, key, back, new-intent and activity-result calls reach
 * the ReactInstanceManager only once the host reports an instance, and several also become device
 * events emitted to JS. Permission results are staged by setPermissionCallback and delivered on
 * the next onResume. Native module exceptions come back through onError, which either kills the
 * process or offers a restart dialog.
 */
package app.fenronex.jsmodule;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;

import app.fenronex.JsModuleProvider;
import app.fenronex.MainApplication;
import app.fenronex.R;
import app.fenronex.analytics.AnalyticsEvents;
import app.fenronex.analytics2.ExceptionCallback;
import app.fenronex.crash.CrashReportManager;
import app.fenronex.ui.MainActivity;
import app.fenronex.utils.Utils;

import com.nortatra.prefs.PreferenceStore;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.ReactRootView;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import timber.log.Timber;

/**
 * Wraps an {@link Activity} and forwards its lifecycle, key, intent and permission events
 * to the {@link ReactInstanceManager} held by the application's {@link ReactNativeHost}.
 */
public class AppReactDelegate implements ExceptionCallback {

    /**
     * The activity given at construction; getContext falls back to it once onDestroy clears
     * currentActivity.
     */
    private final FragmentActivity host;
    private final String mainComponentName;
    /**
     * Set by requestPermissions and cleared only when it reports that it handled a result.
     */
    private com.facebook.react.modules.core.PermissionListener permissionListener;
    /**
     * Created in onCreate; onKeyUp asserts it is non-null in developer mode, so key handling
     * expects onCreate to have run first.
     */
    private com.facebook.react.devsupport.DoubleTapReloadRecognizer devSupport;
    /**
     * Starts as the host and is set to null in onDestroy; getContext reads it before falling back
     * to host.
     */
    private Activity currentActivity;
    /**
     * A pending delivery of permission results, run and cleared on the next onResume so it runs at
     * most once.
     */
    private Callback permissionCallback;
    /**
     * Created lazily on the first volume key and dropped in onDestroy.
     */
    AudioManager audioManager;

    public AppReactDelegate(
            FragmentActivity host,
            String mainComponentName) {

        this.host = host;
        this.mainComponentName = mainComponentName;
        this.currentActivity = host;
    }

    /**
     * A subclass may override this method if it needs to pass some props to the application
     * from the initial intent.
     */
    protected Bundle getLaunchOptions() {
        Timber.tag("CustomReactDelegate").i(":: getLaunchOptions ::");
        // Collects the values that end up serialised together as one JSON string under pass_data.
        Map<String, Object> properties = new HashMap<>();
        Map<String, String> fileData = extractShareData(getActivity().getIntent());
        if (fileData != null) {
            properties.put("uploadData", fileData);
        }

        Intent intent = getActivity().getIntent();

        if (intent != null) {
            String deeplinkData = intent.getStringExtra("deeplink_data");
            Timber.tag("CustomReactDelegate").d("deeplink: getLaunchOptions %s", deeplinkData);
            // A deep link takes precedence: when it is present, the local-notification extras are
            // not looked at.
            if (deeplinkData != null) {
                properties.put("deeplink_data", deeplinkData);
            } else {
                String intentType = intent.getStringExtra("app_open_event_type");
                Timber.tag("CustomReactDelegate").d("intentType %s ", intentType);
                // Both notification types match case-insensitively, and all intent extras, not
                // only the notification fields, are converted to JSON and passed as one string.
                if (intent.getExtras() != null && ("local_notifs".equalsIgnoreCase(intentType) || "ret_local_notifs".equalsIgnoreCase(intentType))) {
                    try {
                        JSONObject localNotifParams = io.invertase.firebase.messaging.BundleJSONConverter.convertToJSON(intent.getExtras());
                        properties.put("local_notif_data", localNotifParams.toString());
                        Timber.tag("CustomReactDelegate").d(" localNotifParams data %s", localNotifParams.toString());
                    } catch (JSONException e) {
                        Timber.tag("CustomReactDelegate").d(e, " localNotifParams %s ", e.getMessage());
                    }
                }
            }
        }

        // App details form the base bundle. With no share, deep link or notification data the map
        // is empty and pass_data becomes {}; a failure while serialising leaves pass_data unset.
        Bundle initialProps = Utils.getAppDetails();
        try {
            JSONObject joProperties = new JSONObject(properties);
            initialProps.putString("pass_data", joProperties.toString());
        } catch (Exception e) {
        }
        return initialProps;
    }

    /**
     * Create the root view. Override this method if you want to use custom {@link ReactRootView}
     */
    protected ReactRootView createRootView() {
        // The view's context is currentActivity, or host once that has been cleared.
        return new ReactRootView(getContext());
    }

    /**
     * Returns the host held by the application, which must implement {@link JsModuleProvider}.
     */
    public ReactNativeHost getReactHost() {
        // Throws ClassCastException if the application does not implement JsModuleProvider.
        return ((JsModuleProvider) getActivity().getApplication()).getJsModule();
    }

    /**
     * Get the {@link ReactInstanceManager} managed by this app.
     */
    public ReactInstanceManager getReactInstanceManager() {
        return getReactHost().getReactInstanceManager();
    }

    public void onCreate(Bundle savedInstanceState) {
        if (mainComponentName != null) {
            // Recorded only when a component name is given, just before the app starts loading.
            lastStartTime = System.currentTimeMillis();
            loadApp(mainComponentName);
        }
        devSupport = new com.facebook.react.devsupport.DoubleTapReloadRecognizer();
        // The crash user id is set only when the stored flag says crash reporting was initialised;
        // a missing flag counts as false.
        if(PreferenceStore.getInstance(getActivity().getApplication()).getBoolean("crashlyits_initialised",false)) {
            CrashReportManager.setCrashUserId();
        }
    }

    /**
     * Loads the given component into a new root view and sets it as the content view.
     */
    public void loadApp(String appKey) {
        View decorView = getActivity().getWindow().getDecorView();
        // Creates the exception handler if it does not exist yet; the returned value is not used.
        getReactHost().getExceptionHandler();
        // Hides the status bar before the root view is shown.
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        rootView = createRootView();
        // Registered before the app starts, so exceptions raised during startup already reach
        // onError.
        getReactHost().setErrorListener(this);
        // getReactInstanceManager creates the manager on its first call, so the hasInstance checks
        // in later lifecycle methods are true from here on.
        rootView.startReactApplication(
                getReactHost().getReactInstanceManager(),
                appKey,
                getLaunchOptions());
        getActivity().setContentView(rootView);
    }

    /**
     * Static, so it is shared by every delegate instance; written in onCreate.
     */
    public static long lastStartTime = 0;

    /* Method to handle sharing of files to our app */
    private Map<String, String> extractShareData(Intent sharedIntent) {
        // Returns a map only for ACTION_SEND with an image or video type whose stream URI resolves
        // to a file path. Everything else, and any of the caught exception kinds, yields null.
        if (sharedIntent == null)
            return null;
        try {
            String action = sharedIntent.getAction();
            String type = sharedIntent.getType();

            if (Intent.ACTION_SEND.equals(action) && type != null) {
                Map<String, String> fileData = new HashMap<>();
                fileData.put("type", type);

                // Types match by prefix: image/jpeg counts as an image and video/mp4 as a video,
                // while text/plain returns null.
                Boolean isImage = type.startsWith("image/");
                Boolean isVideo = type.startsWith("video/");

                String filepath = null;
                if (isImage || isVideo) {
                    Uri fileUri = sharedIntent.getParcelableExtra(Intent.EXTRA_STREAM);

                    if (fileUri != null) {
                        filepath = Utils.getPathFromUri(MainApplication.getInstance(), fileUri);
                    }

                    // Once a path exists the map is returned even if the file does not, and then
                    // holds only type and path.
                    if (filepath != null) {
                        fileData.put("path", filepath);

                        File file = new File(filepath);
                        if (file.exists()) {
                            String size = String.valueOf(file.length());
                            // The dimensions stay blank if the image cannot be decoded.
                            String height = "";
                            String width = "";

                            if (isImage) {
                                // The whole bitmap is decoded just to read its height and width.
                                Bitmap bmp = BitmapFactory.decodeFile(filepath);
                                if (bmp != null) {
                                    height = String.valueOf(bmp.getHeight());
                                    width = String.valueOf(bmp.getWidth());
                                }
                            } else if (isVideo) {
                                // Video dimensions come from the URI's metadata; extractMetadata
                                // can return null for a key, and that null is stored as is.
                                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                                try {
                                    retriever.setDataSource(MainApplication.getInstance().getApplicationContext(), fileUri);
                                    height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                                    width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                                } finally {
                                    // Released in finally, so the retriever is freed even when
                                    // setDataSource throws.
                                    retriever.release();
                                }
                            }

                            // size is the file length in bytes as text, e.g. "204800" for a 200 KB
                            // file.
                            fileData.put("size", size);
                            fileData.put("height", height);
                            fileData.put("width", width);
                        }
                        return fileData;
                    }

                }
            }
        } catch (IllegalArgumentException | SecurityException | java.io.IOException e) {
            Timber.v(e, "error in receiving content");
        }
        return null;
    }


    public void onPause() {
        // Forwards only when an instance exists, so pausing before loadApp does not create one.
        if (getReactHost().hasInstance()) {
            getReactHost().getReactInstanceManager().onHostPause(getActivity());
        }
        // Runs on every pause, whether or not an instance exists.
        Utils.clearMemory();
    }

    public void onResume() {
        if (getReactHost().hasInstance()) {
            // The activity is cast to DefaultHardwareBackBtnHandler, so the host must implement it
            // or this throws ClassCastException.
            getReactHost().getReactInstanceManager().onHostResume(
                    getActivity(),
                    (com.facebook.react.modules.core.DefaultHardwareBackBtnHandler) getActivity());
        }

        // Delivers a result staged by setPermissionCallback and then clears it so it is not
        // delivered twice.
        if (permissionCallback != null) {
            permissionCallback.invoke();
            permissionCallback = null;
        }
    }

    public void clearNotificationExtras() {
        // Removes the two notification extras from the current intent so later reads of that
        // intent no longer see them.
        if (getActivity() != null && getActivity().getIntent().getExtras() != null) {
            getActivity().getIntent().removeExtra("notificationId");
            getActivity().getIntent().removeExtra("notification");
        }
    }

    public void onDestroy() {
        // The root view is unmounted before the instance manager is told the host is destroyed.
        if (rootView != null) {
            rootView.unmountReactApplication();
            rootView = null;
        }
        if (getReactHost().hasInstance()) {
            // Detaches this delegate so exceptions after destruction no longer reach onError.
            getReactHost().getExceptionHandler().clearErrorListener();
            getReactHost().getReactInstanceManager().onHostDestroy(getActivity());
        }
        // From here on getContext and getActivity return host.
        this.currentActivity = null;
        this.audioManager = null;
        Timber.tag("CustomReactDelegate").d("onDestroy : %s   %s", MainApplication.startBundleVersion, Utils.getCurrentVersion());
        // The process is killed only when the version recorded at start is lower than the current
        // one: 5 < 6 kills it, 6 < 6 does not.
        if (MainApplication.startBundleVersion < Utils.getCurrentVersion()) {
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (getReactHost().hasInstance()) {
            getReactHost().getReactInstanceManager().onActivityResult(getActivity(), requestCode, resultCode, data);
        }

        // Runs whether or not an instance exists; request codes 8001 and 8002 are each reported
        // with RESULT_OK turned into "true" or "false".
        if (requestCode == 8001) {
            AnalyticsEvents.trackAppStateEvent("ignore_battery_opt", String.valueOf(resultCode == Activity.RESULT_OK), "activity_on_result", MainApplication.getInstance());
        }else if (requestCode == 8002) {
            AnalyticsEvents.trackAppStateEvent("apk_share_result", String.valueOf(resultCode == Activity.RESULT_OK), "", MainApplication.getInstance());
        }
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (getReactHost().hasInstance()) {
            // In developer mode fast-forward is tracked so onKeyLongPress can fire for it;
            // returning true consumes the key.
            if (getReactHost().getUseDeveloperSupport() && keyCode == KeyEvent.KEYCODE_MEDIA_FAST_FORWARD) {
                event.startTracking();
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                // Volume down only emits an event; false is still returned, leaving the key
                // unconsumed for the caller.
                handleVolumeKey(keyCode);
            }
        }
        return false;
    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (getReactHost().hasInstance()) {
            if (getReactHost().getUseDeveloperSupport()) {
                // The menu key and the double-tap R reload apply only in developer mode, and both
                // consume the key.
                if (keyCode == KeyEvent.KEYCODE_MENU) {
                    getReactHost().getReactInstanceManager().showDevOptionsDialog();
                    return true;
                }

                if (com.facebook.infer.annotation.Assertions.assertNotNull(devSupport).didDoubleTapR(keyCode, getActivity().getCurrentFocus())) {
                    // reload in DEV mode
                    getReactHost().getReactInstanceManager().getDevSupportManager().handleReloadJS();
                    return true;
                }
            }

            // Volume up gets here only when no developer shortcut consumed the key, and it still
            // returns false.
            if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                handleVolumeKey(keyCode);
            }
        }
        return false;
    }

    /**
     * Emits volume_key_event with the key code and the music stream's current and maximum volume;
     * for example, volume up at 7 of 15 sends key 24, volume_index 7 and volume_max 15.
     */
    private void handleVolumeKey(int keyCode) {
        Bundle params = new Bundle();
        // Fetched once and cached; if the service is unavailable, no event is emitted.
        if(audioManager == null) {
            audioManager = (AudioManager) MainApplication.getInstance().getSystemService(Context.AUDIO_SERVICE);
        }
        if (audioManager != null) {
            int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            params.putInt("key", keyCode);
            params.putInt("volume_index", currentVolume);
            params.putInt("volume_max", maxVolume);
            emitEvent("volume_key_event", params);
            Timber.tag("CustomReactDelegate").d("KeyEvent : %d,  currentVolume %d,  maxVolume : %d", keyCode, currentVolume, maxVolume);
        }
    }

    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        // Fires only for a fast-forward key that onKeyDown tracked in developer mode.
        if (getReactHost().hasInstance() && getReactHost().getUseDeveloperSupport()
                && keyCode == KeyEvent.KEYCODE_MEDIA_FAST_FORWARD) {
            getReactHost().getReactInstanceManager().showDevOptionsDialog();
            return true;
        }
        return false;
    }

    public boolean onBackPressed() {
        // With an instance the press is always consumed here; the manager hands it to JS, which
        // falls back to the activity's default back handling.
        if (getReactHost().hasInstance()) {
            getReactHost().getReactInstanceManager().onBackPressed();
            return true;
        }
        return false;
    }

    public boolean onNewIntent(Intent intent) {
        Timber.tag("CustomReactDelegate").d(" :::: onNewIntent ::::");
        // Without an instance the intent is ignored and false is returned.
        if (getReactHost().hasInstance()) {
            // The manager hears of the intent first. Notification, deep link, link URI and share
            // data then go out as separate events, and any of them can fire for the same intent.
            getReactHost().getReactInstanceManager().onNewIntent(intent);
            Bundle params = new Bundle();
            String intentType = intent.getStringExtra("app_open_event_type");

            Timber.tag("CustomReactDelegate").d("intentType %s ", intentType);
            if (intent.getExtras() != null && ("local_notifs".equalsIgnoreCase(intentType) || "ret_local_notifs".equalsIgnoreCase(intentType))) {
                // If conversion fails the event is still emitted, with a null payload.
                String localNotifParams = null;
                try {
                    localNotifParams = io.invertase.firebase.messaging.BundleJSONConverter.convertToJSON(intent.getExtras()).toString();
                    Timber.tag("CustomReactDelegate").d(" localNotifParams data %s", localNotifParams);
                } catch (JSONException e) {
                    Timber.tag("CustomReactDelegate").d(e, " getting localNotifParams %s", e.getMessage());
                }
                // Events are emitted only while a JS context is running; otherwise they are
                // dropped, not queued.
                if(getReactInstanceManager() != null && getReactInstanceManager().getCurrentReactContext() != null) {
                    getReactInstanceManager().getCurrentReactContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("local_notif_data_received", localNotifParams);
                }
                Timber.tag("CustomReactDelegate").d("local notif: onNewIntent local Notif : emited: %s", "sd");
            }

            String deepLinkData = intent.getStringExtra("deeplink_data");
            Timber.tag("CustomReactDelegate").d("deep link: onNewIntent deepLinkData : %s",deepLinkData);
            if (deepLinkData != null && getReactInstanceManager() != null && getReactInstanceManager().getCurrentReactContext() != null) {
                getReactInstanceManager().getCurrentReactContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("deeplink_data_received", deepLinkData);
                Timber.tag("CustomReactDelegate").d("deeplink: onNewIntent deepLinkData : emited: %s",deepLinkData);
            }

            // The intent's data URI, if any, is sent as its string form.
            Uri linkUri = intent.getData();
            if (linkUri != null && getReactInstanceManager() != null && getReactInstanceManager().getCurrentReactContext() != null)  {
                getReactInstanceManager().getCurrentReactContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("links_link_received", linkUri.toString());
            }

            // Share data goes out as resume_props with the same pass_data shape as the launch
            // props, but only when share data was found.
            Map<String, String> fileData = extractShareData(intent);
            Map<String, Object> properties = new HashMap<>();
            if (fileData != null) {
                properties.put("uploadData", fileData);
                JSONObject joProperties = new JSONObject(properties);
                params.putString("pass_data",joProperties.toString());
                emitEvent("resume_props", params);
            }
            // Returns true whenever an instance exists, even if no event was emitted.
            return true;
        }
        return false;
    }

    /**
     * Converts the bundle to a JS map and emits it through the device event emitter; the event is
     * dropped when there is no host, manager or running context.
     */
    private void emitEvent(String eventName, Bundle params) {
        ReactNativeHost mReactNativeHost = getReactHost();
        if (mReactNativeHost != null) {
            ReactInstanceManager mReactInstanceManager = mReactNativeHost.getReactInstanceManager();
            if (mReactInstanceManager != null) {
                ReactContext mReactContext = mReactInstanceManager.getCurrentReactContext();
                if (mReactContext != null) {
                    mReactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).
                            emit(eventName, Arguments.fromBundle(params));
                }
            }
        }
    }

    /**
     * Marked for API 23, where Activity.requestPermissions exists; the listener is kept until it
     * reports a result as handled.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public void requestPermissions(String[] permissions, int requestCode, com.facebook.react.modules.core.PermissionListener listener) {
        permissionListener = listener;
        getActivity().requestPermissions(permissions, requestCode);
    }

    /**
     * Only stages the result, which the listener receives on the next onResume; a second call
     * before then replaces the staged result.
     */
    public void setPermissionCallback(final int requestCode, final String permissions[], final int[] grantResults) {
        permissionCallback = new Callback() {
            @Override
            public void invoke(Object... args) {
                if (permissionListener != null && permissionListener.onRequestPermissionsResult(
                        requestCode,
                        permissions,
                        grantResults)) {
                    // A listener that returns false is kept so it can receive later results.
                    permissionListener = null;
                }
            }
        };
    }

    private Context getContext() {
        if (currentActivity != null) {
            return currentActivity;
        }
        return com.facebook.infer.annotation.Assertions.assertNotNull(host);
    }

    private Activity getActivity() {
        // currentActivity and host are both activities, so this cast cannot fail.
        return (Activity) getContext();
    }

    /**
     * Set by loadApp and cleared in onDestroy after unmounting.
     */
    private ReactRootView rootView;

    @Override
    public void onError(Exception e) {
        // Posted to the main looper so the dialog is built on the UI thread, whichever thread
        // reported the error; a finishing activity gets the process killed instead of a dialog.
        new Handler(MainApplication.getInstance().getMainLooper())
                .post(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity().isFinishing()) {
                            android.os.Process.killProcess(android.os.Process.myPid());
                        } else {
                            showRestartDialog();
                        }
                    }
                });
    }

    private void showRestartDialog() {
        // The dialog cannot be cancelled, so the user must choose: retry schedules MainActivity to
        // start 500 ms later and then kills the process, while close only kills it.
        new android.support.v7.app.AlertDialog.Builder(currentActivity)
                .setTitle(R.string.something_wrong)
                .setMessage(R.string.want_to_restart)
                .setCancelable(false)
                .setPositiveButton(R.string.retry, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AlarmManager mgr = (AlarmManager) MainApplication.getInstance().getApplicationContext().getSystemService(Context.ALARM_SERVICE);
                        // The alarm is set before the kill, so the relaunch does not depend on
                        // this process staying alive.
                        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 500, PendingIntent.getActivity(MainApplication.getInstance().getApplicationContext(), 0, new Intent(MainApplication.getInstance().getApplicationContext(), MainActivity.class), PendingIntent.FLAG_IMMUTABLE));
                        android.os.Process.killProcess(android.os.Process.myPid());
                    }
                })
                .setNegativeButton(R.string.close, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        android.os.Process.killProcess(android.os.Process.myPid());
                    }
                })
                .show();
    }
}
