package org.simple.eventbus;

/**
 * Stand-in for AndroidEventBus' thread modes (not served by Maven Central).
 */
public enum ThreadMode {
    /** Delivered later on the main thread. */
    MAIN
}
