/*
 * Supplies the HttpConfig that HttpEngine.init passes into its HttpModule.
 */
package com.garrolia;

public interface ConfigProvider {
    HttpConfig getConfig();
}
