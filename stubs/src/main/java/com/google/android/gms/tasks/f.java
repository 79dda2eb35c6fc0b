// Stand-in for Play services' Task under its obfuscated name (a finished result; Task extends it).
package com.google.android.gms.tasks;

import android.os.Handler;
import android.os.Looper;

public class f<T> {
    final T result;
    final Exception failure;

    public f(T result, Exception failure) {
        this.result = result;
        this.failure = failure;
    }

    /** addOnCompleteListener: the listener runs on the main thread. */
    public f<T> a(final c_2<T> listener) {
        post(() -> listener.a(this));
        return this;
    }

    /** isSuccessful */
    public boolean b() {
        return failure == null;
    }

    void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
