package app.core;

import android.os.CountDownTimer;

import com.pririra.util.PririraTextView;

/**
 * Turns a paged text view to its next page when its time is up.
 */
public class TextRotateTimer extends CountDownTimer {

    public final PririraTextView owner;
    private final PririraTextView view;

    public TextRotateTimer(PririraTextView owner, long millis, long interval, PririraTextView view) {
        super(millis, interval);
        this.owner = owner;
        this.view = view;
    }

    @Override
    public void onTick(long millisUntilFinished) {
    }

    @Override
    public void onFinish() {
        PririraTextView.postIncrementPageIndex(owner);
        if (PririraTextView.getPageIndex(owner) >= PririraTextView.getLines(owner).size())
            PririraTextView.setPageIndex(owner, 0);
        view.invalidate();
    }
}
