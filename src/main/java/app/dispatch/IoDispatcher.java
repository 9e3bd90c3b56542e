package app.dispatch;

import e5.m0_2;

import java.util.concurrent.Executor;

import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.ranges.RangesKt;

import z4.h0_2;
import z4.l1_2;

public final class IoDispatcher extends l1_2 implements Executor {
    public static final IoDispatcher INSTANCE = new IoDispatcher();

    private static final h0_2 dispatcher = IoLimitDispatcher.INSTANCE
            .Q(m0_2.g(
                    "kotlinx.coroutines.io.parallelism",
                    RangesKt.coerceAtLeast(64, m0_2.a()),
                    0, 0, 12, null));

    private IoDispatcher() {
    }

    @Override
    public void close() {
        throw new IllegalStateException("Cannot be invoked on Dispatchers.IO".toString());
    }

    @Override
    public void execute(Runnable block) {
        z(EmptyCoroutineContext.INSTANCE, block);
    }

    @Override
    public String toString() {
        return "Dispatchers.IO";
    }

    @Override
    public void z(CoroutineContext context, Runnable block) {
        dispatcher.z(context, block);
    }
}
