package app.pattern;

import core.BaseController;

/**
 * Callback of SecureDecryptTask.
 */
public class ResultCallback extends BaseController.Callback<byte[]> {
    /**
     * PatternController.
     */
    private final PatternController controller;

    /**
     * Constructor of ResultCallback.
     *
     * @param controller PatternController to post message
     */
    public ResultCallback(PatternController controller) {
        controller.super();
        this.controller = controller;
    }

    /**
     * This method posts the result to handler.
     *
     * @param result Decrypted data
     */
    @Override
    public void onSuccess(byte[] result) {
        DebugLog.log(PatternConfigurer.unscramble(""));
        controller.getHandler().obtainMessage(101, result).sendToTarget();
    }
}
