package app.sync;

import kotlinx.coroutines.internal.Symbol;

/** The semaphore constants that SemaphoreSegment reads through Kotlin's synthetic accessors. */
final class SemaphoreKt {

    private static final int SEGMENT_SIZE = 16;
    private static final Symbol CANCELLED = new Symbol("CANCELLED");

    private SemaphoreKt() {
    }

    static int access$getSEGMENT_SIZE$p() {
        return SEGMENT_SIZE;
    }

    static Symbol access$getCANCELLED$p() {
        return CANCELLED;
    }
}
