package app.core;

import com.pririra.service.tappay.view.TapPayStandAloneActivity;
import com.velderia.velderix.entry.callback.VelderixEntryCallback;
import com.velderia.velderix.entry.data.ResponseCode;

/** TapPayStandAloneActivity's key download: done opens the card reader, failure ends the screen. */
public class StandAloneEntryCallback implements VelderixEntryCallback {
    public final TapPayStandAloneActivity activity;

    public StandAloneEntryCallback(TapPayStandAloneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void execute() {
    }

    @Override
    public void fail() {
        activity.runOnUiThread(() -> activity.finishWithError(ResponseCode.C600.getMessage()));
    }

    @Override
    public void success() {
        activity.runOnUiThread(activity::enableNfcDispatch);
    }
}
