package com.telredex;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * The ProgressBar shows a value between 0 and its maximum in a bounded region.
 */
final class ProgressBar extends Widget
{

	private int max;

	private int value;

	ProgressBar(Canvas guiArea, int key, int left, int top, int width, int height)
	{
		// The height is always 7 pixels, whatever height is passed in.
		super(guiArea, left, top, width, 5 + 2);

		// -----

		this.max = 10;

		// -----

		repaintArea();
	}

	/**
	 * Updates the value shown by the progress bar, redrawing as necessary.
	 */
	final void setValue(int value)
	{
		// The value is clamped to 0 through max, so the fill never goes past the border.
		this.value = Math.max(0, Math.min(value, max));

		// -----

		repaintArea();
	}

	final void paintContent(Graphics graphics)
	{
		// draw the filled part of the progress bar
		graphics.setColor(0xf981dd);
		// With a width of 50 and a value of 5 out of 10, the fill is 47 times 5 divided by 10,
		// which is 23 pixels.
		graphics.fillRect(posX + 1, posY + 1, (boundsWidth - 1 - 1 - 1) * value / max, boundsHeight - 1 - 1);

		// -----

		// draw the border
		graphics.setColor(0x77005b);
		graphics.drawRect(posX, posY, boundsWidth - 1, boundsHeight - 1);
	}

}
