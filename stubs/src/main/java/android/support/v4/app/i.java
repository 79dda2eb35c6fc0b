// Stand-in for the support library's FragmentActivity (obfuscated name i), the base of AppCompatActivity.
package android.support.v4.app;

import android.app.Activity;

public class i extends Activity {
}
