/*
 * Draws one frame of a horizontal image strip, or a gem through Metrics.drawGem once setOverlay
 * supplies a background, inside the widget's bounds, with an optional pink fill behind it.
 * startAnimation starts a thread that runs run(), which keeps calling setFrame to step
 * currentFrame and repaint. frameDelay is the state shared with that thread: while it is positive
 * the loop goes on, and stopAnimation sets it to zero and then joins the thread.
 */
package com.telredex;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// Widget showing one frame of a horizontal strip image or a gem,
// with optional highlight and frame cycling on its own thread.
final class AnimatedSprite2 extends Widget implements Runnable {
    
    // parameters
    private Image frames;
    /**
     * paintContent shifts the strip left by currentFrame * frameWidth so the chosen frame lands at
     * posX; with frameWidth 16 and frame 3 the image is drawn at posX - 48.
     */
    private int frameCount, currentFrame, frameDelay, offsetX, offsetY, frameWidth, frameHeight;
    // automatic cycle thread
    private Thread animThread;
    /**
     * When true, paintContent fills the whole bounds with pink before the frame, so the fill shows
     * around and through it.
     */
    private boolean highlight;
    // gem graphics
    private Image background;
    /**
     * Passed to Metrics.drawGem together with currentFrame.
     */
    private int gemRow;
    
    AnimatedSprite2 (Canvas c, int left, int top, int width, int height) {
        super(c, left, top, width, height);
    }
    
    /**
     * Restarts at frame 0 with zero offsets and repaints; frameHeight is zero, so the vertical
     * draw position does not depend on the frame.
     */
    final void setFrames(Image im, int frames, int x, int y, int width, int height) {
        this.frames = im;
        this.frameCount = frames;
        currentFrame = 0;
        frameDelay = 0;
        offsetX = 0;
        offsetY = 0;
        frameWidth = width;
        frameHeight = 0;
        repaintArea();
    }
    
    /**
     * Switches drawing to a gem with eight frames; clearing background is not possible here, so frame
     * strips are no longer used.
     */
    final void setOverlay(Image background, int row) {
        // Once background is non-null, paintContent takes the gem branch and the strip image is no
        // longer drawn.
        this.background = background;
        gemRow = row;
        frameCount = 8;
        currentFrame = 0;
        frameDelay = 0;
    }
    
    final int getFrame() {
        return currentFrame;
    }
    
    final void setFrame(int frame) {
        // Wraps the frame by frameCount and repaints only on a change; with 8 frames, setFrame(8)
        // gives frame 0.
        if (frame%frameCount != currentFrame) {
            currentFrame = frame%frameCount;
            repaintArea();
        }
    }
    
    final void startHighlight() {
        highlight = true;
        repaintArea();
    }
    
    final void stopHighlight() {
        highlight = false;
        repaintArea();
    }
    
    final void startAnimation(int delay) {
        
        // Stopping first joins any running thread, so only one thread advances frames; the new one
        // waits 60 ms between frames.
        stopAnimation();
        frameDelay = 60;
        animThread = new Thread(this);
        animThread.start();
    }
    
    final void stopAnimation() {
        
        // Clearing frameDelay ends run's loop after its current sleep; the join waits for that,
        // and the reference is dropped even if the join is interrupted.
        frameDelay = 0;
        if (animThread != null) {
            try {
                animThread.join();
            }
            catch (InterruptedException i) {
                Thread.yield();
            }
            animThread = null;
        }
    }
    
    final void paintContent(Graphics g) {
        
        if (highlight) {
            g.setColor(0xF981DD);
            g.fillRect(posX, posY, boundsWidth, boundsHeight);
        }
        if (background != null)
            Metrics.drawGem(null, g, background, posX, posY, gemRow, currentFrame);
        else {
            // Clipping to the bounds hides the strip's neighbouring frames, which the shifted
            // image would otherwise draw beside the widget.
            g.clipRect(posX, posY, boundsWidth, boundsHeight);
            g.drawImage(frames,
                    posX - (offsetX + currentFrame * frameWidth),
                    posY - (offsetY + currentFrame * frameHeight),
                    Graphics.TOP | Graphics.LEFT);
        }
    }
    
    public final void run() {
        
        // The condition is checked after each sleep, so a stop takes effect within one frame
        // delay.
        while (frameDelay > 0) {
            setFrame(currentFrame + 1);
            try {
                Thread.sleep(frameDelay);
            }
            catch (InterruptedException i) {
                Thread.yield();
            }
        }
    }
}
