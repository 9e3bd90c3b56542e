package api.parse;

/**
 * String hider: hands its argument back unchanged.
 */
public final class Account {

    private Account() {
    }

    public static String xorDecode(String s) {
        return s;
    }
}
