/*
 * Takes the still picture that FrameProcessor requested and either plays the shutter sound and
 * hands the picture to processCapturedFrame, or restarts the preview and hands it to
 * startFrameCapture.
 */
package palm.capture;

import android.hardware.Camera;

class PictureTakenCallback implements Camera.PictureCallback {
    final FrameProcessor processor;

    PictureTakenCallback(FrameProcessor processor) {
        this.processor = processor;
    }

    @Override // android.hardware.Camera.PictureCallback
    public void onPictureTaken(byte[] data, Camera camera) {
        CameraCaptureBase cameraCaptureBase = processor.preview;
        // The picture is ignored once the preview is released, running a capture or stopped, or
        // when it has no frame list.
        if (!cameraCaptureBase.released && !cameraCaptureBase.captureRunning && !cameraCaptureBase.stopped && cameraCaptureBase.frameBufferList != null) {
            int framesPerCapture = 1 == cameraCaptureBase.cameraType ? 1 : 2;
            int size = this.processor.preview.frameBufferList.size() / framesPerCapture;
            boolean captureNow = true;
            // Only in auto mode with unlocked settings can the size reach the limit: in enroll
            // mode getMaxFrames minus 1 on a tablet or 2 otherwise, in other modes requiredFrames
            // minus 1. Example: maxFrames 8 on a phone gives a limit of 6, so size 5 is processed
            // and size 6 restarts the preview.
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
                this.processor.preview.processCapturedFrame(this.processor.yuvImage, data, camera, this.processor.smoothedScore, this.processor.smoothedScoreAlt);
                return;
            }
            this.processor.preview.lastFocusResult = this.processor.preview.focusAttempts;
            camera.startPreview();
            this.processor.preview.startFrameCapture(this.processor.yuvImage, data, camera, this.processor.smoothedScore, this.processor.smoothedScoreAlt);
        }
    }
}
