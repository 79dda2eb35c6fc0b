package com.garrolia.network;

import com.garrolia.util.BundleSerializer;

public class Connectivity {

    public static boolean isConnected() {
        // A network type of -1 means no connection; any other value counts as connected.
        return BundleSerializer.getNetworkType() != -1;
    }

}
