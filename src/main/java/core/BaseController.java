package core;

import android.os.Handler;

import app.task.TaskCallback;

/** A controller whose worker tasks report to a Handler; errors of every task go to onError. */
public abstract class BaseController {

    protected Handler handler;

    protected BaseController(Handler handler) {
        this.handler = handler;
    }

    public abstract void onError(Exception exception);

    /** A task callback of this controller: its errors go to the controller's onError. */
    public abstract class Callback<T> implements TaskCallback<T> {

        @Override
        public void onError(Exception exception) {
            BaseController.this.onError(exception);
        }
    }
}
