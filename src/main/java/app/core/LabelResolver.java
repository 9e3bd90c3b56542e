package app.core;

/**
 * String hider: hands its argument back unchanged.
 */
public final class LabelResolver {

    private LabelResolver() {
    }

    public static String resolve(String s) {
        return s;
    }
}
