/*
 * Final step of page 2's title sequence, reached five pressDelays after the page was selected. If
 * state "3" and stage 3 still hold, it sets the second navigation title, unlocks the bar and
 * swiping, and restores the bar colours.
 */
package com.belrenix.taltefen.aeroxsdk.view;

import androidx.core.content.ContextCompat;

import app.res.ColorRes;
import app.res.StringIds;

class Step3FinalRunnable implements Runnable {

    private final Step3PhaseFourRunnable parent;

    Step3FinalRunnable(Step3PhaseFourRunnable parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        // Four parent hops walk back through phase four, phase three, phase two and
        // Step3DelayRunnable to reach the listener.
        if (parent.parent.parent.parent.listener.enrollActivity.currentState.equals("3")) {
            if (parent.parent.parent.parent.listener.enrollActivity.stage == 3) {
                parent.parent.parent.parent.listener.enrollActivity.setNavigationTitle(parent.parent.parent.parent.listener.enrollActivity.getResources().getString(StringIds.taltefen_navigation_bar_title_2));
                parent.parent.parent.parent.listener.enrollActivity.navigationBar.setEnabled(true);
                parent.parent.parent.parent.listener.enrollActivity.gifPager.setEnableSwipe(true);
                parent.parent.parent.parent.listener.enrollActivity.updateNavigationBackground();
                parent.parent.parent.parent.listener.enrollActivity.navigationTitle.setTextColor(ContextCompat.getColor(parent.parent.parent.parent.listener.enrollActivity, ColorRes.color_text_2));

                // Later page selections then use the 500 ms delay unless skip or fast mode gives
                // 100 ms; with autoAdvance set, the bar's click handler runs without user input.
                parent.parent.parent.parent.listener.enrollActivity.quickTransition = true;
                if (parent.parent.parent.parent.listener.autoAdvance) {
                    parent.parent.parent.parent.listener.enrollActivity.navigationBar.performClick();
                }
            }
        }
    }
}
