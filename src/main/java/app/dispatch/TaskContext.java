package app.dispatch;

/** The context a task runs in; {@link #afterTask()} is called after the task has run. */
public interface TaskContext {

    void afterTask();
}
