/*
 * Builds Branch share links whose metadata is the args JSON, serialized and encrypted with
 * DeepLinkCipher. When imgUri is empty, the image falls back to args' "img_uri". shareViaChooser
 * shares at once through a chooser labelled with localized strings, while shareWithListener only
 * generates a short link and reports it through LinkCallback. args must be non-null in both, since
 * toString and optString are called on it.
 */
package app.fenronex.deeplink.dispatch;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import app.fenronex.R;
import app.fenronex.deeplink.branch.BranchLinkGenerator;
import app.fenronex.deeplink.branch.LinkCallback;
import app.fenronex.deeplink.util.DeepLinkCipher;

import org.json.JSONObject;

public class DeepLinkSharer {

    public void shareViaChooser(Activity context, String title, String description, String deeplinkPath, JSONObject args, String imgUri, String campaign, String feature, String channel) {
        // These four resource strings label the copy action, the clipboard confirmation, the
        // show-more entry and the chooser title passed to shareLink.
        String copy = context.getResources().getString(R.string.copy);
        String copyMss = context.getResources().getString(R.string.added_to_clipboard);
        String more = context.getResources().getString(R.string.show_more);
        String shareMsg = context.getResources().getString(R.string.share_with);
        String encrypted = DeepLinkCipher.encrypt(args.toString());
        new BranchLinkGenerator.LinkBuilder()
             . setImageUrl(TextUtils.isEmpty(imgUri)? args.optString("img_uri") : imgUri)
              .setContext(context)
              .setDescription(description)
              .setTitle(title)
              .setDeeplinkPath(deeplinkPath)
              .setMetadata(encrypted)
              .setChannel(channel)
              .setCampaign(campaign)
              .setFeature(feature).build()
              .shareLink(context, copy,copyMss, more, shareMsg);
    }

    public void shareWithListener(Context context, String title, String description, String deeplinkPath, JSONObject args, String imgUri, String campaign, String feature, String channel, LinkCallback callback) {
        // buildAndShare takes channel and callback before campaign and feature, so this call
        // reorders the arguments. Keep that order if either signature changes.
        buildAndShare(context, title, description, deeplinkPath, args, imgUri,channel,callback,campaign,feature);
    }

    /**
     * Unlike shareViaChooser, this shows no chooser and needs only a Context. The finished short
     * link goes to the callback from generateShortLink.
     */
    private void buildAndShare(Context context, String title, String description, String deeplinkPath, JSONObject args, String imgUri, String channel, LinkCallback callback, String campaign, String feature) {
        String encrypted = DeepLinkCipher.encrypt(args.toString());
        new BranchLinkGenerator.LinkBuilder()
                .setContext(context)
                .setDescription(description)
                .setTitle(title)
                .setDeeplinkPath(deeplinkPath)
                .setMetadata(encrypted)
                .setImageUrl(TextUtils.isEmpty(imgUri)? args.optString("img_uri") : imgUri).setChannel(channel)
                .setCampaign(campaign)
                .setFeature(feature)
                .build()
                .generateShortLink(callback);
    }
}
