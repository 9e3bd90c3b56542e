package app.core;

/**
 * Result codes of the launcher server that confirm a registration.
 */
public final class TokenRegistry {

    /** Result code of a confirmed request. */
    public static final String CODE_OK = "0000";

    private TokenRegistry() {
    }

    public static boolean matchesToken(String code) {
        return CODE_OK.equals(code);
    }
}
