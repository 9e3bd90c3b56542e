package app.dispatch;

/** The default scheduler, shared by the default and IO dispatchers. */
public final class DefaultScheduler extends SchedulerDispatcher {

    public static final DefaultScheduler INSTANCE = new DefaultScheduler();

    private DefaultScheduler() {
        super(Tasks.CORE_POOL_SIZE, Tasks.MAX_POOL_SIZE, Tasks.IDLE_WORKER_KEEP_ALIVE_NS, "DefaultDispatcher");
    }
}
