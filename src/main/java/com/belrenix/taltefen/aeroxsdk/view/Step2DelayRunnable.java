/*
 * First delayed step of page 1: while state "3" and stage 2 still hold, it sets the navigation
 * title to "1" and posts Step2DoneRunnable after the same pressDelay.
 */
package com.belrenix.taltefen.aeroxsdk.view;

class Step2DelayRunnable implements Runnable {

    final EnrollPageChangeListener listener;
    final long pressDelay;

    Step2DelayRunnable(EnrollPageChangeListener listener, long pressDelay) {
        this.listener = listener;
        this.pressDelay = pressDelay;
    }

    @Override
    public void run() {
        if (this.listener.enrollActivity.currentState.equals("3")) {
            if (listener.enrollActivity.stage == 2) {
                listener.enrollActivity.setNavigationTitle("1");
                listener.enrollActivity.navigationBar.postDelayed(new Step2DoneRunnable(this), pressDelay);
            }
        }
    }
}
