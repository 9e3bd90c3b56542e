package app.dispatch;

import app.dispatch.c_2;
import app.dispatch.l_2;

import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.internal.LimitedDispatcherKt;

import z4.h0_2;

final class IoLimitDispatcher extends h0_2 {
    public static final IoLimitDispatcher INSTANCE = new IoLimitDispatcher();

    private IoLimitDispatcher() {
    }

    @Override
    public h0_2 Q(int parallelism) {
        LimitedDispatcherKt.checkParallelism(parallelism);
        if (parallelism >= l_2.d) {
            return this;
        }
        return super.Q(parallelism);
    }

    @Override
    public void z(CoroutineContext context, Runnable block) {
        c_2.h.dispatch(block, l_2.h, false);
    }
}
