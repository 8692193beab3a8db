package com.lorratec.util;

import android.os.Handler;

/**
 * Runs a task on a handler after a delay, then again every interval until the task returns true.
 */
public class HandlerTimer {

    public interface Task {
        /**
         * @return true to stop, false to run again after the interval
         */
        boolean run();
    }

    private final Handler mHandler;
    private final Task mTask;
    /**
     * Volatile so an interval set from another thread is seen by the next run.
     */
    private volatile long mInterval;

    /**
     * Runs on the handler's thread; the chain ends only when the task returns true.
     */
    private final Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            if (!mTask.run()) {
                mHandler.postDelayed(this, mInterval);
            }
        }
    };

    public HandlerTimer(Handler handler, Task task, long interval) {
        mHandler = handler;
        mTask = task;
        mInterval = interval;
    }

    /**
     * Takes effect from the next run.
     */
    public void setInterval(long interval) {
        mInterval = interval;
    }

    /**
     * (Re)starts the timer: the first run comes after the delay.
     */
    public void start(long delay) {
        // Drops any pending run first, so calling start twice never runs two chains.
        mHandler.removeCallbacks(mRunnable);
        mHandler.postDelayed(mRunnable, delay);
    }
}
