/*
 * Runs one round of the match game: it owns the board view and timer bar, counts score and
 * statistics, shows short messages over the board and paints the final summary. enterState clears
 * the counters and, through MenuScreen, moves to state 4, where update drives the board, the bar
 * and message timeouts, and keys go to the board. endGame moves to the timed state 7. Once
 * MenuScreen leaves that for state 8, update records the score with screen 1 and then either
 * returns home in the demo or enters state 100, which paints the summary and waits for a command.
 */
package com.telredex;

import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

final class GameplayScreen extends MenuScreen
{

    static final int scoreColors[] = {
        0xffff00, 0xe4c700, 0xf39300, 0xf36a00, 0xff0000
    };
    private static AlertType defaultAlertType;
    static final AlertType confirmationType;
    static final AlertType errorAlertType;
    static final AlertType messageAlertType;
    static final AlertType questionAlertType;
    private BoardView boardView;
    private TimerBar hud;
    private String messageLines[];
    private AnimatedSprite messageDialog;
    private boolean messageVisible;
    private int messageWidth;
    private int messageLineCount;
    private long messageShownAt;
    private boolean scoreDirty;
    private int score;
    private int boardTop;
    private int boardWidth;
    private int boardHeight;
    private int panelY;
    private int scoreWidth;
    private int scoreX;
    private int scoreY;
    private Font scoreFont;
    private Font messageFont;
    private int scoreFontHeight;
    private int messageLineHeight;
    private int level;
    int moves;
    int matches;
    int cascades;
    int longest;
    int hint;
    int row;
    int column;
    int selected;

    static
    {
        defaultAlertType = AlertType.WARNING;
        confirmationType = AlertType.CONFIRMATION;
        errorAlertType = AlertType.ERROR;
        messageAlertType = AlertType.CONFIRMATION;
        questionAlertType = AlertType.CONFIRMATION;
    }

    public GameplayScreen()
    {
    }

    /**
     * Points scale by level + 1, so 50 points at level 2 add 150.
     */
    final void addScore(int points) {
        score += points * (level + 1);
        scoreDirty = true;
    }

    final void endGame()
    {
        // Only an active round (state 4) can end, so later calls are ignored once the state has
        // moved on.
        if(!isMenuState()) {
            return;
        }
        if(!ResourceNames.isDemo)
        {
            showMessage(StringTable.gameOver);
            gameResources.playMusic(1, false);
        }
        // MenuScreen.enterTimedState sets state 7 and removes the pause command, and its update
        // leaves that state after three seconds.
        enterTimedState((byte)2, false);
    }

    final void hideMessage()
    {
        messageVisible = false;
        onShow();
    }

    final void showMessage(AnimatedSprite dialog)
    {
        showMessageLines(null, dialog);
    }

    final void showMessage(String text)
    {
        showMessageLines(text, null);
    }

    // splits the text into at most four lines and measures the widest one
    private void showMessageLines(String text, AnimatedSprite dialog)
    {
        // A dialog takes precedence over text. With an empty text the box still shows, sized for
        // zero lines, and text must not be null when dialog is null.
        messageWidth = 0;
        messageLineCount = 0;
        messageDialog = null;
        if(dialog != null) {
            messageDialog = dialog;
            messageDialog.restart();
        } else
        if(text.length() > 0)
        {
            int searchFrom = 0;
            // At most four lines are kept: "A\nBB" yields two lines, with the width of the wider
            // one, and any text after a fourth newline is dropped.
            for(int i = 0; i < 4; i++) {
                int newline;
                if((newline = text.indexOf('\n', searchFrom)) > 0) {
                    messageLines[i] = text.substring(searchFrom, newline);
                } else {
                    messageLines[i] = text.substring(searchFrom);
                }
                int l;
                if((l = messageFont.stringWidth(messageLines[i])) > messageWidth) {
                    messageWidth = l;
                }
                searchFrom = newline + 1;
                messageLineCount++;
                if(newline <= 0) {
                    break;
                }
            }

        }
        messageVisible = true;
        messageShownAt = System.currentTimeMillis();
    }

