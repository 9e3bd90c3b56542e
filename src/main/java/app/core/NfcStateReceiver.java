package app.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pririra.service.tappay.view.TapPayStandAloneActivity;

/**
 * The pay page's bridge requests (bridge.LogTags broadcasts, ActionType ordinal) for
 * TapPayStandAloneActivity. The extra names are hidden strings of the app.
 */
public class NfcStateReceiver extends BroadcastReceiver {
    public final TapPayStandAloneActivity activity;

    public NfcStateReceiver(TapPayStandAloneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        int action = intent.getIntExtra(StringDecoder.decode(""), -1);
        if (action < 0 || action >= ActionType.values().length) return;
        String text = intent.getStringExtra(TextDecoder.decode(""));
        switch (ActionType.values()[action]) {
            case CHECK_NFC: activity.requestNfcRead(text, false); break;
            case REQUEST_NFC_SETTING: activity.requestNfcRead(text, true); break;
            case NFC_TAG:
            case REQUEST_NFC_TAG_ONLY:
            case REQUEST_NFC_TAG_PAYMENT: activity.enableNfcDispatch(); break;
            case REQUEST_PAYMENT_ONLY: activity.startPayment(intent.getStringExtra(StringDecoder.decode("")), intent.getStringExtra(TextDecoder.decode("")), text); break;
            case START_TTS: activity.speak(text); break;
            case STOP_TTS: activity.stopSpeech(); break;
            case REQUEST_VIBRATOR: activity.vibratePattern(intent.getIntExtra(TextDecoder.decode(""), 0), intent.getLongArrayExtra(StringDecoder.decode("")),
                    intent.getIntArrayExtra(TextDecoder.decode("")), intent.getIntExtra(StringDecoder.decode(""), -1)); break;
            case END_VIBRATOR: activity.cancelVibration(); break;
            case NOTIFY_SUCCESS: activity.onComplete(); break;
            case NOTIFY_FAILURE: activity.finishWithError(text); break;
            default: break;
        }
    }
}
