package kr.co.solledor.sasapi.common;

/** Stand-in for the scraping SDK's checked exception. */
public class SASException extends Exception {

    public SASException(String message) {
        super(message);
    }

    public SASException(String message, Throwable cause) {
        super(message, cause);
    }
}
