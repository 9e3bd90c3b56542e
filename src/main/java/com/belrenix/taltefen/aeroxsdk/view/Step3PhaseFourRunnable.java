/*
 * Fifth step of page 2's title sequence: if state "3" and stage 3 still hold, it shows "1" and
 * posts Step3FinalRunnable, reading pressDelay from Step3DelayRunnable three parents up.
 */
package com.belrenix.taltefen.aeroxsdk.view;

class Step3PhaseFourRunnable implements Runnable {

    final Step3PhaseThreeRunnable parent;

    Step3PhaseFourRunnable(Step3PhaseThreeRunnable parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        if (parent.parent.parent.listener.enrollActivity.currentState.equals("3")) {
            if (parent.parent.parent.listener.enrollActivity.stage == 3) {
                parent.parent.parent.listener.enrollActivity.setNavigationTitle("1");
                parent.parent.parent.listener.enrollActivity.navigationBar.postDelayed(new Step3FinalRunnable(this), parent.parent.parent.pressDelay);
            }
        }
    }
}
