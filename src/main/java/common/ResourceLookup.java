package common;

/**
 * String hider: hands its argument back unchanged.
 */
public final class ResourceLookup {

    private ResourceLookup() {
    }

    public static String lookup(String s) {
        return s;
    }
}
