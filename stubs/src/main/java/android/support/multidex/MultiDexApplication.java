// Stand-in for MultiDexApplication: a plain Application, as MultiDex has nothing to install here.
package android.support.multidex;

import android.app.Application;

public class MultiDexApplication extends Application {
}
