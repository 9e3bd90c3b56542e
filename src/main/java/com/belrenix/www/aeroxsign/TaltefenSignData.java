/*
 * Carries a mix of flags, strings, counters, byte arrays, lists of byte arrays, a
 * TaltefenSignCallback and a host Activity between callers through plain setters and getters.
 * Setters store and getters return the caller's references directly, so arrays and lists are
 * shared rather than copied. The only method that computes anything is buildIndexJson. It clamps a
 * finger code, gender, age and retry count into fixed ranges and formats them as a one-line JSON
 * string.
 */
package com.belrenix.www.aeroxsign;

import android.app.Activity;

import java.util.ArrayList;

public class TaltefenSignData {

    /**
     * Only five flags get explicit starting values: cancelled and ready start false, while
     * enabled, verified and capturing start true. The finished flag and every other field take
     * Java defaults of false, 0 or null.
     */
    private boolean cancelled = false;

    private boolean ready = false;

    private boolean enabled = true;

    private boolean verified = true;

    private boolean capturing = true;

    private boolean finished;

    private int imageHeight;

    private int status;

    private String version;

    private String deviceName;

    private String deviceSerial;

    private String userName;

    private String serverUrl;

    private String token;

    private String label;

    private int retryCount;

    /**
     * Keeps a strong reference to the Activity for as long as this object is reachable.
     */
    private Activity hostActivity;

    private ArrayList<String> messages;

    private String messageText;

    private TaltefenSignCallback callback;

    private int sampleCount;

    private int captureCount;

    private String clientIp;

    private byte[] signature;

    private byte[] signData;

    private ArrayList<byte[]> featureList;

    private ArrayList<byte[]> templateList;

    private byte[] bitmapBytes;

    private byte[] templateBytes;

    private String imageHash;

    private String hashPath;

    private String templateId;

    private ArrayList<byte[]> rawImages;

    /**
     * Stores the caller's array itself, not a copy, so later changes the caller makes are visible
     * through getSignature. The other array and list setters below work the same way.
     */
    public void setSignature(byte[] signature) {
        this.signature = signature;
    }

    public void setSignData(byte[] signData) {
        this.signData = signData;
    }

    public void setTemplateList(ArrayList<byte[]> templateList) {
        this.templateList = templateList;
    }

    public void setFeatureList(ArrayList<byte[]> featureList) {
        this.featureList = featureList;
    }

    public void setImageHeight(int imageHeight) {
        this.imageHeight = imageHeight;
    }

    public void setRawImages(ArrayList<byte[]> rawImages) { this.rawImages = rawImages; }

    public void setCancelled(boolean cancelled) { this.cancelled = cancelled; }

    public void setReady(boolean ready) { this.ready = ready; }

    public void setCapturing(boolean capturing) { this.capturing = capturing; }

    public void setVerified(boolean verified) { this.verified = verified; }

    public void setFinished(boolean finished) { this.finished = finished; }

    public void setRetryCount(int retryCount) { this.retryCount = retryCount; }

    public void setToken(String token) { this.token = token; }

    public void setUserName(String userName) { this.userName = userName; }

    public void setVersion(String version) { this.version = version; }

    public void setDeviceName(String deviceName) { this.deviceName = deviceName; }

    public void setDeviceSerial(String deviceSerial) { this.deviceSerial = deviceSerial; }

    public void setServerUrl(String serverUrl) { this.serverUrl = serverUrl; }

    public void setLabel(String label) { this.label = label; }

    public void setStatus(int status) { this.status = status; }

    public void setMessages(ArrayList<String> messages) { this.messages = messages; }

    public void setMessageText(String messageText) { this.messageText = messageText; }

    public void setTaltefenSignCallback(TaltefenSignCallback callback) { this.callback = callback; }

    public void setSampleCount(int sampleCount) { this.sampleCount = sampleCount; }

    public void setCaptureCount(int captureCount) { this.captureCount = captureCount; }

    public void setEnabled(boolean enabled) { this.enabled = enabled; }

