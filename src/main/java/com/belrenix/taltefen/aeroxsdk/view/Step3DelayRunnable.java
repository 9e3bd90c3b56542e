/*
 * Second step of page 2's title sequence: if state "3" and stage 3 still hold, it shows "4" and
 * posts Step3PhaseTwoRunnable after pressDelay, which later steps read back through their parent
 * links.
 */
package com.belrenix.taltefen.aeroxsdk.view;

class Step3DelayRunnable implements Runnable {

    final EnrollPageChangeListener listener;
    final long pressDelay;

    Step3DelayRunnable(EnrollPageChangeListener listener, long pressDelay) {
        this.listener = listener;
        this.pressDelay = pressDelay;
    }

    @Override
    public void run() {
        if (listener.enrollActivity.currentState.equals("3")) {
            if (listener.enrollActivity.stage == 3) {
                listener.enrollActivity.setNavigationTitle("4");
                listener.enrollActivity.navigationBar.postDelayed(new Step3PhaseTwoRunnable(this), this.pressDelay);
            }
        }
    }
}
