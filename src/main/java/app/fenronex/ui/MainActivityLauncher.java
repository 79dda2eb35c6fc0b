/*
 * Builds an explicit intent that starts MainActivity from any given context.
 */
package app.fenronex.ui;

import android.content.Context;
import android.content.Intent;

public class MainActivityLauncher {
  public static Intent createIntent(Context context) {
    return new Intent(context, MainActivity.class);
  }
}
