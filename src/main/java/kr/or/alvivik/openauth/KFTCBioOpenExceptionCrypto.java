package kr.or.alvivik.openauth;

/** Encryption or decryption of open authentication data failed. */
public class KFTCBioOpenExceptionCrypto extends Exception {

    public KFTCBioOpenExceptionCrypto(String message) {
        super(message);
    }
}
