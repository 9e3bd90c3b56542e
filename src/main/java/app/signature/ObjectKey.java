/*
 * Wraps any non-null object as a Key whose digest bytes, equality and hash all come from that
 * object.
 */
package app.signature;

import java.security.MessageDigest;

import com.bumptech.glide.util.Preconditions;

import app.engine.Key;

public final class ObjectKey implements Key {

    private final Object value;

    public ObjectKey(Object value) {
        // Null is rejected here, so the other methods can use value without checking it.
        this.value = Preconditions.checkNotNull(value);
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // The digest gets the bytes of value's toString in CHARSET; two values with the same
        // string give the same digest input.
        messageDigest.update(value.toString().getBytes(CHARSET));
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof ObjectKey) {
            ObjectKey other = (ObjectKey) o;
            // Two keys are equal whenever their wrapped values are equal, for example two
            // ObjectKeys wrapping "42".
            return value.equals(other.value);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }

    @Override
    public String toString() {
        return "ObjectKey{" +
                "object=" + value +
                '}';
    }
}
