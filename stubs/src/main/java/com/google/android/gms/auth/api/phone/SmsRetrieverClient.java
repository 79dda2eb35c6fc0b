// Stand-in for Play services' SmsRetrieverClient: starting the retriever succeeds; the SMS arrives as the system broadcast.
package com.google.android.gms.auth.api.phone;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.tasks.Task;

public class SmsRetrieverClient {
    private final Context context;

    public SmsRetrieverClient(Context context) {
        this.context = context;
    }

    public Task<Void> startSmsRetriever() {
        Log.i("SmsRetriever", "retriever started for " + context.getPackageName());
        return new Task<>(null, null);
    }
}
