package me.yokeyword.fragmentation;

/**
 * Stand-in for the Fragmentation library's fragment interface (not served by Maven Central).
 */
public interface ISupportFragment {
    boolean onBackPressedSupport();

    void onSupportVisible();
}
