/*
 * Holds a global on/off flag together with a copy of it taken when the class is initialized.
 */
package app.fenronex.config;

public class FeatureFlags {

    public static boolean enabled;
    /**
     * Copied once at class initialization, when enabled still holds its default false; later
     * changes to enabled are not reflected here.
     */
    public static boolean enabledSnapshot = enabled;
}
