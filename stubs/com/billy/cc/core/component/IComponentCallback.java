package com.billy.cc.core.component;

/**
 * Stand-in for CC's result callback (not served by Maven Central).
 */
public interface IComponentCallback {
    void onResult(CC cc, CCResult result);
}
