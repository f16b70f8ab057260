// Stand-in for me.yokeyword.fragmentation.ISupportFragment (YoKeyword's Fragmentation).
package me.yokeyword.fragmentation;

/**
 * A fragment that SupportActivity can load, start and find.
 */
public interface ISupportFragment {
}
