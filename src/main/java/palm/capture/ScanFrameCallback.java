/*
 * Receives a picture from CameraController for FingerFrameProcessor and either plays the shutter
 * sound and hands it to processCapturedFrame, or restarts the preview and hands it to
 * startFrameCapture.
 */
package palm.capture;

class ScanFrameCallback implements CameraController.CaptureListener {
    final FingerFrameProcessor processor;

    ScanFrameCallback(FingerFrameProcessor processor) {
        this.processor = processor;
    }

    @Override // palm.capture.CameraController.CaptureListener
    public void onPictureTaken(byte[] data, int orientation, CameraController cameraController) {
        CameraCaptureBase cameraCaptureBase = processor.preview;
        // The picture is ignored once the preview is released, running a capture or stopped, or
        // when it has no frame list.
        if (!cameraCaptureBase.released && !cameraCaptureBase.captureRunning && !cameraCaptureBase.stopped && cameraCaptureBase.frameBufferList != null) {
            int framesPerCapture = 1 == cameraCaptureBase.cameraType ? 1 : 2;
            int size = this.processor.preview.frameBufferList.size() / framesPerCapture;
            boolean captureNow = true;
            // Only in auto mode with unlocked settings can the size reach the limit: in enroll
            // mode getMaxFrames minus 1 on a tablet or 2 otherwise, in other modes requiredFrames
            // minus 1. Example: requiredFrames 3 gives a limit of 2, so size 2 restarts the
            // preview.
            if (!this.processor.preview.cameraSettings.isLocked() && this.processor.preview.activity.autoMode) {
                if ("enroll".equals(this.processor.preview.mode)) {
                    int reservedFrames = FingerHelper.isTablet() ? 1 : 2;
                    if (size >= this.processor.preview.cameraSettings.getMaxFrames() - reservedFrames) {
                        captureNow = false;
                    }
                } else if (size >= this.processor.preview.requiredFrames - 1) {
                    captureNow = false;
                }
            }
            if (captureNow) {
                SoundPlayer.playSound(SoundPlayer.shutterSound);
                this.processor.preview.processCapturedFrame(this.processor.yuvImage, data, cameraController, this.processor.smoothedScore, this.processor.smoothedScoreAlt);
                return;
            }
            // lastFocusResult is stored 5 above focusAttempts before the preview restarts.
            this.processor.preview.lastFocusResult = this.processor.preview.focusAttempts + 5;
            cameraController.startPreview();
            this.processor.preview.startFrameCapture(this.processor.yuvImage, data, cameraController, this.processor.smoothedScore, this.processor.smoothedScoreAlt);
        }
    }
}
