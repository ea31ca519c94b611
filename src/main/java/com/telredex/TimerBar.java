/*
 * Drives and draws the time bar. Elapsed milliseconds become a filled width, barX, and a 0 to 100
 * percentage stored in the game's timeLeftPercent, which picks the bar colour, the danger blink, the
 * warning sound and the end of the game. onEnter must run first to set the total time and load the
 * marker image. After that, restart resets the bar and start marks it running so the marker shows.
 * In mode 0 (getMultiplier() == 0), elapsed grows only through addTime and the bar fills up; other
 * modes follow the clock from startTime and run down.
 */
package com.telredex;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class TimerBar extends GameScene {

    private int totalTime;
    /**
     * Divides the total time by mode, so mode 2 gets half of it.
     */
    private final int[] speedTable = new int[]{1, 1, 2};
    /**
     * Percent of time left after reset, indexed by mode.
     */
    private final long[] percentLeftAtStart = new long[]{0L, 60L, 40L};
    public static boolean warnPending = true;
    /**
     * Percentage thresholds: the first three pick colors[i], and the last marks the danger zone.
     */
    private final byte[] percentThresholds = new byte[]{100, 50, 25, 10};
    private final int[] colors = new int[]{65280, 16776960, 16711680};
    private static final int[] palette = new int[]{7722489, 45784, 255, 192, 128};
    private GameScreen game;
    private int elapsed;
    private int barX;
    private int lastBarX;
    private long startTime;
    private boolean started;
    private boolean forceRedraw;
    private int barColor;
    private boolean danger;
    private int colorIndex;
    private long lastBlink;
    private Image skullImage;
    private int skullOffset;

    TimerBar(GameScreen game) {
        this.game = game;
    }

    final void start() {
        this.started = true;
        requestRedraw();
    }

    final void reset(boolean forceRedraw) {
        setState((byte) 1);
        long now = System.currentTimeMillis();
        if (this.game.getMultiplier() != 0) {
            long t = percentLeftAtStart[this.game.getMultiplier()];
            // For example, total 180000 in mode 1 with t = 60 gives elapsed 72000, leaving 60% of
            // the time.
            this.elapsed = (int) (this.getTotalTime() * (100L - t) / 100L);
        } else {
            this.elapsed = 0;
        }
        // Back-dating startTime by elapsed makes the clock-driven modes resume from the computed
        // point.
        this.startTime = now - this.elapsed;
        if (forceRedraw) {
            this.forceRedraw = true;
            GameScene.gameResources.playMusic(4, false);
        }
    }

    final void addTime(int percent) {
        // percent is a percentage of the total. For example, 5 of 180000 is 9000 ms, and that amount
        // is quadrupled while resources report loading. In clock modes it moves startTime later,
        // which hands the time back.
        int time = percent * getTotalTime() / 100;
        if (GameScene.gameResources.isLoading()) {
            time <<= 2;
        }
        if (this.game.getMultiplier() != 0) {
            this.startTime += time;
        } else {
            this.setElapsed(this.elapsed + time);
        }
    }

    private void setElapsed(int elapsed) {
        this.elapsed = elapsed;
        int half = this.width / 2;
        // Roughly elapsed * width / total. For example, width 100, total 180000 and elapsed 90000
        // give 50, clamped to 0..width.
        this.barX = this.elapsed * half / (this.getTotalTime() / 2);
        this.barX = Math.max(Math.min(this.barX, this.width), 0);
        if (this.game.getMultiplier() == 0) {
            this.barX = this.width - this.barX;
        }
        // Requests a repaint only when the bar has moved or a forced redraw is pending.
        if (this.barX != this.lastBarX || this.forceRedraw) {
            requestRedraw();
            this.lastBarX = this.barX;
        }
        int offset = this.width - this.barX;
        // timeLeftPercent is the unfilled share of the width, from 0 to 100.
        this.game.timeLeftPercent = Math.min(Math.max(offset * 100 / this.width, 0), 100);
        // Right after reset(true), colour and end-of-game checks are skipped for one update.
        if (!this.forceRedraw) {
            if (this.game.timeLeftPercent <= 0 && this.game.getMultiplier() != 0) {
                this.game.endGame();
            } else {
                // Keeps the last threshold the percentage falls under. For example, 30 is below
                // 100 and 50 but not 25, so colors[1] is used.
                for (int i = 0; i < 3; ++i) {
                    if (this.game.timeLeftPercent < this.percentThresholds[i]) {
                        this.barColor = this.colors[i];
                    }
                }
            }
            this.danger = this.game.timeLeftPercent < this.percentThresholds[3];
        }
        this.forceRedraw = false;
    }

    public final void onEnter() {
        this.totalTime = 180000;
        this.skullImage = Game.loadImage("skull.png", false);
        this.skullOffset = this.skullImage.getWidth() / 2;
    }

    public final void restart() {
        setState((byte) 0);
        this.barX = 0;
        this.barColor = this.colors[0];
        reset(true);
        this.started = false;
    }

    public final void paint(Graphics g) {
        if (redrawPending) {
            int leftColor = this.barColor;
            // In danger, the marker area cycles the warning colours; otherwise it cycles palette.
            int rightColor = this.danger ? GameScreen.warningColors[this.colorIndex] : palette[this.colorIndex];
            // Mode 0 swaps the two areas, so the filled side uses the blinking colour.
            if (this.game.getMultiplier() == 0) {
                leftColor = rightColor;
                rightColor = this.colors[0];
            }
            // p is the x where the two colour areas meet, and the marker image is centred on it.
            int p = this.originX + (this.width - this.barX);
            g.setColor(leftColor);
            g.fillRect(this.originX, this.originY, p - this.originX - 1, this.height);
            int minSize = Math.min(this.barX + 1, this.originX + this.width - p);
            g.setColor(rightColor);
            g.fillRect(p, this.originY, minSize, this.height);
            int bottom = this.height - 1;
            g.setColor(4210752);
            g.drawRect(this.originX, this.originY, this.width, bottom);
            g.drawRect(p, this.originY, minSize, bottom);
            int right = this.originX + this.width + 1;
            int top = this.originY - 1;
            int bottomEdge = this.originY + this.height;
            g.setColor(0);
            g.drawLine(this.originX, top, right, top);
            g.drawLine(this.originX, bottomEdge, right, bottomEdge);
            int skullX = p - this.skullOffset;
            if (this.started) {
                g.drawImage(this.skullImage, skullX, top, Graphics.TOP | Graphics.LEFT);
            }
            redrawPending = false;
        }
    }

    public final void onTick(long now) {
        // Updates only in state 1 and while not paused.
        if (this.getState() == 1 && this.pauseTime == 0L) {
            if (this.game.getMultiplier() != 0) {
                // Until start(), startTime follows now, so the clock does not run.
                if (!this.started) {
                    this.startTime = now - this.elapsed;
                }
                this.setElapsed((int) (now - this.startTime));
            } else {
                this.setElapsed(this.elapsed);
            }

            if (now - this.lastBlink > 125L) {
                this.colorIndex = (this.colorIndex + 1) % 5;
                this.lastBlink = now;
                requestRedraw();
            }

            // warnPending is cleared here, so the warning sound plays once while it stays false.
            if (this.isWarning() && warnPending) {
                GameScene.gameResources.playMusic(3, false);
                warnPending = false;
            }

        }
    }

    public final boolean isWarning() {
        return this.game.getMultiplier() != 0 && this.game.timeLeftPercent < this.percentThresholds[3] && this.game.timeLeftPercent > 0;
    }

    public final void resume(boolean fresh, long now) {
        if (!fresh && this.pauseTime != 0L) {
            // Shifting startTime and lastBlink by the paused span keeps paused time off the bar.
            long d = now - this.pauseTime;
            this.startTime += d;
            this.lastBlink += d;
        }

        super.resume(fresh, now);
    }

    private int getTotalTime() {
        // Expects getMultiplier() to return 0, 1 or 2, the indexes of speedTable.
        return this.totalTime / this.speedTable[this.game.getMultiplier()];
    }

}
