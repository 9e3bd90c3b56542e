/*
 * Runs the shared steps of a card payment. setPayData builds PayData from relay input, and
 * exRequestNfcPayment encrypts the card bytes in m_otc through a DUKPT client and sends them to
 * the payment host through Payments. exResponseOfPayment then maps the host reply in outData to a
 * ResponseCode, and returnCallAppWithPayments copies the result into a ReturnData. A subclass sets
 * payData and m_otc before the request. Its listener stores outData before the response is mapped.
 * startMangCancel reuses the inData and pay built by the last request, so it only works after
 * exRequestNfcPayment has run.
 */
package com.velderia.velderix.entry.payment;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.velderia.velderix.entry.data.Config;
import com.velderia.velderix.entry.data.RelayData;
import com.velderia.velderix.entry.data.ResponseCode;
import com.velderia.velderix.entry.data.ReturnData;
import com.velderia.velderix.entry.data.encryptedprefer.EncryptedPrefer;
import com.velderia.velderix.entry.dukpt.DukptClient;
import com.velderia.velderix.entry.dukpt.DukptResponseCode;
import com.velderia.velderix.entry.util.Utils;
import com.velderia.cellfiegw.GatewayListener;
import com.velderia.cellfiegw.credit.Payments;
import com.velderia.cellfiegw.proxy.EntryMode;
import com.velderia.cellfiegw.proxy.HostMessage;
import com.velderia.cellfiegw.proxy.PayData;
import com.velderia.cellfiegw.proxy.TransType;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.GeneralSecurityException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Base64;
import java.util.Calendar;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.lang3.StringUtils;

public class BaseActivity {
    protected final String TAG = getClass().getSimpleName();
    protected ResponseCode responseCode;
    protected PayData payData;
    protected Payments.InData inData;
    protected Payments.OutData outData;
    /**
     * Raw card bytes set by a subclass; exRequestNfcPayment passes them to the DUKPT client for
     * encryption.
     */
    protected byte[] m_otc;

    public EncryptedPrefer encryptedPrefer;
    protected Payments pay;
    /**
     * Reported to the caller as OutTryCount; nothing in this class changes it from 3.
     */
    public int m_tryCnt = 3;

