package com.WellaVik.mVaccine.b2b2c.util;

import android.content.Context;

/** Checks for rooting every interval; a rooted device is reported once (result 1200) and the check ends. */
final class RootingCheckThread extends Thread {
    private final Context context;
    private final boolean full;
    private int option;
    private volatile long interval = 60000L;
    private volatile boolean running = true;
    volatile String lastResult;

    RootingCheckThread(Context context, boolean full) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.full = full;
    }

    void setCheckOption(int option) {
        this.option = option;
    }

    void setInterval(long interval) {
        this.interval = interval;
    }

    /** debug: the next checks run after {@code time} ms */
    void setTimerTime(long time) {
        this.interval = time;
        interrupt();
    }

    void stopCheck() {
        running = false;
        interrupt();
    }

    void release() {
        try {
            join(1000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    @Override
    public void run() {
        while (running) {
            String[] packages = new String[2];
            try {
                lastResult = CommonUtil.checkRooting(context, full, packages, option);
                if (Integer.parseInt(lastResult) > 0) {
                    ActivityLauncher.sendResultBroadcast(context, 1200, lastResult);
                    running = false;
                    break;
                }
            } catch (NumberFormatException e) {
                // no answer this time (the check was busy)
            }
            try {
                Thread.sleep(interval);
            } catch (InterruptedException e) {
                // woken by stopCheck or setTimerTime
            }
        }
    }
}
