package app.core;

import android.telephony.PhoneStateListener;

/**
 * Call state listener nested in a {@link PhoneStateBinding}.
 */
public class BindingCallStateListener extends PhoneStateListener {

    public final PhoneStateBinding binding;

    public BindingCallStateListener(PhoneStateBinding binding) {
        this.binding = binding;
    }
}
