package app.core;

import android.telephony.PhoneStateListener;

/**
 * Call state listener nested in a {@link PhoneStateBinding}.
 */
public class CallStateListener5 extends PhoneStateListener {

    public final PhoneStateBinding binding;

    public CallStateListener5(PhoneStateBinding binding) {
        this.binding = binding;
    }
}
