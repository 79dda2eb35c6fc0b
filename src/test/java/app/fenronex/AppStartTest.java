/*
 * Checks a cold start under Robolectric. The runner's application must be the one
 * MainApplication.getInstance returns, and its current React context must hold every native module
 * that AppReactPackage creates. Starting MainActivity through setup must show a ReactRootView with
 * module name fenronex, version 1.0, an empty pass_data JSON object and a secure window.
 */
package app.fenronex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.view.WindowManager;

import app.fenronex.jsmodule.AppReactPackage;
import app.fenronex.ui.MainActivity;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.ReactRootView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import org.json.JSONObject;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherStartShowsTheReactScreenWithEveryModule() throws Exception {
        MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
        assertEquals(app, MainApplication.getInstance());
        ReactContext context = app.getJsModule().getReactInstanceManager().getCurrentReactContext();
        // A separate ReactApplicationContext is built only to list the package's module classes.
        // Each class is then looked up in the running context, and the module's name labels a
        // failed assertion.
        for (NativeModule module : new AppReactPackage().createNativeModules(new com.facebook.react.bridge.ReactApplicationContext(app))) {
            assertNotNull(module.getName(), context.getNativeModule(module.getClass()));
        }

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ReactRootView root = (ReactRootView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("fenronex", root.getJSModuleName());
        assertEquals("1.0", root.getAppProperties().getString("version"));
        assertTrue(new JSONObject(root.getAppProperties().getString("pass_data")).length() == 0);
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);
    }
}
