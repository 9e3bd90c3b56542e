/*
 * Timer callback that ends enrollment. Timer runs it on a background thread, so the finishing work
 * is handed to the activity's UI thread.
 */
package com.belrenix.taltefen.aeroxsdk.view;

import java.util.TimerTask;

/**
 * 结束录入活动的定时任务
 */
class EnrollTimeoutTask extends TimerTask {

    final TaltefenEnrollActivity enrollActivity;

    EnrollTimeoutTask(TaltefenEnrollActivity activity) {
        this.enrollActivity = activity;
    }

    @Override
    public void run() {
        FinishEnrollRunnable task = new FinishEnrollRunnable(this);
        enrollActivity.runOnUiThread(task);
    }
}
