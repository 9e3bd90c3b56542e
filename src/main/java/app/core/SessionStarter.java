package app.core;

import android.content.Context;
import android.content.Intent;

/**
 * Reports a pay screen's status or result to the app that asked for the payment: its request
 * comes back to it as a broadcast carrying the configured key/value pairs.
 */
public class SessionStarter {
    private final Context context;
    private final Intent request;
    private String[] config = new String[0];

    public SessionStarter(Context context, Intent request) {
        this.context = context;
        this.request = request;
    }

    /** Four key/value pairs: k1, v1, k2, v2, k3, v3, k4, v4. */
    public void setConfig(String k1, String v1, String k2, String v2, String k3, String v3, String k4, String v4) {
        config = new String[]{k1, v1, k2, v2, k3, v3, k4, v4};
    }

    public void start() {
        if (context == null || request == null) return;
        Intent result = new Intent(request);
        for (int i = 0; i + 1 < config.length; i += 2) {
            if (!StringUtils.isBlank(config[i])) result.putExtra(config[i], config[i + 1]);
        }
        context.sendBroadcast(result);
    }
}
