/*
 * Gives JavaScript a React Native native module of device helpers: images fetched through Fresco
 * and written as PNG files, sharing of media and the installed APK through send intents, launcher
 * shortcuts, SMS capture through the Play services SMS retriever, thumbnails, and file and display
 * queries. Most methods answer through a Promise, resolving with a path, map, array or "success"
 * and rejecting on bad input or a missing activity. getPathFromUrl and downloadAsset share
 * saveImageFromFresco and differ only in target file and watermark choice. The constructor
 * registers an in-process broadcast receiver whose intents are re-emitted as JS events, and adds
 * the module as a lifecycle listener. registerSMSReceiver, unRegisterSMSReceiver, clearTimerTask
 * and onHostDestroy share the mSmsReceiver and mOtpCaptureTimer fields, and a new registration
 * unregisters the previous receiver before storing the next.
 */
package app.fenronex.jsmodule;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.webkit.WebView;

import app.fenronex.MainApplication;
import app.fenronex.R;
import app.fenronex.analytics2.AnswersLogger;
import app.fenronex.config.SmsConstants;
import app.fenronex.crash.CrashReportManager;
import app.fenronex.module.DownloadModule;
import app.fenronex.sms.SmsRetrieverReceiver;
import app.fenronex.ui.MainActivity;
import app.fenronex.utils.LocaleHelper;
import com.nortatra.prefs.PreferenceStore;
import app.fenronex.utils.Utils;

import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.common.Priority;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.uimanager.NativeViewHierarchyManager;
import com.facebook.react.uimanager.UIBlock;
import com.facebook.react.uimanager.UIManagerModule;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.TimerTask;
import timber.log.Timber;

/**
 * Implements LifecycleEventListener so that onHostDestroy can release the OTP capture state; the
 * resume and pause callbacks only log.
 */
public class UtilsModule extends ReactContextBaseJavaModule implements LifecycleEventListener {

    private static String TAG = "UtilsModule";
    /**
     * Kept alongside the base class accessor; createShortcut, getThumbNailForFile and getFileInfo
     * read this field directly.
     */
    private ReactApplicationContext reactApplicationContext;
    /**
     * Built once in the constructor with the same context; downloadAssetCustom hands its whole
     * call to it.
     */
    private DownloadModule downloadModule;
    /**
     * Non-null from a successful registration in registerSMSReceiver until unRegisterSMSReceiver
     * succeeds, so the null check there stops a second unregister of the same receiver.
     */
    private SmsRetrieverReceiver mSmsReceiver;
    /**
     * Main-looper Handler that holds the pending OTP timeout; clearTimerTask drops its callbacks
     * and sets it back to null.
     */
    private Handler mOtpCaptureTimer;


    public UtilsModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactApplicationContext = reactContext;
        downloadModule = new DownloadModule(reactApplicationContext);
        reactApplicationContext.addLifecycleEventListener(this);

