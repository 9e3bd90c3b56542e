/*
 * Map from Option to value that also acts as a Key. Two instances are equal when they map equal
 * option keys to equal values. The disk-cache digest is built by letting each stored option's
 * updater write its current value.
 */
package app.engine;

import androidx.collection.SimpleArrayMap;

import java.security.MessageDigest;

import com.bumptech.glide.util.CachedHashCodeArrayMap;

public final class Options implements Key {
    private final SimpleArrayMap<Option<?>, Object> values = new CachedHashCodeArrayMap<>();


    private static <T> void updateWith(Option<T> option, Object value, MessageDigest messageDigest) {
        option.update((T) value, messageDigest);
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        for (int i = 0; i < values.size(); i++) {
            updateWith(values.keyAt(i), values.valueAt(i), messageDigest);
        }
    }

    public <T> T get(Option<T> option) {
        // A stored value wins even when it is null; only an option that is absent falls back to
        // its default.
        return values.containsKey(option) ? (T) values.get(option) : option.getValue();
    }

    public void putAll(Options other) {
        // Entries from other replace any existing entries that have an equal option key.
        values.putAll(other.values);
    }

    public <T> Options set(Option<T> option, T value) {
        values.put(option, value);
        return this;
    }

    @Override // java.lang.Object
    public boolean equals(Object o) {
        if (o instanceof Options) {
            Options other = (Options) o;
            return values.equals(other.values);
        }
        return false;
    }

    @Override // java.lang.Object
    public int hashCode() {
        return values.hashCode();
    }

    @Override
    public String toString() {
        return "Options{values=" + values + '}';
    }
}
