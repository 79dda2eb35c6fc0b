// Stand-in for MultiDex: one dex file here, so install has nothing to do.
package android.support.multidex;

import android.content.Context;

public final class MultiDex {

    public static void install(Context context) {
    }
}
