package common;

/**
 * String hider: hands its argument back unchanged.
 */
public final class ResourceIds {

    private ResourceIds() {
    }

    public static String decode(String s) {
        return s;
    }
}
