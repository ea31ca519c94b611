/*
 * Frame animation drawn from a single image sheet. onExit rewinds it to frame 0 and stamps the
 * start time, onTick derives the current frame from the time elapsed, and drawFrame clips the
 * sheet at that frame's offset. Looping animations wrap around; one-shot animations stop at
 * frameCount, which is what isFinished reports.
 */
package com.telredex;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class SpriteAnimation2 extends GameScene
{
    private Image sheet;
    private int frameX;
    private int frameY;
    private int frameWidth;
    private int frameHeight;
    private long startTime;
    private long frameDelay;
    private byte frameCount;
    private byte currentFrame;
    private boolean looping;
    
    /**
     * originX, originY, width and height become the on-screen clip through setBounds. Frame n is
     * addressed at frameX + n * frameWidth and frameY + n * frameHeight, so a frameHeight of 0
     * lays frames out in a row. startTime stays 0 until onExit runs.
     */
    SpriteAnimation2(final Image sheet, final int originX, final int originY, final int width, final int height, final byte frames, final int frameX, final int frameY, final int frameWidth, final int frameHeight, final long frameDelay, final boolean loop) {
        this.sheet = sheet;
        this.frameX = frameX;
        this.frameY = frameY;
        this.frameWidth = frameWidth;
        this.frameHeight = frameHeight;
        this.frameCount = frames;
        this.frameDelay = frameDelay;
        this.looping = loop;
        this.setBounds(originX, originY, width, height);
    }
    
    final boolean isFinished() {
        // A looping animation always wraps below frameCount, so this becomes true only for
        // one-shot animations, after frameCount * frameDelay ms, or at once when frameCount is 0.
        return this.currentFrame >= this.frameCount;
    }
    
    @Override
    public final void onTick(final long now) {
        super.onTick(now);
        if (this.looping) {
            // Frame index = elapsed ms / frameDelay, wrapped by frameCount. For example, 700 ms
            // elapsed with a 100 ms delay and six frames gives 7 % 6 = frame 1.
            this.currentFrame = (byte)(((now - this.startTime) / this.frameDelay) % this.frameCount);
        }
        else {
            // One-shot frames are clamped at frameCount. Example: 450 ms with a 100 ms delay and 4
            // frames gives min(4, 4) = 4, which is finished.
            this.currentFrame = (byte)Math.min((int)((now - this.startTime) / this.frameDelay), this.frameCount);
        }
    }
    
    @Override
    public final void onExit() {
        super.onExit();
        this.currentFrame = 0;
        this.startTime = System.currentTimeMillis();
    }
    
    public final void drawFrame(final Graphics graphics) {
        // A finished one-shot, at frameCount, keeps showing its last frame.
        final int frame = Math.min(this.currentFrame, this.frameCount - 1);
        Game.drawClipped(graphics, this.sheet, this.originX, this.originY, this.width, this.height, this.frameX + frame * this.frameWidth, this.frameY + frame * this.frameHeight);
    }
}
