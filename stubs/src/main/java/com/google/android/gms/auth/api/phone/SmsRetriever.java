// Stand-in for Play services' SmsRetriever (real name; one type with com.google.android.gms.auth.api.a.a).
package com.google.android.gms.auth.api.phone;

public final class SmsRetriever extends com.google.android.gms.auth.api.a.a {
    public static final String SMS_RETRIEVED_ACTION = "com.google.android.gms.auth.api.phone.SMS_RETRIEVED";
    public static final String EXTRA_STATUS = "com.google.android.gms.auth.api.phone.EXTRA_STATUS";
    public static final String EXTRA_SMS_MESSAGE = "com.google.android.gms.auth.api.phone.EXTRA_SMS_MESSAGE";
}
