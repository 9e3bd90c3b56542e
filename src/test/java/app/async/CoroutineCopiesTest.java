package app.async;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

import app.dispatch.IoDispatcher;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

public class CoroutineCopiesTest {

    @Test
    public void deferredYieldsItsValueOnceAndResumesWaiters() {
        CompletableDeferred<String> deferred = CompletableDeferredKt.CompletableDeferred(JobKt.Job(null));
        Object[] resumed = new Object[1];
        Continuation<String> waiter = new Continuation<String>() {
            @Override
            public CoroutineContext getContext() {
                return EmptyCoroutineContext.INSTANCE;
            }

            @Override
            public void resumeWith(Object result) {
                resumed[0] = result;
            }
        };
        assertSame(IntrinsicsKt.getCOROUTINE_SUSPENDED(), deferred.await(waiter));
        assertTrue(deferred.isActive());
        assertTrue(deferred.complete("done"));
        assertFalse(deferred.isActive());
        assertFalse(deferred.complete("again"));
        assertEquals("done", resumed[0]);
        assertEquals("done", deferred.getCompleted());
        assertEquals("done", deferred.await(waiter));
    }

    @Test
    public void cancellingAParentCancelsItsChildren() {
        CompletableJob parent = JobKt.Job(null);
        CompletableDeferred<String> child = CompletableDeferredKt.CompletableDeferred(parent);
        assertTrue(parent.isActive());
        assertTrue(child.isActive());
        JobKt.cancelJob(parent);
        assertFalse(parent.isActive());
        assertTrue(parent.isCompleted());
        assertFalse(child.isActive());
        assertFalse(child.complete("late"));
        assertFalse("a child of a cancelled job starts cancelled", JobKt.Job(parent).isActive());
    }

    @Test
    public void failedDeferredThrowsItsCause() {
        CompletableDeferred<String> deferred = CompletableDeferredKt.CompletableDeferred(null);
        try {
            deferred.getCompleted();
            fail("not completed yet");
        } catch (IllegalStateException expected) {
        }
        assertTrue(CompletableDeferredKt.completeWith(deferred, kotlin.ResultKt.createFailure(new IllegalArgumentException("bad"))));
        try {
            deferred.getCompleted();
            fail("completed exceptionally");
        } catch (IllegalArgumentException expected) {
            assertEquals("bad", expected.getMessage());
        }
    }

    @Test
    public void ioDispatcherRunsTasksAndRefusesZeroParallelism() throws InterruptedException {
        CountDownLatch ran = new CountDownLatch(1);
        IoDispatcher.INSTANCE.execute(ran::countDown);
        assertTrue(ran.await(5, TimeUnit.SECONDS));
        try {
            IoDispatcher.INSTANCE.limitedParallelism(0);
            fail("parallelism 0");
        } catch (IllegalArgumentException expected) {
        }
    }
}
