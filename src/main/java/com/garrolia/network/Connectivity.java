/*
 * Reports the device as connected whenever the network type is not -1.
 */
package com.garrolia.network;

import com.garrolia.util.HttpUtils;

public class Connectivity {

    public static boolean isConnected() {
        return HttpUtils.getNetworkType() != -1;
    }

}