    /*
     * 결제번호 검증 : VerifyPayOnNum
     *  "암호문.MAC" 형식의 결제번호를 HmacMD5로 검증한 뒤 AES로 복호화한다.
     *  kCode : 트랜잭션ID에서 앞 4자리를 제외한 값
     */
    public static char[] VerifyPayOnNum(char[] payOnNum , byte[] kCode) throws Exception
    {
        // The pay-on number is expected as "ciphertext.mac" with both parts Base64; parts after a
        // second dot are ignored.
        var _payOnNum = String.valueOf(payOnNum).split("\\.");
        if(_payOnNum.length < 2) throw new Exception("데이터 형식이 틀림.");
        var _decoder  = Base64.getDecoder();
        // The same key bytes serve as HMAC key and AES key; the AES init throws unless kCode is
        // 16, 24 or 32 bytes long.
        var _secret   = new SecretKeySpec(kCode, "AES");
        var _mac      = Mac.getInstance("HmacMD5");
        _mac.init(_secret);
        // The MAC covers the Base64 text of the ciphertext as written, not its decoded bytes.
        var _mod      = _mac.doFinal(_payOnNum[0].getBytes());
        // A mismatch throws before any decryption is tried.
        if(!Arrays.equals(_mod, _decoder.decode(_payOnNum[1]))) throw new Exception("MAC 검증 오류");
        var _cipher = Cipher.getInstance("AES");
        _cipher.init(Cipher.DECRYPT_MODE, _secret);
        var _decoded = _cipher.doFinal(_decoder.decode(_payOnNum[0]));
        if(!Config.bPROD)   new String(_decoded);
        // The plaintext goes back to the caller re-encoded as Base64 characters.
        return  new String(Base64.getEncoder().encode(_decoded)).toCharArray();
    }
    /**
     * Returns C601 if encryption fails, C100 if sending throws, and C200 once the request is sent;
     * the host reply arrives later through the listener.
     */
    public ResponseCode exRequestNfcPayment(Context context, GatewayListener listener) {
        StringBuilder _sbOut = new StringBuilder();
        StringBuilder _sbTrack = new StringBuilder();
        var _dukptClient = new DukptClient(context);
        // loadAndInitPublicKey also sets encryptedPrefer, which getSTAN below depends on; payData
        // must already be set here.
        _dukptClient.dukptInitialize(payData.getInStoreCatId(), payData.getInStoreNum(), loadAndInitPublicKey(context));
        var _responseCode = DukptResponseCode.C000;
        try {
            // Fills _sbOut with hex text, decoded by hexStringToByteArray below, and _sbTrack with
            // the encrypted card data.
            _responseCode = _dukptClient.encryptedData(m_otc, _sbOut, _sbTrack);
        } catch (RuntimeException e) {
            String err = e.getMessage();
            // A null code differs from C000, so a thrown encryption error ends in C601 like any
            // other non-C000 result.
            _responseCode = null;
        }
        if (_responseCode != DukptResponseCode.C000)    return ResponseCode.C601;
        inData = new Payments.InData(payData);
        pay = new Payments(Config.bOUTPUT_LOG, listener);
        // The host is chosen by Config.bPROD, which setPayData sets from the relay data.
        pay.setURL(Config.bPROD);
        inData.setInCardNo(android.util.Base64.encodeToString(Utils.convertStringBuilderToByteArray(_sbTrack), android.util.Base64.DEFAULT).toCharArray());
        // The counter advances and is saved on every request, including ones that later fail.
        inData.setInSerialNo(getSTAN());
        inData.setInKsn(android.util.Base64.encodeToString(Utils.hexStringToByteArray(_sbOut.toString()), android.util.Base64.DEFAULT));
        inData.setInPartnerName("CG");
        var _result = ResponseCode.C200;
        try {
            Log.i(TAG, "VAN REQUEST");
            pay.sendMessage(inData);
        } catch (Exception e) {
            Log.e(TAG, "VAN REQUEST FAILED", e);
            _result = ResponseCode.C100;
        }
        // Both builders held card-derived data; they are emptied whether or not the send
        // succeeded.
        _sbOut.delete(0, _sbOut.length());
        _sbTrack.delete(0, _sbTrack.length());
        return _result;
    }
    /**
     * Resends the last request with its transaction code changed to incident; the change stays on
     * inData. Returns false only if the send throws.
     */
    public boolean startMangCancel() {
        try {
            Log.i(TAG, "VAN REQUEST FOR RECALL");
            inData.setInTranCode(TransType.incident);
            pay.sendMessage(inData);
        } catch (Exception e) {
            Log.e(TAG, "VAN REQUEST FOR RECALL FAILED", e);
            return false;
        }
        return true;
    }
    public ResponseCode exResponseOfPayment() {
        // No reply has been stored yet.
        if (outData == null) return ResponseCode.C100;
        HostMessage _responseCode = outData.getOutResultCode();
        switch (_responseCode) {
            case C200:
                // Pay-on-number replies are accepted on the host code alone, without the VAN code
                // check below.
                if(payData.getInEntryMode() == EntryMode.payonNum)  return ResponseCode.C200;

                // For other entry modes the VAN response code must also be exactly "0000".
                if (!outData.getOutVanRespCode().equals("0000")) return ResponseCode.C100;
                return ResponseCode.C200;

            case C205:
            case C405:
                /*
                 * network fail => recall 호출.
                 */
                if(payData.getInPayType() == 1 && startMangCancel()) {
                    return ResponseCode.C702;
                }
                return ResponseCode.C100;

            case C300:
                return ResponseCode.C701;
        }

        /**
         * 기타 요청 실패
         */

        return ResponseCode.C100;
    }
    //직전 발급 STAN의 +1 값을 반환
    public int getSTAN()
    {
        // Example: a stored 41 becomes 42, is saved and returned; a stored 999999 wraps to 1.
        int _STAN = encryptedPrefer.intGet("STAN");
        if(_STAN != 999999) _STAN++;
        else                _STAN = 1;

        encryptedPrefer.intSave("STAN", _STAN);
        return _STAN;
    }
    /**
     * Loads the PEM from assets once and keeps it and its hash in encryptedPrefer; later calls
     * return the stored copy.
     */
    public String loadAndInitPublicKey(Context context) {
        try {
        encryptedPrefer = EncryptedPrefer.getInstance(context);
        if (encryptedPrefer.get("PUB_KEY") == null || StringUtils.isBlank(encryptedPrefer.get("PUB_KEY"))) {
            StringBuffer _stringBufferPublicKey = new StringBuffer();
            try {
                InputStream _inputStream = context.getResources().getAssets().open("PublicKey.pem");
                BufferedReader _buffer = new BufferedReader(new InputStreamReader(_inputStream));
                String _str;
                while ((_str = _buffer.readLine()) != null) {
                    // readLine strips line endings, so each line gets "\n" back to keep the PEM
                    // layout.
                    _stringBufferPublicKey.append(_str + "\n");
                }
            } catch (IOException e) {
            }
            encryptedPrefer.save("PUB_KEY", _stringBufferPublicKey.toString());
            encryptedPrefer.save("PUB_KEY_HASH", Utils.startHashString(_stringBufferPublicKey.toString()));
            _stringBufferPublicKey.delete(0, _stringBufferPublicKey.length());
        }
        return encryptedPrefer.get("PUB_KEY");
        } catch (GeneralSecurityException e) {
            // Checked errors from getting encryptedPrefer surface as unchecked.
            throw new RuntimeException(e);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Pay-on-number mode returns only the pay type, entry mode, host code and verified number; the
     * other modes copy the approval, issuer, acquirer, amount and store fields.
     */
    public void returnCallAppWithPayments(ReturnData returnData) {
        if(payData.getInEntryMode() == EntryMode.payonNum){
            returnData.setOutPayType(payData.getInPayType());
            returnData.setOutEntryMode(payData.getInEntryMode().getCode());
            returnData.setOutResponseCode(outData.getOutResultCode().getCode());

            try {
                // The key is the transaction id with its first 4 characters dropped; if
                // verification throws, OutPayOnNum stays unset and only a log line is written.
                returnData.setOutPayOnNum(VerifyPayOnNum(outData.getOutPayOnNum(), inData.getInTranid().substring(4).getBytes()));
            } catch (Exception e) {
                Log.e(TAG, ResponseCode.C100.getMessage());
            }
        }
        else {
            // A null approval number is returned as an empty string.
            returnData.setOutApprovalNum(outData.getOutAuthNo() == null ? "" : outData.getOutAuthNo());
            returnData.setOutApprovalDate(outData.getOutAuthDate());
            // The approval time is the device clock when this runs, e.g. 14:05:09 gives "140509",
            // not a time from the host.
            SimpleDateFormat _format =  new SimpleDateFormat("HHmmss");
            Calendar _cal   = Calendar.getInstance();
            String _outTime =  _format.format(_cal.getTime());
            returnData.setOutApprovalTime(_outTime);
            returnData.setOutPayType(payData.getInPayType());
            returnData.setOutEntryMode(payData.getInEntryMode().getCode());
            returnData.setOutIssuerCode(outData.getOutIssuerCode());
            returnData.setOutIssuerName(outData.getOutIssuerName());
            returnData.setOutAcquirerCode(outData.getOutAccepterCode());
            returnData.setOutAcquirerName(outData.getOutAccepterName());
            returnData.setOutResultCode(outData.getOutVanRespCode());
            returnData.setOutResultMessage(outData.getOutVanRespMsg());
            returnData.setOutCardNum(outData.getOutCardNum());
            returnData.setOutInstallment(payData.getInInstallment());
            returnData.setOutSupply(payData.getInSupply());
            returnData.setOutVat(payData.getInVat());
            returnData.setOutTax(payData.getInTax());
            returnData.setOutSvc(payData.getInSvc());
            returnData.setOutTryCount(m_tryCnt);
            returnData.setOutTotalAmount(payData.getInTotalAmount());
            returnData.setOutStoreNum(payData.getInStoreNum());
            returnData.setOutStoreName(payData.getInStoreName());
            returnData.setOutStoreCatId(payData.getInStoreCatId());
            returnData.setOutResponseCode(outData.getOutResultCode().getCode());
            returnData.setOutMerchantCode(outData.getOutMerchantRegNo());
        }
    }
    /**
     * Returns null if any store field is empty, or pay type or total is 0. Config.bPROD is changed
     * only after those checks pass.
     */
    public PayData setPayData(RelayData relayData) {
        if(relayData == null) return null;
        String _storeNum = relayData.getStoreNum();
        if(_storeNum.isEmpty())  return null;
        String _storeName = relayData.getStoreName();
        if(_storeName.isEmpty()) return null;
        String _catID = relayData.getStoreCatID();
        if(_catID.isEmpty()) return null;
        int _payType = relayData.getInPayType();
        if(_payType == 0)   return null;
        int _totalAmount = relayData.getTotalAmount();
        if(_totalAmount == 0)   return null;
        Config.bPROD = relayData.isProd();

        var _pay = new PayData();
        // Blank approval fields keep the getters non-null for pay types other than 2.
        _pay.setInApprovalDate("");
        _pay.setInApprovalTime("");
        // Pay type 2 also needs a non-empty approval number and date, or null is returned.
        if(_payType == 2) {
            _pay.setInApprovalNum(relayData.getApprovNum());
            _pay.setInApprovalDate(relayData.getApprovDate());
            if (_pay.getInApprovalDate().equals("") || _pay.getInApprovalNum().equals(""))
                return null;
        }

        _pay.setInStoreNum(_storeNum);
        _pay.setInStoreName(_storeName);
        _pay.setInStoreCatId(_catID);
        _pay.setInEntryMode(EntryMode.valueOfCode(relayData.getEntryMode()));
        _pay.setInPayType(_payType);
        _pay.setInTotalAmount(_totalAmount);
        _pay.setInSupply(relayData.getSupply());
        _pay.setInVat(relayData.getVat());
        _pay.setInTax(relayData.getTax());
        _pay.setInSvc(relayData.getSvc());
        _pay.setInInstallment(relayData.getInstallment());
        return _pay;
    }

    public void settingInit(Context context) {
        try {
        encryptedPrefer = EncryptedPrefer.getInstance(context);
        // Without hardware-backed storage the method stops with C113 and leaves the terminal info
        // unset.
        if (encryptedPrefer.isInSecureHardware() == false)  {
            responseCode = ResponseCode.C113;
            return;
        }
        } catch (GeneralSecurityException | IOException e) {
            responseCode = ResponseCode.C113;
            return;
        }

        // Info is static, so these values are shared by every PayData.
        PayData.Info.termName  = Build.BRAND +" "+ Build.MODEL;
        PayData.Info.termOS     = Build.VERSION.RELEASE;
        PayData.Info.deviceAuthValue = "#####KIS-PAY1001################"; // 고정 값
        PayData.Info.appVer = "VelderixEntry(PririRa)/1.0.0";
    }
}
