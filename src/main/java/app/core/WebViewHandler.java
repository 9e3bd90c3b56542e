package app.core;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.pririra.service.tappay.view.TapPayStandAloneActivity;

/** RemoteConfigLoader's messages for TapPayStandAloneActivity: the page loads, or the screen ends. */
public class WebViewHandler extends Handler {
    public final TapPayStandAloneActivity activity;

    public WebViewHandler(TapPayStandAloneActivity activity, Looper looper) {
        super(looper);
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 2000 || msg.what == 6000) {
            String url = TapPayStandAloneActivity.getRedirectUrl(activity);
            if (url != null && TapPayStandAloneActivity.getWebView(activity) != null) TapPayStandAloneActivity.getWebView(activity).loadUrl(url);
        } else if (msg.what == 4000) {
            activity.finishWithError(OverlayView.decode(""));
        }
    }
}
