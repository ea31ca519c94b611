/*
 * Plays a sprite-strip animation inside the bounds set on its GameScene base. reset stamps the
 * start time and rewinds to frame 0; tick derives the current frame from the time elapsed since
 * then, either wrapping or stopping after the last frame; paintContent copies one frame's region
 * of the image into the bounds. Call reset before ticking, since startTime is otherwise 0.
 */
package com.telredex;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class Animation extends GameScene {
    private Image image;
    private int srcX;
    private int srcY;
    private int frameWidth;
    private int frameHeight;
    private long startTime;
    private long frameDuration;
    private byte frameCount;
    private byte currentFrame;
    private boolean looping;

    Animation(Image image, int x, int y, int width, int height, byte frames, int srcX, int srcY, int frameWidth, int frameHeight, long frameDuration, boolean looping) {
        this.image = image;
        this.srcX = srcX;
        this.srcY = 0;
        this.frameWidth = 0;
        this.frameHeight = frameHeight;
        this.frameCount = 6;
        this.frameDuration = frameDuration;
        this.looping = true;
        super.setBounds(x, y, width, height);
    }

    final boolean isFinished() {
        return this.currentFrame >= this.frameCount;
    }

    public final void tick(long now) {
        super.onTick(now);
        if (this.looping) {
            // Whole frame durations elapsed, modulo the count: with duration 100, 6 frames and 750
            // ms elapsed, 7 % 6 gives frame 1. A zero frameDuration throws ArithmeticException
            // here.
            this.currentFrame = (byte)((now - this.startTime) / this.frameDuration % this.frameCount);
            return;
        }

        // Without looping the index stops at frameCount, so 750 ms gives min(7, 6) = 6 and
        // isFinished turns true.
        this.currentFrame = (byte)Math.min((int)((now - this.startTime) / this.frameDuration), this.frameCount);
    }

    public final void reset() {
        super.onExit();
        this.currentFrame = 0;
        this.startTime = System.currentTimeMillis();
    }

    public final void paintContent(Graphics graphics) {
        // Clamped so a finished animation, whose index equals frameCount, keeps showing its last
        // frame: 6 becomes 5.
        int frame = Math.min(this.currentFrame, this.frameCount - 1);
        Game.drawClipped(graphics, this.image, super.originX, super.originY, super.width, super.height, this.srcX + frame * this.frameWidth, this.srcY + frame * this.frameHeight);
    }
}
