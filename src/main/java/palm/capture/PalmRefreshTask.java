package palm.capture;

/**
 * Palm twin of ScanUpdateRunnable: re-applies the activity's quality on the UI thread.
 */
class PalmRefreshTask implements Runnable {
    final PalmFrameProcessor processor;

    PalmRefreshTask(PalmFrameProcessor processor) {
        this.processor = processor;
    }

    @Override
    public void run() {
        processor.controller.activity.updateQuality(processor.controller.activity.getQuality());
    }
}
