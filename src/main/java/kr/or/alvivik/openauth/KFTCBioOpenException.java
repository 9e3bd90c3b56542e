package kr.or.alvivik.openauth;

/** An open authentication failure; the message is the server's response code where it has one. */
public class KFTCBioOpenException extends Exception {

    public KFTCBioOpenException(String message) {
        super(message);
    }
}
