// Stand-in for uTakePhoto's CompressConfig: how the result image is encoded.
package com.sl.utakephoto.compress;

public class CompressConfig {

    private boolean focusAlpha;

    /** true keeps transparency (PNG); false writes a JPEG. */
    public boolean isFocusAlpha() {
        return focusAlpha;
    }

    public static class Builder {
        private final CompressConfig config = new CompressConfig();

        public Builder setFocusAlpha(boolean focusAlpha) {
            config.focusAlpha = focusAlpha;
            return this;
        }

        public CompressConfig create() {
            return config;
        }
    }
}
