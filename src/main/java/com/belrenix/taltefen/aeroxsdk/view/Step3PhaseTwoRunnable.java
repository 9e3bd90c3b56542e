/*
 * Third step of page 2's title sequence: if state "3" and stage 3 still hold, it shows "3" and
 * schedules Step3PhaseThreeRunnable one pressDelay later.
 */
package com.belrenix.taltefen.aeroxsdk.view;

class Step3PhaseTwoRunnable implements Runnable {

    final Step3DelayRunnable parent;

    Step3PhaseTwoRunnable(Step3DelayRunnable parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        if (parent.listener.enrollActivity.currentState.equals("3")) {
            if (parent.listener.enrollActivity.stage == 3) {
                parent.listener.enrollActivity.setNavigationTitle("3");
                parent.listener.enrollActivity.navigationBar.postDelayed(new Step3PhaseThreeRunnable(this), parent.pressDelay);
            }
        }
    }
}
