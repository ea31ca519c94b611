package com.telredex;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * The gem board of the play screen: a grid of Metrics cells, one gem each, with the cursor, the
 * swaps, the clearing of lines, the falls and the end of play when no move is left. The board
 * keeps the kinds itself (Metrics has no getter) and moves each cell through its states: 1 appear,
 * 2 rest, 3 selected, 4 slide, 5 fall, 6 remove, 7 removed, 8 vanish, 0 empty. Its own state is
 * the phase of play: 0 no game, 1 gems appearing, 2 waiting for the player, 3 a swap that makes a
 * line, 4 a swap that slides back, 5 lines being removed, 6 gems falling, 7 no move left.
 */
final class BoardView extends GameScene {
    /**
     * A slide covers one cell in 400 ms (Metrics state 4); an unlocked one goes there and back.
     */
    private static final long SLIDE_TIME = 400L;
    /**
     * The removal plays 8 frames of 125 ms (Metrics state 6); one more frame covers the tick lag,
     * because the cell itself never says it is done.
     */
    private static final long REMOVE_TIME = 9 * 125L;
    /**
     * Idle time in state 2 after which the two gems of a possible move blink.
     */
    private static final long HINT_DELAY = 10000L;
    private GameScreen game;
    private TimerBar timer;
    private int cellSize;
    private int cols;
    private int rows;
    private Metrics[] cells;
    private byte[] kinds;
    private int cursor;
    /**
     * The cell whose gem is selected (state 3), or -1.
     */
    private int selected;
    private int swapA;
    private int swapB;
    /**
     * Clearing rounds of the current move: 1 for the swap's own lines, each further round is a
     * cascade.
     */
    private int chain;

    BoardView(GameScreen game, TimerBar timer, int cellSize) {
        this.game = game;
        this.timer = timer;
        this.cellSize = cellSize;
    }

    /**
     * Builds one cell per grid position inside the bounds; setBounds must have run first, because
     * each cell clips its fall against the board's originY.
     */
    final void layout() {
        this.cols = this.width / this.cellSize;
        this.rows = this.height / this.cellSize;
        this.cells = new Metrics[this.cols * this.rows];
        this.kinds = new byte[this.cells.length];
        for (int i = 0; i < this.cells.length; ++i) {
            this.cells[i] = new Metrics(this, (byte) (i % this.cols), (byte) (i / this.cols));
            this.cells[i].setBounds(this.originX + i % this.cols * this.cellSize, this.originY + i / this.cols * this.cellSize, this.cellSize, this.cellSize);
            this.cells[i].setBackgroundColor(0);
        }
    }

    /**
     * Deals a new board with no line in it and at least one move, and lets the gems appear.
     */
    final void reset() {
        do {
            // Cells not dealt yet hold the empty kind, so lineAt sees only the gems already dealt.
            for (int i = 0; i < this.kinds.length; ++i) {
                this.kinds[i] = 127;
            }
            for (int i = 0; i < this.kinds.length; ++i) {
                do {
                    this.kinds[i] = randomKind();
                } while (lineAt(i));
            }
        } while (findMove() < 0);
        for (int i = 0; i < this.cells.length; ++i) {
            this.cells[i].setKind(this.kinds[i], (byte) 1);
        }
        this.cells[this.cursor].setSelected(false);
        this.cursor = this.rows / 2 * this.cols + this.cols / 2;
        this.cells[this.cursor].setSelected(true);
        this.selected = -1;
        setState((byte) 1);
    }

    final void draw(Graphics g) {
        // Sliding cells skip their own background fill, so both cells of a swap are cleared before
        // either gem is drawn over them.
        for (int i = 0; i < this.cells.length; ++i) {
            Metrics cell = this.cells[i];
            if (cell.redrawPending && cell.getState() == 4) {
                g.setColor(cell.backgroundColor);
                g.fillRect(cell.originX, cell.originY, cell.width, cell.height);
            }
        }
        // Top to bottom, so a falling gem is drawn after the cell above that it overlaps.
        for (int i = 0; i < this.cells.length; ++i) {
            this.cells[i].paint(g);
        }
    }

