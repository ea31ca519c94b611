/*
 * Shows word-wrapped text inside a widget's bounds, with an optional highlight fill, line
 * scrolling and up and down scroll arrows. setText wraps the string and counts its lines. scrollUp
 * and scrollDown move the first line shown, and these and the highlight calls each repaint the
 * area. paintContent walks the text from scrollPos and draws as many lines as fit in the height.
 */
package com.telredex;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

final class TextButton extends Widget
{
    private Font   font;
    private String text;
    private boolean showScrollbar;
    private int textInset;
    /**
     * Index of the first wrapped line shown.
     */
    private int scrollPos;
    private int lineCount;
    /**
     * Whole lines that fit, fixed at construction: a height of 60 with a 15-pixel font gives 4.
     */
    private int visibleLines;
    private boolean highlighted;
    
    TextButton(final Canvas canvas, final Font font, final String initialText, final boolean showScrollbar, final int x, final int y, final int width, final int height) {
        super(canvas, x, y, width, height);
        this.font = font;
        if (initialText != null) {
            this.setText(initialText);
        }
        this.showScrollbar = showScrollbar;
        this.visibleLines = height / font.getHeight();
    }
    
    final void setText(final String value) {
        if (value != null) {
            // Wraps 14 pixels narrower than the bounds, which leaves room for the scroll arrows.
            this.text = MenuManager.wrapText(value, this.font, this.boundsWidth - 14);
        }
        else {
            this.text = null;
        }
        this.scrollPos = 0;
        this.lineCount = 0;
        if (this.text != null) {
            // Counts lines as one plus the newlines found from index 1: "a\nb" finds '\n' at 1,
            // then nothing, giving 2. Null text gives 0, so paintContent draws nothing.
            int index = 0;
            while (index != -1) {
                ++this.lineCount;
                index = this.text.indexOf('\n', index + 1);
            }
        }
        this.repaintArea();
    }
    
    /**
     * Always sets an inset of 15, which paintContent adds to every line's y.
     */
    final void setTextInset(final int inset) {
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
        // Caps scrolling so the last page stays full: 10 lines with 4 that fit stop at scrollPos
        // 6.
        this.scrollPos = Math.min(this.lineCount - this.boundsHeight / this.font.getHeight(), this.scrollPos + 1);
        this.repaintArea();
    }
    
    final void paintContent(final Graphics graphics) {
        // Highlighted text is drawn in black over a filled background; plain text is drawn in
        // white with no fill.
        if (this.highlighted) {
            graphics.setColor(16351709);
            graphics.fillRect(this.posX, this.posY, this.boundsWidth, this.boundsHeight);
            graphics.setColor(0);
        }
        else {
            graphics.setColor(16777215);
        }
        if (this.lineCount > 0) {
            int linesToSkip = this.scrollPos;
            int lineY = this.posY;
            int lineEnd = 0;
            int lineStart = 0;
            // Stops when the next line would pass the bottom edge, or when lineStart is -1 after
            // the last line. Skipped lines do not advance lineY.
            while (lineY + this.font.getHeight() <= this.posY + this.boundsHeight && (lineEnd = lineStart) != -1) {
                lineEnd = this.text.indexOf('\n', lineStart + 1);
                if (linesToSkip > 0) {
                    --linesToSkip;
                }
                else {
                    String line;
                    if (lineEnd == -1) {
                        line = this.text.substring(lineStart);
                    }
                    else {
                        line = this.text.substring(lineStart, lineEnd);
                    }
                    // Every line after the first starts at its '\n', which is cut off here.
                    if (line.length() > 0 && line.charAt(0) == '\n') {
                        line = line.substring(1);
                    }
                    TextRenderer.draw(this.font, graphics, line, this.posX + 1, lineY + this.textInset, Graphics.TOP | Graphics.LEFT);
                    lineY += this.font.getHeight();
                }
                lineStart = lineEnd;
            }
            if (this.showScrollbar) {
                final int arrowX = this.posX + this.boundsWidth - 2 - 4;
                if (this.scrollPos > 0) {
                    graphics.setColor(0);
                    // Each arrow is drawn first in black, 2 pixels left and 1 pixel up, as a
                    // shadow under the colored copy.
                    drawArrow(graphics, arrowX - 2, this.posY + 2 - 1, 8, 8);
                    graphics.setColor(16351709);
                    drawArrow(graphics, arrowX, this.posY + 2, 8, 8);
                }
                if (this.scrollPos + this.visibleLines < this.lineCount) {
                    graphics.setColor(0);
                    drawArrow(graphics, arrowX - 2, this.posY + this.boundsHeight - 2 + 1, 8, -8);
                    graphics.setColor(16351709);
                    drawArrow(graphics, arrowX, this.posY + this.boundsHeight - 2, 8, -8);
                }
            }
        }
    }
    
    /**
     * A positive height draws rows downward from apexY, so the arrow points up. A negative
     * height draws rows upward, so it points down.
     */
    private static void drawArrow(final Graphics graphics, final int centerX, final int apexY, final int size, int height) {
        boolean downward = true;
        if (height < 0) {
            downward = false;
            height = 0 - height;
        }
        for (int i = 0; i < height; ++i) {
            // Width grows by 2 every second row: with height 8 the rows get widths 1, 1, 3, 3, 5,
            // 5, 7, 7.
            final int lineWidth = (i / 2 << 1) * 8 / height + 1;
            final int lineY = downward ? (apexY + i) : (apexY - i);
            graphics.drawLine(centerX - lineWidth / 2, lineY, centerX + (lineWidth - lineWidth / 2), lineY);
        }
    }
}
