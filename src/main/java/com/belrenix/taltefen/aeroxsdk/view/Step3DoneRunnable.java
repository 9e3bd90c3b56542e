/*
 * Unlocks page 2 directly when the tutorial is skipped, with the same checks and effects as the
 * end of the five-step title sequence.
 */
package com.belrenix.taltefen.aeroxsdk.view;

import androidx.core.content.ContextCompat;

import app.res.ColorRes;
import app.res.StringIds;

class Step3DoneRunnable implements Runnable {

    final EnrollPageChangeListener listener;

    Step3DoneRunnable(EnrollPageChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        if (listener.enrollActivity.currentState.equals("3")) {
            if (listener.enrollActivity.stage == 3) {
                listener.enrollActivity.setNavigationTitle(listener.enrollActivity.getResources().getString(StringIds.taltefen_navigation_bar_title_2));
                listener.enrollActivity.navigationBar.setEnabled(true);
                listener.enrollActivity.gifPager.setEnableSwipe(true);
                listener.enrollActivity.updateNavigationBackground();
                listener.enrollActivity.navigationTitle.setTextColor(ContextCompat.getColor(listener.enrollActivity, ColorRes.color_text_2));
                // From now on, page selections use the 500 ms delay instead of the full one,
                // unless skip or fast mode gives 100 ms.
                listener.enrollActivity.quickTransition = true;
                // With autoAdvance set, the bar's click handler runs without user input.
                if (listener.autoAdvance) {
                    listener.enrollActivity.navigationBar.performClick();
                }
            }
        }
    }
}
