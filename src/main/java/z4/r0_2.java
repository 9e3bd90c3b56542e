package z4;

/** Debug names: a value's simple class name and its identity hash in hex. */
public final class r0_2 {

    private r0_2() {
    }

    public static String a(Object value) {
        return value.getClass().getSimpleName();
    }

    public static String b(Object value) {
        return Integer.toHexString(System.identityHashCode(value));
    }
}
