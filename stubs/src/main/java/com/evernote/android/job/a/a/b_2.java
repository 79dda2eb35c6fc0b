// Stand-in for android-job's PersistableBundleCompat under its obfuscated name b_2 (a = putString / putInt).
package com.evernote.android.job.a.a;

import com.evernote.android.job.util.support.PersistableBundleCompat;

public class b_2 extends PersistableBundleCompat {

    public void a(String key, String value) {
        putString(key, value);
    }

    public void a(String key, int value) {
        putInt(key, value);
    }
}
