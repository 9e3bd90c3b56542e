/*
 * Runnable posted to the UI thread by FingerFrameProcessor; it passes the activity's current
 * quality back into updateQuality.
 */
package palm.capture;

class ScanUpdateRunnable implements Runnable {
    final FingerFrameProcessor processor;

    ScanUpdateRunnable(FingerFrameProcessor processor) {
        this.processor = processor;
    }

    @Override // java.lang.Runnable
    public void run() {
        processor.preview.activity.updateQuality(processor.preview.activity.getQuality());
    }
}
