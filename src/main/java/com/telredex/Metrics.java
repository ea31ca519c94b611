/*
 * Animates and draws the gem in one board cell as a small state machine. setState picks a mode and
 * resets its timing fields, onTick moves the gem, steps frames and toggles the blink from the
 * clock, and paint redraws the cell only while the inherited redrawPending flag is set. The mutators call
 * requestRedraw() after each visible change. The static init must run before any cell is drawn or sized,
 * because it loads the shared gem sheet and getCellSize divides that sheet's width by the frame
 * count. resume moves the stored timestamps forward by the paused span, so animations continue
 * where they stopped.
 */
package com.telredex;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class Metrics extends GameScene {
    private static boolean initialized;
    private static Image gemImage;
    private static Image cellImage;
    /**
     * The number of gem kinds, which is also the sheet row pair after theirs that state 6 uses.
     * init derives it from the sheet height, and setState turns it into a frame row with << 1.
     */
    static byte kindCount = 0;
    private static int frameCount;
    private static int frameDelay;
    /**
     * A kind of 127 marks an empty cell: isRemoved reports it and paint draws no gem.
     */
    private byte kind;
    private byte frame;
    private byte column;
    private byte row;
    /**
     * Top edge of the board, taken from the layout. drawGem clips falling and sliding gems against
     * it.
     */
    private int minY;
    private byte selected;
    /**
     * Copied from selected on every requestRedraw(), so the selection outline is redrawn after any
     * repaint. onTick also sets it on each colour step.
     */
    private byte dirty;
    private byte outlineColorIndex;
    private long lastFrameTime;
    private byte direction;
    private byte horizontal;
    private byte locked;
    /**
     * Set once an unlocked slide has reached the neighbour and reversed. After that, the offset is
     * measured back toward the cell's own origin.
     */
    private byte bounced;
    private byte speed;
    private byte step;
    private long stepTime;
    private int drawX;
    private int drawY;
    private int startY;
    private int speedPx;
    private int duration;
    private int delay;
    /**
     * Blink toggle. When it is 0, paint draws frame + 1, the second row of the kind's pair.
     */
    private byte phase;
    private long blinkStart;
    private long blinkTime;

    Metrics(BoardView layout, byte col, byte row) {
        this.minY = layout.originY;
        this.column = col;
        this.row = row;
    }

    final boolean isRemoved() {
        // A cell counts as removed either in state 7 or when it holds no gem (kind 127).
        return getState() == 7 || kind == 127;
    }

    final void setSelected(boolean flag) {
        this.selected = flag ? (byte) 1 : (byte) 0;
        requestRedraw();
    }

    final void setKind(byte kind, byte state) {
        this.kind = kind;
        setState(state);
    }

    final void startSlide(boolean locked, int toCol, int toRow) {
        this.locked = locked ? (byte) 1 : (byte) 0;
        int destCol = toCol;
        int destRow = toRow;
        setState((byte) 4);
        // Direction is +1 only when the target is at or past this cell on both axes. For example,
        // moving from column 3 to column 2 in the same row gives -1.
        this.direction = (byte) (destCol >= column && destRow >= row ? 1 : -1);
        // Records whether the column changes. onTick reads it to choose which draw coordinate gets
        // the offset.
        this.horizontal = destCol != column ? (byte) 1 : (byte) 0;
    }

    final void startFall(int speed, byte kind) {
        // speed must be stored before setKind, because setKind enters state 5 and state 5 derives
        // its duration and drop height from speed.
        this.speed = (byte) speed;
        setKind(kind, (byte) 5);
    }

    /**
     * A true flag opens a 2-second blink window that onTick measures from blinkStart. A false flag
     * closes it: blinkStart 0 makes the window test fail, phase is forced to 1, and a repaint is
     * requested only if the alternate frame was showing.
     */
    final void setBlink(boolean flag, boolean mark) {
        if (flag) {
            long now = System.currentTimeMillis();
            this.phase = mark ? (byte) 1 : (byte) 0;
            this.blinkStart = now;
            this.blinkTime = now;
            requestRedraw();
        } else {
            if (this.phase == 0) {
                requestRedraw();
            }
            this.phase = 1;
            this.blinkStart = 0;
        }
    }

    public final void setState(byte state) {
        super.setState(state);
        switch (state) {
            case 0:
                setSelected(false);
                break;
            case 1:
                // The random delay is compared by onTick with the time spent in state 1, after
                // which the cell moves to state 2.
                this.delay = GameScene.gameResources.nextRandom(2000);
                break;
            case 2:
            case 3:
            case 6:
                // States 2, 3 and 6 snap the gem back to the cell origin and restart frame
                // stepping from step 0.
                this.drawX = this.originX;
                this.drawY = this.originY;
                long now = System.currentTimeMillis();
                this.step = 0;
                this.stepTime = now;
                this.lastFrameTime = now;
                break;
            case 4:
                this.drawX = this.originX;
                this.drawY = this.originY;
                // With speedPx equal to the cell width, onTick's elapsed * speedPx / 400 covers
                // one cell in 400 ms.
                this.speedPx = this.width;
                this.bounced = 0;
                break;
            case 5:
                // For example, speed 3 and height 20 give a duration of 300 ms, a drop of 60 px
                // and startY = originY - 60. onTick then reaches the origin after 300 ms.
                this.duration = (speed * 100);
                this.speedPx = (speed * this.height);
                this.startY = (this.originY - this.speedPx);
                this.drawY = this.startY;
                break;
            case 8:
                this.delay = GameScene.gameResources.nextRandom(2000);
        }
        // Every state change cancels any running blink.
        setBlink(false, false);
        // Each kind owns two sheet rows: 2 * kind for the normal frame and the next row for the
        // blink frame.
        if (state == 6) {
            this.frame = (byte) (kindCount << 1);
        } else {
            this.frame = (byte) (kind << 1);
        }
        requestRedraw();
    }

    public static int init() {
        if (!initialized) {
            frameCount = 8;
            frameDelay = 125;
            if (gemImage == null) {
                Game.getInstance();
                gemImage = Game.loadImage("gem.png", false);
                // For example, a cell of 20 px and a sheet 180 px tall give (180 - 20) / 40 = 4.
                kindCount = (byte) ((gemImage.getHeight() - getCellSize()) / (getCellSize() << 1));
            }
            initialized = true;
        }
        return getCellSize();
    }

    public final void requestRedraw() {
        super.requestRedraw();
        this.dirty = this.selected;
    }

    public final void paint(Graphics g) {
        if (this.redrawPending) {
            byte state;
            // Sliding gems skip the background fill; every other state clears the cell to
            // backgroundColor first.
            if ((state = getState()) != 4) {
                g.setColor(this.backgroundColor);
                g.fillRect(this.originX, this.originY, this.width, this.height);
            }
            if (this.kind != 127) {
                switch (state) {
                    case 0:
                    case 1:
                    case 7:
                        break;
                    case 6:
                        // State 6 plays once. onTick pins step at frameCount, and the gem then
                        // stops being drawn.
                        if (this.step < frameCount) {
                            drawGem(this, g, null, this.drawX, this.drawY, this.frame + (this.phase == 0 ? 1 : 0), this.step);
                        }
                        break;
                    default:
                        drawGem(this, g, null, this.drawX, this.drawY, this.frame + (this.phase == 0 ? 1 : 0), this.step);
                        break;
                }
            }
            this.redrawPending = false;
        }
        // The outline is painted outside the redrawPending block, so the selection colour can cycle
        // without a full redraw.
        if (this.dirty == 1) {
            g.setColor(GameScreen.warningColors[this.outlineColorIndex]);
            g.drawRect(this.originX, this.originY, this.width - 1, this.height - 1);
            this.dirty = 0;
        }
    }

    public final void onTick(long now) {
        long elapsed = now - this.stateTime;
        // Inside the 2-second window, phase flips every 250 ms. Once the window has passed,
        // setBlink(false, false) ends the blink.
        if (now - this.blinkStart < 2000L) {
            if (now - this.blinkTime > 250L) {
                this.phase = (byte) (this.phase == 0 ? 1 : 0);
                this.blinkTime = now;
                requestRedraw();
            }
        } else {
            setBlink(false, false);
        }
        if ((this.selected == 1) && (now - this.lastFrameTime > 125L)) {
            // outlineColorIndex cycles 0 to 4 every 125 ms while selected and indexes
            // GameScreen.warningColors.
            this.outlineColorIndex = (byte) ((this.outlineColorIndex + 1) % 5);
            this.lastFrameTime = now;
            this.dirty = 1;
        }
        switch (getState()) {
            case 1:
                if (elapsed > this.delay) {
                    setState((byte) 2);
                }
                break;
            case 3:
            case 6:
                if (now - this.stepTime > frameDelay) {
                    this.step = (byte) (this.step + 1);
                    // State 3 loops its frames, while state 6 stops at frameCount.
                    if (this.step >= frameCount) {
                        if (getState() == 6) {
                            this.step = (byte) frameCount;
                        } else {
                            this.step = 0;
                        }
                    }
                    this.stepTime = now;
                    requestRedraw();
                }
                break;
            case 2:
                break;
            case 4:
                boolean flag = false;
                // For example, width 20 and 200 ms elapsed give 200 * 20 / 400 = 10 px times
                // direction. Once the magnitude reaches the width, it is clamped to one full cell.
                int destPos = (int) (elapsed * this.speedPx / 400L * this.direction);
                int stopPos = this.width * this.direction;
                if (Math.abs(destPos) >= this.width) {
                    destPos = stopPos;
                    flag = true;
                }
                if (this.horizontal == 1) {
                    // After the bounce, direction is negative and stopPos is -width. The offset
                    // destPos + width therefore runs from the neighbour back to 0.
                    this.drawX = (this.originX + destPos - (this.bounced == 1 ? stopPos : 0));
                } else {
                    this.drawY = (this.originY + destPos - (this.bounced == 1 ? stopPos : 0));
                }
                // An unlocked slide bounces back once it reaches the neighbouring cell
                if ((flag) && (this.locked == 0) && (this.bounced == 0)) {
                    this.bounced = 1;
                    this.direction = (byte) -this.direction;
                    // Reverses with clear set, which skips the paused-span shift below before the
                    // inherited resume runs.
                    resume(true, now);
                }
                requestRedraw();
                break;
            case 5:
                // Linear drop from startY. When the gem reaches its cell, it lands and enters the
                // idle state 2.
                this.drawY = ((int) (this.startY + elapsed * this.speedPx / this.duration));
                if (this.drawY >= this.originY) {
                    this.drawY = this.originY;
                    setState((byte) 2);
                }
                requestRedraw();
                break;
            case 7:
                requestRedraw();
                break;
            case 8:
                // State 8 waits its random delay and then returns to state 0.
                if (elapsed > this.delay) {
                    setState((byte) 0);
                }
                break;
            default:
                break;
        }
    }

    public final void resume(boolean clear, long now) {
        // Shifting the frame, step and blink timestamps by the paused span stops animations from
        // jumping ahead after a pause.
        if ((!clear) && (this.pauseTime != 0L)) {
            long pausedFor = now - this.pauseTime;
            this.lastFrameTime += pausedFor;
            this.stepTime += pausedFor;
            this.blinkTime += pausedFor;
        }
        super.resume(clear, now);
    }

    public static int getCellSize() {
        // Needs init to have loaded gemImage first.
        return gemImage.getWidth() / frameCount;
    }

    public static void drawGem(Metrics piece, Graphics dst, Image bg, int px, int py, int srcY, int srcX) {
        Image src = bg;
        Graphics dstGfx = dst;
        Metrics pc = piece;
        int py2 = py;
        int px2 = px;
        if ((piece != null) && ((piece.getState() == 4) || (piece.getState() == 5))) {
            // Moving gems are clipped so they do not draw above the board's top edge
            int prevCell = getCellSize();
            int prevOriginY = pc != null ? pc.minY : 0;
            int clipY = Math.max(prevOriginY, py2);
            // For example, minY 40, py 30 and cell 20 give clipY 40 and clipH 10. A gem entirely
            // above minY gets clipH of 0 or less and is skipped.
            int clipH = py2 < prevOriginY ? prevCell + (py2 - prevOriginY) : prevCell;
            if (clipH > 0) {
                Game.drawClipped(dstGfx, gemImage, px2, clipY, prevCell, clipH, srcX * prevCell, srcY * prevCell);
            }
        } else {
            int cellSize = getCellSize();
            // One scratch image is shared by all static draws. Its size is fixed by the cell size
            // at the first call.
            if (cellImage == null) {
                cellImage = Image.createImage(cellSize, cellSize);
            }
            Graphics tmpGfx = cellImage.getGraphics();
            if (src != null) {
                // Drawing bg at -px, -py copies the board background under this cell to 0,0.
                // Without bg, the piece colour is used instead; with neither, the previous buffer
                // contents remain.
                tmpGfx.drawImage(src, -px2, -py2, Graphics.TOP | Graphics.LEFT);
            } else if (pc != null) {
                tmpGfx.setColor(pc.backgroundColor);
                tmpGfx.fillRect(0, 0, cellSize, cellSize);
            }
            // The negative offsets place the chosen sheet frame at the
            // buffer origin.
            tmpGfx.drawImage(gemImage, -(srcX * cellSize), -(srcY * cellSize), Graphics.TOP | Graphics.LEFT);
            dstGfx.drawImage(cellImage, px2, py2, Graphics.TOP | Graphics.LEFT);
        }
    }
}
