package app.core;

import android.os.CountDownTimer;

import com.pririra.service.callquest.visualLink.VLWebView;

/**
 * Closes the visual link page when its time is up (times in seconds).
 */
public class ViewCloseTimer extends CountDownTimer {

    public final VLWebView view;

    public ViewCloseTimer(VLWebView view, long seconds, long intervalSeconds) {
        super(seconds * 1000L, intervalSeconds * 1000L);
        this.view = view;
    }

    @Override
    public void onTick(long millisUntilFinished) {
    }

    @Override
    public void onFinish() {
        if (VLWebView.isActive(view))
            VLWebView.close(view);
    }
}
