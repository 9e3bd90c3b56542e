/*
 * Checked exception whose only constructor takes both a message and a cause.
 */
package error;

public class StateException extends Exception {

    public StateException(String message, Exception e) {
        super(message, e);
    }
}
