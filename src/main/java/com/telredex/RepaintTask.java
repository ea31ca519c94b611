/*
 * Timer task that runs the wrapped Runnable on the timer's thread each time the timer fires.
 */
package com.telredex;

import java.util.TimerTask;

final class RepaintTask extends TimerTask {
   private Runnable target;

   RepaintTask(SplashCanvas splashCanvas, Runnable runnable) {
      this.target = runnable;
   }

   public final void run() {
      this.target.run();
   }
}
