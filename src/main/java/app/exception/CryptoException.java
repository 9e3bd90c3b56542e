package app.exception;

/** The one checked exception of the crypto code; imported under several packages. */
public class CryptoException extends Exception {

    public CryptoException(String message) {
        super(message);
    }

    /** An error code with its detail text. */
    public CryptoException(String code, String detail) {
        super(code + ": " + detail);
    }

    public CryptoException(String message, Throwable cause) {
        super(message, cause);
    }
}
