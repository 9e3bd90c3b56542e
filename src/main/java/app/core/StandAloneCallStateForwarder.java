package app.core;

import android.telephony.TelephonyCallback;

/** API 31+ call state listener handing the state on. */
public class StandAloneCallStateForwarder extends TelephonyCallback implements TelephonyCallback.CallStateListener {
    public final StandAloneCallback owner;

    public StandAloneCallStateForwarder(StandAloneCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onCallStateChanged(int state) {
        owner.onCallStateChanged(state);
    }
}
