package app.dispatch;

/** The context a task runs in; {@link #a()} is called after the task has run. */
public interface i_2 {

    void a();
}
