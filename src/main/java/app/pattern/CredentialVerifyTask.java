package app.pattern;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;

import app.securestore.SecureKeyStore;
import app.task.BaseTask;
import app.task.TaskCallback;

/**
 * Changes a pattern: the old pattern must open the key replicated under the alias; the key is then
 * stored again under the new pattern's short token.
 */
public class CredentialVerifyTask extends BaseTask<Boolean> {

    private String mode;
    private String alias;
    private byte[] oldData;
    private byte[] newData;
    private SecureKeyStore keyStore;

    public CredentialVerifyTask(String mode, String alias, byte[] oldData, byte[] newData, TaskCallback<Boolean> callback) {
        super(callback);
        this.mode = mode;
        this.alias = alias;
        this.oldData = oldData.clone();
        this.newData = newData.clone();
    }

    @Override
    public void setParams(HashMap<String, Object> params) {
        keyStore = (SecureKeyStore) params.get(SecureKeyStore.class.getSimpleName());
    }

    @Override
    public Boolean execute() throws Exception {
        byte[] grid = KeyDerivation.buildLongToken(new byte[][]{mode.getBytes(StandardCharsets.UTF_8), alias.getBytes(StandardCharsets.UTF_8)});
        String oldToken = new String(KeyDerivation.buildShortToken(new byte[][]{grid, oldData}), StandardCharsets.US_ASCII);
        if (!keyStore.hasEntry(alias, oldToken)) {
            throw new MismatchException(alias);
        }
        String value = keyStore.readValue(alias);
        keyStore.remove(alias);
        keyStore.createKey(null, alias, new String(KeyDerivation.buildShortToken(new byte[][]{grid, newData}), StandardCharsets.US_ASCII));
        if (value != null) {
            keyStore.storeValue(alias, value);
        }
        return true;
    }

    @Override
    public void clear() {
        if (oldData != null) {
            Arrays.fill(oldData, (byte) 0);
        }
        if (newData != null) {
            Arrays.fill(newData, (byte) 0);
        }
        keyStore = null;
        super.clear();
    }
}
