package app.core;

import android.annotation.SuppressLint;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pririra.launcher.LauncherLinker;
import com.pririra.service.tappay.view.TapPayStandAloneActivity;

public class StandAloneWebViewClient extends WebViewClient
{
    public final TapPayStandAloneActivity activity;

    public StandAloneWebViewClient(TapPayStandAloneActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onPageFinished(WebView view, String url)
    {
        TapPayStandAloneActivity.setErrorMessage(this.activity, url);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
    {
        super.onReceivedError(view, errorCode, description, failingUrl);

        if (errorCode != -1)
        {
            GateState.enable();
            this.activity.finishWithMessage(LauncherLinker.xorDecode(""), OverlayWindow.decode(""));
        }
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error)
    {
        super.onReceivedError(view, request, error);

        if (error.getErrorCode() != -1)
        {
            GateState.enable();
            this.activity.finishWithMessage(LauncherLinker.xorDecode(""), OverlayWindow.decode(""));
        }
    }

    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse)
    {
        super.onReceivedHttpError(view, request, errorResponse);

        GateState.enable();
        this.activity.finishWithMessage(LauncherLinker.xorDecode(""), OverlayWindow.decode(""));
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error)
    {
        super.onReceivedSslError(view, handler, error);

        GateState.enable();
        this.activity.finishWithMessage(LauncherLinker.xorDecode(""), OverlayWindow.decode(""));
    }

    @Override
    @SuppressLint("NewApi")
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request)
    {
        view.loadUrl(request.getUrl().toString());
        return true;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url)
    {
        view.loadUrl(url);
        return true;
    }
}
