/*
 * Callback that opens a URL some other way when no Custom Tabs browser is found.
 */
package com.garralia.customtabs.chrome.helper;

import android.content.Context;
import android.net.Uri;

public interface FallbackHandler {
  void openFallback(Context context, Uri url);
}
