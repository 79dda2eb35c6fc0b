/*
 * Static entry points that open a URL in a Custom Tab, leaving the choice of package to one shared
 * PackageResolver; the String overload parses the URL and passes no fallback.
 */
package com.garralia.customtabs.chrome.helper;

import android.content.Context;
import android.net.Uri;
import android.support.customtabs.CustomTabsIntent;

public final class CustomTabsLauncher {

  private static final PackageResolver resolver = new PackageResolver();

  public static void launch(Context context, CustomTabsIntent intent, String url) {
    launch(context, intent, Uri.parse(url), null);
  }

  public static void launch(Context context, CustomTabsIntent intent, Uri uri,
      FallbackHandler fallback) {
    resolver.launchUrl(context, intent, uri, fallback);
  }
}
