package app.pattern;

import android.content.Context;

import app.securestore.SecureKeyStore;
import app.taskqueue.TaskManager;
import error.CryptoAlgorithmException;
import error.StateException;
import errors.InvalidParameterException;

/** PatternController's worker: runs its tasks with the pattern secure store as their parameter. */
public class KeyStoreSession extends TaskManager {

    public KeyStoreSession(Context context) throws InvalidParameterException, CryptoAlgorithmException {
        registerParams(new SecureKeyStore(context));
    }

    public void post(Runnable task) throws InvalidParameterException, StateException {
        submit(task);
    }

    /** Drops the tasks not started yet. */
    public void clear() {
        taskQueue.clear();
    }
}
