/*
 * Unlocks the navigation bar and pager swiping once page 0's delay has passed, but only if the
 * activity is still in state "3" and on stage 1; otherwise nothing changes.
 */
package com.belrenix.taltefen.aeroxsdk.view;

class PageSelectedRunnable implements Runnable {

    final EnrollPageChangeListener listener;

    PageSelectedRunnable(EnrollPageChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        if (listener.enrollActivity.currentState.equals("3")) {
            if (listener.enrollActivity.stage == 1) {
                listener.enrollActivity.navigationBar.setEnabled(true);
                listener.enrollActivity.gifPager.setEnableSwipe(true);
                listener.enrollActivity.updateNavigationBackground();
            }
        }
    }
}
