/*
 * Runs one tap payment through NFC reader mode. When a MIFARE Classic tag is found, it asks the
 * PayOn service for sector keys by tag id and reads two blocks. It then builds m_otc as
 * id=block2=block48=SCode and sends the payment through the base class, waiting on a lock for the
 * reply. Progress codes such as C201, C202 and C203 go out through callback.execute. A failed tag
 * lowers m_tryCnt and re-arms, and once onTag is set, later tags are ignored.
 */
package com.velderia.velderix.entry.payment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.TagLostException;
import android.nfc.tech.MifareClassic;
import android.util.Log;

import com.velderia.velderix.entry.callback.VelderixEntryCallback;
import com.velderia.velderix.entry.data.Config;
import com.velderia.velderix.entry.data.RelayData;
import com.velderia.velderix.entry.data.ResponseCode;
import com.velderia.velderix.entry.data.ReturnData;
import com.velderia.velderix.entry.util.Utils;
import com.velderia.cellfiegw.GatewayListener;
import com.velderia.cellfiegw.credit.Payments;
import com.velderia.cellfiegw.proxy.HostMessage;
import com.velderia.network.HttpPostHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

public class PayOn extends BaseActivity implements NfcAdapter.ReaderCallback {
    protected final String TAG = "KSEL_" + getClass().getSimpleName();

    public Context context;
    public NfcAdapter nfcAdapter;
    /**
     * Set to true once a listener response notifies, after which onTagDiscovered returns at once
     * for any new tag.
     */
    protected boolean onTag;
    protected boolean onAuth;
    /**
     * Set for each discovered tag and used later by readBlockPayon; null when the tag is not
     * MIFARE Classic.
     */
    public MifareClassic mifareClassic;

    public void nfcReader(Context context, Activity activity, String storeNum, String storeName, String storeCatId, int payType, int entryMode, int supply, ReturnData returnData, String approvalNum, String approvalDate, int installment, boolean isProd, int vat, int tax, int svc, int totalAmount, VelderixEntryCallback callback) {
        this.context = context;
        nfcAdapter = NfcAdapter.getDefaultAdapter(context);
        onTag = false;

        settingInit(context);
        RelayData relayData = new RelayData(storeCatId, storeNum, storeName, payType, entryMode, supply, vat, tax, svc, totalAmount, approvalNum, approvalDate, installment, isProd);
        payData = setPayData(relayData);
        // Only entry mode 7 with valid payData may start the reader.
        if (entryMode != 7 || payData == null) {
            returnData.setOutResponseCode(ResponseCode.C100.getCode());
            callback.fail();
            return;
        }
        if (encryptedPrefer.booleanGet("COMPLETE_KEY_DOWNLOAD") == false) {
            returnData.setOutResponseCode(ResponseCode.C602.getCode());
            callback.fail();
            return;
        } else {
            returnData.setOutResponseCode(ResponseCode.C201.getCode());
            callback.execute();
            if (nfcAdapter != null) {
                // A disabled adapter is reported as C800, but reader mode is still enabled below.
                if (!nfcAdapter.isEnabled()) {
                    returnData.setOutResponseCode(ResponseCode.C800.getCode());
                    callback.execute();
                }

                // Reads NFC-A and NFC-B tags without the NDEF check or platform sounds. The lambda
                // passes this session's activity, callback and returnData to the four-argument
                // onTagDiscovered.
                this.nfcAdapter.enableReaderMode(activity, tag -> dispatchTag(activity, callback, returnData, tag), NfcAdapter.FLAG_READER_NFC_A | NfcAdapter.FLAG_READER_NFC_B | NfcAdapter.FLAG_READER_SKIP_NDEF_CHECK | NfcAdapter.FLAG_READER_NO_PLATFORM_SOUNDS, null);
                char[] re = new char[10];
                returnData.setOutPayOnNum(re);
            }
        }
    }

    private void dispatchTag(Activity activity, VelderixEntryCallback callback, ReturnData returnData, Tag tag) {
        onTagDiscovered(tag, activity, callback, returnData);
    }

    /**
     * Left empty because the registered lambda calls the four-argument overload instead.
     */
    @Override
    public void onTagDiscovered(Tag tag) {

    }

