package palm.capture;

import android.graphics.YuvImage;
import android.hardware.Camera;

/**
 * Camera1 palm preview handler, the twin of PalmFrameProcessor on the old camera API: a frame
 * that stays steady against the previous one while the palm covers the guide takes the still
 * picture, which goes to the controller's capture stage.
 */
class PreviewFrameCallback implements Camera.PreviewCallback {
    final PalmCaptureController controller;
    int matchStreak;

    PreviewFrameCallback(PalmCaptureController controller) {
        this.controller = controller;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        PalmCaptureController c = controller;
        if (c.released || c.stopped || c.previewRunning || c.captureRunning || data == null) {
            return;
        }
        c.previewRunning = true;
        Camera.Parameters params = camera.getParameters();
        final YuvImage yuv = new YuvImage(data, params.getPreviewFormat(), params.getPreviewSize().width, params.getPreviewSize().height, null);
        if (c.computeStability(yuv) >= 75 && c.checkPalmGuideLine(yuv, null, 0) >= 0) {
            matchStreak++;
        } else {
            matchStreak = 0;
        }
        if (matchStreak > 1) {
            matchStreak = 0;
            camera.setPreviewCallback(null);
            camera.takePicture(null, null, new Camera.PictureCallback() {
                @Override
                public void onPictureTaken(byte[] jpeg, Camera cam) {
                    SoundPlayer.playSound(SoundPlayer.shutterSound);
                    c.handleCapturedFrame(yuv, jpeg, cam, c.rotationDegrees, 0);
                }
            });
        }
        c.previewRunning = false;
    }
}
