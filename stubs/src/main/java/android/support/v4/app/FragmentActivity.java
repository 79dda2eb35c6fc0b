// Stand-in for the support library's FragmentActivity, the base of AppCompatActivity.
package android.support.v4.app;

import android.app.Activity;

public class FragmentActivity extends Activity {
}
