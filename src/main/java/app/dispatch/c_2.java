package app.dispatch;

/** The default scheduler, shared by the default and IO dispatchers. */
public final class c_2 extends LimitedDispatcher {

    public static final c_2 h = new c_2();

    private c_2() {
        super(l_2.e, l_2.d, l_2.f, "DefaultDispatcher");
    }
}
