/*
 * Runs the in-game screen: it lays out a BoardView and a TimerBar, keeps the score and per-game
 * counters, and paints them with a timed text box or a sprite animation. startPlay zeroes the
 * counters, resets board and timer and shows the ready text. While playing, onTick advances the
 * message, board and timer; when not playing and the state is 8, it records the score on screen 1
 * and moves to the statistics state 100, or to the main menu in the demo. Pause and resume go on
 * to board and timer, and a pause makes the next paint clear the screen to white.
 */
package com.telredex;

import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class GameScreen extends MainMenuScreen
{
    static final int[] warningColors;
    private static AlertType warningAlert;
    static final AlertType confirmationAlert;
    static final AlertType errorAlert;
    static final AlertType infoAlert;
    static final AlertType questionAlert;
    private BoardView board;
    private TimerBar timerBar;
    private String[] messageLines;
    private SpriteAnimation2 messageAnimation;
    private boolean messageShown;
    private int maxLineWidth;
    private int lineCount;
    /**
     * Time the current text message appeared; onTick hides it once more than 2000 ms have passed.
     */
    private long messageStart;
    /**
     * Set when points are added or a redraw is requested during play; paintBase then repaints only
     * the score box and clears the flag.
     */
    private boolean scoreDirty;
    private Image pauseImage;
    private int score;
    int timeLeftPercent;
    int matchCount;
    int cascadeCount;
    int longestCascade;
    int turnCount;
    int hintCount;
    int bonusCount;
    int moveCount;
    private int boardTop;
    private int boardWidth;
    private int boardHeight;
    private int barY;
    private int scoreWidth;
    private int scoreX;
    private int scoreY;
    private Font scoreFont;
    private Font messageFont;
    private int scoreFontHeight;
    private int messageFontHeight;
    /**
     * Difficulty index from DifficultyScreen; addPoints multiplies awards by multiplier + 1.
     */
    private int multiplier;
    private Image softkeysImage;
    /**
     * Static and set by markPause; the next paintBase fills the screen white and returns without
     * drawing anything else.
     */
    private static boolean clearPending;
    
    static {
        warningColors = new int[] { 16776960, 14993152, 15962880, 15952384, 16711680 };
        GameScreen.warningAlert = AlertType.WARNING;
        confirmationAlert = AlertType.CONFIRMATION;
        errorAlert = AlertType.ERROR;
        infoAlert = AlertType.CONFIRMATION;
        questionAlert = AlertType.CONFIRMATION;
        GameScreen.clearPending = false;
    }
    
    public GameScreen() {
        MainMenuScreen.menuOpen = false;
        // An exception while loading is caught, so softkeysImage can stay null; the image is drawn
        // only on the statistics screen.
        try {
            this.softkeysImage = Game.loadImage("softkeys.png", true);
        }
        catch (Exception ex) {}
    }
    
    final void addPoints(final int points) {
        // Example: with multiplier 2, an award of 50 points adds 150 to the score.
        this.score += points * (this.multiplier + 1);
        this.scoreDirty = true;
    }
    
    /**
     * Acts only when isPlaying() is true. The game-over text, vibration and sound are skipped in
     * the demo, but play still ends with code 2.
     */
    final void endGame() {
        if (this.isPlaying()) {
            if (!ResourceNames.isDemo) {
                this.setMessage(Strings.gameOverText, null);
                GameScene.gameResources.vibrate(false);
                GameScene.gameResources.playMusic(1, false);
            }
            this.onPlayEnd((byte)2, false);
        }
    }
    
    final void hideMessage() {
        this.messageShown = false;
        this.requestRedraw();
    }
    
    final void showAnimation(final SpriteAnimation2 animation) {
        this.setMessage(null, animation);
    }
    
    final void showMessage(final String text) {
        this.setMessage(text, null);
    }
    
    // Splits the text into at most four lines and remembers the widest one.
    private void setMessage(final String text, final SpriteAnimation2 messageAnimation) {
        this.maxLineWidth = 0;
        this.lineCount = 0;
        this.messageAnimation = null;
        // An animation replaces any text: onExit rewinds it to frame 0 and restarts its clock, and
        // lineCount stays 0.
        if (messageAnimation != null) {
            (this.messageAnimation = messageAnimation).onExit();
        }
        else if (text.length() > 0) {
            int start = 0;
            for (int line = 0; line < 4; ++line) {
                // Each pass takes text up to the next newline (char 10). Example: "A\nB" gives
                // "A", then start 2 with no further break, so "B" is the last line and lineCount
                // is 2. A newline at index 0 counts as no break, so that line takes the whole
                // text.
                int lineEnd = text.indexOf(10, start);
                if (lineEnd > 0) {
                    this.messageLines[line] = text.substring(start, lineEnd);
                }
                else {
                    this.messageLines[line] = text.substring(start);
                }
                final int stringWidth = this.messageFont.stringWidth(this.messageLines[line]);
                if (stringWidth > this.maxLineWidth) {
                    this.maxLineWidth = stringWidth;
                }
                start = lineEnd + 1;
                ++this.lineCount;
                // Stops at the first line without a break; after four lines, any remaining text is
                // dropped.
                if (lineEnd <= 0) {
                    break;
                }
            }
        }
        // The message stays until onTick hides it: after 2000 ms for text, or once the animation
        // reports isFinished.
        this.messageShown = true;
        this.messageStart = System.currentTimeMillis();
    }
    
    public final void onEnter() {
        super.onEnter();
        GameScene.gameResources.loadSounds();
        this.setBounds(0, 0, this.width, this.getHeight());
        // messageLines is allocated here, so showMessage must not run before onEnter.
        this.messageLines = new String[4];
        this.scoreFont = Game.boldFont;
        this.scoreFontHeight = this.scoreFont.getHeight();
        this.scoreWidth = this.scoreFont.stringWidth("0000000");
        this.messageFont = Game.textFont;
        this.messageFontHeight = this.messageFont.getHeight();
        final int cellSize = Metrics.init();
        // The board is 9 by 10 cells of the size returned by Metrics.init, centered horizontally
        // and 2 pixels from the top.
        this.boardWidth = 9 * cellSize;
        this.boardHeight = 10 * cellSize;
        final int boardX = (this.width - this.boardWidth) / 2;
        this.boardTop = 2;
        // Below the board, the timer bar takes the left part of the row and the score box takes
        // the right. Example: with a width of 240 and scoreWidth 70, progressWidth is 165 and
        // scoreX is 168, so the box spans 168 to 238 with a 2-pixel margin on each side.
        final int progressWidth = this.width - this.scoreWidth - 5;
        this.scoreX = 2 + progressWidth + 1;
        final int boardBottom = this.boardTop + this.boardHeight;
        final int max = Math.max(this.scoreFontHeight, 7);
        // The row is as tall as the larger of the score font and 7 pixels, and it is centered in
        // the height left under the board; score text and the 5-pixel bar are each centered inside
        // it.
        final int rowY = boardBottom + (this.height - boardBottom - max) / 2;
        this.scoreY = rowY + (max - this.scoreFontHeight) / 2;
        this.barY = rowY + (max - 5) / 2;
        // The timer bar is built first because BoardView receives it in its constructor.
        this.timerBar = new TimerBar(this);
        this.timerBar.setBounds(2, this.barY, progressWidth, 5);
        this.timerBar.onEnter();
        this.board = new BoardView(this, this.timerBar, cellSize);
        this.board.setBounds(boardX, this.boardTop, this.boardWidth, this.boardHeight);
        this.board.layout();
        this.pauseImage = Game.loadImage("pause.png", true);
        Game.loadImage("exit.png", true);
    }
    
    @Override
    public final void startPlay(final byte reason) {
        // Every counter is zeroed and board and timer are reset before super.startPlay, and the
        // ready text starts its 2000 ms display.
        this.score = 0;
        this.matchCount = 0;
        this.timeLeftPercent = 0;
        this.cascadeCount = 0;
        this.longestCascade = 0;
        this.turnCount = 0;
        this.hintCount = 0;
        this.bonusCount = 0;
        this.moveCount = 0;
        this.board.reset();
        this.timerBar.restart();
        this.setMessage(Strings.readyText, null);
        super.startPlay(reason);
    }
    
    @Override
    public final void onPlayEnd(final byte reason, final boolean finished) {
        super.onPlayEnd(reason, finished);
    }
    
    @Override
    public final void requestRedraw() {
        super.requestRedraw();
        // Outside play and transition, only the inherited flag is set; score, board and timer are
        // not marked.
        if (this.isPlaying() || this.isTransition()) {
            this.scoreDirty = true;
            this.board.requestRedraw();
            this.timerBar.requestRedraw();
        }
    }
    
    @Override
    public final void paintBase(final Graphics graphics) {
        // A pending pause clear wins: this frame paints only white, and redrawPending is left for
        // the next paint.
        if (GameScreen.clearPending) {
            graphics.setColor(16777215);
            graphics.fillRect(0, 0, this.width, this.height);
            System.out.println("draw white screen clear");
            GameScreen.clearPending = false;
            return;
        }
        if (this.redrawPending) {
            super.paintBase(graphics);
        }
        if (!this.isPlaying() && !this.isTransition()) {
            // State 100 is the post-game statistics screen. It is drawn once, when the redrawPending flag
            // requests a repaint, and the flag is then cleared.
            if (this.getState() == 100) {
                if (this.redrawPending) {
                    System.out.println("draw post game");
                    graphics.setClip(0, GameScene.gameResources.screenHeight - 15, GameScene.gameResources.screenWidth, 15);
                    graphics.setColor(0);
                    graphics.fillRect(0, GameScene.gameResources.screenHeight - 15, GameScene.gameResources.screenWidth, 15);
                    // The 70 by 15 clip lets the -280 x offset show a single slice of the softkeys
                    // image in the bottom-left corner; the bottom-right corner is blacked out.
                    graphics.setClip(0, GameScene.gameResources.screenHeight - 15, 70, 15);
                    graphics.drawImage(this.softkeysImage, -280, GameScene.gameResources.screenHeight - 15, Graphics.TOP | Graphics.LEFT);
                    graphics.setClip(GameScene.gameResources.screenWidth - 70, GameScene.gameResources.screenHeight - 15, 70, 15);
                    graphics.setColor(0);
                    graphics.fillRect(GameScene.gameResources.screenWidth - 70, GameScene.gameResources.screenHeight - 15, 70, 15);
                    // The clip is reset to the full screen before the dialog image and text are
                    // drawn.
                    graphics.setClip(0, 0, GameScene.gameResources.screenWidth, GameScene.gameResources.screenHeight);
                    graphics.drawImage(ChoiceMenu.getDialogImage(), 0, 0, Graphics.TOP | Graphics.LEFT);
                    graphics.setColor(16777215);
                    // The title is vertically centered in the space above the dialog area.
                    // Example: a dialog top of 38 and a 14-pixel font place it at y 12.
                    TextRenderer.draw(Game.titleFont, graphics, Strings.scoreTitle, ChoiceMenu.getDialogArea()[0] + 2, (ChoiceMenu.getDialogArea()[1] - Game.titleFont.getHeight()) / 2, Graphics.TOP | Graphics.LEFT);
                    final int left = ChoiceMenu.getDialogArea()[0] + 2;
                    final int right = ChoiceMenu.getDialogArea()[0] + ChoiceMenu.getDialogArea()[2] - 3;
                    final int top = ChoiceMenu.getDialogArea()[1] + 1;
                    TextRenderer.draw(Game.boldFont, graphics, Strings.scoreText, left, top, Graphics.TOP | Graphics.LEFT);
                    // The TOP|RIGHT anchor right-aligns the numbers against the dialog's
                    // right edge.
                    TextRenderer.draw(Game.boldFont, graphics, String.valueOf(this.score), right, top, Graphics.TOP | Graphics.RIGHT);
                    // The rows for score, matches, cascades and longest cascade are stacked one
                    // bold-font height apart.
                    TextRenderer.draw(Game.boldFont, graphics, Strings.scoreMatchesText, left, top + Game.boldFont.getHeight(), Graphics.TOP | Graphics.LEFT);
                    TextRenderer.draw(Game.boldFont, graphics, String.valueOf(this.matchCount), right, top + Game.boldFont.getHeight(), Graphics.TOP | Graphics.RIGHT);
                    TextRenderer.draw(Game.boldFont, graphics, Strings.scoreCascadesText, left, top + Game.boldFont.getHeight() * 2, Graphics.TOP | Graphics.LEFT);
                    TextRenderer.draw(Game.boldFont, graphics, String.valueOf(this.cascadeCount), right, top + Game.boldFont.getHeight() * 2, Graphics.TOP | Graphics.RIGHT);
                    TextRenderer.draw(Game.boldFont, graphics, Strings.scoreLongestText, left, top + Game.boldFont.getHeight() * 3, Graphics.TOP | Graphics.LEFT);
                    TextRenderer.draw(Game.boldFont, graphics, String.valueOf(this.longestCascade), right, top + Game.boldFont.getHeight() * 3, Graphics.TOP | Graphics.RIGHT);
                    Game.boldFont.getHeight();
                }
                // The flag is cleared only in state 100; other states that are neither playing nor
                // in transition leave it set.
                this.redrawPending = false;
            }
        }
        else {
            if (this.redrawPending) {
                // A full redraw blacks the screen and anchors the pause image to the bottom-left
                // corner; board and timer are drawn after it on every frame.
                graphics.setColor(0);
                graphics.fillRect(0, 0, this.width, this.height);
                graphics.drawImage(this.pauseImage, 0, this.height, Graphics.BOTTOM | Graphics.LEFT);
                this.redrawPending = false;
            }
            if (this.scoreDirty) {
                graphics.setColor(0);
                // The box is cleared to black first, and the number is right-aligned at scoreX +
                // scoreWidth, so longer scores grow leftward inside a box sized for seven digits.
                graphics.fillRect(this.scoreX, this.scoreY, this.scoreWidth, this.scoreFontHeight);
                graphics.setColor(16777215);
                TextRenderer.draw(this.scoreFont, graphics, Integer.toString(this.score), this.scoreX + this.scoreWidth, this.scoreY, Graphics.TOP | Graphics.RIGHT);
                this.scoreDirty = false;
            }
            this.board.draw(graphics);
            this.timerBar.paint(graphics);
            if (this.messageShown) {
                if (this.messageAnimation != null) {
                    this.messageAnimation.drawFrame(graphics);
                }
                else {
                    // The box is the widest line plus 16 pixels wide and lineCount font heights
                    // plus 10 tall, centered on the screen width and on the board height. A copy
                    // offset by 4 pixels is filled first as a shadow. Example: a widest line of 80
                    // and two 12-pixel lines on a 240-wide screen give a 96 by 34 box at x 72.
                    final int boxWidth = this.maxLineWidth + 16;
                    final int centerX = this.width / 2;
                    final int boxX = centerX - boxWidth / 2;
                    final int boxHeight = this.lineCount * this.messageFontHeight + 10;
                    final int boxY = this.boardTop + (this.boardHeight - boxHeight) / 2;
                    graphics.setColor(0);
                    graphics.fillRect(boxX + 4, boxY + 4, boxWidth, boxHeight);
                    graphics.setColor(12632256);
                    graphics.fillRect(boxX, boxY, boxWidth, boxHeight);
                    graphics.setColor(8913032);
                    graphics.drawRect(boxX, boxY, boxWidth, boxHeight);
                    graphics.setColor(136);
                    for (int i = 0; i < this.lineCount; ++i) {
                        TextRenderer.draw(this.messageFont, graphics, this.messageLines[i], centerX, boxY + 6 + i * this.messageFontHeight, Graphics.TOP | Graphics.HCENTER);
                    }
                }
            }
        }
        // Runs after all other drawing, so in state 101 the frame ends fully white.
        if (this.getState() == 101) {
            graphics.setColor(16777215);
            graphics.fillRect(0, 0, this.width, this.height);
            System.out.println("draw white screen");
        }
    }
    
    @Override
    public final void onTick(final long now) {
        super.onTick(now);
        if (this.isPlaying()) {
            // Text messages expire after 2000 ms and animations when they finish; the board and
            // the timer update only while playing.
            if (this.messageShown) {
                if (this.messageAnimation != null) {
                    this.messageAnimation.onTick(now);
                    if (this.messageAnimation.isFinished()) {
                        this.hideMessage();
                    }
                }
                else if (now - this.messageStart > 2000L) {
                    this.hideMessage();
                }
            }
            this.board.update(now);
            this.timerBar.onTick(now);
        }
        else {
            final byte state = this.getState();
            // State 8 records the score on screen 1. In the full game, the switch to state 100
            // leaves state 8, so the score is recorded once.
            if (state >= 8 && state < 9) {
                ((GameRecorder)GameScene.gameResources.getScreen((byte)1)).record(this.score);
                if (ResourceNames.isDemo) {
                    MainMenuScreen.returnToMainMenu();
                }
                else {
                    this.setState((byte)100);
                }
            }
        }
        // State 101 is entered from the statistics screen and returns to the main menu on the next
        // tick.
        if (this.getState() == 101) {
            MainMenuScreen.returnToMainMenu();
        }
    }
    
    @Override
    public final void onKey(final int keyCode) {
        // On the statistics screen, key -7 is swallowed and -6 moves to state 101, which paints
        // white and goes to the main menu on the next tick. Other keys skip super.onKey and fall
        // through to the check below.
        if (this.getState() == 100) {
            if (keyCode == -7) {
                return;
            }
            if (keyCode == -6) {
                this.setState((byte)101);
                return;
            }
        }
        else {
            super.onKey(keyCode);
        }
        if (this.isPlaying()) {
            this.board.onKey(keyCode);
        }
    }
    
    @Override
    public final void commandAction(final Command command, final Displayable displayable) {
        super.commandAction(command, displayable);
        // On the statistics screen, any command returns to the main menu after the superclass has
        // handled it.
        if (this.getState() == 100) {
            MainMenuScreen.returnToMainMenu();
        }
    }
    
    @Override
    public final void resume(final boolean fresh, final long now) {
        // Board and timer get the same fresh flag and time as the screen, so all three resume from
        // the same moment.
        super.resume(fresh, now);
        this.board.resume(fresh, now);
        this.timerBar.resume(fresh, now);
    }
    
    @Override
    public final void markPause(final long time) {
        super.markPause(time);
        this.board.markPause(time);
        this.timerBar.markPause(time);
        // Makes the next paintBase clear the screen to white.
        GameScreen.clearPending = true;
    }
    
    /**
     * Returns the difficulty multiplier.
     */
    public final int getMultiplier() {
        return this.multiplier;
    }
    
    /**
     * DifficultyScreen calls this with the selected menu index, 0 to 2.
     */
    public final void setMultiplier(final int multiplier) {
        this.multiplier = multiplier;
    }
}
