package app.pattern;

import core.BaseController;

/**
 * Callback of CredentialVerifyTask.
 */
public class VerifyCallback extends BaseController.Callback<Boolean> {
    /**
     * PatternController.
     */
    private final PatternController controller;

    /**
     * Constructor of VerifyCallback.
     *
     * @param controller PatternController to post message
     */
    public VerifyCallback(PatternController controller) {
        controller.super();
        this.controller = controller;
    }

    /**
     * This method posts the result to handler.
     *
     * @param verificationResult Verification result
     */
    @Override
    public void onSuccess(Boolean verificationResult) {
        DebugLog.log(VerificationException.xorDecode(""));
        controller.getHandler().obtainMessage(101).sendToTarget();
    }

}
