/*
 * Runs on a Handler after a focus capture completes; it clears the controller's focusing flag so
 * preview frames resume, then reports the stored focus result to the listener.
 */
package palm.capture;

@SuppressWarnings({"FieldCanBeLocal", "unused"})
class FocusDoneRunnable implements Runnable {
    final FocusCaptureCallback callback;


    FocusDoneRunnable(FocusCaptureCallback callback) {
        this.callback = callback;
    }

    @Override // java.lang.Runnable
    public void run() {
        callback.controller.focusing = false;
        callback.controller.autoFocusListener.onAutoFocusResult(callback.focusLocked, callback.controller, callback.focusDistance);
    }
}
