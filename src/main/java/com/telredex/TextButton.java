package com.telredex;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Scrollable block of wrapped text; scrollPos counts the whole lines hidden above the top.
 */
final class TextButton extends Widget
{
    private Font   font;
    private String text;
    private boolean showScrollbar;
    private int textInset;
    private int scrollPos;
    private int lineCount;
    private int visibleLines;
    private boolean highlighted;
    
    TextButton(final Canvas canvas, final Font font, final String s, final boolean showScrollbar, final int n, final int n2, final int n3, final int n4) {
        super(canvas, n, n2, n3, n4);
        this.font = font;
        if (s != null) {
            this.setText(s);
        }
        this.showScrollbar = showScrollbar;
        // visibleLines is the box height in whole font lines. setText has already run by here,
        // before showScrollbar was set.
        this.visibleLines = n4 / font.getHeight();
    }
    
    final void setText(final String s) {
        if (s != null) {
            // Wrapping 14 px short of the width keeps text clear of the scroll arrows, which span
            // the rightmost 10 px.
            this.text = MenuManager.wrapText(s, this.font, this.boundsWidth - 14);
        }
        else {
            this.text = null;
        }
        this.scrollPos = 0;
        this.lineCount = 0;
        if (this.text != null) {
            int n = 0;
            // Counts newlines plus one, so "a\nb\nc" gives 3. The search starts past index 0, so a
            // leading newline is not counted.
            while (n != -1) {
                ++this.lineCount;
                n = this.text.indexOf('\n', n + 1);
            }
        }
        this.repaintArea();
    }
    
    final void setTextInset(final int n) {
        // Always 15, whatever the argument.
        this.textInset = 15;
    }
    
    final void highlight() {
        this.highlighted = true;
        this.repaintArea();
    }
    
    final void unhighlight() {
        this.highlighted = false;
        this.repaintArea();
    }
    
    final void scrollUp() {
        this.scrollPos = Math.max(0, this.scrollPos - 1);
        this.repaintArea();
    }
    
    final void scrollDown() {
        this.scrollPos = Math.min(this.lineCount - this.boundsHeight / this.font.getHeight(), this.scrollPos + 1);
        this.repaintArea();
    }
    
    final void paintContent(final Graphics graphics) {
        if (this.highlighted) {
            // When highlighted, the background is filled and the text is black; otherwise the text
            // is white with no fill.
            graphics.setColor(16351709);
            graphics.fillRect(this.posX, this.posY, this.boundsWidth, this.boundsHeight);
            graphics.setColor(0);
        }
        else {
            graphics.setColor(16777215);
        }
        if (this.lineCount > 0) {
            int n = this.scrollPos;
            int posY = this.posY;
            int i = 0;
            int n2 = 0;
            // Stops before a line would cross the bottom edge. The first scrollPos lines are
            // skipped without being drawn.
            while (posY + this.font.getHeight() <= this.posY + this.boundsHeight && (i = n2) != -1) {
                i = this.text.indexOf('\n', n2 + 1);
                if (n > 0) {
                    --n;
                }
                else {
                    String s;
                    if (i == -1) {
                        s = this.text.substring(n2);
                    }
                    else {
                        s = this.text.substring(n2, i);
                    }
                    // Every segment after the first begins with its '\n', which is stripped here.
                    if (s.length() > 0 && s.charAt(0) == '\n') {
                        s = s.substring(1);
                    }
                    TextRenderer.draw(this.font, graphics, s, this.posX + 1, posY + this.textInset, Graphics.TOP | Graphics.LEFT);
                    posY += this.font.getHeight();
                }
                n2 = i;
            }
            if (this.showScrollbar) {
                final int n3 = this.posX + this.boundsWidth - 2 - 4;
                if (this.scrollPos > 0) {
                    // Each arrow is first drawn in black, 2 px left and 1 px outward, as a shadow
                    // beneath the coloured arrow.
                    graphics.setColor(0);
                    drawArrow(graphics, n3 - 2, this.posY + 2 - 1, 8, 8);
                    graphics.setColor(16351709);
                    drawArrow(graphics, n3, this.posY + 2, 8, 8);
                }
                if (this.scrollPos + this.visibleLines < this.lineCount) {
                    graphics.setColor(0);
                    drawArrow(graphics, n3 - 2, this.posY + this.boundsHeight - 2 + 1, 8, -8);
                    graphics.setColor(16351709);
                    drawArrow(graphics, n3, this.posY + this.boundsHeight - 2, 8, -8);
                }
            }
        }
    }
    
    /**
     * A positive n4 draws rows downward from apex n2, so the arrow points up. A negative n4 draws
     * rows upward, so it points down.
     */
    private static void drawArrow(final Graphics graphics, final int n, final int n2, final int n3, int n4) {
        boolean b = true;
        if (n4 < 0) {
            b = false;
            n4 = 0 - n4;
        }
        for (int i = 0; i < n4; ++i) {
            // Row widths grow in steps of two: for height 8 they are 1, 1, 3, 3, 5, 5, 7, 7.
            final int n5 = (i / 2 << 1) * 8 / n4 + 1;
            final int lineY = b ? (n2 + i) : (n2 - i);
            graphics.drawLine(n - n5 / 2, lineY, n + (n5 - n5 / 2), lineY);
        }
    }
}
