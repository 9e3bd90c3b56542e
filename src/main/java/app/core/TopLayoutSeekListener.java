package app.core;

import android.widget.SeekBar;

import com.pririra.service.visualars.textview.TVTopLayout;

/**
 * The overlay's opacity bar: sends the chosen opacity, 0 to 1 (message 40002).
 */
public class TopLayoutSeekListener implements SeekBar.OnSeekBarChangeListener {

    public final TVTopLayout layout;

    public TopLayoutSeekListener(TVTopLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser)
            TVTopLayout.postMessageTo(layout, 40002, progress / (float) seekBar.getMax());
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
