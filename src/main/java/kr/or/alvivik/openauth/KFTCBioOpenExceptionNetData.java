package kr.or.alvivik.openauth;

/** The open authentication server answered with data that could not be read. */
public class KFTCBioOpenExceptionNetData extends Exception {

    public KFTCBioOpenExceptionNetData(String message) {
        super(message);
    }
}
