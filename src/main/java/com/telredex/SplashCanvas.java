/*
 * Full-screen splash canvas: it shows a splash image for the first half of a timed period, then a
 * background with text and a growing loading bar. startSplash sets state 1 and starts a timer that
 * calls run every 100 ms; run advances the state by elapsed time and repaints, and on the first
 * tick after stopSplash it cancels the timer and drops the images. setupCanvas must run before
 * startSplash, since it sets halfDuration and the bar bounds that run and drawState use. When the
 * platform does not double-buffer, drawing goes through an offscreen image.
 */
package com.telredex;

import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class SplashCanvas extends Canvas implements Runnable {
   private static String[] languageNames = new String[]{"English", "Français", "Italiano", "Deutsch", "Español"};
   private static String[] languageCodes = new String[]{"en", "fr", "it", "de", "es"};
   private static Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
   /**
    * 0 draws nothing, 1 the splash image, and 2 the text screen with the bar; startSplash sets 1
    * and run sets 2.
    */
   int state;
   private int halfDuration;
   /**
    * drawText and drawBar are one-shot flags: drawState clears each after drawing, and run or
    * showNotify sets them again.
    */
   private boolean drawText;
   private boolean drawBar;
   private Timer timer;
   private long startTime;
   private boolean running;
   private int totalDuration;
   private int barColor;
   private int[] barRect;
   private Image offscreen;
   private Graphics offscreenGraphics;
   Image bgImage;
   Image textImage;
   Image splashImage;
   Image extraImage;
   String languageCode = "en";
   private static String[][] splashTexts = new String[][]{new String[]{"Please slide the screen", "to view this application."}, new String[]{"Pour voir l’appli,", "glisser l’ecran."}, new String[]{"Scorri lo schermo per", "utilizzare l’applicatione."}, new String[]{"Schieben Sie den Bildschirm,", "um diese Anwendung anzuzeigen"}, new String[]{"Deslice la pantalla", "para ver esta aplicacion."}};
   private static boolean initialized = false;

   final void setupCanvas() {
      this.setFullScreenMode(true);
      this.totalDuration = 10000;
      this.barColor = 8127330;
      this.barRect = LayoutBounds.loadingBarBounds;
      // Half the total duration, never less than 1500 ms; with 10000 it is 5000, so state 2 starts
      // after 5 s and the bar grows until 10 s.
      this.halfDuration = Math.max(this.totalDuration, 3000) / 2;
      if(!this.isDoubleBuffered()) {
         // Without platform double buffering, paint draws into this screen-sized image and then
         // copies it to the screen in one step.
         this.offscreen = Image.createImage(this.getWidth(), this.getHeight());
         this.offscreenGraphics = this.offscreen.getGraphics();
      }

   }

   final void startSplash() {
      this.startTime = System.currentTimeMillis();
      this.state = 1;
      this.drawText = true;
      // The first frame is painted synchronously before the timer starts.
      this.repaint();
      this.serviceRepaints();
      this.running = true;
      this.timer = new Timer();
      this.timer.schedule(new RepaintTask(this, this), 0L, 100L);
   }

   final void stopSplash() {
      this.running = false;
   }

   private void drawState(Graphics graphics) {
	   int barLength;
      switch (this.state) {
         case 0:
            break;
         case 1:
            graphics.drawImage(this.splashImage, 0, 0, Graphics.TOP | Graphics.LEFT);
            break;
         case 2:
            if (this.drawText) {
               graphics.drawImage(this.bgImage, 0, 0, Graphics.TOP | Graphics.LEFT);
               graphics.drawImage(this.textImage, 0, 25, Graphics.TOP | Graphics.LEFT);
               graphics.setFont(Game.boldFont);
               graphics.setColor(15623901);
               graphics.drawString(Strings.loadingText, 160, 212, Graphics.TOP | Graphics.HCENTER);
               this.drawText = false;
            }

            if (this.drawBar) {
               // barRect[2] times the share of halfDuration elapsed in state 2, capped at
               // barRect[2] and then multiplied by 5; e.g. with barRect[2] of 40, 2500 ms into a
               // 5000 ms half gives 20, drawn as 100 px.
               barLength = (int)(Math.min(this.barRect[2] * (System.currentTimeMillis() - (this.startTime + this.halfDuration)) / this.halfDuration, this.barRect[2]) * 5L);
               graphics.setColor(this.barColor);
               graphics.fillRect(this.barRect[0], this.barRect[1], barLength, this.barRect[3]);
               System.out.println(" " + barLength);
               this.drawBar = false;
            }
      }

   }

   /**
    * Becoming visible again makes the next paint redraw both the text and the bar.
    */
   protected final void showNotify() {
      this.drawText = true;
      this.drawBar = true;
   }

   public final void paint(Graphics graphics) {
      if (this.isDoubleBuffered()) {
         this.drawState(graphics);
      } else {
         this.drawState(this.offscreenGraphics);
         graphics.drawImage(this.offscreen, 0, 0, Graphics.TOP | Graphics.LEFT);
      }
   }

   public final void run() {
      long currentTimeMillis = System.currentTimeMillis();
      switch (this.state) {
         case 0:
            break;
         case 1:
            // Once halfDuration ms have passed, the splash switches to state 2 and both parts are
            // drawn on the next paint.
            if (currentTimeMillis - this.startTime > this.halfDuration) {
               this.state = 2;
               this.drawText = true;
               this.drawBar = true;
            }
            break;
         case 2:
            // The bar is redrawn only until twice halfDuration has passed; later ticks still
            // repaint but draw nothing new.
            if (currentTimeMillis - this.startTime < this.halfDuration << 1) {
               this.drawBar = true;
            }
      }

      this.repaint();
      this.serviceRepaints();
      // After a final repaint, the tick after stopSplash cancels the timer and releases the images
      // so they can be collected.
      if (!this.running) {
         this.timer.cancel();
         this.timer = null;
         this.bgImage = null;
         this.splashImage = null;
         this.textImage = null;
         this.extraImage = null;
         if (this.offscreen != null) {
            this.offscreen = null;
            this.offscreenGraphics = null;
         }
      }

      // Requests garbage collection on every tick, including the one that frees the images.
      System.gc();
   }

   public final void keyPressed(int key) {
   }

}
