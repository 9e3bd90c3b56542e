package app.core;

import com.pririra.service.tappay.view.TapPayStandAloneActivity;

import logging.Logger;

public class StandAloneUrlRefresher implements Runnable {

    public final TapPayStandAloneActivity activity;

    public StandAloneUrlRefresher(TapPayStandAloneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (TapPayStandAloneActivity.getWebView(this.activity) == null) return;
        if (TapPayStandAloneActivity.getNfcAdapter(this.activity) == null) return;
        if (TapPayStandAloneActivity.getPendingResult(this.activity) == null) return;

        StringBuilder sb;

        Logger.debug(EventPayloadBuilder.xorDecode(""),  ItemInfo.xorDecode("") + TapPayStandAloneActivity.getNfcAdapter(this.activity).isEnabled());

        sb = new StringBuilder().insert(0, EventPayloadBuilder.xorDecode(""))
                .append(TapPayStandAloneActivity.getPendingResult(this.activity))
                .append(ItemInfo.xorDecode(""))
                .append(TapPayStandAloneActivity.getNfcAdapter(this.activity).isEnabled())
                .append(EventPayloadBuilder.xorDecode(""));

        TapPayStandAloneActivity.getWebView(this.activity).loadUrl(sb.toString());
        ItemInfo.xorDecode("");
        EventPayloadBuilder.xorDecode("");

        if (TapPayStandAloneActivity.getNfcAdapter(this.activity) != null) {
            ItemInfo.xorDecode("");
            if (TapPayStandAloneActivity.getNfcAdapter(this.activity).isEnabled()) {
                EventPayloadBuilder.xorDecode("");
            }
        }
    }
}
