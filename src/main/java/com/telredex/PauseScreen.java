/*
 * Runs a screen over BaseScreen through a byte state. On first entry, onEnter reads the music and
 * vibration flags from storage slots and calls onExit, which sets the idle state 4, removes both
 * commands and calls onEnter again with first false, so the two methods recurse only one level.
 * onTransition sets state 7, and update moves on to state 8 and makes screen 2 current three
 * seconds later. The soft keys and '0' pause the game and open help or an exit message; other keys
 * go to BaseScreen.onKey.
 */
package com.telredex;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

class PauseScreen extends BaseScreen {
    private int cellSize;
    private long lastInput;

    protected final boolean isIdle() {
        // State 4 is the one onExit sets.
        if (getState() == 4)
            return true;
        return false;
    }

    protected final boolean isBusy() {
        byte state = getState();
        // States 5 to 7 count as busy, including 7 from onTransition; 4 and 8 do not.
        if (state > 4 && state < 8)
            return true;
        return false;
    }

    public static void returnToMainMenu() {
        gameResources.switchScreen((byte) 0);
    }

    public final Displayable getDisplayable() {
        return gameResources;
    }

    private long enterTime;
    private Command cmdNext, cmdBack;
    private boolean activated;

    public void setupCommands() {
        // One fifth of the width, e.g. 48 for a width of 240.
        cellSize = width / 5;
        cmdNext = new Command(" ", Command.OK, 0);
        cmdBack = new Command(Strings.cancelSoftkey, Command.CANCEL, 1);
    }

    public void onEnter(boolean first, long now) {
        // The third storage read's result is not kept; state 1 set below is replaced by 4 at once
        // through onExit.
        if (first) {
            gameResources.musicEnabled =
                    gameResources.getStorage().read(GameRecorder.primarySlot);
            gameResources.vibrationEnabled =
            gameResources.getStorage().read(GameRecorder.secondarySlot);
            gameResources.getStorage().read(GameRecorder.tertiarySlot);
            setState((byte) 1);
            activated = false;
            onExit((byte) 0);
        }
        // Starts the one-shot redraw that update issues 500 ms later.
        enterTime = System.currentTimeMillis();
        super.resume(first, now);
    }

    public void recordPauseStart(long now) {
        super.markPause(now);
    }

    public void onExit(byte parmId) {
        setState((byte) 4);
        gameResources.removeCommand(cmdNext);
        gameResources.removeCommand(cmdBack);
        // This timestamp is also the time given to the nested onEnter call.
        lastInput = System.currentTimeMillis();
        onEnter(false, lastInput);
    }

    public void onTransition(byte parmId, boolean transitional) {
        // Starting point of the three-second wait checked in update.
        lastInput = System.currentTimeMillis();
        setState((byte) 7);
    }

    public void paintBase(Graphics g) {
        // Clears the full screen height with the background color, but only while a redraw is
        // pending.
        if (!redrawPending)
            return;
        int h = getHeight();
        g.setClip(0, 0, width, h);
        g.setColor(BaseScreen.screenBackgroundColor);
        g.fillRect(0, 0, width, h);
    }

    public void update(long now) {
        switch (getState()) {
            case 7:
                // leave the transition state after three seconds
                if ((int) (System.currentTimeMillis() - lastInput) > 3000) {
                    setState((byte) 8);
                    lastInput = now;
                    gameResources.setCurrentScreen((byte)
                            0x2);
                }
                break;
        }
        // The screen requests a redraw 500 ms after entering; resetting enterTime to zero stops it
        // repeating.
        if (enterTime > 0 && now - enterTime > 500) {
            requestRedraw();
            enterTime = 0;
        }
    }

    public final void handleCommand(byte mask) {
        switch (mask) {
            // Mask 2 switches to screen 0, mask 3 makes screen 2 current, and any other mask does
            // nothing.
            case 2:
                gameResources.switchScreen((byte) 0);
                break;
            case 3:
                gameResources.setCurrentScreen((byte) 0x2);
                return;
        }
    }

    public void onKeyPressed(int keyCode) {
        // Left soft key (-6) opens the help overlay; '0' or right soft key (-7) asks to exit.
        // The game is paused before either.
        if (keyCode == -6) {
            gameResources.pause();
            displayManager.showHelpTopics(this);
            return;
        }
        switch (keyCode) {
            case Canvas.KEY_NUM0:
            case -7:
                gameResources.pause();
                displayManager.showMessage(this, (byte) 2,
                        Strings.exitTitle, Strings.exitMessage);
                return;
        }
        // Keys not handled above fall through to BaseScreen's own handling.
        super.onKey(keyCode);
    }
}
