package me.jessyan.art.utils;

/**
 * Stand-in for the MVPArt argument checks (not served by Maven Central).
 */
public class Preconditions {
    public static <T> T checkNotNull(T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }
}
