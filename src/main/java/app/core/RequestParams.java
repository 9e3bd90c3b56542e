package app.core;

/**
 * String hider: hands its argument back unchanged.
 */
public final class RequestParams {

    private RequestParams() {
    }

    public static String unscramble(String s) {
        return s;
    }
}
