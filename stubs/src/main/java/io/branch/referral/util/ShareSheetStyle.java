// Stand-in for Branch's ShareSheetStyle: the texts of the share sheet.
package io.branch.referral.util;

import android.content.Context;

public class ShareSheetStyle {
    public final String messageTitle;
    public final String messageBody;
    public String sharingTitle;

    /**
     * The context is ignored here.
     */
    public ShareSheetStyle(Context context, String messageTitle, String messageBody) {
        this.messageTitle = messageTitle;
        this.messageBody = messageBody;
    }

    public ShareSheetStyle setSharingTitle(String title) {
        sharingTitle = title;
        return this;
    }
}
