package app.core;

import com.pririra.service.tappay.view.TapPayActivity;

/** Call state for TapPayActivity (API 31+, through CallStateForwarder). */
public class TapPayCallback {
    public final TapPayActivity activity;

    public TapPayCallback(TapPayActivity activity) {
        this.activity = activity;
    }

    public void onCallStateChanged(int state) {
        TapPayActivity.handleResultCodeFor(activity, state);
    }
}