        // LocalBroadcastManager delivers only intents sent through it inside this process, so
        // system or other-app broadcasts with these action names do not reach EventReceiver.
        LocalBroadcastManager local = LocalBroadcastManager.getInstance(reactContext);
        IntentFilter filter = new IntentFilter("silent_push");
        filter.addAction("rich_push");
        filter.addAction("generic_event");
        local.registerReceiver(new EventReceiver(), filter);
    }

    @Override
    public String getName() {
        // JavaScript looks the module up by this string, so it must match the name used on the JS
        // side.
        return "UtilsModule";
    }

    @ReactMethod
    public void toggleEnvironment() {
    }

    @ReactMethod
    public void getPathFromUrl(final String url, final Promise promise) {
        Timber.tag(TAG).d("function called with %s", url);
        // The cache file name comes from Utils.getFileNameFromUrl plus ".png", so two calls with
        // the same URL map to the same file and the second resolves from disk without a fetch.
        File file = new File(MainApplication.getInstance().getCacheDir(), Utils.getFileNameFromUrl(url) + ".png");
        saveImageFromFresco(url, promise, file, true);
    }

    /**
     * Resolves with the absolute path of file, writing it first if absent: the URL is decoded
     * through the Fresco pipeline, optionally given the appended strip, and written as PNG.
     */
    private void saveImageFromFresco(final String url, final Promise promise, final File file, final boolean addWaterMark) {
        // An existing file at this path wins over the URL, so its content stays as written until
        // something deletes it.
        if (file.exists()) {
            promise.resolve(file.getAbsolutePath());
            return;
        }
        ImagePipeline imagePipeline = Fresco.getImagePipeline();
        ImageRequest imageRequest = ImageRequestBuilder
                .newBuilderWithSource(Uri.parse(url))
                .setRequestPriority(Priority.HIGH)
                .setLowestPermittedRequestLevel(ImageRequest.RequestLevel.FULL_FETCH)
                .build();
        Timber.tag(TAG).d("image request got %s", imageRequest);
        DataSource<CloseableReference<CloseableImage>> dataSource = imagePipeline.fetchDecodedImage(imageRequest,
                getReactApplicationContext());
        Timber.tag(TAG).d("datasource %s", dataSource);
        try {
            // CallerThreadExecutor runs the callbacks on whichever thread delivers the result, so
            // the file write below may happen on a pipeline background thread rather than the JS
            // thread.
            dataSource.subscribe(new BaseBitmapDataSubscriber() {
                @Override
                public void onNewResultImpl(Bitmap bitmap) {

                    // A null bitmap is answered with the same generic "Error" rejection as a
                    // pipeline failure.
                    if (bitmap == null) {
                        Timber.tag(TAG).i("Bitmap data source returned success, but bitmap null.");
                        promise.reject(new Throwable("Error"));
                        return;
                    }
                    Timber.tag(TAG).d("Bitmap is %s", bitmap);

                    // The bitmap handed to BaseBitmapDataSubscriber belongs to the pipeline and is
                    // only valid inside this callback, so it is written out here and never stored;
                    // addWaterMark returns a separate, taller bitmap.
                    if (addWaterMark) {
                        bitmap = addWaterMark(bitmap);
                    }

                    // Starts as null so the finally block can tell whether the stream was opened
                    // before closing it.
                    FileOutputStream out = null;
                    try {
                        out = new FileOutputStream(file);
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                    } catch (Exception e) {
                        promise.reject(new Throwable("Error"));
                        Timber.tag(TAG).i(e, "getPathFromUrl is failed %s", e.getMessage());
                        // The return keeps the resolve below from running after this rejection;
                        // the finally block still closes the stream.
                        return;
                    } finally {
                        try {
                            if (out != null) {
                                out.close();
                            }
                        } catch (IOException e) {
                            Timber.tag(TAG).i(e, "getPathFromUrl is failed %s", e.getMessage());
                        }
                    }
                    // Resolved only after the finally block has closed the stream, so the path
                    // points at a fully flushed file.
                    promise.resolve(file.getAbsolutePath());
                    Timber.tag(TAG).d("file exists %s", file);
                    Timber.tag(TAG).d("path is %s", file.getAbsolutePath());
                }

                @Override
                public void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                    promise.reject(new Throwable("Error"));
                    Timber.tag(TAG).w("saveImageFromFresco - Bitmap is failed");
                }
            }, CallerThreadExecutor.getInstance());
        } catch (Exception e) {
            promise.reject(new Throwable("error in sharing"));
            Timber.tag(TAG).i(e, "Error in sharing %s", e.getMessage());
        } finally {
            // The data source is closed here as soon as subscribe returns, on the success and
            // error paths alike.
            if (dataSource != null) {
                dataSource.close();
            }
            if (file.exists()) {
                file.deleteOnExit();
            }
        }
    }

    @ReactMethod
    public void clearAllCache() {
        // Clearing is done entirely by Utils.clearAllCache; JS gets no result back.
        Utils.clearAllCache();
    }

    @ReactMethod
    public void clearCache(ReadableArray uris, final Promise promise) {
        if (uris == null) {
            promise.reject(new Throwable("Empty array"));
            return;
        }
        for (int i = 0; i < uris.size(); i++) {
            // Checked per element, so an array is walked even when Fresco is unavailable and every
            // element is skipped.
            if (Fresco.hasBeenInitialized()) {
                if (Fresco.getImagePipeline() != null) {
                    try {
                        Fresco.getImagePipeline().evictFromCache(Uri.parse(uris.getString(i)));
                        Timber.tag(TAG).i("clearing cache ");

                    } catch (Exception e) {
                        Timber.tag(TAG).i(e, "error in clear cache %s", e.getMessage());
                    }
                }
            }
        }
        promise.resolve("success");
    }

    @ReactMethod
    public void clearWebview(final int viewTag) {
        try {
            getReactApplicationContext().getNativeModule(UIManagerModule.class).addUIBlock(new UIBlock() {
                @Override
                public void execute(NativeViewHierarchyManager nativeViewHierarchyManager) {
                    Timber.tag(TAG).i("clear web view called");
                    // The cast assumes viewTag refers to a WebView; after destroy the view cannot
                    // be used again.
                    WebView view = (WebView) nativeViewHierarchyManager.resolveView(viewTag);
                    Timber.tag(TAG).d("clear web view called with webview %s", view);
                    view.clearCache(true);
                    view.clearFormData();
                    view.removeAllViews();
                    view.destroy();
                }
            });

        } catch (Exception e) {
            Timber.tag(TAG).i(e, "error in webview clear %s", e.getMessage());
        }
    }

    @ReactMethod
    public void downloadAsset(final ReadableMap options, final Promise promise) {
        String url = options.getString("url");
        String fileName = options.getString("name");
        // TextUtils.isEmpty treats both null and "" as empty, so a missing value and a blank one
        // are rejected alike.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(fileName)) {
            promise.reject("Invalid params");
            return;
        }
        Timber.tag(TAG).d("function called with %s", url);
        // getExternalFilesDir can return null when external storage is unavailable; the File then
        // becomes the bare relative name, and isInsideDirectory compares it against the canonical
        // path of new File(""), the process working directory.
        File baseDir = MainApplication.getInstance().getExternalFilesDir("images");
        File file = new File(baseDir, fileName + ".png");
        // A name such as "../x" canonicalises to a path outside baseDir and is rejected before any
        // fetch starts.
        if (!isInsideDirectory(baseDir, file)) {
            promise.reject("Invalid params");
            return;
        }
        boolean watermark;
        // The hasKey check is needed because ReadableMap.getBoolean throws on a missing key
        // instead of returning false.
        if (options.hasKey("watermark")) {
            watermark = options.getBoolean("watermark");
        } else {
            watermark = false;
        }
        saveImageFromFresco(url, promise, file, watermark);
    }

    /**
     * Canonical paths resolve "..", "." and symbolic links before comparing, so only a file that
     * really lies under dir passes; an IOException while resolving counts as outside.
     */
    private static boolean isInsideDirectory(File dir, File file) {
        try {
            String base = (dir != null ? dir : new File("")).getCanonicalPath();
            String target = file.getCanonicalPath();
            // The trailing separator stops sibling prefixes from matching: with base
            // "/data/images", "/data/images2/a.png" fails because it does not start with
            // "/data/images/". A target equal to dir itself also fails.
            return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    @ReactMethod
    public void downloadAssetCustom(final ReadableMap options, final Promise promise) {
        // Validation, download and promise handling all happen inside DownloadModule.downloadFile.
        downloadModule.downloadFile(options, promise);
    }

    @ReactMethod
    public void shareOnWhatsapp(final ReadableMap options, final Promise promise) {
        String message = options.getString("message");
        String url = options.getString("url");
        String mediaType;
        if (options.hasKey("media_type")) {
            mediaType = options.getString("media_type");
        } else {
            mediaType = "image";
        }
        Timber.tag(TAG).d("Share called %s  uri %s", message, url);
        // Text to share
        Intent i = new Intent(android.content.Intent.ACTION_SEND);
        // This type is overwritten below only when a url is given.
        i.setType("text/plain");
        i.setPackage("com.whatsapp");
        i.putExtra(android.content.Intent.EXTRA_TEXT, TextUtils.isEmpty(message) ? "" : message);

        // Attach the media file if a url is given
        if (!TextUtils.isEmpty(url)) {

            switch (mediaType) {
                case "video":
                    i.setType("video/mp4");
                    break;
                case "image":
                default:
                    i.setType("image/png");
            }

            try {
                // FileProvider.getUriForFile throws IllegalArgumentException for a file outside
                // the provider's configured roots; that case is rejected before any activity
                // starts.
                i.putExtra(Intent.EXTRA_STREAM, getURI(url));
            } catch (IllegalArgumentException e) {
                promise.reject(e);
                return;
            }
            // Without this grant the receiving app could not open the content URI in EXTRA_STREAM.
            i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }

        try {
            // Starting from the current activity rather than the application context avoids
            // needing FLAG_ACTIVITY_NEW_TASK; with no activity the call is rejected.
            if (getCurrentActivity() == null) {
                promise.reject(new Throwable("error"));
                return;
            }
            getCurrentActivity().startActivity(i);
            promise.resolve("success");
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            promise.reject(e);
        }
    }

    public Uri getURI(String uriString) {
        String authority = ((cl.json.ShareApplication) getReactApplicationContext().getApplicationContext()).getFileProviderAuthority();
        Uri uri = Uri.parse(uriString);
        File file = new File(uri.getPath());
        return FileProvider.getUriForFile(getReactApplicationContext(), authority, file);
    }

    @ReactMethod
    public void fileExists(String path, final Promise promise) {
        if (TextUtils.isEmpty(path)) {
            promise.resolve(false);
            return;
        }
        File file = new File(path);
        promise.resolve(file.exists());

    }

    @ReactMethod
    public void deleteFile(String path, final Promise promise) {
        if (TextUtils.isEmpty(path)) {
            promise.resolve(false);
            return;
        }
        File file = new File(path);
        promise.resolve(file.delete());
    }

    /**
     * Returns a new bitmap with src on top and the scaled drawable below it; src itself is neither
     * changed nor recycled here.
     */
    private Bitmap addWaterMark(Bitmap src) {
        int w = src.getWidth();
        int h = src.getHeight();

        // load watermark
        Bitmap watermark = BitmapFactory.decodeResource(getReactApplicationContext().getResources(), R.drawable.fenronex_watermark);
        // The strip keeps the watermark's aspect ratio at the source width. For example, a 400x100
        // watermark on a 1080-wide image gives aspectRatio = 0.25 and stripHeight = 270, so the
        // result is 1080 x (h + 270).
        float aspectRatio = ((float) watermark.getHeight()) / watermark.getWidth();
        int stripHeight = (int) (w * aspectRatio);

        // A fresh ARGB_8888 bitmap starts fully transparent, and src plus the scaled watermark
        // cover its whole height.
        Bitmap result = Bitmap.createBitmap(w, h + stripHeight, Bitmap.Config.ARGB_8888);
        // FILTER_BITMAP_FLAG gives smooth sampling when the watermark is scaled up or down.
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(src, 0, 0, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);

        Matrix matrix = new Matrix();
        // scale the watermark to the image width and place it below the image
        matrix.postScale(w / (float) watermark.getWidth(), stripHeight / (float) watermark.getHeight());
        matrix.mapRect(new RectF(0, 0, watermark.getWidth(), watermark.getHeight()));
        // postTranslate is applied after the scale, so the offset h is in result pixels and is not
        // itself scaled.
        matrix.postTranslate(0, h);
        canvas.drawBitmap(watermark, matrix, paint);


        // The watermark was decoded just for this call and its pixels are already drawn into
        // result, so it is released right away.
        watermark.recycle();

        return result;
    }

    // re-enable/disable screenshots
    @ReactMethod
    public void toggleScreenshots(boolean status, Promise promise) {
        // Only stores status under the key "ss" in PreferenceStore; no window flags change here,
        // so the effect depends on the code that reads that key.
        PreferenceStore prefs = PreferenceStore.getInstance();
        prefs.putBoolean("ss", status);
        promise.resolve("success");
    }

    @ReactMethod
    public void createShortcut(final Promise promise) {
        if (reactApplicationContext.getCurrentActivity() == null) {
            promise.reject(new Throwable("error"));
            return;
        }
        Intent shortcutIntent = new Intent(reactApplicationContext.getCurrentActivity(), MainActivity.class);

        // try to extract application icon
        Bitmap icon = null;
        try {
            PackageManager manager = reactApplicationContext.getPackageManager();
            Drawable iconDrawable = manager.getApplicationIcon(reactApplicationContext.getPackageName());
            icon = Utils.drawableToBitmap(iconDrawable);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // if running on API >= 26 (Oreo+)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // ShortcutInfo rejects an intent with no action, so ACTION_VIEW is set before the
            // intent is handed to ShortcutManager.
            shortcutIntent.setAction(Intent.ACTION_VIEW);
            // shortcut id defines if shortcut with such is already existing
            String appName = reactApplicationContext.getResources().getString(R.string.app_name);

            // request create new shortcut for Oreo using ShortcutManager
            createShortcutForOreo(reactApplicationContext.getCurrentActivity(), appName, appName, shortcutIntent, icon);
        } else {
            // Add the shortcut for APIs < 26 to the intent for INSTALL_SHORTCUT
            Intent addIntent = new Intent();
            String appName = reactApplicationContext.getResources().getString(R.string.app_name);
            addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
            addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, appName);
            addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON, icon);
            // Below API 26 the shortcut is requested through this legacy launcher broadcast
            // action.
            addIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
            // send INSTALL_SHORTCUT broadcast
            if (reactApplicationContext.getCurrentActivity() != null)
                reactApplicationContext.getCurrentActivity().sendBroadcast(addIntent);
        }
        promise.resolve("success");
    }

    /**
     * Asks the launcher to pin a shortcut unless pinning is unsupported or a pinned shortcut with
     * the same id already exists; the null IntentSender means no confirmation comes back. Any
     * exception, such as Icon.createWithBitmap rejecting a null bitmap, is logged and not
     * rethrown.
     */
    public void createShortcutForOreo(Context context, String shortcutId, String longLabel,
                                      Intent intent, Bitmap bitmap) {
        // Repeats the caller's API check so the method does nothing on older versions when called
        // from elsewhere.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                ShortcutManager shortcutManager = MainApplication.getInstance().getSystemService(ShortcutManager.class);
                if (shortcutManager != null && shortcutManager.isRequestPinShortcutSupported()) {
                    List<ShortcutInfo> pinnedShortcutInfoList = shortcutManager.getPinnedShortcuts();
                    if (pinnedShortcutInfoList != null && pinnedShortcutInfoList.size() > 0) {
                        for (ShortcutInfo item : pinnedShortcutInfoList) {
                            // A matching id ends the method without a request, so repeat calls do
                            // not prompt the user again.
                            if (item.getId() != null && item.getId().equals(shortcutId))
                                return;
                        }
                    }
                    ShortcutInfo.Builder builder = new ShortcutInfo.Builder(context, shortcutId);
                    builder.setShortLabel(shortcutId);
                    builder.setLongLabel(longLabel);
                    builder.setIcon(Icon.createWithBitmap(bitmap));
                    builder.setIntent(intent);
                    ShortcutInfo shortcutInfo = builder.build();
                    shortcutManager.requestPinShortcut(shortcutInfo, null);
                }
            } catch (Exception e) {
                Timber.tag(TAG).i(e, "createShortcutForOreo %s", e.getMessage());
            }
        }
    }

    @ReactMethod
    public void shareAppApk(Promise promise) {
        ApplicationInfo appInfo = MainApplication.getInstance().getApplicationInfo();
        String apkPath = appInfo.sourceDir;
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("application/vnd.android.package-archive");
        File originalApk = new File(apkPath);

        try {
            // The ExtractedApk directory is created on first use; a failed mkdirs rejects.
            File tempFile = new File(MainApplication.getInstance().getCacheDir() + "/ExtractedApk");

            if (!tempFile.isDirectory()){
                if (!tempFile.mkdirs()) {
                    promise.reject(new Throwable("error"));
                    return;
                }
            }

            // The file name is the app label lowercased with spaces removed plus "app.apk", so "My
            // App" becomes "myappapp.apk".
            tempFile = new File(tempFile.getPath() + "/" + MainApplication.getInstance().getString(appInfo.labelRes).replace(" ","").toLowerCase() + "app.apk");

            if (!tempFile.exists()){
                // createNewFile leaves an empty file, so on a first run tempFile.length() is 0 and
                // the size check below forces a copy.
                if (!tempFile.createNewFile()) {
                    promise.reject(new Throwable("error"));
                    return;
                }
            }

            Timber.tag(TAG).d(" originalApk %d   tempFile %d ",originalApk.length(),tempFile.length());
            // Sizes are compared in 100-byte buckets: 12,345,678 and 12,345,650 both give 123456,
            // so no copy is made, while a zero-length source never copies.
            if (originalApk.length() != 0 && originalApk.length() / 100 != tempFile.length() / 100) {
                Timber.tag(TAG).d(" File size are not same ");
                //copy file
                InputStream in = null;
                OutputStream out = null;
                try {
                    in = new FileInputStream(originalApk);
                    out = new FileOutputStream(tempFile);

                    byte[] buffer = new byte[1024];
                    int read;
                    // read returns -1 at end of stream, which ends the loop; each chunk writes
                    // only the bytes actually read.
                    while ((read = in.read(buffer)) > 0) {
                        out.write(buffer, 0, read);
                    }
                } catch (Throwable copyFailure) {
                    if (in != null){
                        try {
                            in.close();
                        } catch (IOException e) {
                            Timber.tag(TAG).v(e);
                        }
                    }
                    if (out != null) {
                        try {
                            out.close();
                        } catch (IOException e) {
                            Timber.tag(TAG).v(e);
                        }
                    }
                    throw copyFailure;
                }
                // On the normal path the output is closed before the input, so the copy is flushed
                // before sharing.
                try {
                    out.close();
                } catch (IOException e) {
                    Timber.tag(TAG).v(e);
                }
                try {
                    in.close();
                } catch (IOException e) {
                    Timber.tag(TAG).v(e);
                }
            }

            // The authority here comes from MainApplication, unlike getURI, which reads it from
            // ShareApplication.
            shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(MainApplication.getInstance(),
                    MainApplication.getInstance().getFileProviderAuthority(), tempFile));
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            if ( reactApplicationContext.getCurrentActivity() !=  null){
                // When the target package is installed the intent goes straight to it; otherwise a
                // chooser titled with R.string.share_app_apk is shown.
                if (new LocaleHelper().isPackageInstalled(MainApplication.getInstance(), "com.whatsapp")) {
                    shareIntent.setPackage("com.whatsapp");
                    reactApplicationContext.getCurrentActivity().startActivityForResult(shareIntent,8002);
                } else {
                    String title = MainApplication.getInstance().getResources().getString(R.string.share_app_apk);
                    reactApplicationContext.getCurrentActivity().startActivityForResult(Intent.createChooser(shareIntent, title),8002);
                }
                promise.resolve("success");
            } else {
                promise.reject(new Throwable("error"));
            }

        } catch (Exception e){
            // Any exception, including a missing label resource or a FileProvider path error, is
            // reported through CrashReportManager and then passed to JS as the rejection.
            CrashReportManager.reportException("generic_exception", "shareAppApk " + e.getMessage(), e, false);
            promise.reject(e);
        }
    }
    @ReactMethod
    public void registerSMSReceiver(final Promise promise) {

        Activity activity = getCurrentActivity();
        if (activity != null) {
            // The retriever listens for one matching message for up to five minutes; registration
            // happens only after this start succeeds.
            Task<Void> task = SmsRetriever.getClient(activity).startSmsRetriever();
            task.addOnSuccessListener(new OnSuccessListener<Void>() {
                @Override
                public void onSuccess(Void aVoid) {
                    Timber.tag(TAG).d("startSmsRetriever -> onSuccess");
                    // Devices without FEATURE_TELEPHONY skip registration but still resolve
                    // "success" below.
                    if (MainApplication.getInstance().getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY)) {
                        Timber.tag(TAG).d("Registering SMS Received Intent to the pin.");
                        IntentFilter smsFilter = new IntentFilter(SmsConstants.smsRetrievedAction);
                        smsFilter.setPriority(999);
                        if (getCurrentActivity() != null) {
                            /*Clear Previous OTP listener and timerTask, if any*/
                            unRegisterSMSReceiver();
                            // The field is assigned only after the old receiver is unregistered;
                            // assigning first would lose the reference to a receiver that is still
                            // registered.
                            mSmsReceiver = new SmsRetrieverReceiver();
                            // Play services sends the broadcast, so the receiver is exported from API 33 on.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                                MainApplication.getInstance().registerReceiver(mSmsReceiver, smsFilter, Context.RECEIVER_EXPORTED);
                            } else {
                                MainApplication.getInstance().registerReceiver(mSmsReceiver, smsFilter);
                            }

                            /*Timeout for OTP capture*/
                            clearTimerTask();
                            // On the main looper, like the registration, so the receiver field is
                            // touched from one thread only.
                            mOtpCaptureTimer = new Handler(Looper.getMainLooper());
                            // TimerTask is used here only as a Runnable run by the Handler; 3 * 60
                            // * 1000 is 180000 ms, three minutes.
                            mOtpCaptureTimer.postDelayed(new TimerTask() {
                                @Override
                                public void run() {
                                    Timber.tag(TAG).d("timeout for pin capture 1.");
                                    // If no activity exists when the timeout fires, the receiver
                                    // stays registered until onHostDestroy or the next
                                    // registration.
                                    if (getCurrentActivity() != null) {
                                        Timber.tag(TAG).d("timeout for pin capture");
                                        unRegisterSMSReceiver();
                                    }
                                }
                            }, 3 * 60 * 1000);
                        }
                    }
                    promise.resolve("success");
                }
            });

            task.addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    Timber.tag(TAG).d("startSmsRetriever -> onFailure");
                    // The rejection carries the Task's own exception.
                    promise.reject(e);
                }
            });

        } else {
            // Without an activity the retriever is never started.
            promise.reject(new Throwable("error"));
        }
    }

    @ReactMethod
    public void unRegisterSMSReceiver() {
        if (mSmsReceiver != null) {
            try {
                MainApplication.getInstance().unregisterReceiver(mSmsReceiver);
                mSmsReceiver = null;
            }catch (IllegalArgumentException e){
                CrashReportManager.reportException("generic_exception", "unregisterReceiver before register" + e.getMessage(), e, false);
            }
        }
    }

    @Override
    public void onHostResume() {
        Timber.tag(TAG).d(" onHostResume");
    }

    @Override
    public void onHostPause() {
        Timber.tag(TAG).d(" onHostPause");
    }

    @Override
    public void onHostDestroy() {
        Timber.tag(TAG).d(" onHostDestroy");
        // The OTP timer is stopped and a registered SMS receiver is unregistered.
        clearTimerTask();
        // Runs after clearTimerTask, so no pending timeout is left to unregister the receiver a
        // second time.
        unRegisterSMSReceiver();
    }

    @ReactMethod
    public void logInit() {
        // Elapsed milliseconds since AppReactDelegate.lastStartTime; with a start at 1000 and a
        // call at 3500 the value is 2500.
        long finalTime = System.currentTimeMillis() - AppReactDelegate.lastStartTime;
        // The first call while MainApplication.created is true logs a cold launch and clears the
        // flag, so later calls log warm launches until the flag is set again.
        if (MainApplication.getInstance().created) {
            MainApplication.getInstance().created = false;
            AnswersLogger.getInstance().logColdAppLaunch(finalTime);
        } else {
            AnswersLogger.getInstance().logWarmAppLaunch(finalTime);
        }
        Timber.tag(TAG).d("logInitWithContentFabricsEvent %d",finalTime);
    }

    @ReactMethod
    public void logInitWithContentFabricsEvent() {
        long finalTime = System.currentTimeMillis() - AppReactDelegate.lastStartTime;
        // Uses the separate ready flag, so cold-with-content is logged independently of logInit's
        // cold event.
        if (MainApplication.getInstance().ready) {
            MainApplication.getInstance().ready = false;
            AnswersLogger.getInstance().logColdAppLaunchWithContent(finalTime);
        } else {
            AnswersLogger.getInstance().logWarmAppLaunchWithContent(finalTime);
        }
        Timber.tag(TAG).d("logInitWithContentFabricsEvent %d",finalTime);
    }
    /**
     * Forwards the broadcasts registered in the constructor to JS, using the intent action as the
     * event name and the extras as the payload.
     */
    private class EventReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Without an active catalyst instance the broadcast is dropped, not queued for later
            // delivery.
            if (getReactApplicationContext().hasActiveCatalystInstance()) {
                String eventType = intent.getAction();
                if (TextUtils.isEmpty(eventType))
                    eventType = "generic_event";
                Timber.tag(TAG).d("Received new deeplink data event %s ",eventType);
                WritableMap mapToSend = null;
                if ( intent.getExtras() != null){
                    // Arguments.fromBundle converts the extras; with no extras the event is sent
                    // with a null map.
                    mapToSend = Arguments.fromBundle(intent.getExtras());
                }
                io.invertase.firebase.Utils.sendEvent(UtilsModule.this.getReactApplicationContext(), eventType, mapToSend);
            }
        }
    }

    @ReactMethod
    public void getThumbNailForFile(ReadableArray files, Promise promise) {

        WritableNativeMap map = new WritableNativeMap();

        for (int i = 0; i < files.size(); i++) {
            ReadableMap file = files.getMap(i);
            String mimeType = file.getString("mime_type");
            String filePath = file.getString("file_path");
            String fileExternalPath = Utils.getPathFromUri(this.getCurrentActivity(), Uri.parse(filePath));
            if ( TextUtils.isEmpty(fileExternalPath))
                continue;
            Bitmap bitmap;
            // Only the exact value "image" takes the image path; any other mime_type is treated as
            // video.
            if (mimeType.equals("image")) {
                int height = file.getInt("height");
                int width = file.getInt("width");

                // The whole file is decoded before cropping; extractThumbnail returns null for a
                // null source, which the check below skips.
                bitmap = ThumbnailUtils.extractThumbnail(BitmapFactory.decodeFile(fileExternalPath),
                        (int) Utils.dpToPx(width, reactApplicationContext),
                        (int) Utils.dpToPx(height, reactApplicationContext));
            } else {
                bitmap = ThumbnailUtils.createVideoThumbnail(fileExternalPath,
                        MediaStore.Images.Thumbnails.MINI_KIND);
            }
            if (bitmap == null)
                continue;
            File path = getReactApplicationContext().getCacheDir();
            File tempFile = null;
            FileOutputStream fileOutputStream = null;
            try {
                // createTempFile adds random digits after the millisecond prefix, so two entries
                // written in the same millisecond get different files.
                tempFile = File.createTempFile(String.valueOf(System.currentTimeMillis()), ".png", path);
                fileOutputStream = new FileOutputStream(tempFile);

                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
            } catch (IOException e) {
                Timber.tag(TAG).i(e, "Error in creating the file %s", e.getMessage());
            } finally {
                if (fileOutputStream != null) {
                    try {
                        fileOutputStream.close();
                    } catch (IOException e) {
                        Timber.tag(TAG).i(e, "getThumbNailForFile %s", e.getMessage());
                    }
                }

            }

            Timber.tag(TAG).d("file exists %s", tempFile);
            if (tempFile != null) {
                Timber.tag(TAG).d(TAG, "file exists %s", tempFile.exists());
                map.putString(filePath, "file://" + tempFile.getAbsolutePath());
            }
            // Recycled once written, since the map holds only the file path.
            if (bitmap != null) {
                bitmap.recycle();
            }

        }

        promise.resolve(map);
    }

    @ReactMethod
    public void getFileInfo(String filePath, Promise promise) {

        String fileExternalPath = Utils.getPathFromUri(reactApplicationContext, Uri.parse(filePath));
        if ( TextUtils.isEmpty(fileExternalPath)){
            promise.reject(new Throwable("error"));
            return;
        }
        File file = new File(fileExternalPath);
        boolean exists = file.exists();

        if (!TextUtils.isEmpty(filePath) && exists) {
            WritableNativeMap map = new WritableNativeMap();
            map.putString("name", file.getName());
            // Sent as doubles because a WritableMap has no long setter and JS numbers are doubles.
            map.putDouble("size", file.length());
            map.putDouble("last_modified", file.lastModified());
            promise.resolve(map);
            return;
        }

        promise.reject(new Exception("Invalid params"));

    }

    @ReactMethod
    public void getWAStatus(String waPath, Promise promise) {
        if (TextUtils.isEmpty(waPath)) {
            waPath = Environment.getExternalStorageDirectory().toString() + "/WhatsApp/Media/.statuses";
        }

        File[] files = new File(waPath).listFiles();

        if (files == null) {
            promise.reject(new Exception("Error in getting data"));
            return;
        }

        WritableNativeArray array = new WritableNativeArray();
        for (File file : files) {
            array.pushString(file.getAbsolutePath());
        }
        promise.resolve(array);
    }

    @ReactMethod
    public void getDisplayMetrics(final Promise promise) {
        if (getCurrentActivity() == null) {
            promise.reject(new Throwable("error"));
            return;
        }
        DisplayMetrics displayMetrics = new DisplayMetrics();
        this.getCurrentActivity().getWindowManager()
                .getDefaultDisplay()
                .getMetrics(displayMetrics);

        WritableNativeMap map = new WritableNativeMap();
        map.putDouble("height", displayMetrics.heightPixels);
        map.putDouble("width", displayMetrics.widthPixels);
        promise.resolve(map);

    }

    @ReactMethod
    public void getSharedStringValue(String key, final Promise promise) {
        promise.resolve(Utils.getSharedStringValue(key));
    }

    /**
     * removeCallbacksAndMessages(null) drops every pending callback on this Handler; nulling the
     * field lets the next registration create a fresh one.
     */
    private void clearTimerTask() {
        if (mOtpCaptureTimer != null) {
            mOtpCaptureTimer.removeCallbacksAndMessages(null);
            mOtpCaptureTimer = null;
        }
    }
}
