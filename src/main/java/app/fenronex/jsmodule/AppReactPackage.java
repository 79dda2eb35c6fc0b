/*
 * Registers the app's native modules and view managers with React Native. Each call to
 * createNativeModules builds a new list of module instances bound to the given context, in a fixed
 * order. createViewManagers returns a single-element list holding the video view manager.
 */
package app.fenronex.jsmodule;

import app.fenronex.jsmodule.permissions.RNDeviceModule;
import app.fenronex.jsmodule.upload.UploaderModule;

import com.nortatra.exoplayer.ReactVideoViewManager;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.belnorex.react.coremodules.jsmodules.RNDeviceInfoModule;
import com.belnorex.react.coremodules.jsmodules.RNDownloaderModule;
import com.belnorex.react.coremodules.jsmodules.RNViewShotModule;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AppReactPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // A new list is built on every call, so each context gets its own module instances rather
        // than shared ones.
        List<NativeModule> modules = new ArrayList<>();
        modules.add(new UtilsModule(reactContext));
        modules.add(new RNDeviceModule(reactContext));
        modules.add(new UploaderModule(reactContext));
        modules.add(new com.nortatra.exoplayer.ReactVideoViewManager());
        modules.add(new CustomTabsModule(reactContext));
        modules.add(new LocalNotificationsModule(reactContext));
        modules.add(new LeanPlumModule(reactContext));
        modules.add(new BranchModule(reactContext));
        modules.add(new RNViewShotModule(reactContext));
        modules.add(new RNDeviceConfigModule(reactContext));
        modules.add(new DeeplinkModule(reactContext));
        modules.add(new CustomHttpModule(reactContext));
        modules.add(new LoggerModule(reactContext));
        modules.add(new UserInfoModule(reactContext));
        modules.add(new RNDeviceInfoModule(reactContext));
        modules.add(new RNDownloaderModule(reactContext));
        return modules;
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        // Arrays.asList returns a fixed-size list, so callers cannot add to or remove from it.
        return Arrays.<ViewManager>asList(
                new ReactVideoViewManager()
        );
    }
}
