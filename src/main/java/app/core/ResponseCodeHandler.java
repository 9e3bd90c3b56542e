package app.core;

import android.os.Build;
import android.os.VibrationEffect;

import com.velderia.velderix.entry.data.ResponseCode;
import com.pririra.service.tappay.view.TapPayStandAloneActivity;

/**
 * Reloads the payment web view and restarts the vibration for response code C203.
 */
public class ResponseCodeHandler implements Runnable {

    public final PaymentActivityHost owner;
    public final ResponseCode code;

    public ResponseCodeHandler(PaymentActivityHost paymentActivityHost, ResponseCode code) {
        this.owner = paymentActivityHost;
        this.code = code;
    }

    @Override
    public void run() {

        if (TapPayStandAloneActivity.getWebView(owner.activity) == null)
            return;

        TapPayStandAloneActivity.getWebView(owner.activity).loadUrl(text.TextUtil.decodeText(""));

        logging.Logger.logInfo(JsonRequestBuilder.decodeXor(""), text.TextUtil.decodeText("") + code);
        if (code == ResponseCode.C203 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            TapPayStandAloneActivity.getVibrator(owner.activity).cancel();
            long[] pattern = {};
            TapPayStandAloneActivity.getVibrator(owner.activity).vibrate(VibrationEffect.createWaveform(pattern, new int[]{}, 0));
        }
    }
}
