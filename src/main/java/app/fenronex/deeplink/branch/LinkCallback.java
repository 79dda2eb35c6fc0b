package app.fenronex.deeplink.branch;

/**
 * Receives a generated share link and its identifier; link is null when none could be made.
 */
public interface LinkCallback {
    void onLinkGenerated(String link, String identifier);
}
