package arrays;

import java.util.Arrays;

/** Hash codes over the contents of nested short arrays. */
public final class ArrayHasher {

    private ArrayHasher() {
    }

    public static int hash1d(short[] array) {
        return Arrays.hashCode(array);
    }

    public static int hash2d(short[][] array) {
        return Arrays.deepHashCode(array);
    }

    public static int hash3d(short[][][] array) {
        return Arrays.deepHashCode(array);
    }
}
