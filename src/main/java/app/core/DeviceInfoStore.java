package app.core;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The device's launcher registration: server address, tokens, the phone number, SIM operator and
 * model it was registered with, and the ids the server gave.
 */
public class DeviceInfoStore {

    private static final DeviceInfoStore instance = new DeviceInfoStore();

    private static final String KEY_ENDPOINT = "endpoint";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_PHONE = "phone";
    private static final String KEY_OPERATOR = "operator";
    private static final String KEY_MODEL = "model";
    private static final String KEY_LOCALE = "locale";
    private static final String KEY_APP_ID = "appId";
    private static final String KEY_AUTH = "auth";
    private static final String KEY_PLATFORM = "platform";
    private static final String KEY_FIRMWARE = "firmware";
    private static final String KEY_NETWORK = "network";

    private Context context;
    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;

    private DeviceInfoStore() {
    }

    public static DeviceInfoStore getInstance() {
        return instance;
    }

    public void init(Context context) {
        if (context == null)
            return;
        this.context = context;
        prefs = context.getSharedPreferences("pririra_device", Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    /** The pay screens' name for {@link #init}. */
    public void initialize(Context context) {
        init(context);
    }

    /** The advertising id: no ad service here, so a random id kept for the install. */
    public String getAdId() {
        String id = get("adId");
        if (id == null && editor != null) {
            id = java.util.UUID.randomUUID().toString();
            editor.putString("adId", id).apply();
        }
        return id;
    }

    private String get(String key) {
        return prefs == null ? null : prefs.getString(key, null);
    }

    private void put(String key, String value) {
        if (editor != null)
            editor.putString(key, value);
    }

    public void commit() {
        if (editor != null)
            editor.apply();
    }

    /** @return true when the device holds a completed registration */
    public boolean isComplete() {
        return !StringUtils.isBlank(get(KEY_AUTH));
    }

    /** Drops the registration, so that the next start registers again. */
    public void refreshIdentity() {
        put(KEY_AUTH, null);
        put(KEY_PHONE, null);
        commit();
    }

    /** Records the phone number, SIM operator and model the registration was made with. */
    public void migrateIdentity() {
        if (context == null)
            return;
        put(KEY_PHONE, SimInfoUtils.getPhoneNumber(context));
        put(KEY_OPERATOR, SimInfoUtils.getSimOperator(context));
        put(KEY_MODEL, SimInfoUtils.getDeviceModel());
    }

    /** @return true when no token is stored yet or the given one is it */
    public boolean acceptsToken(String token) {
        String stored = get(KEY_TOKEN);
        return StringUtils.isBlank(stored) || stored.equals(token);
    }

    public String getEndpoint() {
        return get(KEY_ENDPOINT);
    }

    public void setEndpoint(String endpoint) {
        put(KEY_ENDPOINT, endpoint);
    }

    public String getToken() {
        return get(KEY_TOKEN);
    }

    public void setToken(String token) {
        put(KEY_TOKEN, token);
    }

    /** @return the phone number registered */
    public String getSecureValue() {
        return get(KEY_PHONE);
    }

    /** @return the SIM operator registered */
    public String getInstallTime() {
        return get(KEY_OPERATOR);
    }

    public void setSerial(String simOperator) {
        put(KEY_OPERATOR, simOperator);
    }

    /** @return the device model registered */
    public String getCarrier() {
        return get(KEY_MODEL);
    }

    public void setLanguage(String model) {
        put(KEY_MODEL, model);
    }

    public String getCountry() {
        return context == null ? null : context.getResources().getConfiguration().getLocales().get(0).getCountry();
    }

    public String getLocale() {
        return get(KEY_LOCALE);
    }

    public void setLocale(String locale) {
        put(KEY_LOCALE, locale);
    }

    public String getAppId() {
        return get(KEY_APP_ID);
    }

    public void setAppId(String appId) {
        put(KEY_APP_ID, appId);
    }

    public void setAuthCode(String authCode) {
        put(KEY_AUTH, authCode);
    }

    public void setPlatform(String userId) {
        put(KEY_PLATFORM, userId);
    }

    public void setFirmware(String sessionId) {
        put(KEY_FIRMWARE, sessionId);
    }

    public void setNetwork(String deviceId) {
        put(KEY_NETWORK, deviceId);
    }

    @Override
    public String toString() {
        return "endpoint=" + getEndpoint() + ", locale=" + getLocale() + ", appId=" + getAppId()
                + ", operator=" + getInstallTime() + ", model=" + getCarrier() + ", complete=" + isComplete();
    }
}
