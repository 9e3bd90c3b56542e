/*
 * Named, typed option that holds a default value and an updater that writes the option into a
 * cache-key digest. Identity is the key string alone, so options built with the same key compare
 * and hash as equal whatever their default or updater. The UTF-8 bytes of the key are computed
 * lazily and handed to the updater on each update.
 */
package app.engine;

import java.security.MessageDigest;

import com.bumptech.glide.util.Preconditions;

public final class Option<T> {
    private final T value;
    private final String key;
    private final Updater<T> updater;
    /**
     * Cached key bytes; concurrent first calls may each compute them, and they all produce equal
     * arrays from the same key.
     */
    private volatile byte[] keyBytes;

    public interface Updater<T> {
        void update(byte[] keyBytes, T value, MessageDigest messageDigest);
    }

    private Option(String key, T value, Updater<T> updater) {
        this.key = Preconditions.checkNotEmpty(key);
        this.value = value;
        this.updater = Preconditions.checkNotNull(updater);
    }

    public static <T> Option<T> of(String key, T value, Updater<T> updater) {
        return new Option<>(key, value, updater);
    }

    /**
     * Returns the shared no-op updater, so options made by keyOnly or ofValue add nothing to a
     * digest.
     */
    private static <T> Updater<T> emptyUpdater() {
        return (Updater<T>) EMPTY_UPDATER;
    }

    private byte[] getKeyBytes() {
        if (this.keyBytes == null) {
            this.keyBytes = this.key.getBytes(Key.CHARSET);
        }
        return this.keyBytes;
    }

    public static <T> Option<T> keyOnly(String key) {
        return new Option<>(key, null, emptyUpdater());
    }

    public static <T> Option<T> ofValue(String key, T value) {
        return new Option<>(key, value, emptyUpdater());
    }

    public T getValue() {
        return value;
    }

    @Override // java.lang.Object
    public boolean equals(Object o) {
        if (o instanceof Option) {
            Option<T> option = (Option) o;
            return key.equals(option.key);
        }
        return false;
    }

    /**
     * The value passed in goes to the updater, not the stored default.
     */
    public void update(T updated, MessageDigest messageDigest) {
        updater.update(getKeyBytes(), updated, messageDigest);
    }

    @Override // java.lang.Object
    public int hashCode() {
        return key.hashCode();
    }

    @Override
    public String toString() {
        return "Option{key='" + key + "'}";
    }

    private static final Updater<Object> EMPTY_UPDATER = new Updater<Object>() {
        @Override
        public void update(byte[] keyBytes, Object value, MessageDigest messageDigest) {
        }
    };
}
