/*
 * Runs one payment from card data passed in as two parts rather than read over NFC. It turns off
 * NFC reader mode and checks setup and the key-download flag, then builds PayData and joins the
 * parts into m_otc. It sends the request and blocks the calling thread until the gateway listener
 * signals or a timeout passes. The outcome is written into returnData and reported through
 * callback.success or callback.fail.
 */
package com.velderia.velderix.entry.payment;

import android.app.Activity;
import android.content.Context;
import android.nfc.NfcAdapter;

import com.velderia.velderix.entry.callback.VelderixEntryCallback;
import com.velderia.velderix.entry.data.RelayData;
import com.velderia.velderix.entry.data.ResponseCode;
import com.velderia.velderix.entry.data.ReturnData;
import com.velderia.cellfiegw.GatewayListener;
import com.velderia.cellfiegw.credit.Payments;
import com.velderia.cellfiegw.proxy.HostMessage;
import com.velderia.network.HttpPostHandler;

public class Ocr extends BaseActivity {
    /**
     * Hides the base TAG, so logs from BaseActivity's own methods still use the unprefixed name.
     */
    protected final String TAG = "KSEL_" + getClass().getSimpleName();
    public Context context ;

    /**
     * Blocks the calling thread for up to twice HttpPostHandler.TIMEOUT_MS while waiting for the
     * host.
     */
    public void ocrReader(Context context, Activity activity, String storeNum, String storeName, String storeCatId, int payType, int entryMode, int supply, int vat, int tax, int svc, int totalAmount, ReturnData returnData, String approvalNum, String approvalDate, char[] key0, String key1, int installment, boolean isProd, VelderixEntryCallback callback) {
        this.context = context;
        NfcAdapter nfcAdapter = NfcAdapter.getDefaultAdapter(context);
        // getDefaultAdapter returns null on devices without NFC.
        if (nfcAdapter != null) {
            nfcAdapter.disableReaderMode(activity);
        }

        settingInit(context);
        // Keys must have been downloaded before any payment; otherwise C602 is reported.
        if(encryptedPrefer.booleanGet("COMPLETE_KEY_DOWNLOAD") == false)    {
            returnData.setOutResponseCode(ResponseCode.C602.getCode());
            callback.fail();
            return;
        }
        RelayData relayData = new RelayData(storeCatId, storeNum, storeName, payType, entryMode, supply, vat, tax, svc, totalAmount, approvalNum, approvalDate, installment, isProd);
        // May be null; it is only checked in the branch that has card data.
        payData = setPayData(relayData);
        StringBuilder sb = new StringBuilder();
        // 카드 데이터가 없으면 결제 요청 없이 종료
        if (key0 == null || key1 == null)   {
            m_otc = null;
            returnData.setOutResponseCode(ResponseCode.C109.getCode());
            callback.fail();
        }
        else {
            // Only entry mode 7 is accepted here.
            if (entryMode != 7) {
                returnData.setOutResponseCode(ResponseCode.C100.getCode());
                callback.fail();
                return;
            }
            if (payData == null) {
                returnData.setOutResponseCode(ResponseCode.C100.getCode());
                callback.fail();
                return;
            }
            sb.append(key0);
            // The parts are joined with "=", e.g. a 16-character key0 and a 4-character key1 give
            // 21 bytes.
            sb.append("=");
            sb.append(key1);
            m_otc = sb.toString().getBytes();
            new String(m_otc);
            sb.delete(0, sb.length());

            if (m_otc == null || (m_otc.length < 20 || m_otc.length > 21)) {
                responseCode = ResponseCode.C105;
            }
            Object lock = new Object();
            GatewayListener _gwLister = new GatewayListener() {
                @Override
                public final void msgResponse(Object object) {
                    outData = (Payments.OutData) object;
                    responseCode = exResponseOfPayment();
                    // C119, C701 and C702 do not wake the waiter, so it returns only at the
                    // timeout, with responseCode already holding that code.
                    if (responseCode == ResponseCode.C119 || responseCode == ResponseCode.C701) {

                    } else if (responseCode == ResponseCode.C702) {

                    } else {
                        synchronized (lock) {
                            lock.notifyAll();
                        }
                    }
                }

                @Override
                public void onFailure(HostMessage hostMessage) {
                    // Any gateway failure triggers a recall and wakes the waiter; responseCode
                    // keeps whatever value it had.
                    startMangCancel();
                    synchronized (lock) {
                        lock.notifyAll();
                    }
                }
            };

            // The lock is held while sending, so a reply arriving during exRequestNfcPayment
            // cannot notify until wait has released it.
            synchronized (lock) {
                // C120 marks "no reply yet"; still seeing it after the wait means the timeout
                // passed.
                responseCode = ResponseCode.C120;
                exRequestNfcPayment(this.context, _gwLister);
                try {
                    lock.wait(2L * HttpPostHandler.TIMEOUT_MS);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            if (responseCode != null && responseCode == ResponseCode.C200) {
                returnCallAppWithPayments(returnData);
                callback.success();
            } else {
                if(responseCode == ResponseCode.C120) {
                    // On timeout only the code is returned, since there is no reply to copy.
                    returnData.setOutResponseCode(responseCode.getCode());
                }
                else {
                    // Other codes still copy the reply fields so the caller sees the host's
                    // result.
                    returnCallAppWithPayments(returnData);
                }

                callback.fail();
            }
        }
    }
}
