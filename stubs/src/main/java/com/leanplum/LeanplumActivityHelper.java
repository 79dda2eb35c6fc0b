// Stand-in for Leanplum's LeanplumActivityHelper.
package com.leanplum;

import android.app.Application;
import android.util.Log;

/**
 * Only logs; unlike Leanplum, it registers no lifecycle callbacks.
 */
public class LeanplumActivityHelper {
    public static void enableLifecycleCallbacks(Application app) {
        Log.i("Leanplum", "lifecycle callbacks enabled for " + app.getPackageName());
    }
}
