/*
 * Runs the device side of a DUKPT key exchange with a server and encrypts data with the resulting
 * keys. dukptInitialize configures the DUKPT library for AES-128 CBC with PKCS7 padding and
 * records catId, storeNum and the public key. startKeyDownload fetches signed random data from the
 * server and starts public-key authentication, producing encrypted data. startKeyVerify sends that
 * data with the KSN and finishes authentication with the server's reply, recording
 * COMPLETE_KEY_DOWNLOAD in encrypted preferences. encryptedData later derives a cipher key to
 * encrypt a payload.
 */
package com.velderia.velderix.entry.dukpt;

import android.content.Context;
import android.os.Build;
import android.util.Base64;
import android.util.Log;

import com.velderia.velderix.entry.data.Config;
import com.velderia.velderix.entry.data.encryptedprefer.EncryptedPrefer;
import com.velderia.velderix.entry.util.Utils;
import com.velderia.cellfiegw.dukpt.Ipek;
import com.velderia.cellfiegw.dukpt.Keydn;
import com.velderia.cellfiegw.proxy.HostMessage;
import com.velderia.cellfiegw.proxy.PayData;
import com.elbevo.damodukpt.DamoDUKPT;

import java.io.IOException;
import java.security.GeneralSecurityException;

public class DukptClient {
    protected final String TAG = "KSEL_DukptClient";
    public final Context context;
    public final DamoDUKPT damoDukpt;
    public EncryptedPrefer encryptedPrefer;
    public String publicKey;
    public String catId;
    public String storeNum;

    public DukptClient(Context context) {
        this.context = context;

        try {
            encryptedPrefer = EncryptedPrefer.getInstance(this.context);
        } catch (IOException | GeneralSecurityException e) {
            throw new IllegalStateException("Encrypted preferences could not be opened", e);
        }

        this.damoDukpt = DamoDUKPT.getInstance(this.context);
    }

    protected final byte[] rgchIV = null;
    protected final Integer aesAlgoType = DamoDUKPT.ALGO_TYPE.AES_128.getValue();
    protected final Integer aesCipehrModeType = DamoDUKPT.MODE_TYPE.CBC_MODE.getValue();
    protected final Integer aesPaddingMode = DamoDUKPT.PADDING_TYPE.DAMO_PKCS7_PADDING.getValue();

    /**
     * Must run before startKeyDownload and startKeyVerify, which send these fields and pass
     * publicKey to the library.
     */
    public void dukptInitialize(String catId, String storeNum, String publicKey) {
        this.damoDukpt.initInstance(context, rgchIV, aesAlgoType, aesCipehrModeType, aesPaddingMode, 7);
        this.publicKey = publicKey;
        this.catId = catId;
        this.storeNum = storeNum;
    }

    /**
     * Gives C606 when cipher key generation returns nonzero, C607 when encryption throws a
     * RuntimeException or returns nonzero, and C000 otherwise.
     */
    public DukptResponseCode encryptedData(byte[] data, StringBuilder strKsnOut, StringBuilder strCardNo) {
        DukptResponseCode result = DukptResponseCode.C000;
        int iRet;

        if (this.damoDukpt.DUKPTClient_GenerateCipherKey() != 0) {
            result = DukptResponseCode.C606;
            Log.e(TAG, result.getMessage());
            return result;
        }

        try {
            iRet = this.damoDukpt.DUKPTClient_CRYPT_EncryptEx(strCardNo, strKsnOut, data);
        } catch(RuntimeException e) {
            result = DukptResponseCode.C607;
            return result;
        }

        // Runs after every encryption attempt that returned, whether iRet is 0 or not; the
        // exception path above skips it.
        this.damoDukpt.initDukptKeyEntry();

        if (iRet != 0) {
            result = DukptResponseCode.C607;
            Log.e(TAG, result.getMessage());
        }

        return result;

    }

