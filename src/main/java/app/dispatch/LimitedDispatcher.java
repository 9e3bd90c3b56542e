package app.dispatch;

import app.dispatch.a_2;
import app.dispatch.i_2;

import kotlin.coroutines.CoroutineContext;

public class LimitedDispatcher extends ExecutorDispatcher {
    private a_2 scheduler;
    private final int corePoolSize;
    private final int maxPoolSize;
    private final long idleKeepAliveNs;
    private final String schedulerName;

    public LimitedDispatcher(int corePoolSize, int maxPoolSize, long idleKeepAliveNs, String schedulerName) {
        this.corePoolSize = corePoolSize;
        this.maxPoolSize = maxPoolSize;
        this.idleKeepAliveNs = idleKeepAliveNs;
        this.schedulerName = schedulerName;
        this.scheduler = createScheduler();
    }

    private final a_2 createScheduler() {
        return new a_2(this.corePoolSize, this.maxPoolSize, this.idleKeepAliveNs, this.schedulerName);
    }

    public final void dispatch(Runnable block, i_2 context, boolean tailDispatch) {
        this.scheduler.r(block, context, tailDispatch);
    }

    @Override
    public void dispatch(CoroutineContext context, Runnable block) {
        a_2.z(this.scheduler, block, null, false, 6, null);
    }
}
