package app.core;

import android.telephony.TelephonyCallback;

/** API 31+ call state listener handing the state on. */
public class CallStateForwarder extends TelephonyCallback implements TelephonyCallback.CallStateListener {
    public final TapPayCallback owner;

    public CallStateForwarder(TapPayCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onCallStateChanged(int state) {
        owner.onCallStateChanged(state);
    }
}
