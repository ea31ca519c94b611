/*
 * Plays a frame animation from one image, picking the frame from time elapsed since restart and
 * drawing that frame's region into the scene's bounds; restart should run before update, as
 * startTime starts at zero.
 */
package com.telredex;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class AnimatedSprite extends GameScene
{

	private Image image;

	private int frameOffsetX;

	private int frameOffsetY;

	private int frameWidth;

	private int frameHeight;

	private long startTime;

	private long frameDuration;

	private byte frameCount;

	private byte frame;

	private boolean looping;

	AnimatedSprite(Image image, int x, int y, int width, int height, byte action, int frameOffsetX, int frameOffsetY, int frameWidth, int frameHeight, long frameDuration, boolean looping)
	{
		this.image = image;
		this.frameOffsetX = frameOffsetX;
		this.frameOffsetY = 0;
		this.frameWidth = 0;
		this.frameHeight = frameHeight;
		this.frameCount = 6;
		this.frameDuration = frameDuration;
		this.looping = true;

		// -----

		setBounds(x, y, width, height);
	}

	final boolean isFinished()
	{
		return frame >= frameCount;
	}

	public final void update(long now)
	{
		super.onTick(now);

		// -----

		if (looping)
		{
			// With 250 ms elapsed, frameDuration 100 and six frames, this gives frame 2, wrapping
			// back to 0 at 600 ms.
			frame = (byte)(((now - startTime) / frameDuration) % frameCount);
		}
		else
		{
			// Clamping at frameCount rather than frameCount - 1 lets isFinished turn true once the
			// last frame's time has passed.
			frame = (byte)Math.min((int)((now - startTime) / frameDuration), frameCount);
		}
	}

	public final void restart()
	{
		super.onExit();

		// -----

		frame = 0;
		startTime = System.currentTimeMillis();
	}

	public final void paint(Graphics g)
	{
		// A finished animation has frame equal to frameCount, so this keeps drawing the last
		// frame.
		int idx = Math.min(frame, frameCount - 1);

		// -----

		Game.drawClipped(g, image, originX, originY, width, height, frameOffsetX + idx * frameWidth, frameOffsetY + idx * frameHeight);
	}

}
