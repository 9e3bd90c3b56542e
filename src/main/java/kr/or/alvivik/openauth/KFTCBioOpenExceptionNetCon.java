package kr.or.alvivik.openauth;

/** The open authentication server could not be reached. */
public class KFTCBioOpenExceptionNetCon extends Exception {

    public KFTCBioOpenExceptionNetCon(String message) {
        super(message);
    }
}
