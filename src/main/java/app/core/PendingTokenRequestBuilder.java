package app.core;

import org.json.JSONException;

/**
 * Builds the request that confirms a pending token.
 */
public final class PendingTokenRequestBuilder {

    private PendingTokenRequestBuilder() {
    }

    public static String buildPayload(PayMode mode, DeviceInfoStore device, String pendingToken, String appVersion)
            throws JSONException {
        return ReportBuilder.base(mode, device).put("pending", pendingToken).put("appVersion", appVersion)
                .put("type", "pending").toString();
    }
}
