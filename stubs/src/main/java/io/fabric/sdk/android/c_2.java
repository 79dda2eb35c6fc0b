// Stand-in for Fabric (obfuscated name): with() logs the kits it starts.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

public class c_2 {
    /** with(Context, Kit...) */
    public static void a(Context context, Kit... kits) {
        for (Kit kit : kits) Log.i("Fabric", "started " + kit.getClass().getSimpleName() + " for " + context.getPackageName());
    }
}
