/*
 * Starts the MIDlet by showing a splash canvas with a title image, then initializes the game
 * engine and loads stored data on a background thread while the splash runs. The static loading
 * flag splits the lifecycle: while it is true, startApp only shows or restores the splash, and
 * once run clears it, startApp re-enters the engine's screen instead. startApp records startTime
 * before starting the thread, and run uses it to hold the splash for at least six seconds. A
 * failure on either path replaces the display with an error form whose exit command ends the
 * MIDlet.
 */
package com.telredex;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.StringItem;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;
import javax.microedition.rms.RecordStoreException;

class GameMidlet extends MIDlet implements Runnable, CommandListener {
   protected Game engine;
   /**
    * Static, and cleared only in run after the splash stops, so startApp picks its path from this
    * flag.
    */
   private static boolean loading = true;
   /**
    * Makes the splash setup and thread start happen once; later startApp calls during loading only
    * restore the splash.
    */
   private static boolean started;
   private String appName;
   private Form errorForm;
   private StringItem errorItem;
   private Command exitCommand;
   private Thread gameThread;
   private SplashCanvas splashScreen;
   private long startTime;

   protected void preload() {
   }

   GameMidlet() {
      Display.getDisplay(this);
   }

   public void startApp() {
      try {
         if (loading) {
            if (!started) {
               started = true;
               this.appName = this.getAppProperty("App-Name");
               this.splashScreen = new SplashCanvas();
               this.splashScreen.setupCanvas();
               this.splashScreen.bgImage = Image.createImage("/title.png");
               Display.getDisplay(this).setCurrent(this.splashScreen);
               // Must be set before the thread starts, because run subtracts it to get the elapsed
               // splash time.
               this.startTime = System.currentTimeMillis();
               this.splashScreen.startSplash();
               this.gameThread = new Thread(this);
               this.gameThread.start();
               return;
            }

            if (this.splashScreen != null && this.splashScreen.bgImage != null) {
               Display.getDisplay(this).setCurrent(this.splashScreen);
               return;
            }

            return;
         }

         this.engine.enterScreen(false, true);
      } catch (Exception e) {
         this.showError(e.toString());
      }

   }

   public void pauseApp() {
      try {
         // If pause comes before run assigns engine, the resulting exception is swallowed here.
         this.engine.pause();
      } catch (Exception e) {
      }

   }

   public void destroyApp(boolean unconditional) throws MIDletStateChangeException {
      // Throwing refuses a conditional destroy; commandAction passes true so its own exit goes
      // through.
      if (!unconditional) {
         throw new MIDletStateChangeException();
      }
   }

   private void showError(String message) {
      // The text reads as the failure prefix, the quoted app name, then the exception text.
      message = Strings.startFailure + "'" + this.appName + "'... " + message;
      this.errorForm = new Form(Strings.errorTitle);
      this.errorItem = new StringItem(null, message);
      this.exitCommand = new Command(Strings.exitSoftkey, Command.EXIT, 0);
      this.errorForm.append(this.errorItem);
      this.errorForm.addCommand(this.exitCommand);
      this.errorForm.setCommandListener(this);
      Display.getDisplay(this).setCurrent(this.errorForm);
   }

   public void commandAction(Command command, Displayable displayable) {
      if (command == this.exitCommand) {
         try {
            this.destroyApp(true);
            notifyDestroyed();
         } catch (Exception e) {
         }
      }

   }

   public void run() {
      try {
         this.appName = this.getAppProperty("App-Name");
         this.engine = Game.getInstance();
         this.engine.initialize();
         Thread.yield();
         this.preload();
         boolean rmsError = false;

         try {
            this.engine.getStorage().load();
         } catch (RecordStoreException e) {
            // The boolean from reset is kept so a notice can be shown once the engine screen is
            // up.
            rmsError = this.engine.getStorage().reset(true);
         }

         long elapsed = System.currentTimeMillis() - this.startTime;
         // For example, if loading took 2500 ms, the thread sleeps the remaining 3500 ms.
         long minTime = 6000L;
         if (elapsed < minTime) {
            Thread.sleep(minTime - elapsed);
         }

         this.onReady();
         this.splashScreen.stopSplash();
         // Cleared after the splash stops, so any later startApp resumes the engine rather than
         // the splash.
         loading = false;
         this.engine.enterScreen(true, true);
		 if (rmsError) {
            // The notice is shown over screen 0 only when reset reported true.
            MenuManager.getInstance().showNotice(this.engine.getScreen((byte) 0), Strings.rmsFailureText);
         }
      } catch (Exception e) {
		 e.printStackTrace();
         this.showError(e.toString());
      }

   }

   protected void onReady() {
   }
}
