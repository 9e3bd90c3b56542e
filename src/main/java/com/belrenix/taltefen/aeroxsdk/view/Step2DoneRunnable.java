/*
 * Last step of page 1's sequence: if state "3" and stage 2 still hold, it puts back the normal
 * navigation title, unlocks the bar and pager swiping, and restores the bar background and title
 * colour.
 */
package com.belrenix.taltefen.aeroxsdk.view;

import app.res.ColorRes;
import app.res.StringIds;

import androidx.core.content.ContextCompat;

class Step2DoneRunnable implements Runnable {

    private final Step2DelayRunnable parent;

    Step2DoneRunnable(Step2DelayRunnable parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        if (parent.listener.enrollActivity.currentState.equals("3")) {
            if (parent.listener.enrollActivity.stage == 2) {
                // Fast tutorials show the second navigation title and others the first, matching
                // the choice made when page 0 is selected.
                parent.listener.enrollActivity.setNavigationTitle(
                        parent.listener.enrollActivity.enrollSession.isFastTutorial() ?
                                parent.listener.enrollActivity.getResources().getString(StringIds.taltefen_navigation_bar_title_2) :
                                parent.listener.enrollActivity.getResources().getString(StringIds.taltefen_navigation_bar_title_1));
                parent.listener.enrollActivity.navigationBar.setEnabled(true);
                parent.listener.enrollActivity.gifPager.setEnableSwipe(true);
                parent.listener.enrollActivity.updateNavigationBackground();
                parent.listener.enrollActivity.navigationTitle.setTextColor(ContextCompat.getColor(parent.listener.enrollActivity, ColorRes.color_text_2));
            }
        }
    }
}
