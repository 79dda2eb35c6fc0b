// Stand-in for MultiDexApplication (obfuscated b_2): a plain Application, as MultiDex has nothing to install here.
package android.support.d;

import android.app.Application;

public class b_2 extends Application {
}
