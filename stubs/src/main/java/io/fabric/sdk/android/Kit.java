// Stand-in for Fabric's Kit (a library Fabric starts).
package io.fabric.sdk.android;

public abstract class Kit {
}
