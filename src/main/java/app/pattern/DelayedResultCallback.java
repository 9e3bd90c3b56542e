package app.pattern;

import core.BaseController;

/**
 * Callback of SecureEncryptTask.
 */
public class DelayedResultCallback extends BaseController.Callback<byte[]> {
    /**
     * PatternController.
     */
    private final PatternController controller;

    /**
     * Constructor of DelayedResultCallback.
     *
     * @param controller PatternController to post message
     */
    public DelayedResultCallback(PatternController controller) {
        controller.super();
        this.controller = controller;
    }

    /**
     * This method posts the result to handler, delayed when so configured.
     *
     * @param data Encrypted data
     */
    @Override
    public void onSuccess(byte[] data) {
        DebugLog.log(MismatchException.decodeString(""));
        if (PatternConfig.isFlagOn()) {
            controller.getHandler().sendMessageDelayed(controller.getHandler().obtainMessage(101, data), PatternConfig.getDelayMillis());
        } else {
            controller.getHandler().obtainMessage(101, data).sendToTarget();
        }
    }

}
