package app.core;

/**
 * String hider: hands its argument back unchanged.
 */
public final class TransactionReportBuilder {

    private TransactionReportBuilder() {
    }

    public static String decodeXor(String s) {
        return s;
    }
}
