/*
 * Fourth step of page 2's title sequence: if state "3" and stage 3 still hold, it shows "2" and
 * schedules Step3PhaseFourRunnable after the pressDelay held by Step3DelayRunnable.
 */
package com.belrenix.taltefen.aeroxsdk.view;

class Step3PhaseThreeRunnable implements Runnable {

    final Step3PhaseTwoRunnable parent;

    Step3PhaseThreeRunnable(Step3PhaseTwoRunnable parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        if (parent.parent.listener.enrollActivity.currentState.equals("3")) {
            if (parent.parent.listener.enrollActivity.stage == 3) {
                parent.parent.listener.enrollActivity.setNavigationTitle("2");
                parent.parent.listener.enrollActivity.navigationBar.postDelayed(new Step3PhaseFourRunnable(this), parent.parent.pressDelay);
            }
        }
    }
}
