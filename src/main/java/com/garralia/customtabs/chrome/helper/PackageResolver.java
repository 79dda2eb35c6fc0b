/*
 * Chooses which browser package should show a Custom Tab, then launches it. launchUrl asks
 * findPackage, which first takes the default VIEW handler for the URI if it is in the fixed Chrome
 * list and exposes a Custom Tabs service. Otherwise it scans the installed apps for listed Chrome
 * packages and takes the first one, in list order, that has such a service. With no match and a
 * fallback given, the fallback opens the URI instead.
 */
package com.garralia.customtabs.chrome.helper;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.customtabs.CustomTabsIntent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

class PackageResolver {

  /**
   * Order matters: pickInstalledPackage tries these in this order, so the first entry wins over
   * the later ones when several are installed.
   */
  private static final List<String> CHROME_PACKAGES =
      Arrays.asList("com.android.chrome", "com.chrome.beta", "com.chrome.dev",
          "com.google.android.apps.chrome");

  void launchUrl(Context context, CustomTabsIntent intent, Uri uri, FallbackHandler fallback) {
    PackageManager packageManager = context.getPackageManager();
    String customTabsPkg = findPackage(packageManager, uri);
    if (customTabsPkg == null && fallback != null) {
      fallback.openFallback(context, uri);
      return;
    }
    // With no match and no fallback, customTabsPkg is null here, which clears the intent's package
    // and lets the system pick the app.
    intent.intent.setPackage(customTabsPkg);
    intent.launchUrl(context, uri);
  }

  String findPackage(PackageManager pm, Uri uri) {
    // Default VIEW intent resolution
    String defaultBrowserPkg = resolveViewPackage(pm, uri);
    if (defaultBrowserPkg != null && CHROME_PACKAGES.contains(defaultBrowserPkg)
        && hasCustomTabsService(pm, defaultBrowserPkg)) {
      return defaultBrowserPkg;
    }
    // Get all Chrome packages
    List<String> installedChromePackages = getChromePackages(pm);
    if (installedChromePackages.isEmpty()) {
      return null;
    }
    // Return first Chrome package with a CT service
    return pickInstalledPackage(pm, installedChromePackages);
  }

  String resolveViewPackage(PackageManager pm, Uri uri) {
    Intent view = new Intent(Intent.ACTION_VIEW, uri);
    ResolveInfo info = pm.resolveActivity(view, 0);
    return info != null ? info.activityInfo.packageName : null;
  }

  /**
   * Given a list of candidate packages, pick the one to launch.
   *
   * @return The first Chrome package supporting Custom Tabs
   */
  String pickInstalledPackage(PackageManager pm, List<String> packages) {
    // Walks the fixed list rather than the given one, so the result follows CHROME_PACKAGES order
    // whatever order packages has.
    for (String pkg : CHROME_PACKAGES) {
      if (packages.contains(pkg) && hasCustomTabsService(pm, pkg)) {
        return pkg;
      }
    }
    return null;
  }

  List<String> getChromePackages(PackageManager pm) {
    List<ApplicationInfo> packages = pm.getInstalledApplications(PackageManager.GET_META_DATA);
    List<String> installedChromePackages = new ArrayList<>(CHROME_PACKAGES.size());
    for (ApplicationInfo info : packages) {
      if (CHROME_PACKAGES.contains(info.packageName)) {
        installedChromePackages.add(info.packageName);
      }
    }
    return installedChromePackages;
  }

  boolean hasCustomTabsService(PackageManager pm, String pkg) {
    Intent intent =
        new Intent("android.support.customtabs.action.CustomTabsService").setPackage(pkg);
    // A non-null result means the package declares a service for the Custom Tabs action.
    ResolveInfo result = pm.resolveService(intent, 0);
    return result != null;
  }
}
