package app.core;

import com.pririra.service.tappay.view.TapPayStandAloneActivity;
import com.velderia.velderix.entry.callback.VelderixEntryCallback;
import com.velderia.velderix.entry.data.ResponseCode;
import com.velderia.velderix.entry.data.ReturnData;

import java.nio.CharBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/** TapPayStandAloneActivity's card reader: each step goes to the page; the PayOn number is uploaded. */
public class PaymentActivityHost implements VelderixEntryCallback {
    public final TapPayStandAloneActivity activity;
    public final ReturnData data;

    public PaymentActivityHost(TapPayStandAloneActivity activity, ReturnData data) {
        this.activity = activity;
        this.data = data;
    }

    private void post() {
        if (TapPayStandAloneActivity.getWebView(activity) != null) {
            TapPayStandAloneActivity.getWebView(activity).post(new ResponseCodeHandler(this, ResponseCode.valueOfCode(data.getOutResponseCode())));
        }
    }

    @Override
    public void execute() {
        post();
    }

    @Override
    public void fail() {
        post();
    }

    @Override
    public void success() {
        post();
        if (data.inputChars == null) return;
        byte[] bytes = StandardCharsets.UTF_8.encode(CharBuffer.wrap(data.inputChars)).array();
        Arrays.fill(data.inputChars, '0');
        activity.runOnUiThread(() -> activity.uploadData(bytes));
    }
}
