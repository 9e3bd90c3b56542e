package palm.capture;

class ScanUpdateRunnable implements Runnable {
    final FrameProcessor2 processor;

    ScanUpdateRunnable(FrameProcessor2 processor) {
        this.processor = processor;
    }

    @Override // java.lang.Runnable
    public void run() {
        // Re-applies the activity's current quality from the UI thread, since the frame processor
        // runs off it.
        processor.preview.activity.updateQuality(processor.preview.activity.getQuality());
    }
}
