/*
 * Enumerates three levels, QOS0, QOS1 and QOS2, whose ordinals are 0, 1 and 2.
 */
package com.garrolia.qos;

public enum QoS {
    QOS0
    ,QOS1,
    QOS2
}
