package app.core;

import org.json.JSONException;

/**
 * Builds the request that verifies the device's registration.
 */
public final class VerificationRequestBuilder {

    private VerificationRequestBuilder() {
    }

    public static String buildRequest(PayMode mode, DeviceInfoStore device, SessionStore session, String country,
                                      boolean dataSaver, boolean powerSave, boolean backgroundRestricted,
                                      boolean networkUnknown, boolean overlay, boolean nfc, boolean fullScreen,
                                      String deviceToken, String tag, String appVersion) throws JSONException {
        return ReportBuilder.state(ReportBuilder.base(mode, device), dataSaver, powerSave, backgroundRestricted,
                        networkUnknown, overlay, nfc)
                .put("userId", session.getUserId()).put("country", country).put("fullScreen", fullScreen)
                .put("pushToken", deviceToken).put("tag", tag).put("appVersion", appVersion)
                .put("type", "verify").toString();
    }
}
