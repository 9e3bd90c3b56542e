/*
 * Describes one bitmap size to pre-fill: width, height, Bitmap.Config and an integer weight that
 * sets its share of the memory split among all sizes in one request. Callers set up a Builder, and
 * only code in this package turns it into a value through build(). The value has no setters and
 * serves as a HashMap key, so equality and hashing cover all four fields.
 */
package app.bitmap.prefill;

import android.graphics.Bitmap;

/**
 * A set of information defining a size of {@link Bitmap Bitmaps} to fetch and a weight for how many of those
 * {@link android.graphics.Bitmap}s to keep in memory.
 */
public final class PreFillSize {
    /**
     * Used when a Builder gets no config; RGB_565 takes two bytes per pixel.
     */
    static final Bitmap.Config DEFAULT_CONFIG = Bitmap.Config.RGB_565;

    private int width;
    private int height;
    private Bitmap.Config config;
    /**
     * A relative share, not a count: in the same request, a size with weight 2 gets twice the
     * bytes of one with weight 1.
     */
    private int weight;

    PreFillSize(int width, int height, Bitmap.Config config, int weight) {
        this.width = width;
        this.height = height;
        this.config = config;
        this.weight = weight;
    }

    Bitmap.Config getConfig() {
        return config;
    }

    int getHeight() {
        return height;
    }

    int getWeight() {
        return weight;
    }

    int getWidth() {
        return width;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof PreFillSize)) {
            return false;
        }
        PreFillSize other = (PreFillSize) o;

        // Sizes that differ only in weight are unequal, so they are kept as separate keys when
        // counts are planned.
        return height == other.height
                && width == other.width
                && weight == other.weight
                && config == other.config;
    }

    @Override
    public int hashCode() {
        int result = width;
        result = 31 * result + height;
        result = 31 * result + config.hashCode();
        result = 31 * result + weight;
        return result;
    }

    @Override
    public String toString() {
        return "PreFillSize{"
                + "width=" + width
                + ", height=" + height
                + ", config=" + config
                + ", weight=" + weight
                + '}';
    }

    /** Describes one size to pre-fill: its dimensions, config and share of the memory. */
    public static class Builder {
        private final int width;
        private final int height;
        private Bitmap.Config config = DEFAULT_CONFIG;
        private int weight = 1;

        public Builder(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public Builder setConfig(Bitmap.Config config) {
            this.config = config;
            return this;
        }

        public Builder setWeight(int weight) {
            this.weight = weight;
            return this;
        }

        PreFillSize build() {
            return new PreFillSize(width, height, config, weight);
        }
    }
}
