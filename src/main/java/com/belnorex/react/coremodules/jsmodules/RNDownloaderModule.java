/*
 * Starts downloads for JavaScript into the app's own storage and resolves a promise with the local
 * path. It builds the target path from the requested name, rejects names that resolve outside the
 * storage directory, and returns at once if the file is already there. Otherwise it reads the
 * optional notification settings and hands the work to DownloadHelper, whose callback resolves the
 * promise.
 */
package com.belnorex.react.coremodules.jsmodules;

import android.text.TextUtils;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.belnorex.react.coremodules.callbacks.StringCallback;
import com.belnorex.react.coremodules.device.DownloadHelper;

import java.io.File;
import java.io.IOException;

public class RNDownloaderModule extends ReactContextBaseJavaModule {

    private DownloadHelper mDownloadHelper;

    public RNDownloaderModule(ReactApplicationContext reactContext) {
        this(reactContext, new DownloadHelper());
    }

    /**
     * Package-private so code in the same package can supply its own DownloadHelper.
     */
    RNDownloaderModule(ReactApplicationContext reactContext, DownloadHelper downloadHelper) {
        super(reactContext);
        mDownloadHelper = downloadHelper;
    }

    @Override
    public String getName() {
        return "RNDownloaderModule";
    }

    /**
     * Resolves with the local file path; rejects with "Invalid params" when url or the
     * "name" entry is null or empty.
     */
    @ReactMethod
    public void downLoadFileThroughDownloadManager(String url, ReadableMap fileParams, final Promise promise) {
        final String fileName = fileParams.getString("name");
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(fileName)) {
            // Fall back to the cache directory when external storage is unavailable
            File storageDir = getReactApplicationContext().getExternalFilesDir(null);
            if (storageDir == null) {
                storageDir = getReactApplicationContext().getCacheDir();
            }
            // The name is joined onto the directory as given, so "a/b.pdf" names a subfolder and
            // "../x.pdf" points outside it, which the check below rejects.
            final String filePath = storageDir.getAbsolutePath() + "/" + fileName;
            if (!isInsideDirectory(storageDir, new File(filePath))) {
                promise.reject("Invalid params");
                return;
            }
            // A file already at the path counts as done, and its contents are not checked.
            if (new File(filePath).exists()) {
                promise.resolve(filePath);
                return;
            }

            // Without "show_notif" no notification is requested, and without
            // "download_notif_title" the file name is used as the title.
            boolean showNotif = false;
            if (fileParams.hasKey("show_notif")) {
                showNotif = fileParams.getBoolean("show_notif");
            }

            String downloadNotifTitle = fileName;
            if (fileParams.hasKey("download_notif_title")) {
                downloadNotifTitle = fileParams.getString("download_notif_title");
            }

            // The promise is settled only when the helper calls back, using the path the helper
            // reports rather than filePath.
            mDownloadHelper.enqueueDownload(getReactApplicationContext(), url, downloadNotifTitle, filePath, showNotif, new StringCallback() {
                @Override
                public void onResult(String downloadedFilePath) {
                    promise.resolve(downloadedFilePath);
                }
            });
        } else {
            promise.reject("Invalid params");
        }
    }

    /**
     * Compares canonical paths, so "..", "." and symbolic links are resolved first. Adding the
     * separator stops a sibling such as "/files2/x" from matching the base "/files". An
     * IOException counts as outside.
     */
    private static boolean isInsideDirectory(File dir, File file) {
        try {
            String base = dir.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }
}
