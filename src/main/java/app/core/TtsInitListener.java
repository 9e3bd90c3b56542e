package app.core;

import android.speech.tts.TextToSpeech;

import com.pririra.service.tappay.view.TapPayActivity;
import com.pririra.service.tappay.view.TapPayStandAloneActivity;

import java.util.Locale;

/** Turns the pay screen's speech on once TextToSpeech is ready with Korean. */
public class TtsInitListener implements TextToSpeech.OnInitListener {
    private final TapPayActivity activity;
    private final TapPayStandAloneActivity standAlone;

    public TtsInitListener(TapPayActivity activity) {
        this.activity = activity;
        this.standAlone = null;
    }

    public TtsInitListener(TapPayStandAloneActivity activity) {
        this.activity = null;
        this.standAlone = activity;
    }

    @Override
    public void onInit(int status) {
        boolean ready = false;
        if (status == TextToSpeech.SUCCESS) {
            TextToSpeech tts = activity != null ? TapPayActivity.getTts(activity) : TapPayStandAloneActivity.getTextToSpeech(standAlone);
            ready = tts != null && tts.setLanguage(Locale.KOREAN) >= TextToSpeech.LANG_AVAILABLE;
        }
        if (activity != null) TapPayActivity.setTtsEnabledFor(activity, ready);
        else TapPayStandAloneActivity.setTtsReady(standAlone, ready);
    }
}
