package app.dispatch;

/** The default scheduler, shared by the default and IO dispatchers. */
public final class DefaultScheduler extends LimitedDispatcher {

    public static final DefaultScheduler INSTANCE = new DefaultScheduler();

    private DefaultScheduler() {
        super(l_2.e, l_2.d, l_2.f, "DefaultDispatcher");
    }
}
