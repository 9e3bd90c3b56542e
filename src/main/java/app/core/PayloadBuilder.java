package app.core;

import org.json.JSONException;

/**
 * Builds the launcher's key request; also a string hider that hands its argument back unchanged.
 */
public final class PayloadBuilder {

    private PayloadBuilder() {
    }

    public static String unscramble(String s) {
        return s;
    }

    public static String reportFor(PayMode mode, DeviceInfoStore device, SessionStore session, String appVersion)
            throws JSONException {
        return ReportBuilder.base(mode, device).put("userId", session.getUserId()).put("sessionId", session.getSessionId())
                .put("deviceId", session.getDeviceId()).put("appVersion", appVersion).put("type", "key").toString();
    }
}
