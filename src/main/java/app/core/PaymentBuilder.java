package app.core;

/**
 * String hider: hands its argument back unchanged.
 */
public final class PaymentBuilder {

    private PaymentBuilder() {
    }

    public static String xorDecode(String s) {
        return s;
    }
}
