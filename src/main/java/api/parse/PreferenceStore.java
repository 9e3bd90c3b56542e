package api.parse;

import android.content.Context;

/**
 * A push log to report to the launcher server: where to send it and what happened; also a string hider.
 */
public class PreferenceStore {

    public final Context context;
    private String serverUrl;
    private String label;

    public PreferenceStore(Context context) {
        this.context = context;
    }

    public static String decode(String s) {
        return s;
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
