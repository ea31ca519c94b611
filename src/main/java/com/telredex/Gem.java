/*
 * A board cell sprite that holds one gem kind and animates it through numbered states: timed waits
 * (1 and 8), a static frame (2), looping or one-shot frame animation (3 and 6), a one-cell slide
 * (4), a timed fall of several cells (5), and a removed state (7). setState prepares the timing
 * and position fields each state needs. update advances them from a millisecond clock and switches
 * states. paint draws the result from a shared sprite sheet whose columns are animation frames and
 * whose rows come in pairs per gem kind. getCellSize must run first, because getFrameWidth and
 * drawGem read the lazily loaded static sheet.
 */
package com.telredex;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class Gem extends Sprite
{
    private static boolean initialized;
    /**
     * Set from the sheet height: the rows left after one frame height, counted in two-row pairs.
     * State 6 draws from the pair at this index. For example, a 176 px tall sheet with 16 px
     * frames gives (176-16)/32 = 5, so it uses rows 10 and 11.
     */
    static byte blinkAmount = (byte) 0;
    private static int frameCount;
    private static int frameDelay;
    private byte gemType;
    private byte imageOffset;
    private byte gridCol;
    private byte gridRow;
    /**
     * Copied from the game; drawGem uses it as the top clip edge for gems in states 4 and 5.
     */
    private int boardBottom;
    private byte selected;
    /**
     * Copied from selected on every updateHighlight and cleared once paint has drawn the outline,
     * so the outline appears only on paints that follow a refresh.
     */
    private byte highlight;
    private byte animFrame;
    /**
     * Times the selection outline colour cycle; setPaused shifts it forward by the length of a
     * pause.
     */
    private long lastFrameTime;
    /**
     * +1 or -1; this is the sign applied to the slide offset in state 4.
     */
    private byte direction;
    private byte horizontal;
    private byte bounceEnabled;
    private byte bounced;
    private byte moveCount;
    /**
     * The column of the sheet to draw, which is the animation frame.
     */
    private byte animStep;
    private long lastStepTime;
    /**
     * The position actually drawn; it differs from posX/posY only while moving.
     */
    private int drawX;
    private int drawY;
    private int startY;
    private int moveDistance;
    private int moveDuration;
    private int waitTime;
    private byte blinkPhase;
    private long blinkStartTime;
    private long blinkLastTime;
    private static Image gemImage;
    private static Image tileBuffer;
    
    /**
     * gemType starts at 0 and no state is set here, so callers set a kind and state through
     * setKind.
     */
    Gem(final Game game, final byte col, final byte row) {
        this.boardBottom = game.boardBottom;
        this.gridCol = col;
        this.gridRow = row;
    }
    
    /**
     * Byte.MAX_VALUE marks an empty cell; paint then draws only the background.
     */
    final boolean isRemoved() {
        return this.getState() == 7 || this.gemType == Byte.MAX_VALUE;
    }
    
    final void setSelected(final boolean selectedState) {
        this.selected = (byte)(selectedState ? 1 : 0);
        this.updateHighlight();
    }
    
    final void setKind(final byte kind, final byte state) {
        this.gemType = kind;
        this.setState(state);
    }
    
    /**
     * Direction is +1 only when the target is at or beyond the current cell on both axes. For
     * example, col 3 to col 2 gives -1 with horizontal = 1. gridCol and gridRow are not updated
     * here.
     */
    final void startMove(final boolean bounce, final int targetCol, final int targetRow) {
        this.bounceEnabled = (byte)(bounce ? 1 : 0);
        final int targetCol2 = targetCol;
        final int targetRow2 = targetRow;
        this.setState((byte)4);
        this.direction = (byte)((targetCol2 >= this.gridCol && targetRow2 >= this.gridRow) ? 1 : -1);
        // A column change means a horizontal swap; update then offsets drawX rather than drawY.
        this.horizontal = (byte)((targetCol2 != this.gridCol) ? 1 : 0);
    }
    
    final void startTimedMove(final int count, final byte kind) {
        // This must be stored before setKind, because setState(5) reads moveCount to compute the
        // fall distance and duration.
        this.moveCount = (byte)count;
        this.setKind(kind, (byte)5);
    }
    
    /**
     * Enabling restarts the 2000 ms blink window from now. Disabling forces phase 1 and zeroes the
     * start time, so update's window check fails from then on.
     */
    final void startBlink(final boolean enable, final boolean initialPhase) {
        if (enable) {
            final long currentTimeMillis = System.currentTimeMillis();
            this.blinkPhase = (byte)(initialPhase ? 1 : 0);
            this.blinkStartTime = currentTimeMillis;
            this.blinkLastTime = currentTimeMillis;
            this.updateHighlight();
        }
        else {
            // A refresh is requested only when the phase actually changes from 0 to 1.
            if (this.blinkPhase == 0) {
                this.updateHighlight();
            }
            this.blinkPhase = 1;
            this.blinkStartTime = 0L;
        }
    }
    
    public final void setState(final byte state) {
        super.setState(state);
        switch (state) {
            case 0: {
                this.setSelected(false);
                break;
            }
            case 4: {
                this.drawX = this.posX;
                this.drawY = this.posY;
                // A slide always covers exactly one cell width.
                this.moveDistance = this.width;
                this.bounced = 0;
                break;
            }
            case 5: {
                // The fall takes 100 ms per cell. For example, moveCount 3 with 16 px cells gives
                // 300 ms over 48 px, starting 48 px above posY.
                this.moveDuration = this.moveCount * 100;
                this.moveDistance = this.moveCount * this.height;
                this.startY = this.posY - this.moveDistance;
                this.drawY = this.startY;
                break;
            }
            case 2:
            case 3:
            case 6: {
                this.drawX = this.posX;
                this.drawY = this.posY;
                final long currentTimeMillis = System.currentTimeMillis();
                this.animStep = 0;
                this.lastStepTime = currentTimeMillis;
                this.lastFrameTime = currentTimeMillis;
                break;
            }
            case 1: {
                // A random delay from the controller, measured against elapsed in update, before
                // the gem moves to state 2.
                this.waitTime = Sprite.controller.random(2000);
                break;
            }
            case 8: {
                this.waitTime = Sprite.controller.random(2000);
                break;
            }
        }
        // Every state change stops blinking and picks the row pair: state 6 uses the blinkAmount
        // pair, and all other states use the gem's own kind.
        this.startBlink(false, false);
        if (state == 6) {
            this.imageOffset = (byte)(Gem.blinkAmount << 1);
        }
        else {
            this.imageOffset = (byte)(this.gemType << 1);
        }
        this.updateHighlight();
    }
    
    public static int getCellSize() {
        // The setup runs once; the sheet is loaded only if no other path set it, and the cell size
        // is the sheet width over 8 frames (128 px gives 16).
        if (!Gem.initialized) {
            Gem.frameCount = 8;
            Gem.frameDelay = 125;
            if (Gem.gemImage == null) {
                Images.init();
                Gem.gemImage = Images.load("gem.png", false);
                Gem.blinkAmount = (byte)((Gem.gemImage.getHeight() - getFrameWidth()) / (getFrameWidth() << 1));
            }
            Gem.initialized = true;
        }
        return getFrameWidth();
    }
    
    public final void updateHighlight() {
        super.updateHighlight();
        this.highlight = this.selected;
    }
    
    public final void paint(final Graphics g) {
        // State 4 skips the background fill because the gem is drawn offset from its own cell.
        // States 0, 1 and 7 draw only the background.
        if (this.dirty) {
            final byte state;
            if ((state = this.getState()) != 4) {
                g.setColor(this.color);
                g.fillRect(this.posX, this.posY, this.width, this.height);
            }
            if (this.gemType != Byte.MAX_VALUE) {
                switch (state) {
                    case 0:
                    case 1:
                    case 7: {
                        break;
                    }
                    case 6: {
                        // Once the one-shot animation reaches frameCount, only the background
                        // remains.
                        if (this.animStep < Gem.frameCount) {
                            drawGem(this, g, null, this.drawX, this.drawY, this.imageOffset + ((this.blinkPhase == 0) ? 1 : 0), this.animStep);
                            break;
                        }
                        break;
                    }
                    default: {
                        drawGem(this, g, null, this.drawX, this.drawY, this.imageOffset + ((this.blinkPhase == 0) ? 1 : 0), this.animStep);
                        break;
                    }
                }
            }
            this.dirty = false;
        }
        if (this.highlight == 1) {
            // animFrame runs 0 to 4 and selects the outline colour.
            g.setColor(GameScreen.LEVEL_COLORS[this.animFrame]);
            g.drawRect(this.posX, this.posY, this.width - 1, this.height - 1);
            this.highlight = 0;
        }
    }
    
    public final void update(final long now) {
        final long elapsed = now - this.stateStart;
        // Inside the 2000 ms window the phase flips every 250 ms or more, which switches between
        // the two rows of the pair.
        if (now - this.blinkStartTime < 2000L) {
            if (now - this.blinkLastTime > 250L) {
                this.blinkPhase = (byte)((this.blinkPhase == 0) ? 1 : 0);
                this.blinkLastTime = now;
                this.updateHighlight();
            }
        }
        else {
            this.startBlink(false, false);
        }
        // While selected, the outline colour advances every 125 ms and forces an outline redraw.
        if (this.selected == 1 && now - this.lastFrameTime > 125L) {
            this.animFrame = (byte)((this.animFrame + 1) % 5);
            this.lastFrameTime = now;
            this.highlight = 1;
        }
        switch (this.getState()) {
            case 1: {
                if (elapsed > this.waitTime) {
                    this.setState((byte)2);
                    return;
                }
                break;
            }
            case 7: {
                this.updateHighlight();
                return;
            }
            case 2: {
                return;
            }
            case 3:
            case 6: {
                if (now - this.lastStepTime > Gem.frameDelay) {
                    ++this.animStep;
                    if (this.animStep >= Gem.frameCount) {
                        // State 6 stops at frameCount so paint stops drawing it. State 3 wraps
                        // back to frame 0 and loops.
                        if (this.getState() == 6) {
                            this.animStep = (byte)Gem.frameCount;
                        }
                        else {
                            this.animStep = 0;
                        }
                    }
                    this.lastStepTime = now;
                    this.updateHighlight();
                    return;
                }
                break;
            }
            case 4: {
                // The offset grows linearly to one cell in 400 ms. For example, a width of 16 at
                // 100 ms gives 4 px; it is then clamped to the full cell.
                int offset = (int)(elapsed * this.moveDistance / 400L * this.direction);
                final int fullOffset = this.width * this.direction;
                boolean reachedEnd = false;
                if (Math.abs(offset) >= this.width) {
                    offset = fullOffset;
                    reachedEnd = true;
                }
                if (this.horizontal == 1) {
                    // After the bounce, fullOffset has the opposite sign, so subtracting it starts
                    // the return from the far cell. With width 16, offset 0 draws at posX+16 and
                    // offset -16 draws back at posX.
                    this.drawX = this.posX + offset - ((this.bounced == 1) ? fullOffset : 0);
                }
                else {
                    this.drawY = this.posY + offset - ((this.bounced == 1) ? fullOffset : 0);
                }
                // A move without bounce swings back once in the opposite direction
                if (reachedEnd && this.bounceEnabled == 0 && this.bounced == 0) {
                    this.bounced = 1;
                    this.direction = (byte)(-this.direction);
                    this.setPaused(true, now);
                }
                this.updateHighlight();
                return;
            }
            case 5: {
                // A linear fall. For example, 150 ms of a 300 ms, 48 px fall gives startY+24.
                // Reaching posY snaps the gem there and makes it static in state 2.
                this.drawY = (int)(this.startY + elapsed * this.moveDistance / this.moveDuration);
                if (this.drawY >= this.posY) {
                    this.drawY = this.posY;
                    this.setState((byte)2);
                }
                this.updateHighlight();
                return;
            }
            case 8: {
                if (elapsed > this.waitTime) {
                    this.setState((byte)0);
                    break;
                }
                break;
            }
        }
    }
    
    public final void setPaused(final boolean paused, final long now) {
        // Only on resume after a recorded pause are the timers pushed forward by the paused time,
        // so animations continue instead of jumping ahead.
        if (!paused && this.pausedAt != 0L) {
            final long pausedFor = now - this.pausedAt;
            this.lastFrameTime += pausedFor;
            this.lastStepTime += pausedFor;
            this.blinkLastTime += pausedFor;
        }
        super.setPaused(paused, now);
    }
    
    public static int getFrameWidth() {
        // gemImage must already be loaded by getCellSize.
        return Gem.gemImage.getWidth() / Gem.frameCount;
    }
    
    public static void drawGem(final Gem gem, final Graphics graphics, final Image image, final int x, final int y, final int row, final int column) {
        // A gem that is not moving, or a null gem, is composed in a reusable cell-sized buffer.
        // The background comes from the image region at x,y or from the gem colour, then the sheet
        // frame at column/row is drawn, then the buffer is blitted. Anchor 20 is TOP|LEFT.
        if (gem == null || (gem.getState() != 4 && gem.getState() != 5)) {
            final int frameWidth = getFrameWidth();
            if (tileBuffer == null) {
                tileBuffer = Image.createImage(frameWidth, frameWidth);
            }
            final Graphics graphics2 = tileBuffer.getGraphics();
            if (image != null) {
                graphics2.drawImage(image, -x, -y, 20);
            }
            else if (gem != null) {
                graphics2.setColor(gem.color);
                graphics2.fillRect(0, 0, frameWidth, frameWidth);
            }
            graphics2.drawImage(Gem.gemImage, -(column * frameWidth), -(row * frameWidth), 20);
            graphics.drawImage(tileBuffer, x, y, 20);
        }
        else {
            // Moving gems are clipped at the top edge of the board
            final int frameWidth = getFrameWidth();
            final int clipTop = (gem != null) ? gem.boardBottom : 0;
            int visibleHeight = frameWidth;
            // For example, with 16 px frames, clipTop 40 and y 30, visibleHeight is 6 and the gem
            // is drawn at y 40.
            if (y < clipTop) {
                visibleHeight += y - clipTop;
            }
            if (visibleHeight > 0) {
                Images.drawClipped(graphics, Gem.gemImage, x, Math.max(clipTop, y), frameWidth, visibleHeight, column * frameWidth, row * frameWidth);
            }
        }
    }
}
