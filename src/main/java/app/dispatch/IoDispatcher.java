package app.dispatch;

import java.util.concurrent.Executor;

import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.ranges.RangesKt;
import kotlinx.coroutines.internal.SystemPropsKt;

import z4.h0_2;
import z4.l1_2;

public final class IoDispatcher extends l1_2 implements Executor {
    public static final IoDispatcher INSTANCE = new IoDispatcher();

    private static final h0_2 dispatcher = IoLimitDispatcher.INSTANCE
            .Q(SystemPropsKt.systemProp(
                    "kotlinx.coroutines.io.parallelism",
                    RangesKt.coerceAtLeast(64, SystemPropsKt.getAVAILABLE_PROCESSORS()),
                    1, Integer.MAX_VALUE));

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
