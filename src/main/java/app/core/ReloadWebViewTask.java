package app.core;

import com.pririra.service.tappay.view.TapPayStandAloneActivity;

/** Tells the stand-alone pay page whether NFC is on, after the NFC settings screen. */
public class ReloadWebViewTask implements Runnable {
    public final TapPayStandAloneActivity activity;

    public ReloadWebViewTask(TapPayStandAloneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        new StandAloneUrlRefresher(activity).run();
    }
}
