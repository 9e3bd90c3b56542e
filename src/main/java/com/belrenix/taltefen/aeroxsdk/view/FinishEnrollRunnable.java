/*
 * Ends the enrollment activity on the UI thread after the timeout fires. It first cancels and
 * clears the activity's timer and task. It then reports a cancel result only when differentArea is
 * set and enrollment has not completed, and success in every other case.
 */
package com.belrenix.taltefen.aeroxsdk.view;

import android.app.Activity;

class FinishEnrollRunnable implements Runnable {

    private final EnrollTimeoutTask parent;

    FinishEnrollRunnable(EnrollTimeoutTask parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        try {
            parent.enrollActivity.timeoutTask.cancel();
            parent.enrollActivity.timeoutTask = null;
            parent.enrollActivity.timer.cancel();
            parent.enrollActivity.timer = null;
            if (parent.enrollActivity.differentArea) {
                if (!parent.enrollActivity.enrollCompleted) {
                    parent.enrollActivity.finishWithResult("result_cancel", Activity.RESULT_CANCELED);
                    return;
                }
            }
            parent.enrollActivity.finishWithResult("result_success", Activity.RESULT_OK);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
