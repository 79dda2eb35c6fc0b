/*
 * Wraps the Branch SDK. LinkBuilder collects the content and link fields, and build() turns them
 * once into a BranchUniversalObject and a LinkProperties. Both shareLink and generateShortLink
 * then reuse that fixed pair, so changing any field means building a new generator, which also
 * gets a new identifier. The metadata string is stored exactly as given, so any encryption has to
 * happen before setMetadata is called.
 */
package app.fenronex.deeplink.branch;

import android.app.Activity;
import android.content.Context;

import io.branch.indexing.BranchUniversalObject;
import io.branch.referral.Branch;
import io.branch.referral.BranchError;
import io.branch.referral.util.LinkProperties;
import io.branch.referral.util.ShareSheetStyle;

import java.util.UUID;

/**
 * Makes Branch short links that carry the deep-link path and the encrypted metadata that
 * DeepLinkDispatcher reads back when the link is opened, and shares them.
 */
public class BranchLinkGenerator {

    private final Context context;
    /**
     * A random UUID made once per generator. It serves as the content's canonical identifier and
     * is handed back with every generated link, so a caller can match a link to the content it was
     * made for.
     */
    private final String identifier = UUID.randomUUID().toString();
    private final BranchUniversalObject content;
    private final LinkProperties properties;
    private final String title;
    private final String description;

    /**
     * Copies only title, description and context into fields. Every other builder value goes
     * straight into the Branch objects below, so later builder calls have no effect on this
     * generator.
     */
    private BranchLinkGenerator(LinkBuilder builder) {
        context = builder.context;
        title = builder.title;
        description = builder.description;
        content = new BranchUniversalObject()
                .setCanonicalIdentifier(identifier)
                .setTitle(builder.title)
                .setContentDescription(builder.description)
                .setContentImageUrl(builder.imageUrl)
                .addContentMetadata("metadata", builder.metadata);
        // The $deeplink_path control parameter carries the in-app path that the opened link routes
        // to. Channel, campaign and feature only tag the link for Branch analytics.
        properties = new LinkProperties()
                .setChannel(builder.channel)
                .setCampaign(builder.campaign)
                .setFeature(builder.feature)
                .addControlParameter("$deeplink_path", builder.deeplinkPath);
    }

    /**
     * Opens the share chooser with the link; the copy and more labels have no place in it.
     */
    public void shareLink(Activity activity, String copyLabel, String copiedMessage, String moreLabel, String shareTitle) {
        // Passes null as the share-sheet listener, so nothing here learns which app the user
        // picked or whether sharing was cancelled.
        content.showShareSheet(activity, properties,
                new ShareSheetStyle(activity, title, description).setSharingTitle(shareTitle), null);
    }

    /**
     * Calls back with the link and its identifier, or a null link when none could be made.
     */
    public void generateShortLink(final LinkCallback callback) {
        // Asynchronous. The result reaches the callback only through onLinkCreate.
        content.generateShortUrl(context, properties, new Branch.BranchLinkCreateListener() {
            @Override
            public void onLinkCreate(String url, BranchError error) {
                // The identifier is passed on failure too. For example, a BranchError gives
                // onLinkGenerated(null, identifier), so the callback must check the link for null.
                callback.onLinkGenerated(error == null ? url : null, identifier);
            }
        });
    }

    /**
     * Each setter returns the builder for chaining. Unset fields stay null and are passed to
     * Branch as null.
     */
    public static class LinkBuilder {
        private Context context;
        private String imageUrl;
        private String description;
        private String title;
        private String deeplinkPath;
        private String metadata;
        private String channel;
        private String campaign;
        private String feature;

        public LinkBuilder setContext(Context context) { this.context = context; return this; }
        public LinkBuilder setImageUrl(String imageUrl) { this.imageUrl = imageUrl; return this; }
        public LinkBuilder setDescription(String description) { this.description = description; return this; }
        public LinkBuilder setTitle(String title) { this.title = title; return this; }
        public LinkBuilder setDeeplinkPath(String deeplinkPath) { this.deeplinkPath = deeplinkPath; return this; }
        public LinkBuilder setMetadata(String metadata) { this.metadata = metadata; return this; }
        public LinkBuilder setChannel(String channel) { this.channel = channel; return this; }
        public LinkBuilder setCampaign(String campaign) { this.campaign = campaign; return this; }
        public LinkBuilder setFeature(String feature) { this.feature = feature; return this; }

        /**
         * Each call makes an independent generator with its own fresh identifier, even from the
         * same builder.
         */
        public BranchLinkGenerator build() {
            return new BranchLinkGenerator(this);
        }
    }
}
