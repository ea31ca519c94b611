package com.telredex;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

abstract class Widget
{
	// container canvas
	private Canvas canvas;

	// position and size
	protected int posX;
	protected int posY;
	protected int boundsWidth;
	protected int boundsHeight;

	Widget(final Canvas canvas, final int x, final int y, final int width, final int height)
	{
		this.canvas = canvas;
		posX = x;
		posY = y;
		boundsWidth = width;
		boundsHeight = height;
	}

	abstract void paintContent(final Graphics g);

	final void paintClipped(final Graphics g, final int clipX, final int clipY, final int clipWidth, final int clipHeight)
	{
		// Two ranges overlap when their joint span is shorter than the sum of their lengths;
		// touching edges count as no overlap.
		final boolean needsPainting =
			Math.max(clipX + clipWidth, posX + boundsWidth) - Math.min(clipX, posX) < clipWidth + boundsWidth &&
			Math.max(clipY + clipHeight, posY + boundsHeight) - Math.min(clipY, posY) < clipHeight + boundsHeight;

		if(needsPainting)
		{
			// The widget paints inside its own bounds within the repaint area, which is restored after.
			g.clipRect(posX, posY, boundsWidth, boundsHeight);
			paintContent(g);
			g.setClip(clipX, clipY, clipWidth, clipHeight);
		}
	}

	/**
	 * True when the two rectangles overlap, by the same test as paintClipped.
	 */
	static boolean rectsOverlap(final int x1, final int y1, final int w1, final int h1, final int x2, final int y2, final int w2, final int h2)
	{
		return Math.max(x1 + w1, x2 + w2) - Math.min(x1, x2) < w1 + w2 &&
			Math.max(y1 + h1, y2 + h2) - Math.min(y1, y2) < h1 + h2;
	}

	protected final void repaintArea()
	{
		canvas.repaint(posX, posY, boundsWidth, boundsHeight);
	}
}
