/*
 * Downloads a file described by a React Native map through the system DownloadManager and settles
 * a Promise with its local path. downloadFile may first resolve a redirect through
 * RedirectResolver. startDownload then builds the request, enqueues it and registers a completion
 * receiver keyed to that download id. On completion, images get a watermark strip appended below
 * them unless the map turns that off, and image or video timings and sizes go to AnswersLogger.
 * The promise is settled early on bad params or an existing file, otherwise in the receiver or in
 * addWatermarkToImage.
 */
package app.fenronex.module;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import app.fenronex.MainApplication;
import app.fenronex.R;
import app.fenronex.analytics2.AnswersLogger;
import app.fenronex.utils.Utils;

import com.nortatra.exoplayer.RedirectResolver;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;

import debug.log.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class DownloadModule  {

    /**
     * Used only for its resources, to load the watermark drawable.
     */
    private final ReactApplicationContext reactContext;

    public DownloadModule(ReactApplicationContext reactContext) {
        this.reactContext = reactContext;
    }

    /**
     * The map must hold "url" and "name"; "watermark" and "show_notif" are optional booleans read
     * later.
     */
    public void downloadFile(ReadableMap map, Promise promise) {
        String url = map.getString("url");
        resolveRedirectAndDownload(map, promise, url);
    }

    private void startDownload(final ReadableMap map, final Promise promise, final String directUrl) {
        // A local, so the completion receiver times its own download even when another
        // startDownload call begins before it completes.
        final long downloadStartTime = System.currentTimeMillis();
        String fileName = map.getString("name");
        if (TextUtils.isEmpty(directUrl) || TextUtils.isEmpty(fileName)) {
            promise.reject("Invalid params");
            return;
        }

        // Falls back to the internal cache directory when getExternalFilesDir returns null because
        // external storage is unavailable.
        File dir = MainApplication.getInstance().
                getApplicationContext().getExternalFilesDir(null);
        if (dir == null) {
            dir = MainApplication.getInstance().getCacheDir();
        }
        String filePath = dir.getAbsolutePath() + "/" + fileName;
        File file = new File(filePath);
        // A file already at this path is treated as done: the promise resolves with its path, and
        // nothing is downloaded, watermarked or logged. Reusing a name therefore returns the
        // earlier file.
        if (file.exists()) {
            promise.resolve(filePath);
            return;
        }

        DownloadManager.Request request = buildDownloadRequest(map, fileName, Uri.parse(directUrl));

        DownloadManager mgr = (DownloadManager) MainApplication.getInstance()
                .getApplicationContext().getSystemService(Context.DOWNLOAD_SERVICE);
        // enqueue returns the id that the completion broadcast will carry; a missing
        // DownloadManager leaves -1.
        final long id = mgr != null ? mgr.enqueue(request) : -1;

        BroadcastReceiver onComplete = new BroadcastReceiver() {
            @Override
            public void onReceive(Context ctxt, Intent intent) {
                // Other downloads complete too; only this one settles the promise.
                if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) != id) {
                    return;
                }
                // Taken before watermarking, so the logged duration covers the download and not
                // the bitmap work.
                long endTime = System.currentTimeMillis();
                // Images get the watermark unless the map holds "watermark" set to false; an absent
                // key means the image is watermarked.
                if ((map.hasKey("watermark") && !map.getBoolean("watermark")) || !String.valueOf(Utils.getMimeType(filePath)).startsWith("image")) {
                    promise.resolve(filePath);
                }else {
                    addWatermarkToImage(filePath, promise);
                }
                // Unregisters after its download completes, so this receiver runs only once.
                MainApplication.getInstance().getApplicationContext().unregisterReceiver(this);

                // Runs after addWatermarkToImage has rewritten an image synchronously, so the size
                // logged for an image is that of the watermarked file.
                String type = Utils.getMimeType(filePath);
                if (type != null) {
                    AnswersLogger answersLogger = AnswersLogger.getInstance();
                    // The size is in whole kilobytes by integer division, so 1500 bytes logs as 1.
                    long fileSize = (new File(filePath).length()) / 1024;
                    if(type.startsWith("image")){
                        answersLogger.logImageDownload(endTime - downloadStartTime, fileSize);
                    }else if(type.startsWith("video")){
                        answersLogger.logVideoDownload(endTime - downloadStartTime, fileSize);
                    }
                } else {
                    Logger.tag("UtilsModuleImpl").logError(
                            "TODO :  Should fabric log this case for tracking (non-fatal) %s", filePath);
                }
            }
        };

        // Listens to every download-completion broadcast; the id check in onReceive picks out this
        // download.
        IntentFilter intentFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        intentFilter.setPriority(999);
        // The system sends the completion, so the receiver is exported from API 33 on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            MainApplication.getInstance().getApplicationContext().registerReceiver(onComplete, intentFilter, Context.RECEIVER_EXPORTED);
        } else {
            MainApplication.getInstance().
                    getApplicationContext().registerReceiver(onComplete, intentFilter);
        }
    }

    private void resolveRedirectAndDownload(final ReadableMap map, final Promise promise, final String url) {
        Uri uri = Uri.parse(url);
        String uriString = uri.toString();

        if (uriString.startsWith("file://") || !uri.getBooleanQueryParameter("redirect", false)) {
            startDownload(map, promise, url);
            return;
        }

        new RedirectResolver(uriString, new RedirectResolver.Listener() {
            @Override
            public void onRedirectFound(String directUrl) {
                startDownload(map, promise, directUrl);
            }

            @Override
            public void onRedirectError(String errorUrl) {
                // A failed lookup still downloads, falling back to the URL as given.
                startDownload(map, promise, url);
            }
        }).fetchRedirect();
    }

    /**
     * Overwrites the downloaded file in place with the watermarked image, then resolves with the
     * same path. Any failure rejects instead and returns before the resolve.
     */
    private void addWatermarkToImage(final String filePath, final Promise promise) {

        Bitmap bitmap = null;

        FileOutputStream out = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            // A file that does not decode gives null here; the resulting NullPointerException in
            // drawWatermark is caught below and rejects the promise.
            bitmap = BitmapFactory.decodeFile(filePath, options);

            Bitmap watermarked = drawWatermark(bitmap);

            out = new FileOutputStream(new File(filePath));

            // The output is always PNG, whatever the source format, and the quality argument does
            // not change lossless PNG output.
            watermarked.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            promise.reject(new Throwable("Error"));
            Logger.tag("UtilsModuleImpl").logError("addBitmapToImage - Bitmap is failed %s", e.getMessage());
            e.printStackTrace();
            return;
        } finally {
            // Closes the stream on both paths, including after the early return in the catch.
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                Logger.tag("UtilsModuleImpl").logException(e, "addBitmapToImage failed - %s", e.getMessage());
            }
        }
        Logger.tag("UtilsModuleImpl").log("File exists :  with path : %s ", filePath);
        promise.resolve(filePath);
    }

    private DownloadManager.Request buildDownloadRequest(final ReadableMap map, String fileName, Uri uri) {
        DownloadManager.Request request = new DownloadManager.Request(uri);
        // Both mobile and Wi-Fi are allowed, and the metered and roaming flags below keep mobile
        // data usable.
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
        request.allowScanningByMediaScanner();
        request.setTitle(fileName);
        request.setDestinationInExternalFilesDir(MainApplication.getInstance()
                .getApplicationContext(), null, fileName);

        // With show_notif true, the notification stays after completion; with false, it shows only
        // while the download runs. With no key, the DownloadManager default applies.
        if (map.hasKey("show_notif")) {
            int visibility = map.getBoolean("show_notif") ?
                    DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED : DownloadManager.Request.VISIBILITY_VISIBLE;
            request.setNotificationVisibility(visibility);
        }
        // Make file visible in the download UI of the OS
        request.setVisibleInDownloadsUi(true);
        request.setAllowedOverMetered(true);
        request.setAllowedOverRoaming(true);

        return request;
    }

    private Bitmap drawWatermark(Bitmap bitmap) {
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();

        Bitmap watermarkbitmap = BitmapFactory.decodeResource(reactContext.getResources(), R.drawable.fenronex_watermark);
        int watermarkWidth = watermarkbitmap.getWidth();
        int watermarkHeight = watermarkbitmap.getHeight();

        // Scales the watermark to the image width while keeping its aspect ratio. A 400x100
        // watermark on a 1200x900 image gives a strip 300 high and a 1200x1200 result.
        int scaledWatermarkHeight = (int) ((float) watermarkHeight / watermarkWidth * bitmapWidth);
        Bitmap result = Bitmap.createBitmap(bitmapWidth, bitmapHeight + scaledWatermarkHeight, Bitmap.Config.ARGB_8888);

        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG | Paint.ANTI_ALIAS_FLAG);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(bitmap, 0f, 0f, paint);

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);

        Matrix transform = new Matrix();
        // Both scale factors are 3 in that example, and the translate below moves the scaled
        // watermark down to y = 900, directly under the original image.
        transform.postScale((float) bitmapWidth / watermarkWidth, scaledWatermarkHeight
                / (float) watermarkHeight);
        transform.mapRect(new RectF(0, 0, watermarkbitmap.getWidth(), watermarkbitmap.getHeight()));

        transform.postTranslate(0, bitmapHeight);
        canvas.drawBitmap(watermarkbitmap, transform, paint);
        // The watermark bitmap is released once drawn, while the source bitmap is left as it is.
        watermarkbitmap.recycle();
        return result;
    }
}
