package me.yokeyword.fragmentation.anim;

/**
 * Stand-in for the Fragmentation library's page animator; pages change without animation here.
 */
public class FragmentAnimator {
}