    public final void init()
    {
        super.init();
        gameResources.loadSounds();
        setBounds(0, 0, width, getHeight());
        // Four slots match the line limit in showMessageLines, which must not run before this
        // allocation.
        messageLines = new String[4];
        scoreFont = Game.boldFont;
        scoreFontHeight = scoreFont.getHeight();
        scoreWidth = scoreFont.stringWidth("0000000");
        messageFont = Game.textFont;
        messageLineHeight = messageFont.getHeight();
        int tile;
        tile = Metrics.init();
        // The board is 8 tiles wide and 9 high. With a 14-pixel tile it is 112 by 126, and the bar
        // below it sits at y 2 + 126 + 3 = 131.
        boardWidth = tile << 3;
        boardHeight = tile * 9;
        int boardX = (width - boardWidth) / 2;
        boardTop = 2;
        int width1 = boardWidth + 1;
        scoreX = 64;
        int boardBottom = boardTop + boardHeight;
        Math.max(scoreFontHeight, 7);
        scoreY = 140;
        panelY = boardBottom + 5 - 2;
        // The bar and the board report to the play screen, which is slot 2.
        hud = new TimerBar((GameScreen) gameResources.getScreen((byte) 2));
        hud.setBounds(11, panelY, width1, 5);
        hud.onEnter();
        boardView = new BoardView((GameScreen) gameResources.getScreen((byte) 2), hud, tile);
        boardView.setBounds(boardX, boardTop, boardWidth, boardHeight);
        boardView.layout();
    }

    public final void enterState(byte gameState)
    {
        // The counters, the board and the bar restart before super.enterState switches to state 4,
        // so each round starts from zero.
        score = 0;
        matches = 0;
        moves = 0;
        cascades = 0;
        longest = 0;
        hint = 0;
        row = 0;
        column = 0;
        selected = 0;
        boardView.reset();
        hud.restart();
        // The ready text shows for about two seconds at the start of each round, by the timeout in
        // update.
        showMessageLines(StringTable.ready, null);
        super.enterState(gameState);
    }

    public final void enterTimedState(byte byte0, boolean flag)
    {
        super.enterTimedState(byte0, flag);
    }

    public final void onShow()
    {
        super.requestRedraw();
        // Outside the play and transition states only the base redraw is requested, and the board,
        // bar and score are left alone.
        if(isMenuState() || isTransitionState()) {
            scoreDirty = true;
            boardView.requestRedraw();
            hud.requestRedraw();
        }
    }

    public final void paintScreen(Graphics g)
    {
        if(redrawPending) {
            super.paintScreen(g);
        }
        // In every state except play and transition, only state 100 paints anything beyond the
        // base background.
        if(!isMenuState() && !isTransitionState()) {
            // State 100 draws the final summary once, while redrawPending is set, then clears it.
            if(getState() == 100)
            {
                // final score summary
                if(redrawPending)
                {
                    Graphics g1 = g;

                    ((Displayable)gameResources).addCommand(headerItem);
                    // The OK command added just above lets commandAction in state 100 return to
                    // the home screen.
                    g1.drawImage(ChoiceMenu.getDialogImage(), 0, 0, Graphics.TOP | Graphics.LEFT);
                    g1.setColor(0xffffff);
                    TextRenderer.draw(Game.titleFont, g1, StringTable.scoreTitle, Layout.panelRect[0] + 2, (Layout.panelRect[1] - Game.titleFont.getHeight()) / 2, Graphics.TOP | Graphics.LEFT);
                    // Each row prints its label at the panel's left edge plus 2 and its value
                    // right-aligned 3 pixels inside the right edge, one bold line apart. With
                    // panelRect {4, 22, 120, 115}, x is 6, right is 121 and y starts at 23.
                    int x = Layout.panelRect[0] + 2;
                    int right = Layout.panelRect[0] + Layout.panelRect[2] - 3;
                    int y = Layout.panelRect[1] + 1;
                    TextRenderer.draw(Game.boldFont, g1, StringTable.scoreText, x, y, Graphics.TOP | Graphics.LEFT);
                    TextRenderer.draw(Game.boldFont, g1, String.valueOf(score), right, y, Graphics.TOP | Graphics.RIGHT);
                    y += Game.boldFont.getHeight();
                    TextRenderer.draw(Game.boldFont, g1, StringTable.scoreMatches, x, y, Graphics.TOP | Graphics.LEFT);
                    TextRenderer.draw(Game.boldFont, g1, String.valueOf(matches), right, y, Graphics.TOP | Graphics.RIGHT);
                    y += Game.boldFont.getHeight();
                    TextRenderer.draw(Game.boldFont, g1, StringTable.scoreCascades, x, y, Graphics.TOP | Graphics.LEFT);
                    TextRenderer.draw(Game.boldFont, g1, String.valueOf(cascades), right, y, Graphics.TOP | Graphics.RIGHT);
                    y += Game.boldFont.getHeight();
                    TextRenderer.draw(Game.boldFont, g1, StringTable.scoreLongest, x, y, Graphics.TOP | Graphics.LEFT);
                    TextRenderer.draw(Game.boldFont, g1, String.valueOf(longest), right, y, Graphics.TOP | Graphics.RIGHT);
                    y += Game.boldFont.getHeight();
                }
                redrawPending = false;
            }
            return;
        }
        if(redrawPending)
        {
            // A full redraw blacks out the screen, and the score, board and bar then draw
            // themselves over it.
            g.setColor(0);
            g.fillRect(0, 0, width, height);
            redrawPending = false;
        }
        if(scoreDirty)
        {
            Graphics g1 = g;

            g1.setColor(0);
            // The cleared strip runs from one font height above the baseline to 5 pixels below it
            // and is scoreWidth wide, centred on scoreX.
            g1.fillRect(scoreX - scoreWidth / 2, scoreY - scoreFontHeight, scoreWidth, scoreFontHeight + 5);
            g1.setColor(0xffffff);
            TextRenderer.draw(scoreFont, g1, Integer.toString(score), scoreX, scoreY, Graphics.BASELINE | Graphics.HCENTER);
            scoreDirty = false;
        }
        boardView.draw(g);
        hud.paint(g);
        if(messageVisible) {
            Graphics g1 = g;
            if(messageDialog == null) {
                // centered box with a drop shadow
                int boxWidth = messageWidth + 16;
                // The box is 16 wider than the longest line and 10 taller than the lines: two
                // 12-pixel lines of width 60 give 76 by 34, centred on the screen and vertically
                // on the board.
                int halfWidth = width / 2;
                int boxX = halfWidth - boxWidth / 2;
                int boxHeight = messageLineCount * messageLineHeight + 10;
                int boxY = boardTop + (boardHeight - boxHeight) / 2;
                g1.setColor(0);
                g1.fillRect(boxX + 4, boxY + 4, boxWidth, boxHeight);
                g1.setColor(0xc0c0c0);
                g1.fillRect(boxX, boxY, boxWidth, boxHeight);
                g1.setColor(0x880088);
                g1.drawRect(boxX, boxY, boxWidth, boxHeight);
                g1.setColor(136);
                boxY += 6;
                for(int i = 0; i < messageLineCount; i++) {
                    TextRenderer.draw(messageFont, g1, messageLines[i], halfWidth, boxY + i * messageLineHeight, Graphics.TOP | Graphics.HCENTER);
                }

            } else {
                messageDialog.paint(g1);
            }
        }
    }

