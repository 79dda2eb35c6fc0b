// Stand-in for MultiDex (obfuscated a_2): one dex file here, so install has nothing to do.
package android.support.d;

import android.content.Context;

public final class a_2 {

    public static void a(Context context) {
    }
}
