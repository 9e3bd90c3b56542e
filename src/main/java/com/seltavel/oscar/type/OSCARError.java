package com.seltavel.oscar.type;

/** Result codes of the OSCAR network helper; HTTP answers keep their own status codes. */
public enum OSCARError {
    OSCAR_ERROR_SUCCESS(0),
    OSCAR_ERROR_BAD_NETWORK(-1001),
    OSCAR_ERROR_CLEARTEXT_NOT_PERMITTED(-1002),
    OSCAR_ERROR_FAILED_TO_GET_SERVERCERT(-1003),
    OSCAR_ERROR_MALFORMED_URL(-1004),
    OSCAR_ERROR_ON_MAINTHREAD(-1005),
    OSCAR_ERROR_UNKNOWN(-1999);

    private final int code;

    OSCARError(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
