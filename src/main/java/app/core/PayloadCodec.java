package app.core;

import org.json.JSONException;

/**
 * Builds the launcher's sync request; also a string hider that hands its argument back unchanged.
 */
public final class PayloadCodec {

    private PayloadCodec() {
    }

    public static String decode(String s) {
        return s;
    }

    public static String buildSyncRequest(PayMode mode, DeviceInfoStore device, SessionStore session, String key,
                                          String value, boolean dataSaver, boolean powerSave,
                                          boolean backgroundRestricted, boolean networkUnknown, boolean overlay,
                                          boolean nfc, boolean fullScreen, String country, String deviceToken,
                                          String tag, String appVersion) throws JSONException {
        return ReportBuilder.state(ReportBuilder.base(mode, device), dataSaver, powerSave, backgroundRestricted,
                        networkUnknown, overlay, nfc)
                .put("userId", session.getUserId()).put("key", key).put("value", value).put("country", country)
                .put("fullScreen", fullScreen).put("pushToken", deviceToken).put("tag", tag)
                .put("appVersion", appVersion).put("type", "sync").toString();
    }
}
