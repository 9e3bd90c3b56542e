package app.core;

/**
 * End of a pay screen's payment, told to the screen itself.
 */
public interface PaymentEvents {
    void onComplete();

    void onCancel();
}
