/*
 * Reports how a bundle update ended: either the new version number or a failure reason.
 */
package app.fenronex.bundle;

public interface BundleUpdateCallback {
    void onUpdated(int version);

    void onFailed(String reason);
}
