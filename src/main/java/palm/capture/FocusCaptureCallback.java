/*
 * Completes the autofocus sequence that CameraController.autoFocus begins. When the capture tagged
 * CANCEL_FOR_AF_TAG completes, a second capture tagged FOCUS_TAG is sent to start AF. When that
 * one completes, the repeating preview is restored and FocusDoneRunnable is posted with the
 * result; a failed focus capture posts FocusFailedRunnable instead. The class edits the
 * controller's shared preview builder, checks its closing flag, and leaves the outcome in fields
 * the runnables read.
 */
package palm.capture;

import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraMetadata;
import android.hardware.camera2.CaptureFailure;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;
import android.os.Handler;

@SuppressWarnings("unused")
class FocusCaptureCallback extends CameraCaptureSession.CaptureCallback {
    final CameraController controller;
    /**
     * Outcome of the latest FOCUS_TAG capture, read by FocusDoneRunnable.
     */
    boolean focusLocked = false;
    float focusDistance = -1.0f;

    FocusCaptureCallback(CameraController fpCameraController) {
        controller = fpCameraController;
    }

    /**
     * Results carrying any other tag are ignored.
     */
    private void handleAfResult(CameraCaptureSession session, CaptureRequest request, CaptureResult result) {
        String tag = (String) request.getTag();
        if ("CANCEL_FOR_AF_TAG".equals(tag)) {
            controller.previewRequestBuilder.setTag("FOCUS_TAG");
            controller.afMode = 1;
            controller.previewRequestBuilder.set(CaptureRequest.CONTROL_AF_MODE, controller.afMode);
            controller.previewRequestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CameraMetadata.CONTROL_AF_TRIGGER_START);
            CaptureRequest focusRequest = controller.previewRequestBuilder.build();
            // The trigger is reset to idle right after building, so the start trigger goes out
            // once and later preview requests don't restart AF.
            controller.previewRequestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CameraMetadata.CONTROL_AF_TRIGGER_IDLE);
            try {
                session.capture(focusRequest, controller.focusCallback, controller.handler);
            } catch (CameraAccessException e) {
                e.printStackTrace();
            }
        } else if ("FOCUS_TAG".equals(tag)) {
            try {
                controller.previewRequestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CameraMetadata.CONTROL_AF_TRIGGER_IDLE);
                session.setRepeatingRequest(controller.previewRequestBuilder.build(), null, controller.handler);
            } catch (CameraAccessException e) {
                e.printStackTrace();
            }
            Integer afState = result.get(CaptureResult.CONTROL_AF_STATE);
            boolean success = false;
            // Any of these AF states, or no reported state, counts as success, including
            // NOT_FOCUSED_LOCKED; the remaining scanning and passive-unfocused states count as
            // failure.
            if (afState == null || afState == CameraMetadata.CONTROL_AF_STATE_INACTIVE || afState == CameraMetadata.CONTROL_AF_STATE_PASSIVE_FOCUSED || afState == CameraMetadata.CONTROL_AF_STATE_FOCUSED_LOCKED || afState == CameraMetadata.CONTROL_AF_STATE_NOT_FOCUSED_LOCKED) {
                success = true;
            }
            this.focusLocked = success;
            this.focusDistance = -1.0f;
            // new Handler() binds to the looper of the thread delivering this callback; success is
            // reported at once and failure after 130 ms.
            new Handler().postDelayed(new FocusDoneRunnable(this), success ? 0 : 130L);
        }
    }

    @Override // android.hardware.camera2.CameraCaptureSession.CaptureCallback
    public void onCaptureCompleted(CameraCaptureSession session, CaptureRequest request, TotalCaptureResult result) {
        super.onCaptureCompleted(session, request, result);
        // Skipped while closing so the builder and session being released aren't touched.
        if (controller.closing) return;
        handleAfResult(session, request, result);
    }

    @Override // android.hardware.camera2.CameraCaptureSession.CaptureCallback
    public void onCaptureFailed(CameraCaptureSession session, CaptureRequest request, CaptureFailure failure) {
        super.onCaptureFailed(session, request, failure);
        if (controller.closing) return;
        String tag = (String) request.getTag();
        // Focus-related captures report failure after 130 ms; any other failed capture clears
        // precaptureRunning instead.
        if ("CANCEL_FOR_AF_TAG".equals(tag) || "PRECAPTURE_FOR_AE_TAG".equals(tag) || "FOCUS_TAG".equals(tag)) {
            new Handler().postDelayed(new FocusFailedRunnable(this), 130L);
        } else {
            controller.precaptureRunning = false;
        }
        try {
            // The repeating preview is resubmitted after every failure so frames keep coming.
            session.setRepeatingRequest(controller.previewRequestBuilder.build(), null, controller.handler);
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
    }
}
