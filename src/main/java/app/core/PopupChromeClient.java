package app.core;

import android.app.Dialog;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import logging.Logger;

public class PopupChromeClient extends WebChromeClient
{
    public final PopupHost activity;
    public final Dialog dialog;

    public PopupChromeClient(PopupHost activity, Dialog dialog)
    {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onCloseWindow(WebView view)
    {
        Logger.debug(ClientHolder.decodeText(""), TextHolder.decodeText(""));

        this.dialog.dismiss();
        view.setVisibility(View.GONE);
        view.destroy();

        super.onCloseWindow(view);
    }
}
