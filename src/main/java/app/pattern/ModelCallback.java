package app.pattern;

import core.BaseController;
import model.ModelResult;

/**
 * Callback of KeyDeriveTask.
 */
public class ModelCallback extends BaseController.Callback<byte[]> {
    private final PatternController controller;

    /**
     * Constructor of ModelCallback.
     *
     * @param controller PatternController to post message
     */
    public ModelCallback(PatternController controller) {
        controller.super();
        this.controller = controller;
    }

    /**
     * This method posts the result to handler.
     *
     * @param data Data to be displayed
     */
    @Override
    public void onSuccess(byte[] data) {
        DebugLog.log(DeviceIdentity.decodeString(""));
        ModelResult val;
        val = new ModelResult(data);
        controller.getHandler().obtainMessage(103, val).sendToTarget();
    }
}
