// Stand-in for LocalBroadcastManager under its obfuscated name d_2 (a = getInstance); the same registry.
package android.support.v4.content;

import android.content.Context;

public class d_2 extends LocalBroadcastManager {

    private d_2(Context context) {
        super(context);
    }

    public static LocalBroadcastManager a(Context context) {
        return getInstance(context);
    }
}
