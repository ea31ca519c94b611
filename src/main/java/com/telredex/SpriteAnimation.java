/*
 * Widget that shows one animation frame, either by shifting a horizontal image strip inside a clip
 * or by drawing a gem frame from an overlay image through Metrics.drawGem. startAnimation starts a
 * thread that advances the frame every delay ms; stopAnimation ends it by setting delay to 0 and
 * joining the thread. setFrame wraps the index by frameCount and repaints only when the frame
 * changes.
 */
package com.telredex;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class SpriteAnimation extends Widget implements Runnable {
   private Image strip;
   private int frameCount;
   private int currentFrame;
   private int delay;
   private int offsetX;
   private int offsetY;
   private int frameWidth;
   private int frameHeight;
   private Thread animThread;
   private boolean highlight;
   private Image background;
   private int gemRow;

   SpriteAnimation(Canvas canvas, int left, int top, int width, int height) {
      super(canvas, left, top, width, height);
   }

   /**
    * Frame i starts stepX * i pixels into the strip; the offsets and the vertical step are set to
    * 0.
    */
   final void setFrames(Image image, int count, int x, int y, int stepX, int stepY) {
      this.strip = image;
      this.frameCount = count;
      this.currentFrame = 0;
      this.delay = 0;
      this.offsetX = 0;
      this.offsetY = 0;
      this.frameWidth = stepX;
      this.frameHeight = 0;
      super.repaintArea();
   }

   /**
    * Overlay mode uses 8 frames; paintContent then draws gem row 'row' instead of the strip.
    */
   final void setOverlay(Image image, int row) {
      this.background = image;
      this.gemRow = row;
      this.frameCount = 8;
      this.currentFrame = 0;
      this.delay = 0;
   }

   final int getCurrentFrame() {
      return this.currentFrame;
   }

   final void setFrame(int index) {
      // frameCount must be set by setFrames or setOverlay first; e.g. with 8 frames, index 9
      // selects frame 1.
      if(index % this.frameCount != this.currentFrame) {
         this.currentFrame = index % this.frameCount;
         this.repaintArea();
      }

   }

   final void startHighlight() {
      this.highlight = true;
      this.repaintArea();
   }

   final void stopHighlight() {
      this.highlight = false;
      this.repaintArea();
   }

   final void startAnimation(int speed) {
      // Any running thread is stopped and joined first, so at most one animation thread runs.
      this.stopAnimation();
      this.delay = 60;
      this.animThread = new Thread(this);
      this.animThread.start();
   }

   final void stopAnimation() {
      // Zeroing delay ends the run loop after its current sleep, and join waits for that, so this
      // call can block for up to one delay.
      this.delay = 0;
      if(this.animThread != null) {
         try {
            this.animThread.join();
         } catch (InterruptedException e) {
            Thread.yield();
         }

         this.animThread = null;
      }

   }

   final void paintContent(Graphics graphics) {
      if(this.highlight) {
         graphics.setColor(16351709);
         graphics.fillRect(super.posX, super.posY, super.boundsWidth, super.boundsHeight);
      }

      if(this.background != null) {
         Metrics.drawGem(null, graphics, this.background, super.posX, super.posY, this.gemRow, this.currentFrame);
      } else {
         graphics.clipRect(super.posX, super.posY, super.boundsWidth, super.boundsHeight);
         // Shifting the strip left by currentFrame * frameWidth puts that frame at posX inside the
         // clip; e.g. frame 3 of 16-pixel frames draws the strip 48 px left.
         graphics.drawImage(this.strip, super.posX - (this.offsetX + this.currentFrame * this.frameWidth), super.posY - (this.offsetY + this.currentFrame * this.frameHeight), Graphics.TOP | Graphics.LEFT);
      }

   }

   public final void run() {
      // delay is read again on each pass, so setting it to 0 ends the loop.
      while(this.delay > 0) {
         this.setFrame(this.currentFrame + 1);

         try {
            Thread.sleep(this.delay);
         } catch (InterruptedException e) {
            Thread.yield();
         }
      }

   }
}
