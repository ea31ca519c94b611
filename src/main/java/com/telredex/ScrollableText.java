/*
 * A widget that word-wraps text to its width and shows a window of whole lines starting at
 * scrollOffset, with optional up and down arrows when lines lie above or below the window. setText
 * wraps the text, counts the lines and resets scrolling. The scroll methods move the window by one
 * line, and drawContent re-walks the newline-separated text on every paint. Every mutator calls
 * refresh so the widget is redrawn.
 */
package com.telredex;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

final class ScrollableText extends Widget
{
    private Font font;
    private String text;
    private boolean scrollbar;
    private int scrollOffset;
    private int lineCount;
    private int visibleLines;
    private boolean highlighted;
    
    ScrollableText(final Canvas canvas, final Font font, final String initialText, final boolean scrollbar, final int left, final int top, final int width, final int height) {
        super(canvas, left, top, width, height);
        this.font = font;
        if (initialText != null) {
            this.setText(initialText);
        }
        this.scrollbar = scrollbar;
        // This is the number of whole lines that fit; it is used to decide whether the down arrow
        // is shown.
        this.visibleLines = height / font.getHeight();
    }
    
    final void setText(final String value) {
        if (value != null) {
            // The text is wrapped 14 px narrower than the widget, leaving room for the arrows
            // drawn near the right edge.
            this.text = MenuManager.wrapText(value, this.font, this.width - 14);
        }
        else {
            this.text = null;
        }
        this.scrollOffset = 0;
        this.lineCount = 0;
        if (this.text != null) {
            // This counts one line plus one per newline after position 0. For example, "ab\ncd"
            // gives 2.
            for (int index = 0; index != -1; index = this.text.indexOf(10, index + 1)) {
                ++this.lineCount;
            }
        }
        this.refresh();
    }
    
    final void highlight() {
        this.highlighted = true;
        this.refresh();
    }
    
    final void unhighlight() {
        this.highlighted = false;
        this.refresh();
    }
    
    final void scrollUp() {
        this.scrollOffset = Math.max(0, this.scrollOffset - 1);
        this.refresh();
    }
    
    final void scrollDown() {
        // This caps the offset so the last window ends on the last line. For example, 10 lines
        // with 4 visible allows a maximum offset of 6.
        this.scrollOffset = Math.min(this.lineCount - this.height / this.font.getHeight(), this.scrollOffset + 1);
        this.refresh();
    }
    
    final void drawContent(final Graphics graphics) {
        if (this.highlighted) {
            // When highlighted, the widget is filled with the same colour the arrows use, and the
            // text is drawn in black over it.
            graphics.setColor(16351709);
            graphics.fillRect(this.left, this.top, this.width, this.height);
            graphics.setColor(0);
        }
        else {
            graphics.setColor(16777215);
        }
        if (this.lineCount > 0) {
            int linesToSkip = this.scrollOffset;
            int lineY = this.top + 1;
            int lineStart = 0;
            int lineEnd = 0;
            // Each pass takes the segment up to the next newline. Skipped lines still advance
            // lineStart. The loop stops after the last line or when no room remains above a 2 px
            // bottom margin.
            while (lineY < this.top + this.height - 2 && lineEnd != -1) {
                lineEnd = this.text.indexOf(10, lineStart + 1);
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
                    // Segments after the first start with their newline. For example, "ab\ncd"
                    // yields "ab", then "\ncd" trimmed to "cd".
                    if (line.length() > 0 && line.charAt(0) == '\n') {
                        line = line.substring(1);
                    }
                    TextRenderer.draw(this.font, graphics, line, this.left + 1, lineY, 20);
                    lineY += this.font.getHeight();
                }
                lineStart = lineEnd;
            }
            if (this.scrollbar) {
                final Graphics g = graphics;
                final ScrollableText scrollableText = this;
                final int arrowX = scrollableText.left + scrollableText.width - 2 - 4;
                if (scrollableText.scrollOffset > 0) {
                    g.setColor(0);
                    // Each arrow is drawn twice: first in black, shifted 2 px left and 1 px
                    // outward, as a shadow, and then in colour.
                    drawArrow(g, arrowX - 2, scrollableText.top + 2 - 1, 8, 8);
                    g.setColor(16351709);
                    drawArrow(g, arrowX, scrollableText.top + 2, 8, 8);
                }
                // The down arrow appears only while lines remain below the visible window.
                if (scrollableText.scrollOffset + scrollableText.visibleLines < scrollableText.lineCount) {
                    g.setColor(0);
                    drawArrow(g, arrowX - 2, scrollableText.top + scrollableText.height - 2 + 1, 8, -8);
                    g.setColor(16351709);
                    drawArrow(g, arrowX, scrollableText.top + scrollableText.height - 2, 8, -8);
                }
            }
        }
    }
    
    // A negative height draws the arrow pointing down
    private static void drawArrow(final Graphics graphics, final int centerX, final int startY, final int size, final int height) {
        for (int abs = Math.abs(height), i = 0; i < abs; ++i) {
            // The rows widen in pairs. With height 8, rows 0–1 are 1 px wide, 2–3 are 3, 4–5 are 5
            // and 6–7 are 7, giving a stepped triangle whose apex is at startY.
            final int lineWidth = 8 * (i / 2 << 1) / abs + 1;
            final int lineX = centerX - lineWidth / 2;
            int lineY;
            if (height > 0) {
                lineY = startY + i;
            }
            else {
                lineY = startY - i;
            }
            graphics.drawLine(lineX, lineY, lineX + lineWidth, lineY);
        }
    }
}
