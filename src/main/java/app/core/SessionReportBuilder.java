package app.core;

import org.json.JSONException;

/**
 * Builds the report of a pending request (session) from a push or QR.
 */
public final class SessionReportBuilder {

    private SessionReportBuilder() {
    }

    public static String buildReport(PayMode mode, DeviceInfoStore device, SettingsStore state, boolean dataSaver,
                                     boolean powerSave, boolean backgroundRestricted, boolean networkUnknown,
                                     boolean overlay, boolean nfc, boolean fullScreen, String appVersion)
            throws JSONException {
        return ReportBuilder.request(ReportBuilder.state(ReportBuilder.base(mode, device), dataSaver, powerSave,
                        backgroundRestricted, networkUnknown, overlay, nfc), state)
                .put("fullScreen", fullScreen).put("appVersion", appVersion).put("type", "session").toString();
    }
}
