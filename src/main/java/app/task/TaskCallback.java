package app.task;

/** Receives the outcome of a {@link BaseTask}. */
public interface TaskCallback<T> {

    void onSuccess(T result);

    void onError(Exception exception);
}
