package app.core;

import android.view.View;

import com.pririra.service.visualars.textview.TVTopLayout;

/**
 * The overlay's toggle button: asks to fold or unfold the overlay (message 40001).
 */
public class TopLayoutClickListener implements View.OnClickListener {

    public final TVTopLayout layout;

    public TopLayoutClickListener(TVTopLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onClick(View v) {
        TVTopLayout.postWhatTo(layout, 40001);
    }
}
