/*
 * Static helpers reached through MainApplication's context. The JS-bundle version lives in one
 * preference. It starts at BUNDLED_VERSION, shouldUpdate compares remote versions against it, and
 * setCurrentVersion moves it after a successful downloadBundle. scheduleNotification turns a JS
 * map into job extras for LocalNotifJob, and sendEvent delivers native events to JS listeners.
 */
package app.fenronex.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import app.fenronex.MainApplication;
import app.fenronex.bundle.BundleUpdateCallback;
import app.fenronex.job.LocalNotifJob;
import app.fenronex.jsmodule.JsModuleHost;
import app.fenronex.ui.MainActivity;
import app.fenronex.update.BundleInfo;

import com.evernote.android.job.util.support.PersistableBundleCompat;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.nortatra.prefs.PreferenceStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * App-wide helpers: network and app state, the JS-bundle versions and download, events to JS,
 * local-notification scheduling and small file and image helpers.
 */
public class Utils {

    /**
     * Version of the app.bundle asset shipped with the app.
     */
    private static final int BUNDLED_VERSION = 1;
    /**
     * When this preference is unset, getCurrentVersion falls back to BUNDLED_VERSION.
     */
    private static final String CURRENT_VERSION_KEY = "current_bundle_version";

    /**
     * Uses the application context, so these helpers work with no activity open.
     */
    private static Context context() {
        return MainApplication.getInstance();
    }

    public static boolean isNetworkConnected() {
        NetworkInfo info = activeNetwork();
        return info != null && info.isConnected();
    }

    /**
     * The active network's ConnectivityManager type, or -1 with no connected network.
     */
    public static int getNetworkType() {
        NetworkInfo info = activeNetwork();
        // For example, a connected Wi-Fi network gives ConnectivityManager.TYPE_WIFI, while a
        // connecting or missing network gives -1.
        return info != null && info.isConnected() ? info.getType() : -1;
    }

