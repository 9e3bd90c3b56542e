package app.core;

import android.telephony.PhoneStateListener;

import com.pririra.service.tappay.view.TapPayStandAloneActivity;

/** Call state below API 31 for TapPayStandAloneActivity. */
public class StandAloneCallStateListener extends PhoneStateListener {
    public final TapPayStandAloneActivity activity;

    public StandAloneCallStateListener(TapPayStandAloneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        super.onCallStateChanged(state, incomingNumber);
        TapPayStandAloneActivity.handleStateChange(activity, state);
    }
}
