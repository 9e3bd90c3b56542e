package app.core;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Preference store to store the key value pair in SharedPreferences storage.
 */
public class PrefsStore {


    private static final String KEY_FIRST = EventPayloadBuilder.xorDecode("");
    private static final String KEY_SECOND = TransactionReportBuilder.decodeXor("");
    private static final String KEY_THIRD = EventPayloadBuilder.xorDecode("");
    private static final String KEY_FOURTH = TransactionReportBuilder.decodeXor("");
    private static final String KEY_FIFTH = EventPayloadBuilder.xorDecode("");

    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;

    /**
     * Gets the singleton instance of PrefsStore.
     *
     * @return PrefsStore
     */
    public static PrefsStore getInstance() {
        return PrefsStoreHolder.getInstance();
    }

    /**
     * Reads the first stored value.
     *
     * @return value.
     */
    public String readFirstValue() {
        if (editor == null || preferences == null)
            return null;
        return preferences.getString(TransactionReportBuilder.decodeXor(""), null);
    }

    /**
     * Writes the first value.
     *
     * @param value will be saved.
     */
    public void writeFirstValue(String value) {
        if (editor == null || preferences == null)
            return;
        editor.putString(EventPayloadBuilder.xorDecode(""), value);
    }

    /**
     * Reads the secure value, decrypting it when needed.
     *
     * @return decrypted value.
     * @see {@link CryptoUtil}
     */
    public String readSecureValue() {
        if (editor == null || preferences == null)
            return null;
        String content = preferences.getString(EventPayloadBuilder.xorDecode(""), null);
        if (!StringUtils.isBlank(content) && !content.startsWith(TransactionReportBuilder.decodeXor("")))
            content = CryptoUtil.decrypt(content, EventPayloadBuilder.xorDecode(""), TransactionReportBuilder.decodeXor(""), EventPayloadBuilder.xorDecode(""));
        return content;
    }

    /**
     * Commits the value saved in preferences.
     */
    public void commit() {
        if (editor == null || preferences == null)
            return;
        editor.apply();
    }

    /**
     * Initialize the SharedPreferences and SharedPreferences.Editor.
     *
     * @param context will be used to access its shared preferences.
     */
    public void init(Context context) {
        if (context == null)
            return;
        preferences = context.getSharedPreferences(context.getApplicationContext().getPackageName() + TransactionReportBuilder.decodeXor("") + EventPayloadBuilder.xorDecode(""), Context.MODE_PRIVATE);
        editor = preferences.edit();
    }

    /**
     * Writes the second value.
     *
     * @param value will be stored.
     */
    public void writeSecondValue(String value) {
        if (editor == null || preferences == null)
            return;

        editor.putString(TransactionReportBuilder.decodeXor(""), value);
    }

    /**
     * Reads the second stored value.
     *
     * @return value
     */
    public String readSecondValue() {
        if (editor == null || preferences == null)
            return null;
        return preferences.getString(EventPayloadBuilder.xorDecode(""), null);
    }

    /**
     * Writes the third value.
     *
     * @param value will be stored.
     */
    public void writeThirdValue(String value) {
        if (editor == null || preferences == null)
            return;
        editor.putString(TransactionReportBuilder.decodeXor(""), value);
    }

    /**
     * @return the third stored value
     */
    public String readThirdValue() {
        if (editor == null || preferences == null)
            return null;
        return preferences.getString(TransactionReportBuilder.decodeXor(""), null);
    }

    /**
     * Writes the secure value, encrypting it when needed.
     *
     * @param value will be stored.
     */
    public void writeSecureValue(String value) {
        if (editor == null || preferences == null)
            return;
        if (!StringUtils.isBlank(value) && value.startsWith(TransactionReportBuilder.decodeXor(""))) {
            String temp = CryptoUtil.encrypt(value, EventPayloadBuilder.xorDecode(""), TransactionReportBuilder.decodeXor(""), EventPayloadBuilder.xorDecode(""), false);
            if (!StringUtils.isBlank(temp)) {
                editor.putString(TransactionReportBuilder.decodeXor(""), temp);
                return;
            }
        }
        editor.putString(EventPayloadBuilder.xorDecode(""), value);
    }

}
