package app.pattern;

import core.BaseController;

/**
 * Callback of StoreValueTask.
 */
public class ResetCallback extends BaseController.Callback<Boolean> {
    /**
     * PatternController.
     */
    private final PatternController controller;

    /**
     * Constructor of ResetCallback.
     *
     * @param controller PatternController to post message
     */
    public ResetCallback(PatternController controller) {
        controller.super();
        this.controller = controller;
    }

    /**
     * This method posts the result to handler.
     *
     * @param result Result
     */
    @Override
    public void onSuccess(Boolean result) {
        DebugLog.log(KeyDerivation.decodeString(""));
        controller.getHandler().obtainMessage(101).sendToTarget();
    }

}
