// Stand-in for Play services' SmsRetriever under its obfuscated name (SmsRetriever extends it).
package com.google.android.gms.auth.api.a;

import android.app.Activity;

import com.google.android.gms.auth.api.phone.SmsRetrieverClient;

public class a {
    /** getClient */
    public static SmsRetrieverClient a(Activity activity) {
        return new SmsRetrieverClient(activity);
    }
}