    final void update(long now) {
        for (int i = 0; i < this.cells.length; ++i) {
            this.cells[i].onTick(now);
        }
        long elapsed = now - this.stateTime;
        switch (getState()) {
            case 1:
                // The clock of the timed modes starts once every gem has appeared.
                if (allInState((byte) 2)) {
                    this.timer.start();
                    setState((byte) 2);
                }
                break;
            case 2:
                if (elapsed > HINT_DELAY) {
                    // The two gems blink in opposite phases.
                    int move = findMove();
                    this.cells[move / this.cells.length].setBlink(true, true);
                    this.cells[move % this.cells.length].setBlink(true, false);
                    setState((byte) 2);
                }
                break;
            case 3:
                // A locked slide stays on the neighbour cell, so the cells take the swapped kinds.
                if (elapsed >= SLIDE_TIME) {
                    this.cells[this.swapA].setKind(this.kinds[this.swapA], (byte) 2);
                    this.cells[this.swapB].setKind(this.kinds[this.swapB], (byte) 2);
                    this.chain = 0;
                    clearLines();
                }
                break;
            case 4:
                if (elapsed >= 2 * SLIDE_TIME) {
                    this.cells[this.swapA].setState((byte) 2);
                    this.cells[this.swapB].setState((byte) 2);
                    setState((byte) 2);
                }
                break;
            case 5:
                if (elapsed > REMOVE_TIME) {
                    for (int i = 0; i < this.cells.length; ++i) {
                        if (this.cells[i].getState() == 6) {
                            this.cells[i].setState((byte) 7);
                        }
                    }
                    collapse();
                    setState((byte) 6);
                }
                break;
            case 6:
                // Lines formed by the fall clear again as a cascade.
                if (allInState((byte) 2) && !clearLines()) {
                    if (findMove() >= 0) {
                        setState((byte) 2);
                    } else {
                        // The gems vanish while the message shows; endGame then ends play.
                        this.game.showMessage(Strings.noMovesText);
                        for (int i = 0; i < this.cells.length; ++i) {
                            this.cells[i].setState((byte) 8);
                        }
                        setState((byte) 7);
                    }
                }
                break;
            case 7:
                if (allInState((byte) 0)) {
                    setState((byte) 0);
                    this.game.endGame();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Keys count only while the board waits for the player. Fire selects the gem under the cursor
     * or drops the selection; a direction moves the cursor, or swaps the selected gem with that
     * neighbour. Codes without a game action (soft keys, menu keys) are ignored.
     */
    public final void onKey(int keyCode) {
        if (getState() != 2) {
            return;
        }
        int action = GameScene.gameResources.getGameAction(keyCode);
        int row = this.cursor / this.cols;
        int col = this.cursor % this.cols;
        if (action == Canvas.FIRE) {
            if (this.selected < 0) {
                this.selected = this.cursor;
                this.cells[this.cursor].setState((byte) 3);
            } else {
                this.cells[this.selected].setState((byte) 2);
                this.selected = -1;
            }
        } else if (action == Canvas.UP || action == Canvas.DOWN || action == Canvas.LEFT || action == Canvas.RIGHT) {
            row += action == Canvas.UP ? -1 : action == Canvas.DOWN ? 1 : 0;
            col += action == Canvas.LEFT ? -1 : action == Canvas.RIGHT ? 1 : 0;
            if (row < 0 || row >= this.rows || col < 0 || col >= this.cols) {
                return;
            }
            int next = row * this.cols + col;
            if (this.selected >= 0) {
                swap(this.selected, next);
                return;
            }
            this.cells[this.cursor].setSelected(false);
            this.cursor = next;
            this.cells[this.cursor].setSelected(true);
        } else {
            return;
        }
        // Any handled key restarts the idle time before a hint.
        setState((byte) 2);
    }

    public final void requestRedraw() {
        super.requestRedraw();
        for (int i = 0; i < this.cells.length; ++i) {
            this.cells[i].requestRedraw();
        }
    }

    public final void resume(boolean fresh, long now) {
        super.resume(fresh, now);
        for (int i = 0; i < this.cells.length; ++i) {
            this.cells[i].resume(fresh, now);
        }
    }

    public final void markPause(long time) {
        super.markPause(time);
        for (int i = 0; i < this.cells.length; ++i) {
            this.cells[i].markPause(time);
        }
    }

    /**
     * A swap that makes a line is locked and kept; any other slides back and leaves the kinds.
     */
    private void swap(int a, int b) {
        this.selected = -1;
        swapKinds(a, b);
        boolean line = lineAt(a) || lineAt(b);
        if (!line) {
            swapKinds(a, b);
            GameScene.gameResources.playMusic(2, false);
        }
        this.cells[a].startSlide(line, b % this.cols, b / this.cols);
        this.cells[b].startSlide(line, a % this.cols, a / this.cols);
        this.swapA = a;
        this.swapB = b;
        setState(line ? (byte) 3 : (byte) 4);
    }

    /**
     * Starts the removal of every run of three or more of a kind and scores it; returns false when
     * there is none. Each run is one match; 10 points and 1 percent of time per gem removed.
     */
    private boolean clearLines() {
        int lines = 0;
        int gems = 0;
        for (int i = 0; i < this.kinds.length; ++i) {
            // A run is taken at its first cell, the leftmost or the topmost.
            for (int dir = 0; dir < 2; ++dir) {
                int dr = dir;
                int dc = 1 - dir;
                int before = i - dr * this.cols - dc;
                if ((dc == 1 && i % this.cols == 0) || before < 0 || this.kinds[before] != this.kinds[i]) {
                    int length = 1 + count(i, dr, dc);
                    if (length >= 3) {
                        ++lines;
                        for (int j = 0; j < length; ++j) {
                            Metrics cell = this.cells[i + j * (dr * this.cols + dc)];
                            if (cell.getState() != 6) {
                                ++gems;
                                cell.setState((byte) 6);
                            }
                        }
                    }
                }
            }
        }
        if (lines == 0) {
            return false;
        }
        ++this.chain;
        this.game.matchCount += lines;
        if (this.chain > 1) {
            ++this.game.cascadeCount;
            this.game.longestCascade = Math.max(this.game.longestCascade, this.chain - 1);
        }
        this.game.addPoints(10 * gems);
        this.timer.addTime(gems);
        GameScene.gameResources.playMusic(this.chain > 1 ? 5 : 0, false);
        setState((byte) 5);
        return true;
    }

    /**
     * Drops the gems above the removed cells and fills each column from the top with new gems,
     * which fall in from above the board by the number of gems the column lost.
     */
    private void collapse() {
        for (int c = 0; c < this.cols; ++c) {
            int to = (this.rows - 1) * this.cols + c;
            for (int i = to; i >= 0; i -= this.cols) {
                if (!this.cells[i].isRemoved()) {
                    if (i != to) {
                        this.kinds[to] = this.kinds[i];
                        this.cells[to].startFall((to - i) / this.cols, this.kinds[to]);
                    }
                    to -= this.cols;
                }
            }
            for (int i = to; i >= 0; i -= this.cols) {
                this.kinds[i] = randomKind();
                this.cells[i].startFall(to / this.cols + 1, this.kinds[i]);
            }
        }
    }

    /**
     * Returns a * cells + b for the first swap of neighbours a, b that makes a line, or -1.
     */
    private int findMove() {
        int n = this.kinds.length;
        for (int i = 0; i < n; ++i) {
            if (i % this.cols < this.cols - 1 && makesLine(i, i + 1)) {
                return i * n + i + 1;
            }
            if (i + this.cols < n && makesLine(i, i + this.cols)) {
                return i * n + i + this.cols;
            }
        }
        return -1;
    }

    private boolean makesLine(int a, int b) {
        swapKinds(a, b);
        boolean line = lineAt(a) || lineAt(b);
        swapKinds(a, b);
        return line;
    }

    private void swapKinds(int a, int b) {
        byte kind = this.kinds[a];
        this.kinds[a] = this.kinds[b];
        this.kinds[b] = kind;
    }

    private boolean lineAt(int i) {
        return count(i, 0, 1) + count(i, 0, -1) >= 2 || count(i, 1, 0) + count(i, -1, 0) >= 2;
    }

    /**
     * Counts the cells of the same kind as cell i that follow it in direction (dr, dc).
     */
    private int count(int i, int dr, int dc) {
        int n = 0;
        int r = i / this.cols + dr;
        int c = i % this.cols + dc;
        while (r >= 0 && r < this.rows && c >= 0 && c < this.cols && this.kinds[r * this.cols + c] == this.kinds[i]) {
            ++n;
            r += dr;
            c += dc;
        }
        return n;
    }

    private boolean allInState(byte state) {
        for (int i = 0; i < this.cells.length; ++i) {
            if (this.cells[i].getState() != state) {
                return false;
            }
        }
        return true;
    }

    private byte randomKind() {
        return (byte) GameScene.gameResources.nextRandom(Metrics.kindCount);
    }
}
