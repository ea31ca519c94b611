/*
 * Wraps a Runnable as a TimerTask so a java.util.Timer can schedule it.
 */
package com.telredex;

import java.util.TimerTask;

final class RunnableTask extends TimerTask {
    private Runnable task;

    RunnableTask(SplashCanvas splash, Runnable task) {
        this.task = task;
    }

    public final void run() {
        task.run();
    }
}
