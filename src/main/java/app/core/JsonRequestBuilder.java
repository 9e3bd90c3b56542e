package app.core;

import org.json.JSONException;

/**
 * Builds the registration request of a pending request from a push or QR; also a string hider.
 */
public final class JsonRequestBuilder {

    private JsonRequestBuilder() {
    }

    public static String decodeXor(String s) {
        return s;
    }

    public static String buildRequest(PayMode mode, DeviceInfoStore device, SettingsStore state, String country,
                                      boolean dataSaver, boolean powerSave, boolean backgroundRestricted,
                                      boolean networkUnknown, boolean overlay, boolean nfc, boolean fullScreen,
                                      String deviceToken, String appVersion) throws JSONException {
        return ReportBuilder.request(ReportBuilder.state(ReportBuilder.base(mode, device), dataSaver, powerSave,
                        backgroundRestricted, networkUnknown, overlay, nfc), state)
                .put("country", country).put("fullScreen", fullScreen).put("pushToken", deviceToken)
                .put("appVersion", appVersion).put("type", "register").toString();
    }
}
