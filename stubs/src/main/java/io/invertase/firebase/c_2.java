// Stand-in for react-native-firebase's Utils (obfuscated name; c extends it): whether the app is in the foreground.
package io.invertase.firebase;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class c_2 {
    /** isAppInForeground */
    public static boolean a(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) return false;
        for (ActivityManager.RunningAppProcessInfo p : processes) {
            if (p.processName.equals(context.getPackageName())) {
                return p.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }
}
