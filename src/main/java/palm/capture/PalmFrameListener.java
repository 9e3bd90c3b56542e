package palm.capture;

/**
 * Palm twin of ScanFrameCallback: the still picture taken once the palm score passed goes to the
 * capture stage of the controller.
 */
class PalmFrameListener implements CameraController.CaptureListener {
    final PalmFrameProcessor processor;

    PalmFrameListener(PalmFrameProcessor processor) {
        this.processor = processor;
    }

    @Override
    public void onPictureTaken(byte[] data, int orientation, CameraController cameraController) {
        PalmCaptureController controller = processor.controller;
        if (controller.released || controller.captureRunning || controller.stopped || controller.frameBufferList == null) {
            return;
        }
        SoundPlayer.playSound(SoundPlayer.shutterSound);
        controller.handleCapturedFrameSession(processor.yuvFrame, data, cameraController, controller.rotationDegrees, orientation);
    }
}
