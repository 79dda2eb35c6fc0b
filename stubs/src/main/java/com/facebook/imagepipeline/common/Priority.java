// Stand-in for Fresco's Priority (of an image request).
package com.facebook.imagepipeline.common;

public enum Priority {
    HIGH
}
