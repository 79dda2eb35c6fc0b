package com.garrolia.client;

import javax.net.SocketFactory;

/**
 * Holds the default {@link SocketFactory} to use.
 */
public final class DefaultSockets {
  /**
   * Taken once at class load from the platform's default socket factory.
   */
  public static final SocketFactory DEFAULT = SocketFactory.getDefault();
}
