package app.core;

import com.pririra.launcher.LauncherPririRa;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the launcher's device report request; its helpers build the parts every request shares.
 */
public final class ReportBuilder {

    private ReportBuilder() {
    }

    public static String decodeXor(String s) {
        return s;
    }

    /** The request's common part: mode, launcher id and the device's registration. */
    static JSONObject base(PayMode mode, DeviceInfoStore device) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("mode", mode.name());
        json.put("launcherId", LauncherPririRa.getInstance().getUserId());
        json.put("phone", device.getSecureValue());
        json.put("operator", device.getInstallTime());
        json.put("model", device.getCarrier());
        json.put("locale", device.getLocale());
        json.put("appId", device.getAppId());
        json.put("token", device.getToken());
        return json;
    }

    /** Adds the device's state flags to a request. */
    static JSONObject state(JSONObject json, boolean dataSaver, boolean powerSave, boolean backgroundRestricted,
                            boolean networkUnknown, boolean overlay, boolean nfc) throws JSONException {
        json.put("dataSaver", dataSaver);
        json.put("powerSave", powerSave);
        json.put("backgroundRestricted", backgroundRestricted);
        json.put("networkUnknown", networkUnknown);
        json.put("overlay", overlay);
        json.put("nfc", nfc);
        return json;
    }

    /** Adds a pending request's fields (from a push or QR) to a request. */
    static JSONObject request(JSONObject json, SettingsStore state) throws JSONException {
        if (state != null && state.values != null)
            json.put("request", new JSONObject(state.values));
        return json;
    }

    public static String buildReport(PayMode mode, DeviceInfoStore device, boolean dataSaver, boolean powerSave,
                                     boolean backgroundRestricted, boolean networkUnknown, boolean overlay,
                                     boolean nfc) throws JSONException {
        return state(base(mode, device), dataSaver, powerSave, backgroundRestricted, networkUnknown, overlay, nfc)
                .put("type", "report").toString();
    }
}
