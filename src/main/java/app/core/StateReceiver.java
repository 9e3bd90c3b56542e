package app.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pririra.service.tappay.view.TapPayActivity;

/**
 * The pay page's bridge requests (bridge.LogTags broadcasts, ActionType ordinal) for
 * TapPayActivity. The extra names are hidden strings of the app.
 */
public class StateReceiver extends BroadcastReceiver {
    public final TapPayActivity activity;

    public StateReceiver(TapPayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        int action = intent.getIntExtra(StringDecoder.decode(""), -1);
        if (action < 0 || action >= ActionType.values().length) return;
        String text = intent.getStringExtra(TextDecoder.decode(""));
        switch (ActionType.values()[action]) {
            case CHECK_NFC:
            case REQUEST_NFC_SETTING: activity.requestNfcEnable(text); break;
            case REQUEST_NFC_TAG_PAYMENT:
            case NFC_TAG: activity.startPayment(text, intent.getStringExtra(StringDecoder.decode(""))); break;
            case REQUEST_PAYMENT_ONLY: activity.launchPaymentApp(text); break;
            case START_TTS: activity.speakText(text); break;
            case STOP_TTS: activity.stopSpeaking(); break;
            case END_VIBRATOR: if (TapPayActivity.getVibrator(activity) != null) TapPayActivity.getVibrator(activity).cancel(); break;
            case NOTIFY_SUCCESS: activity.onComplete(); break;
            case NOTIFY_FAILURE: activity.onCancel(); break;
            default: break;
        }
    }
}
