/*
 * Checked exception that carries a message and, optionally, the exception that caused it.
 */
package error;

public class CryptoAlgorithmException extends Exception {

    public CryptoAlgorithmException(String message) {
        super(message);
    }

    public CryptoAlgorithmException(String message, Exception e) {
        super(message, e);
    }

}
