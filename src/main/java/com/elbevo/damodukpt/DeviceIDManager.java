/*
 * Produces a random identifier that is stored encrypted in shared preferences and decrypted each
 * time this class is built, so the same value comes back until the stored text or the keystore key
 * is lost.
 */
package com.elbevo.damodukpt;

import android.content.Context;
import android.util.Base64;

import java.util.UUID;

public class DeviceIDManager {
    public final String deviceId;

    public DeviceIDManager(Context context) {
        // Built first so that the key pair exists before any encrypt or decrypt call.
        KeyStoreManager keyStoreManager = new KeyStoreManager(context);

        String cipherText = SharedPreferencesManager.readData(context, "DEVICEID", Context.MODE_PRIVATE, "UUID");
        // Only an empty stored value leads to a new UUID, which is encrypted and saved before
        // being decrypted below.
        if (cipherText.length() <= 0)
        {
            UUID uuid = UUID.randomUUID();
            String deviceData = uuid.toString();
            byte[] byteencrypted = keyStoreManager.encrypt(deviceData.getBytes());
            cipherText = Base64.encodeToString(byteencrypted, Base64.DEFAULT);
            SharedPreferencesManager.writeData(context, "DEVICEID", Context.MODE_PRIVATE, "UUID",cipherText);
        }
        byte[] bytedecrypted = keyStoreManager.decrypt(Base64.decode(cipherText, Base64.DEFAULT));

        deviceId = new String(bytedecrypted);
    }

    public String getDeviceID() {
        return deviceId;
    }

}
