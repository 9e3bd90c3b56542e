package app.core;

import android.telephony.PhoneStateListener;

import com.pririra.service.tappay.view.TapPayActivity;

/**
 * Listens to phone call states and delegates call state changes to the activity.
 */
public class PhoneCallStateListener extends PhoneStateListener {

    public final TapPayActivity activity;

    public PhoneCallStateListener(TapPayActivity activity){
        this.activity = activity;
    }

    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        super.onCallStateChanged(state,incomingNumber);
        TapPayActivity.handleResultCodeFor(activity,state);
    }
}
