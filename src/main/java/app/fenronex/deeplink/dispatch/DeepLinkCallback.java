/*
 * Single-method callback through which DeepLinkDispatcher delivers the deep link intent to open,
 * or null when there is none.
 */
package app.fenronex.deeplink.dispatch;

import android.content.Intent;

public interface DeepLinkCallback {
  void onDeepLinkReceived(Intent deepLinkIntent);
}