    public void setHostActivity(Activity hostActivity) { this.hostActivity = hostActivity; }

    public void setTemplateId(String templateId) { this.templateId = templateId; }

    public void setTemplateBytes(byte[] templateBytes) { this.templateBytes = templateBytes; }

    public void setHashPath(String hashPath) { this.hashPath = hashPath; }

    public void setImageHash(String imageHash) { this.imageHash = imageHash; }

    public void setClientIp(String clientIp) { this.clientIp = clientIp; }

    /**
     * Returns the stored reference, so a caller can modify the internal array or list in place.
     * The same holds for every getter below that returns an array or list.
     */
    public byte[] getSignature() { return signature; }

    public byte[] getSignData() { return signData; }

    public ArrayList<byte[]> getTemplateList() { return templateList; }

    public ArrayList<byte[]> getFeatureList() { return featureList; }

    public ArrayList<byte[]> getRawImages() { return rawImages; }

    public int getImageHeight() { return imageHeight; }

    public boolean isCancelled() { return cancelled; }

    public boolean isReady() { return ready; }

    public boolean isCapturing() { return capturing; }

    public boolean isVerified() { return verified; }

    public int getRetryCount() { return retryCount; }

    public String getToken() { return token; }

    public String getUserName() { return userName; }

    public String getVersion() { return version; }

    public String getDeviceName() { return deviceName; }

    public String getDeviceSerial() { return deviceSerial; }

    public String getServerUrl() { return serverUrl; }

    public String getLabel() { return label; }

    public int getStatus() { return status; }

    public ArrayList<String> getMessages() { return messages; }

    public TaltefenSignCallback getTaltefenSignCallback() { return callback; }

    public int getSampleCount() { return sampleCount; }

    public int getCaptureCount() { return captureCount; }

    public boolean isEnabled() { return enabled; }

    public Activity getHostActivity() { return hostActivity; }

    public String getTemplateId() { return templateId; }

    public byte[] getBitmapBytes() { return bitmapBytes; }

    public byte[] getTemplateBytes() { return templateBytes; }

    public String getHashPath() { return hashPath; }

    public String getImageHash() { return imageHash; }

    /**
     * Turns four loosely checked inputs into a JSON object whose values are all quoted strings.
     * Any out-of-range input becomes -1 instead of raising an error.
     */
    public String buildIndexJson(String finger, int gender, int age, int retry) {
        // Only 0 and 1 survive as gender; every other value, negatives included, becomes -1.
        if (gender < 0 || gender > 1) gender = -1;
        // The code "115" accepts exactly two retry values, 234 and 789. Every other finger code,
        // including null, accepts only 1 to 10.
        if ("115".equals(finger)) {
            if (retry != 234 && retry != 789) retry = -1;
        } else {
            if (retry < 1 || retry > 10) retry = -1;
        }
        // Age maps to a band by the first lower bound it meets, checked from the highest down: 20
        // and up gives 6, 17-19 gives 5, 14-16 gives 4, 11-13 gives 3, 8-10 gives 2, 1-7 gives 1,
        // and 0 or below stays -1. For example, age 15 gives 4.
        int ageGroup = -1;
        if (age >= 20) {
            ageGroup = 6;
        } else if (age >= 17) {
            ageGroup = 5;
        } else if (age >= 14) {
            ageGroup = 4;
        } else if (age >= 11) {
            ageGroup = 3;
        } else if (age >= 8) {
            ageGroup = 2;
        } else if (age >= 1) {
            ageGroup = 1;
        }
        // The key name alone shows whether the code "115" or some other finger code was passed.
        String key = "115".equals(finger) ? "verify_index_palm" : "verify_index_finger";
        // Finger "3", gender 1, age 15 and retry 12 give
        // {"verify_index_finger":"-1","gender":"1","age":"4"}, because 12 lies outside 1 to 10.
        return String.format("{\"%s\":\"%d\",\"gender\":\"%d\",\"age\":\"%d\"}", key, retry, gender, ageGroup);
    }

}
