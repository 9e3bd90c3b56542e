package app.core;

import android.webkit.WebView;

import com.velderia.velderix.entry.data.ResponseCode;
import com.pririra.service.tappay.view.TapPayActivity;

public class ResponseCodeLoader implements Runnable {

    public final ActivityHost host;

    public ResponseCodeLoader(ActivityHost activityHost) {
        this.host = activityHost;
    }

    @Override
    public void run() {
        if (TapPayActivity.getWebView(this.host.activity) == null) return;

        WebView webView = TapPayActivity.getWebView(this.host.activity);
        StringBuilder append = new StringBuilder().insert(0, ResultHolder.unscramble("")).append(TapPayActivity.getOrderId(this.host.activity))
                .append(RequestParams.unscramble(""));
        ResponseCode code = ResponseCode.C600;

        append.append(code).append(ResultHolder.unscramble("")).append(code.getMessage()).append(RequestParams.unscramble(""));
        webView.loadUrl(append.toString());
    }
}
