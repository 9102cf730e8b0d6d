// Replacement for the tjbaobao framework, which no registry serves; written from this app's callers.
package com.tjbaobao.framework.utils;

import java.util.Timer;
import java.util.TimerTask;

/** run() on a background timer thread, once or repeatedly; it may be started again after a stop. */
public abstract class BaseTimerTask {
    protected volatile boolean isCancel;
    private Timer timer;

    public abstract void run();

    /** Runs once, now. */
    public void startTimer() {
        schedule(0, 0);
    }

    public void startTimer(long delay, long period) {
        schedule(delay, period);
    }

    private synchronized void schedule(long delay, long period) {
        stopTimer();
        isCancel = false;
        timer = new Timer(true);
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                BaseTimerTask.this.run();
            }
        };
        if (period > 0) {
            timer.schedule(task, delay, period);
        } else {
            timer.schedule(task, delay);
        }
    }

    /** Cancels the schedule and sets isCancel; may be called from run(). */
    public synchronized void stopTimer() {
        isCancel = true;
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
