package app.pattern;

/** The pattern drawn does not match the registered one. */
public class MismatchException extends Exception {

    public MismatchException(String message) {
        super(message);
    }

    /** String hider: hands its argument back. */
    public static String decodeString(String input) {
        return input;
    }
}
