// Stand-in for Play services' OnCompleteListener (obfuscated name).
package com.google.android.gms.tasks;

public interface c_2<T> {
    void a(f<T> task);
}