    private static NetworkInfo activeNetwork() {
        ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isAppInForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null || am.getRunningAppProcesses() == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo process : am.getRunningAppProcesses()) {
            // Only the process named exactly as the package counts. Extra processes with suffixed
            // names are ignored.
            if (process.processName.equals(context.getPackageName())) {
                return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }

    public static int getBundledVersion() {
        return BUNDLED_VERSION;
    }

    public static int getCurrentVersion() {
        return PreferenceStore.getBhelPrefs().getInt(CURRENT_VERSION_KEY, BUNDLED_VERSION);
    }

    public static void setCurrentVersion(int version) {
        PreferenceStore.getBhelPrefs().putInt(CURRENT_VERSION_KEY, version);
    }

    public static boolean shouldUpdate(int remoteVersion) {
        // The remote version must beat both values. With current 3 and bundled 1, remote 3 gives
        // false and remote 4 gives true.
        return remoteVersion > Math.max(getCurrentVersion(), getBundledVersion());
    }

    /**
     * Downloads the bundle zip to filesDir/temp_bundle.zip, checks its MD5 and unzips it into
     * filesDir/fenronexApp/. current_downloading_model holds the bundle while this runs, so an
     * interrupted download is taken up again at the next start. Runs on the caller's thread.
     */
    public static void downloadBundle(BundleInfo bundleInfo, BundleUpdateCallback callback) {
        PreferenceStore prefs = PreferenceStore.getBhelPrefs();
        // The marker is written before any network work and cleared after the outcome is known. It
        // stays set only if the method never reaches the clearing line.
        prefs.putString("current_downloading_model", bundleInfo.toJson());
        String failure = null;
        // The same temporary file is overwritten on each download and is not deleted after
        // unzipping.
        File zip = new File(context().getFilesDir(), "temp_bundle.zip");
        try {
            Request request = new Request.Builder().url(bundleInfo.getUrl()).build();
            Response response = new OkHttpClient().newCall(request).execute();
            try {
                if (!response.isSuccessful()) {
                    // Non-2xx responses fail with the code, as in "download failed: 404".
                    failure = "download failed: " + response.code();
                } else {
                    copy(response.body().byteStream(), new FileOutputStream(zip));
                }
            } finally {
                response.close();
            }
            // The digest is compared as hex ignoring case, so an expected value in upper case
            // still matches.
            if (failure == null && !bundleInfo.getMd5().equalsIgnoreCase(md5(zip))) {
                failure = "md5 mismatch";
            }
            if (failure == null) {
                // Unzips over whatever is already in fenronexApp. Files missing from the new zip
                // stay in place.
                unzip(zip, new File(context().getFilesDir(), "fenronexApp"));
            }
        } catch (IOException e) {
            failure = "download failed: " + e.getMessage();
        }
        // Cleared on both success and IOException failure, before the callback runs.
        prefs.putString("current_downloading_model", "");
        if (failure == null) {
            // Reports the version as an int. The stored current version is not changed here.
            callback.onUpdated((int) bundleInfo.getVersion());
        } else {
            callback.onFailed(failure);
        }
    }

    /** Copies in to out, then closes out. */
    private static void copy(InputStream in, OutputStream out) throws IOException {
        try {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
        } finally {
            // Only the output stream is closed. unzip relies on this to keep reading entries from
            // the same ZipInputStream.
            out.close();
        }
    }

    private static String md5(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                digest.update(buffer, 0, n);
            }
            // BigInteger(1, …) reads the digest as positive, and %032x pads with zeros, so a
            // digest starting with a zero byte still gives 32 characters.
            return String.format("%032x", new BigInteger(1, digest.digest()));
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IOException(e);
        } finally {
            in.close();
        }
    }

    private static void unzip(File zip, File target) throws IOException {
        ZipInputStream in = new ZipInputStream(new FileInputStream(zip));
        try {
            for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                File out = new File(target, entry.getName());
                if (entry.isDirectory()) {
                    out.mkdirs();
                } else {
                    // The parent directories are created because a zip may list a file before, or
                    // without, its directory entry.
                    out.getParentFile().mkdirs();
                    copy(in, new FileOutputStream(out));
                }
            }
        } finally {
            in.close();
        }
    }

    /**
     * App details for JS: the app version, and the JS-bundle version in use.
     */
    public static Bundle getAppDetails() {
        Bundle details = new Bundle();
        try {
            PackageInfo info = context().getPackageManager().getPackageInfo(context().getPackageName(), 0);
            // versionName from the manifest. A failed lookup stores "" instead.
            details.putString("version", info.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            details.putString("version", "");
        }
        details.putInt("bundle_version", getCurrentVersion());
        return details;
    }

    public static String getAdvertisingId() {
        // Reads the "advertising_id" secure setting, which is null when it is not set.
        return Settings.Secure.getString(context().getContentResolver(), "advertising_id");
    }

    public static String getMimeType(String path) {
        String extension = MimeTypeMap.getFileExtensionFromUrl(path);
        // Lowercased so "JPG" maps too. The result is null when the extension is unknown or
        // absent.
        return extension == null ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
    }

    public static void sendEvent(ReactContext reactContext, String eventName, WritableMap params) {
        // Emitted through DeviceEventEmitter to every JS listener for eventName.
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(eventName, params);
    }

    /**
     * Dropped while the host has no React context.
     */
    public static void sendEvent(String eventName, Bundle params, JsModuleHost host) {
        ReactContext reactContext = host.getReactInstanceManager().getCurrentReactContext();
        if (reactContext != null) {
            sendEvent(reactContext, eventName, Arguments.fromBundle(params));
        }
    }

    /**
     * Schedules LocalNotifJob for the notification map (startTime and endTime in seconds from
     * now) under tag microapp_notif_job_notificationId and returns the job id.
     */
    public static int scheduleNotification(HashMap<String, Object> notification) {
        PersistableBundleCompat extras = new PersistableBundleCompat();
        for (Map.Entry<String, Object> entry : notification.entrySet()) {
            Object value = entry.getValue();
            // JS numbers arrive as Double. Whole ones become Long, so 5.0 is stored as "5" while
            // 2.5 stays "2.5".
            if (value instanceof Double && (Double) value == Math.rint((Double) value)) {
                value = ((Double) value).longValue();
            }
            // Only a whole-number colour becomes an int, cut to 32 bits: 4294901760 gives -65536,
            // which is 0xFFFF0000. Any other colour is stored as a string.
            if ("color".equals(entry.getKey()) && value instanceof Long) {
                extras.putInt("color", ((Long) value).intValue());
            } else if (value != null) {
                extras.putString(entry.getKey(), String.valueOf(value));
            }
        }
        // Written after the loop, so these two values replace any same-named keys in the map.
        extras.putString("class", MainActivity.class.getName());
        extras.putString("time", String.valueOf(System.currentTimeMillis()));
        int notificationId = ((Number) notification.get("notificationId")).intValue();
        // Seconds become milliseconds: startTime 60 gives 60000. A zero or negative value is
        // raised to 1 ms.
        long start = ((Number) notification.get("startTime")).longValue() * 1000;
        long end = ((Number) notification.get("endTime")).longValue() * 1000;
        return LocalNotifJob.scheduleJob(extras, Math.max(1, start), Math.max(1, end), notificationId, false);
    }

    public static String getFileNameFromUrl(String url) {
        String name = Uri.parse(url).getLastPathSegment();
        if (TextUtils.isEmpty(name)) {
            return String.valueOf(url.hashCode());
        }
        int dot = name.lastIndexOf('.');
        // Only the last extension is dropped: "video.final.mp4" gives "video.final". dot > 0 keeps
        // ".hidden" whole.
        return dot > 0 ? name.substring(0, dot) : name;
    }

    public static void clearAllCache() {
        // Clears Fresco's memory and disk caches. clearMemory below leaves the disk cache alone.
        com.facebook.drawee.backends.pipeline.Fresco.getImagePipeline().clearCaches();
    }

    public static void clearMemory() {
        com.facebook.drawee.backends.pipeline.Fresco.getImagePipeline().clearMemoryCaches();
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            // The drawable's own bitmap is returned, not a copy.
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Intrinsic sizes are -1 for drawables such as ColorDrawable, and createBitmap rejects
        // sizes below 1, so each side is at least 1 pixel.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()),
                Math.max(1, drawable.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    public static float dpToPx(int dp, Context context) {
        // For example, 16dp at density 2.0 gives 32 pixels.
        return dp * context.getResources().getDisplayMetrics().density;
    }

    /**
     * The file path of a file or content URI, or null when it has none.
     */
    public static String getPathFromUri(Context context, Uri uri) {
        // No scheme means a plain path, which is returned as is.
        if (uri.getScheme() == null || "file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            // Reads the DATA column of the first row, or returns null when the query has no rows.
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    public static String getSharedStringValue(String key) {
        // A missing key gives "".
        return PreferenceStore.getBhelPrefs().getString(key, "");
    }
}
