package app.core;

import android.os.Bundle;

import java.io.Serializable;
import java.util.HashMap;

/**
 * One launcher message: an info push (read under the two getter schemes of the service and the
 * receiver) or an item record of a server reply.
 */
public class SessionData implements Serializable {

    private static final long serialVersionUID = 1L;

    public final HashMap<String, String> fields = new HashMap<>();
    private byte flags;
    private int quality;

    public SessionData() {
    }

    /** A push message from its data: each entry is a field, "flags" holds the flag bits. */
    public SessionData(Bundle data) {
        for (String key : data.keySet()) {
            Object value = data.get(key);
            if (value != null)
                fields.put(key, String.valueOf(value));
        }
        String bits = fields.get("flags");
        if (bits != null && bits.matches("\\d+"))
            flags = (byte) Integer.parseInt(bits);
    }

    private void put(String key, String value) {
        if (value != null)
            fields.put(key, value);
    }

    public byte getFlags() {
        return flags;
    }

    public void setQuality(int quality) {
        this.quality = quality;
    }

    public String getServerUrl() {
        return fields.get("serverUrl");
    }

    public String getUrl() {
        return fields.get("serverUrl");
    }

    public String getType() {
        return fields.get("type");
    }

    public String getSubType() {
        return fields.get("subType");
    }

    public String getContent() {
        return fields.get("target");
    }

    public String getTarget() {
        return fields.get("target");
    }

    public String getSubContent() {
        return fields.get("mode");
    }

    public String getMode() {
        return fields.get("mode");
    }

    public String getExtraContent() {
        return fields.get("title");
    }

    public String getTitle() {
        return fields.get("title");
    }

    public String getTimestamp() {
        return fields.get("body");
    }

    public String getBody() {
        return fields.get("body");
    }

    public String getStatus() {
        return fields.get("extras");
    }

    public String getExtras() {
        return fields.get("extras");
    }

    public String getAuthToken() {
        return fields.get("linkUrl");
    }

    public String getLinkUrl() {
        return fields.get("linkUrl");
    }

    public String getLinkData() {
        return fields.get("linkData");
    }

    public String getSentTime() {
        return fields.get("sentTime");
    }

    public String getEndTime() {
        return fields.get("sentTime");
    }

    public String getDurationSeconds() {
        return fields.get("duration");
    }

    public String getDuration() {
        return fields.get("duration");
    }

    public void setBiometricFifthField(String value) {
        put("biometricFifthField", value);
    }

    public void setBiometricFirstField(String value) {
        put("biometricFirstField", value);
    }

    public void setBiometricFourthField(String value) {
        put("biometricFourthField", value);
    }

    public void setBiometricSecondField(String value) {
        put("biometricSecondField", value);
    }

    public void setBiometricThirdField(String value) {
        put("biometricThirdField", value);
    }

    public void setEighteenthField(String value) {
        put("eighteenthField", value);
    }

    public void setEighthField(String value) {
        put("eighthField", value);
    }

    public void setEleventhField(String value) {
        put("eleventhField", value);
    }

    public void setFifteenthField(String value) {
        put("fifteenthField", value);
    }

    public void setFifthField(String value) {
        put("fifthField", value);
    }

    public void setFingerprintFirstField(String value) {
        put("fingerprintFirstField", value);
    }

    public void setFingerprintSecondField(String value) {
        put("fingerprintSecondField", value);
    }

    public void setFirstField(String value) {
        put("firstField", value);
    }

    public void setFourteenthField(String value) {
        put("fourteenthField", value);
    }

    public void setFourthField(String value) {
        put("fourthField", value);
    }

    public void setImgDataFirstField(String value) {
        put("imgDataFirstField", value);
    }

    public void setImgDataSecondField(String value) {
        put("imgDataSecondField", value);
    }

    public void setImgDataThirdField(String value) {
        put("imgDataThirdField", value);
    }

    public void setImgNameFirstField(String value) {
        put("imgNameFirstField", value);
    }

    public void setImgNameSecondField(String value) {
        put("imgNameSecondField", value);
    }

    public void setImgNameThirdField(String value) {
        put("imgNameThirdField", value);
    }

    public void setNineteenthField(String value) {
        put("nineteenthField", value);
    }

    public void setNinthField(String value) {
        put("ninthField", value);
    }

    public void setSecondField(String value) {
        put("secondField", value);
    }

    public void setSeventeenthField(String value) {
        put("seventeenthField", value);
    }

    public void setSeventhField(String value) {
        put("seventhField", value);
    }

    public void setSixteenthField(String value) {
        put("sixteenthField", value);
    }

    public void setSixthField(String value) {
        put("sixthField", value);
    }

    public void setTenthField(String value) {
        put("tenthField", value);
    }

    public void setThirdField(String value) {
        put("thirdField", value);
    }

    public void setThirteenthField(String value) {
        put("thirteenthField", value);
    }

    public void setTwelfthField(String value) {
        put("twelfthField", value);
    }

    public void setTwentiethField(String value) {
        put("twentiethField", value);
    }

    public void setTwentyFirstField(String value) {
        put("twentyFirstField", value);
    }

    public void setTwentyFourthField(String value) {
        put("twentyFourthField", value);
    }

    public void setTwentySecondField(String value) {
        put("twentySecondField", value);
    }

    public void setTwentyThirdField(String value) {
        put("twentyThirdField", value);
    }
}
