/*
 * Guards and refreshes the key material kept in encrypted preferences. The first time it is
 * needed, loadPublicKey seeds a public key and its hash from the PublicKey.pem asset.
 * checkIntegrity recomputes hashes of that key and of the stored KEK and compares them with the
 * saved hashes. updateKey runs the DUKPT download-and-verify exchange on a new thread and reports
 * the outcome through the callback.
 */
package com.velderia.velderix.entry.deviceManagement;

import android.content.Context;
import android.util.Base64;

import com.velderia.velderix.entry.callback.VelderixEntryCallback;
import com.velderia.velderix.entry.data.ResponseCode;
import com.velderia.velderix.entry.data.encryptedprefer.EncryptedPrefer;
import com.velderia.velderix.entry.dukpt.DukptClient;
import com.velderia.velderix.entry.dukpt.DukptResponseCode;
import com.velderia.velderix.entry.util.Utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.GeneralSecurityException;

import org.apache.commons.lang3.StringUtils;

public class CheckIntegrity {
    public Context context;
    public EncryptedPrefer encryptedPrefer;

    /**
     * With a null context both fields stay null, and downloadAndVerifyKey then reports fail.
     */
    public CheckIntegrity(Context context) {
        if (context == null) {
            return;
        }

        this.context = context;

        try {
            this.encryptedPrefer = EncryptedPrefer.getInstance(context);
        } catch (IOException | GeneralSecurityException e) {
            throw new IllegalStateException("Encrypted preferences could not be opened", e);
        }
    }

    /**
     * Download must finish before verify because startKeyVerify sends the data that
     * startKeyDownload wrote into encData. Exactly one of success or fail reaches the callback,
     * and a null callback is allowed.
     */
    private void downloadAndVerifyKey(VelderixEntryCallback callback, String catId, String storeNum)
    {
        if (context == null) {
            if (callback != null) {
                callback.fail();
            }
            return;
        }

        DukptClient dukptClient = new DukptClient(context);
        // dukptInitialize has to come first, since it stores the catId, storeNum and public key
        // that both later calls read.
        dukptClient.dukptInitialize(catId, storeNum, loadPublicKey());

        StringBuilder encData = new StringBuilder();
        DukptResponseCode dukptResponseCode = dukptClient.startKeyDownload(encData);
        if (dukptResponseCode != DukptResponseCode.C000) {
            dukptResponseCode.getMessage();
        } else {
            dukptResponseCode = dukptClient.startKeyVerify(encData.toString());

            if (dukptResponseCode == DukptResponseCode.C000) {
                if (callback != null) {
                    callback.success();
                }
                return;
            } else {
                dukptResponseCode.getMessage();
            }
        }

        if (callback != null) {
            callback.fail();
        }
    }

    /**
     * Reads the asset only while no non-blank PUB_KEY is stored. Each line is appended with a
     * newline, so the stored text and the hash saved as PUB_KEY_HASH both include a trailing
     * newline. If the asset cannot be read, the buffer is empty, save rejects the blank value, and
     * null is returned.
     */
    public final String loadPublicKey()
    {
        if (encryptedPrefer.get("PUB_KEY") == null || StringUtils.isBlank(encryptedPrefer.get("PUB_KEY"))) {
            StringBuffer stringBuffer = new StringBuffer();
            String line = "";

            try {
                InputStream is = context.getAssets().open("PublicKey.pem");
                BufferedReader reader = new BufferedReader(new InputStreamReader(is));

                while (true) {
                    line = reader.readLine();

                    if (line == null) {
                        break;
                    } else {
                        stringBuffer.append(line + "\n");
                    }
                }
            } catch (IOException e1) {

            }

            encryptedPrefer.save("PUB_KEY", stringBuffer.toString());
            encryptedPrefer.save("PUB_KEY_HASH", Utils.startHashString(stringBuffer.toString()));
            stringBuffer.delete(0, stringBuffer.length());
        }

        return encryptedPrefer.get("PUB_KEY");
    }

    /**
     * Returns the C602 code when no DEVICE_ID is stored, before either hash is considered. Returns
     * the C114 code when no KEK is stored or either hash differs, and the C200 code otherwise.
     */
    public int checkIntegrity()
    {
        String publicKey = loadPublicKey();
        boolean integrity = StringUtils.equals(encryptedPrefer.get("PUB_KEY_HASH"), Utils.startHashString(publicKey));
        ResponseCode responseCode = ResponseCode.C200;

        if (StringUtils.isBlank(encryptedPrefer.get("DEVICE_ID"))) {
            responseCode = ResponseCode.C602;
            return responseCode.getCode();
        }

        String kek = "";

        // KEK_KEY holds Base64, but its hash is taken over the decoded bytes written as hex, not
        // over the stored string.
        if (!StringUtils.isBlank(encryptedPrefer.get("KEK_KEY"))) {
            kek = Utils.byteArrayToHexString(
                    Base64.decode(
                            encryptedPrefer.get("KEK_KEY"),
                            Base64.DEFAULT
                    )
            );
        }

        integrity &= (!StringUtils.isBlank(encryptedPrefer.get("KEK_KEY"))) ? StringUtils.equals(encryptedPrefer.get("KEK_KEY_HASH"), Utils.startHashString(kek)) : false;

        if (!integrity) {
            return ResponseCode.C114.getCode();
        }

        return responseCode.getCode();
    }

    /**
     * Returns at once; the callback runs on the new thread, not on the caller's thread.
     */
    public void updateKey(String catID, String storeNum, VelderixEntryCallback arCallback) {
        new Thread(() -> {
            downloadAndVerifyKey(arCallback, catID, storeNum);
        }).start();
    }
}
