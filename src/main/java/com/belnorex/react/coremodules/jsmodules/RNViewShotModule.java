package com.belnorex.react.coremodules.jsmodules;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.NativeViewHierarchyManager;
import com.facebook.react.uimanager.UIBlock;
import com.facebook.react.uimanager.UIManagerModule;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Captures a native view to a PNG file for JS.
 */
public class RNViewShotModule extends ReactContextBaseJavaModule {

    public RNViewShotModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "RNViewShot";
    }

    /**
     * Draws the view with this React tag, at its size, into a new PNG in the cache directory and
     * resolves the file's path; an unknown tag or a view of no size rejects. JS passes options;
     * they are not read.
     */
    @ReactMethod
    public void captureRef(final int tag, ReadableMap options, final Promise promise) {
        final File dir = getReactApplicationContext().getCacheDir();
        getReactApplicationContext().getNativeModule(UIManagerModule.class).addUIBlock(new UIBlock() {
            @Override
            public void execute(NativeViewHierarchyManager nativeViewHierarchyManager) {
                try {
                    View view = nativeViewHierarchyManager.resolveView(tag);
                    Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
                    view.draw(new Canvas(bitmap));
                    File file = File.createTempFile("ReactNative-snapshot-image", ".png", dir);
                    OutputStream out = new FileOutputStream(file);
                    try {
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                    } finally {
                        out.close();
                    }
                    promise.resolve(file.getAbsolutePath());
                } catch (Exception e) {
                    promise.reject("E_CAPTURE", "Failed to capture view " + tag, e);
                }
            }
        });
    }
}
