package com.seltavel.landetia.exception;

/** Error of the web fingerprint key store, with the codes answered to the page. */
public class VFException extends Exception {

    /** Result codes and messages sent to the page. */
    public enum Web_Error {
        SUCCESS("0", "success"),
        FAIL("-1", "fail"),
        ERROR_INITIALIZE_NOT_SUPPORTED("-100", "fingerprint not supported"),
        ERROR_INITIALIZE_UNREG("-101", "not registered"),
        ERROR_BIOMETRY_NOT_ENROLLED("-102", "no fingerprint enrolled"),
        ERROR_BIOMETRY_CHANGED("-103", "fingerprints changed"),
        ERROR_CRYPTO_GET_DATA("-110", "failed to get data"),
        ERROR_CRYPTO_SET_DATA("-111", "failed to set data"),
        ERROR_REGISTER_NOT_SUPPORTED("-200", "fingerprint not supported"),
        ERROR_REGISTER_NOT_MATCHED("-201", "fingerprint not matched"),
        ERROR_REGISTER_SYSTEM_LOCK("-202", "fingerprint locked"),
        ERROR_REGISTER_CANCELED("-203", "canceled"),
        ERROR_LOGIN("-300", "login failed"),
        ERROR_LOGIN_NOT_SUPPORTED("-301", "fingerprint not supported"),
        ERROR_LOGIN_NOT_MATCHED("-302", "fingerprint not matched"),
        ERROR_LOGIN_SYSTEM_LOCK("-303", "fingerprint locked"),
        ERROR_LOGIN_CANCELED("-304", "canceled");

        private final String code;
        private final String message;

        Web_Error(String code, String message) {
            this.code = code;
            this.message = message;
        }

        public String getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }
    }

    /** Internal failures; the fingerprint dialog's codes (-501 not matched, -502 lock, -503 cancel). */
    public enum ErrorContents {
        FINGERPRINT_SYSTEM_LOCK(-502, "SYSTEM_LOCK"),
        FINGERPRINT_ERROR_CANCELED(-503, "ERROR_CANCELED"),
        FINGERPRINT_CIPHER_ERROR(-504, "cipher not available"),
        FINGERPRINT_CRYPTO_ERROR(-505, "crypto error"),
        CIPHER_BAD_PADDING_ERROR(-506, "bad padding"),
        REGISTER_FAIL(-601, "register failed"),
        SAVE_ITEM_FAIL(-602, "save item failed"),
        REMOVE_ITEM_FAIL(-603, "remove item failed");

        private final int code;
        private final String message;

        ErrorContents(int code, String message) {
            this.code = code;
            this.message = message;
        }

        public int getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }
    }

    private final ErrorContents contents;

    public VFException(ErrorContents contents) {
        super(contents.getCode() + " " + contents.getMessage());
        this.contents = contents;
    }

    public ErrorContents getContents() {
        return contents;
    }
}
