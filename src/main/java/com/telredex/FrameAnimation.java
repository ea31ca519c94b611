/*
 * Shows one animation frame at a time, either cut from a sheet of side-by-side frames or, in tile
 * mode, drawn as a gem by Metrics.drawGem. start runs a worker thread whose loop advances the
 * frame and then sleeps. stop zeroes the volatile delay to end that loop and joins the thread.
 * Frame and highlight changes call repaintArea.
 */
package com.telredex;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class FrameAnimation extends Widget
    implements Runnable
{
    private Image sheet;
    private int frameCount;
    private int currentFrame;
    private volatile int delay;
    private int offsetX;
    private int offsetY;
    private int frameWidth;
    private int frameHeight;
    private Thread worker;
    private boolean highlighted;
    private Image backgroundImage;
    private int gemRow;

    FrameAnimation(Canvas canvas, int left, int top, int width, int height)
    {
        super(canvas, left, top, width, height);
    }

    final void setFrames(Image image, int frames, int x, int y, int w, int h) {
        sheet = image;
        frameCount = frames;
        currentFrame = 0;
        delay = 0;
        offsetX = 0;
        offsetY = 0;
        frameWidth = w;
        frameHeight = 0;
        repaintArea();
    }

    /**
     * Tile mode always has 8 frames, drawn by Metrics.drawGem.
     */
    final void setTiles(Image image, int row) {
        backgroundImage = image;
        gemRow = row;
        frameCount = 8;
        currentFrame = 0;
        delay = 0;
    }

    final int getFrame() {
        return currentFrame;
    }

    final void setFrame(int frame) {
        // The index wraps modulo frameCount, so with 8 frames a request for 8 shows frame 0.
        // frameCount must be nonzero first, or the modulo throws ArithmeticException.
        if(frame % frameCount != currentFrame) {
            currentFrame = frame % frameCount;
            repaintArea();
        }
    }

    final void highlight() {
        highlighted = true;
        repaintArea();
    }

    final void unhighlight() {
        highlighted = false;
        repaintArea();
    }

    final void start(int interval) {
        // Stopping first lets any earlier worker finish before the new thread starts, and a delay
        // of 60 means one step about every 60 ms.
        stop();
        delay = 60;
        worker = new Thread(this);
        worker.start();
    }

    final void stop() {
        delay = 0;
        if(worker != null) {
            try {
                worker.join();
            } catch(InterruptedException e) {
                Thread.yield();
            }
            worker = null;
        }
    }

    final void paintContent(Graphics graphics)
    {
        if(highlighted) {
            graphics.setColor(0xf981dd);
            graphics.fillRect(posX, posY, boundsWidth, boundsHeight);
        }
        if(backgroundImage != null) {
            Metrics.drawGem(null, graphics, backgroundImage, posX, posY, gemRow, currentFrame);
        } else {
            graphics.clipRect(posX, posY, boundsWidth, boundsHeight);
            // The sheet is shifted left by currentFrame * frameWidth inside the clip, so frame 3
            // of 16-pixel frames draws the sheet at posX - 48.
            graphics.drawImage(sheet, posX - (offsetX + currentFrame * frameWidth), posY - (offsetY + currentFrame * frameHeight), Graphics.TOP | Graphics.LEFT);
        }
    }

    public final void run()
    {
        // delay is reread on each pass, so a 0 written by stop ends the loop after the current
        // sleep.
        while(delay > 0) {
            setFrame(currentFrame + 1);
            try {
                Thread.sleep(delay);
            } catch(InterruptedException e) {
                Thread.yield();
            }
        }
    }
}
