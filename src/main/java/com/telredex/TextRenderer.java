package com.telredex;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Draws a string in a given font at an anchor point.
 */
final class TextRenderer
{
    static void draw(final Font font, final Graphics graphics, final String s, final int x, final int y, final int anchor) {
        graphics.setFont(font);
        graphics.drawString(s, x, y, anchor);
    }
}
