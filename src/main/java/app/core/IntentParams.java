package app.core;

import android.content.Intent;

/**
 * The caller's request as the pay screen receives it in its bundle. The extra names are hidden
 * strings of the app.
 */
public class IntentParams {
    private final Intent intent;
    private String endpoint;
    private String extraData2;
    private String packageName;
    private String targetUrl;

    public IntentParams(Intent intent) {
        this.intent = intent;
    }

    /** Reads the request; returns the result code the screen compares with its own. */
    public String parseIntent() {
        if (intent == null || intent.getExtras() == null) return XorStringHolder.decode("");
        endpoint = intent.getStringExtra(XorStringHolder.decode(""));
        extraData2 = intent.getStringExtra(LabelPair.decode(""));
        packageName = intent.getStringExtra(XorStringHolder.decode(""));
        targetUrl = intent.getStringExtra(LabelPair.decode(""));
        return StringUtils.isBlank(targetUrl) ? XorStringHolder.decode("") : LabelPair.decode("");
    }

    public String getEndpoint() { return endpoint; }
    public String getExtraData2() { return extraData2; }
    public String getPackageName() { return packageName; }
    public String getTargetUrl() { return targetUrl; }
}