    public void onTagDiscovered(Tag tag, Activity activity, VelderixEntryCallback callback, ReturnData returnData) {
        var _classic = MifareClassic.get(tag);
        // The tag is stored before the onTag check, so it is replaced even when the tag is then
        // ignored.
        setMifareClassic(_classic);

        if (onTag) return;
        if (_classic != null) {
            try {
                _classic.connect();

                // The payment runs only when sector 0 rejects the default key. A tag that accepts
                // KEY_DEFAULT skips startPayon and reaches the result check with whatever
                // responseCode was already set.
                boolean result = _classic.authenticateSectorWithKeyA(0, MifareClassic.KEY_DEFAULT);
                if (result == false) {
                    returnData.setOutResponseCode(ResponseCode.C202.getCode());
                    callback.execute();

                    startPayon(tag, callback, returnData);
                }
            } catch (IOException e) {
                // Connect or authentication errors end the session: C120 is reported, reader mode
                // is turned off and no try is counted.
                returnData.setOutResponseCode(ResponseCode.C120.getCode());
                callback.fail();
                nfcAdapter.disableReaderMode(activity);
                return;
            }

            try {
                // readBlockPayon may already have closed the tag, so close is called only while it
                // is still connected.
                if (_classic.isConnected()) {
                    _classic.close();
                }
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }

        if (responseCode == ResponseCode.C200) {
            returnCallAppWithPayments(returnData);
            if (!Config.bPROD) {
                String result = returnData.toString();
            }
            callback.success();
        } else {
            // Starting from 3, the first failure leaves 2 and the second leaves 1, both with a
            // retry; the third reaches 0 and reports C119.
            m_tryCnt--;
            if (m_tryCnt > 0) {
                returnData.setOutTryCount(m_tryCnt);
                if (outData != null) {
                    returnData.setOutResultMessage(outData.getOutVanRespMsg());
                    returnData.setOutResultCode(outData.getOutVanRespCode());
                    returnData.setOutResponseCode(responseCode.getCode());
                    // outData is cleared so the next attempt cannot report this reply again.
                    outData = null;
                } else {
                    returnData.setOutResultMessage(null);
                    returnData.setOutResultCode(null);
                    returnData.setOutResponseCode(ResponseCode.C120.getCode());
                }

                if (Config.bPROD) {
                    String result = returnData.toString();
                }
                callback.fail();
                // This sleeps for three seconds on the reader callback thread before C201
                // announces that the reader is ready again.
                Utils.sleep(3000);

                returnData.setOutResponseCode(ResponseCode.C201.getCode());
                callback.execute();
            } else {
                returnData.setOutResponseCode(ResponseCode.C119.getCode());
                callback.execute();
            }
        }
    }

    /**
     *  PayOn 카드 읽기
     */
    public ResponseCode readBlockPayon (com.velderia.cellfiegw.credit.PayOn.OutData outData, StringBuilder payOnDataBuilder) {
        try {
            // The sector keys come from the service as hex text, and MIFARE Classic authentication
            // needs six bytes.
            boolean _auth = mifareClassic.authenticateSectorWithKeyA(0, Utils.hexStringToByteArray(outData.getOutKey0()));

            // Failed authentication and caught exceptions also store C109 in responseCode; the
            // length checks return C109 without storing it.
            if(!_auth)  return responseCode = ResponseCode.C109;

            // Block 2 lies in sector 0 (blocks 0–3), and block 48 below is the first block of
            // sector 12 (12 × 4).
            byte[] _key0 = mifareClassic.readBlock(2); // sector0, block2
            if(Config.bOUTPUT_LOG) {
                StringBuilder debugBuilder = new StringBuilder();
                debugBuilder.append("Sector  0: ").append(Utils.bytesToHex(_key0));
            }
            if(_key0.length != 16)  return ResponseCode.C109;

            // Each 16-byte block becomes 32 hex characters.
            payOnDataBuilder.append(Utils.bytesToHex(_key0));
            payOnDataBuilder.append("=");

            _auth = mifareClassic.authenticateSectorWithKeyA(12, Utils.hexStringToByteArray(outData.getOutKey12()));
            if(!_auth)  return responseCode = ResponseCode.C109;

            byte[] _key1 = mifareClassic.readBlock(48); // sector12, block0
            mifareClassic.close();
            if(Config.bOUTPUT_LOG) {
                StringBuilder debugBuilder = new StringBuilder();
                debugBuilder.append("Sector 12: ").append(Utils.bytesToHex(_key1));
            }
            if(_key1.length != 16)  return ResponseCode.C109;

            payOnDataBuilder.append(Utils.bytesToHex(_key1));
            payOnDataBuilder.append("=");
            Utils.clearBuffer(_key1);

            // The result is id=block2=block48=SCode, for example "04A1B2C3=" followed by 32 hex
            // characters, "=", 32 more and then the SCode.
            payOnDataBuilder.append(outData.getOutSCode());
            return responseCode = ResponseCode.C200;
        } catch (TagLostException ex) {
            Log.e(TAG, "TagLostException > setKey : " + ex.getMessage());
        } catch (IOException ex) {
        } catch (NullPointerException npex) {
        }
        return responseCode = ResponseCode.C109;
    }
    public void setMifareClassic(MifareClassic _mifareClassic) {
        this.mifareClassic = _mifareClassic;
    }
    /**
     * Sends the tag id to the PayOn service for keys. If it succeeds, it reads the card and sends
     * the payment while this thread waits on the lock.
     */
    @SuppressLint("SuspiciousIndentation")
    public void startPayon(Tag tag, VelderixEntryCallback callback, ReturnData returnData) {
        Object lock = new Object();
        GatewayListener _gwLister = new GatewayListener() {
                            @Override
                            public final void msgResponse(Object object) {
                                outData = (Payments.OutData) object;
                                responseCode = exResponseOfPayment();
                                if (responseCode == ResponseCode.C119 || responseCode == ResponseCode.C701) {

                                } else if (responseCode == ResponseCode.C702) {

                                } else {
                                    synchronized (lock) {
                                        lock.notifyAll();
                                    }
                                    // onTag is set only on the path that notifies, so a reply that
                                    // keeps the thread waiting still allows another tag.
                                    onTag = true;
                                }
                            }

                            @Override
                            public void onFailure(HostMessage hostMessage) {
                                startMangCancel();
                                synchronized (lock) {
                                    lock.notifyAll();
                                }
                            }
                        };

        var _payOn = new com.velderia.cellfiegw.credit.PayOn(Config.bOUTPUT_LOG);
        _payOn.setURL(Config.bPROD);
        var _payOnInData = new com.velderia.cellfiegw.credit.PayOn.InData(payData);
        // The tag's UID, as hex, is sent as the CSN.
        _payOnInData.setInCSN(Utils.bytesToHex(tag.getId()));
        var _payonOutData = new com.velderia.cellfiegw.credit.PayOn.OutData();
        try {
            _payOn.sendMessage(_payOnInData, _payonOutData);
        } catch (Exception e) {
            Log.e(TAG, "SAM REQUEST Exception : " + e.getMessage());
        }

        // On a non-C200 reply msgResponse(null) runs on this thread: outData becomes null,
        // exResponseOfPayment returns C100 in place of C108, and onTag becomes true.
        if(_payonOutData.getOutResultCode() != HostMessage.C200) {

            responseCode = ResponseCode.C108;
            _gwLister.msgResponse(null);
        } else {
            StringBuilder payOnDataBuilder = new StringBuilder();
            payOnDataBuilder.append(Utils.bytesToHex(tag.getId()));
            payOnDataBuilder.append("=");

            setMifareClassic(mifareClassic);
            responseCode  = readBlockPayon(_payonOutData, payOnDataBuilder);

            if(responseCode == ResponseCode.C200) {
                // m_otc holds the UTF-8 bytes of the joined text, ready for exRequestNfcPayment.
                m_otc = payOnDataBuilder.toString().getBytes(StandardCharsets.UTF_8);
                // C203 is reported before the payment request is sent.
                returnData.setOutResponseCode(ResponseCode.C203.getCode());
                callback.execute();

                synchronized (lock) {
                    // Presetting C120 means a timeout with no listener call leaves C120, which
                    // onTagDiscovered counts as a failed try.
                    responseCode = ResponseCode.C120;
                    exRequestNfcPayment(this.context, _gwLister);
                    try {
                        lock.wait(2L * HttpPostHandler.TIMEOUT_MS);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
