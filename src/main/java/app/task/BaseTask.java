package app.task;

import java.util.HashMap;

/**
 * A unit of work run by app.taskqueue.TaskManager: execute() runs on a pool thread and its result
 * or error goes to the callback; clear() then drops what the task held.
 */
public abstract class BaseTask<T> implements Runnable {

    protected TaskCallback<T> callback;
    protected HashMap<String, Object> params;

    protected BaseTask(TaskCallback<T> callback) {
        this.callback = callback;
    }

    public void setParams(HashMap<String, Object> params) {
        this.params = params;
    }

    public abstract T execute() throws Exception;

    public void clear() {
        params = null;
    }

    @Override
    public void run() {
        try {
            T result = execute();
            if (callback != null) {
                callback.onSuccess(result);
            }
        } catch (Exception e) {
            if (callback != null) {
                callback.onError(e);
            }
        } finally {
            clear();
        }
    }
}
