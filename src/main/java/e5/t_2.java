package e5;

/** Checks a requested parallelism. */
public final class t_2 {

    private t_2() {
    }

    public static void a(int parallelism) {
        if (parallelism < 1) {
            throw new IllegalArgumentException("Expected positive parallelism level, but got " + parallelism);
        }
    }
}
