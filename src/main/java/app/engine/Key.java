/*
 * Contract for cache keys: equals and hashCode are redeclared as part of it, and
 * updateDiskCacheKey writes identifying bytes into a digest, with strings encoded as UTF-8.
 */
package app.engine;

import java.nio.charset.Charset;
import java.security.MessageDigest;

public interface Key {
    public static final Charset CHARSET = Charset.forName("UTF-8");

    @Override
    boolean equals(Object obj);

    @Override
    int hashCode();

    void updateDiskCacheKey(MessageDigest messageDigest);
}
