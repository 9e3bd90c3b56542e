package app.core;

/**
 * String hider: hands its argument back unchanged.
 */
public final class ClientHolder {

    private ClientHolder() {
    }

    public static String decodeText(String s) {
        return s;
    }
}
