package app.pattern;

import java.util.HashMap;

import app.securestore.SecureKeyStore;
import app.task.BaseTask;
import app.task.TaskCallback;

/** Resets a registration: removes the key and values stored under the alias. */
public class StoreValueTask extends BaseTask<Boolean> {

    private String alias;
    private SecureKeyStore keyStore;

    public StoreValueTask(String alias, TaskCallback<Boolean> callback) {
        super(callback);
        this.alias = alias;
    }

    @Override
    public void setParams(HashMap<String, Object> params) {
        keyStore = (SecureKeyStore) params.get(SecureKeyStore.class.getSimpleName());
    }

    @Override
    public Boolean execute() {
        keyStore.remove(alias);
        return true;
    }

    @Override
    public void clear() {
        alias = null;
        keyStore = null;
        super.clear();
    }
}
