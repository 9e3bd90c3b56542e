package app.core;

import com.pririra.service.tappay.view.TapPayStandAloneActivity;

/** Call state for TapPayStandAloneActivity (API 31+, through StandAloneCallStateForwarder). */
public class StandAloneCallback {
    public final TapPayStandAloneActivity activity;

    public StandAloneCallback(TapPayStandAloneActivity activity) {
        this.activity = activity;
    }

    public void onCallStateChanged(int state) {
        TapPayStandAloneActivity.handleStateChange(activity, state);
    }
}
