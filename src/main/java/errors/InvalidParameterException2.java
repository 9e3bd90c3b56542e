package errors;

/** The one invalid-parameter exception; imported under several packages. */
public class InvalidParameterException2 extends RuntimeException {

    public InvalidParameterException2(String message) {
        super(message);
    }

    public InvalidParameterException2(String message, Throwable cause) {
        super(message, cause);
    }
}
