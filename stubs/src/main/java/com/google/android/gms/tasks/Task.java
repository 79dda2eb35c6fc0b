// Stand-in for Play services' Task (real name; one type with its obfuscated name f).
package com.google.android.gms.tasks;

public class Task<T> extends f<T> {
    public Task(T result, Exception failure) {
        super(result, failure);
    }

    public Task<T> addOnSuccessListener(final OnSuccessListener<? super T> listener) {
        if (b()) post(() -> listener.onSuccess(result));
        return this;
    }

    public Task<T> addOnFailureListener(final OnFailureListener listener) {
        if (!b()) post(() -> listener.onFailure(failure));
        return this;
    }
}
