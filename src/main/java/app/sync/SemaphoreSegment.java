/*
 * One node in a linked chain of segments, each holding SEGMENT_SIZE slots in an atomic reference
 * array. When a waiter in a slot is cancelled, the slot is set to the CANCELLED marker and the
 * base Segment is told a slot was cleaned.
 */
package app.sync;

import java.util.concurrent.atomic.AtomicReferenceArray;

import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.internal.Segment;
import kotlinx.coroutines.internal.Symbol;

final class SemaphoreSegment extends Segment<SemaphoreSegment> {
    /**
     * Sized by SEGMENT_SIZE, the same value getNumberOfSlots returns, so valid indexes run from 0
     * to SEGMENT_SIZE - 1.
     */
    private final AtomicReferenceArray slots;

    public SemaphoreSegment(long id, SemaphoreSegment prev, int pointers) {
        super(id, prev, pointers);
        this.slots = new AtomicReferenceArray(SemaphoreKt.access$getSEGMENT_SIZE$p());
    }

    @Override
    public int getNumberOfSlots() {
        return SemaphoreKt.access$getSEGMENT_SIZE$p();
    }

    @Override
    public void onCancellation(int index, Throwable cause, CoroutineContext context) {
        Symbol cancelled;
        cancelled = SemaphoreKt.access$getCANCELLED$p();
        // The slot is marked before onSlotCleaned so it already holds CANCELLED when the cleaned
        // count changes.
        getSlots().set(index, cancelled);
        onSlotCleaned();
    }

    public final AtomicReferenceArray getSlots() {
        return this.slots;
    }

    @Override
    public String toString() {
        return "SemaphoreSegment[id=" + id + ", hashCode=" + hashCode() + "]";
    }
}
