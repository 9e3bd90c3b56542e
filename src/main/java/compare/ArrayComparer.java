package compare;

import java.util.Arrays;

/** Equality over the contents of nested short arrays. */
public final class ArrayComparer {

    private ArrayComparer() {
    }

    public static boolean equal1d(short[] a, short[] b) {
        return Arrays.equals(a, b);
    }

    public static boolean equal2d(short[][] a, short[][] b) {
        return Arrays.deepEquals(a, b);
    }

    public static boolean equal3d(short[][][] a, short[][][] b) {
        return Arrays.deepEquals(a, b);
    }
}
