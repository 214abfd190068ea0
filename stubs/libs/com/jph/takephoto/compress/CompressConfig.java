// Stand-in for TakePhoto (com.jph.takephoto.compress.CompressConfig): compression limits built with its Builder.
package com.jph.takephoto.compress;

public class CompressConfig {
    /** Largest file size in bytes. */
    public final int maxSize;
    /** Largest width or height in pixels. */
    public final int maxPixel;
    /** Whether the uncompressed original is kept. */
    public final boolean reserveRaw;

    private CompressConfig(Builder builder) {
        maxSize = builder.maxSize;
        maxPixel = builder.maxPixel;
        reserveRaw = builder.reserveRaw;
    }

    public static class Builder {
        private int maxSize = 100 * 1024;
        private int maxPixel = 1200;
        private boolean reserveRaw = true;

        public Builder setMaxSize(int maxSize) {
            this.maxSize = maxSize;
            return this;
        }

        public Builder setMaxPixel(int maxPixel) {
            this.maxPixel = maxPixel;
            return this;
        }

        public Builder enableReserveRaw(boolean reserveRaw) {
            this.reserveRaw = reserveRaw;
            return this;
        }

        public CompressConfig create() {
            return new CompressConfig(this);
        }
    }
}