    public final void update(long millis) {
        // super.update runs first, so that when it moves state 7 to 8 the branch below records the
        // score in the same call.
        super.update(millis);
        if(isMenuState()) {
            if(messageVisible) {
                if(messageDialog != null) {
                    messageDialog.update(millis);
                    if(messageDialog.isFinished()) {
                        hideMessage();
                    }
                } else if(millis - messageShownAt > 2000L) {
                    hideMessage();
                }
            }
            boardView.update(millis);
            hud.onTick(millis);
        } else {
            byte state;
            // Reaching state 8 records the score with the GameRecorder at screen slot 1. Outside
            // the demo the state then becomes 100, so the record step is not repeated.
            if((state = getState()) >= 8 && state < 9)
            {
                // the game has ended: store the score
                ((GameRecorder)gameResources.getScreen((byte)1)).record(score);
                if(ResourceNames.isDemo) {
                    MenuScreen.navigateHome();
                } else {
                    setState((byte)100);
                }
            }
        }
    }

    public final void keyPressed(int keyCode) {
        super.keyPressed(keyCode);
        if(isMenuState()) {
            // Keys reach the board only during play, after MenuScreen has checked for the pause
            // and exit keys.
            boardView.onKey(keyCode);
        }
    }

    public final void commandAction(Command item, Displayable d) {
        super.commandAction(item, d);
        // In the summary state any command, including the OK added by paintScreen, returns to the
        // home screen.
        if(getState() == 100) {
            MenuScreen.navigateHome();
        }
    }

    public final void setPaused(boolean flag, long timestamp)
    {
        super.setPaused(flag, timestamp);
        // setPaused and recordPauseStart pass the same flag and time on to the board and bar, so
        // they pause and resume together with the screen.
        boardView.resume(flag, timestamp);
        hud.resume(flag, timestamp);
    }

    public final void recordPauseStart(long time)
    {
        super.recordPauseStart(time);
        boardView.markPause(time);
        hud.markPause(time);
    }

    public final int getLevel() {
        return level;
    }

    public final void setLevel(int level1) {
        level = level1;
    }

}
