/*
 * Runs after a failed focus capture; it clears focusing so preview frames resume, then reports an
 * unfocused result with distance -1.
 */
package palm.capture;

class FocusFailedRunnable implements Runnable {
    final FocusCaptureCallback callback;

    FocusFailedRunnable(FocusCaptureCallback callback) {
        this.callback = callback;
    }

    @Override // java.lang.Runnable
    public void run() {
        callback.controller.focusing = false;
        callback.controller.autoFocusListener.onAutoFocusResult(false, callback.controller, -1.0f);
    }
}