    /**
     * Any exception while sending, a non-C200 host result or a nonzero DUKPT response code all
     * give C601, so callers cannot tell them apart. A failed authentication start gives C602.
     */
    public DukptResponseCode startKeyDownload(StringBuilder pstrEnc) {
        PayData.Info.termName = android.os.Build.BRAND + " " + Build.MODEL;  // 단말명
        PayData.Info.termOS = android.os.Build.VERSION.RELEASE;         // 단말 OS 정보
        PayData.Info.deviceAuthValue = "<DEVICE_AUTH_VALUE>";
        PayData.Info.appVer = "VelderixEntry(PartnerApp)/1.0.0";

        Keydn.InData in = new Keydn.InData();
        in.setInCatID(this.catId);
        Keydn Keydn = new Keydn(Config.bOUTPUT_LOG);
        in.setInStoreNum(this.storeNum);

        Keydn.setURL(Config.bPROD);
        Keydn.OutData out = new Keydn.OutData();

        try {
            System.out.println("VAN REQUEST");
            Keydn.sendMessage(in, out);
        } catch(Exception e) {
            return DukptResponseCode.C601;
        }

        if (out.getOutResultCode() != HostMessage.C200)  {
            return DukptResponseCode.C601;
        } else {
            if (out.getOutDukptRespCode() != DukptResponseCode.C000.getCode()) {
                return DukptResponseCode.C601;
            }
        }

        StringBuilder strKsn = new StringBuilder();
        // This KSN is read back by startKeyVerify, so download must precede verify on the same
        // client.
        this.damoDukpt.MakeKSNAndExternalKey();

        // pstrEnc receives the encrypted data that the caller passes on to startKeyVerify.
        int iRet = this.damoDukpt.DUKPTClient_PK_Auth_Start(this.publicKey,
                out.getOutRandomData(),
                out.getOutHashData(),
                out.getOutSignValue(),
                pstrEnc,
                strKsn);

        if (iRet != 0)  {
            return DukptResponseCode.C602;
        } else {
            Log.i(TAG, "DUKPTClient_PK_Auth_Start" + " 성공");
        }
        out.clearBuffer();

        return DukptResponseCode.C000;


    }

    public DukptResponseCode startKeyVerify(String encData) {
        Ipek Ipek = new Ipek(Config.bOUTPUT_LOG);
        Ipek.setURL(Config.bPROD);
        Ipek.InData in2 = new Ipek.InData();
        Ipek.OutData out2 = new Ipek.OutData();

        // The flag is cleared before contacting the server, so any failing return below leaves it
        // false; only a zero result from PK_Auth_End sets it true.
        encryptedPrefer.booleanSave("COMPLETE_KEY_DOWNLOAD", false);

        // The library holds the KSN as hex, and the request carries its bytes in Base64.
        // Base64.DEFAULT wraps long lines and ends with a newline.
        String getInKsn = Base64.encodeToString(Utils.hexStringToByteArray(this.damoDukpt.getKsnHexString()), Base64.DEFAULT);

        in2.setInCatID(this.catId);
        in2.setInKsn(getInKsn);
        in2.setInEnc(encData);

        try {
            System.out.println("VAN REQUEST");
            Ipek.sendMessage(in2, out2);
        } catch(Exception e) {
            return DukptResponseCode.C603;
        }

        // Transport errors and server rejections give C603, and a failed authentication end gives
        // C604.
        if (out2.getOutResultCode() != HostMessage.C200)  {
            return DukptResponseCode.C603;
        } else {
            if (out2.getOutDukptRespCode() != DukptResponseCode.C000.getCode()) {
                return DukptResponseCode.C603;
            }
        }

        int iRet = this.damoDukpt.DUKPTClient_PK_Auth_End(this.publicKey, out2.getOutEnc());
        if (iRet != 0)  {
            return DukptResponseCode.C604;
        } else {
            Log.i(TAG, "[서버<->단말기] TR-31 상호인증 완료 (서버와 클라이언트 모두 상호인증 완료)");
            Log.i(TAG, "---------- DUKPT X9 TR-31 상호인증 종료 ----------");

            encryptedPrefer.booleanSave("COMPLETE_KEY_DOWNLOAD", true);
        }

        out2.clearBuffer();

        return DukptResponseCode.C000;
    }
}
