package app.core;

import android.telephony.TelephonyCallback;

/** API 31+ call state listener handing the state on. */
public class CallStateWatcher2 extends TelephonyCallback implements TelephonyCallback.CallStateListener {
    public final StandAloneCallback owner;

    public CallStateWatcher2(StandAloneCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onCallStateChanged(int state) {
        owner.onCallStateChanged(state);
    }
}
