// Stand-in for Branch's BranchUniversalObject: the content a short link points at; makes the link or shares it through the system chooser.
package io.branch.indexing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import io.branch.referral.Branch;
import io.branch.referral.BranchError;
import io.branch.referral.util.LinkProperties;
import io.branch.referral.util.ShareSheetStyle;

import org.json.JSONException;
import org.json.JSONObject;

public class BranchUniversalObject {
    private final JSONObject params = new JSONObject();

    public BranchUniversalObject setCanonicalIdentifier(String id) {
        return put("$canonical_identifier", id);
    }

    public BranchUniversalObject setTitle(String title) {
        return put("$og_title", title);
    }

    public BranchUniversalObject setContentDescription(String description) {
        return put("$og_description", description);
    }

    public BranchUniversalObject setContentImageUrl(String url) {
        return put("$og_image_url", url);
    }

    public BranchUniversalObject addContentMetadata(String key, String value) {
        return put(key, value);
    }

    private BranchUniversalObject put(String key, String value) {
        try {
            params.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return this;
    }

    /**
     * The context is ignored here.
     */
    public void generateShortUrl(Context context, LinkProperties properties, Branch.BranchLinkCreateListener listener) {
        Branch branch = Branch.getInstance();
        if (branch == null) {
            listener.onLinkCreate(null, new BranchError("no Branch instance yet", BranchError.ERR_BRANCH_NOT_INSTANTIATED));
            return;
        }
        try {
            JSONObject linkParams = new JSONObject(params.toString());
            properties.addTo(linkParams);
            branch.createShortLink(linkParams, listener);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Makes the link, then opens the system chooser with the message and the link. */
    public void showShareSheet(final Activity activity, final LinkProperties properties, final ShareSheetStyle style,
                               final Branch.BranchLinkShareListener listener) {
        // On a link error no sheet opens, and the share listener, which has no methods in this
        // stub, hears nothing either way, unlike Branch, which reports share events to it.
        generateShortUrl(activity, properties, new Branch.BranchLinkCreateListener() {
            @Override
            public void onLinkCreate(String url, BranchError error) {
                if (error != null) {
                    return;
                }
                Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                        .putExtra(Intent.EXTRA_SUBJECT, style.messageTitle)
                        .putExtra(Intent.EXTRA_TEXT, style.messageBody == null ? url : style.messageBody + "\n" + url);
                activity.startActivity(Intent.createChooser(send, style.sharingTitle));
            }
        });
    }
}
