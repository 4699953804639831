package com.billy.cc.core.component;

/**
 * Stand-in for CC's component (not served by Maven Central). onCall returns true when the
 * component answers later through CC.sendCCResult.
 */
public interface IComponent {
    String getName();

    boolean onCall(CC cc);
}
