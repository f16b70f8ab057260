// Stand-in for me.yokeyword.fragmentation.Fragmentation (YoKeyword's Fragmentation).
package me.yokeyword.fragmentation;

/**
 * Global settings: the stack view mode (a debug bubble showing the fragment stack) and debug.
 * This stand-in draws no stack view, so it keeps neither.
 */
public class Fragmentation {
    public static final int BUBBLE = 2;

    public static FragmentationBuilder builder() {
        return new FragmentationBuilder();
    }

    public static class FragmentationBuilder {
        public FragmentationBuilder stackViewMode(int mode) {
            return this;
        }

        public FragmentationBuilder debug(boolean debug) {
            return this;
        }

        public void install() {
        }
    }
}
