package exception;

/** The one key-manager exception; imported under several packages. */
public class KeyManagerException extends Exception {

    public KeyManagerException(Throwable cause) {
        super(cause);
    }
}
