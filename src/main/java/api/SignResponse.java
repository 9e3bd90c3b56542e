package api;

/**
 * The sign server's answer to signData: a status code ("200" when stored) and a message, which on
 * success is the receipt token the auth result refers to.
 */
public class SignResponse {
    private String code;
    private String message;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
