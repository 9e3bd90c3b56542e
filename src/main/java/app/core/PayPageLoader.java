package app.core;

import com.pririra.service.tappay.view.TapPayActivity;

import logging.Logger;

public class PayPageLoader implements Runnable
{
    public final PaymentCallback activity;

    public PayPageLoader(PaymentCallback activity)
    {
        this.activity = activity;
    }

    @Override
    public void run()
    {
        if (TapPayActivity.getWebView(this.activity.owner) == null)
        {
            return;
        }

        TapPayActivity.getWebView(this.activity.owner).loadUrl(PayConfig.decode(""));
        Logger.debug(ByNameComparator.decode(""), PayConfig.decode(""));
    }
}
