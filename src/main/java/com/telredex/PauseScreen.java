package com.telredex;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

class PauseScreen extends BaseScreen {
    private int cellSize;
    private long lastInput;

    protected final boolean isIdle() {
        if (getState() == 4)
            return true;
        return false;
    }

    protected final boolean isBusy() {
        byte state = getState();
        // States 5, 6 and 7 count as busy.
        if (state > 4 && state < 8)
            return true;
        return false;
    }

    public static void closeGame() {
        GameCanvas.instance.showScreen((byte) 0);
    }

    public final Displayable createDisplay() {
        return GameCanvas.instance;
    }

    private long enterTime;
    private Command cmdNext, cmdBack;
    private boolean activated;

    public void setupCommands() {
        cellSize = screenWidth / 5;
        cmdNext = new Command(" ", Command.OK, 0);
        cmdBack = new Command(Strings.CANCEL_SOFTKEY, Command.CANCEL, 1);
    }

    public void onEnter(boolean first, long now) {
        if (first) {
            GameCanvas.instance.mainSprite =
                    GameCanvas.instance.assets().load(AssetIds.PAUSE_SPRITE);
            GameCanvas.instance.altSprite =
            GameCanvas.instance.assets().load(AssetIds.PAUSE_SPRITE_ALT);
            GameCanvas.instance.assets().load(AssetIds.PAUSE_PRELOAD);
            setState((byte) 1);
            activated = false;
            // Puts the screen into idle state 4 and re-enters with first false, which stamps
            // enterTime.
            onExit((byte) 0);
        }
        enterTime = System.currentTimeMillis();
        super.onEnter(first, now);
    }

    public void advance(long now) {
        super.advance(now);
    }

    public void onExit(byte parmId) {
        setState((byte) 4);
        GameCanvas.instance.removeCommand(cmdNext);
        GameCanvas.instance.removeCommand(cmdBack);
        lastInput = System.currentTimeMillis();
        onEnter(false, lastInput);
    }

    public void onTransition(byte parmId, boolean transitional) {
        lastInput = System.currentTimeMillis();
        setState((byte) 7);
    }

    public void paintBase(Graphics g) {
        if (!backgroundDirty)
            return;
        int h = height();
        g.setClip(0, 0, screenWidth, h);
        g.setColor(activeIndex);
        g.fillRect(0, 0, screenWidth, h);
    }

    public void update(long now) {
        switch (getState()) {
            case 7:
                // leave the transition state after three seconds
                if ((int) (System.currentTimeMillis() - lastInput) > 3000) {
                    setState((byte) 8);
                    lastInput = now;
                    GameCanvas.instance.setMode((byte)
                            0x2);
                }
                break;
        }
        // onSettled fires once, 500 ms after entering; resetting enterTime to zero stops it
        // repeating.
        if (enterTime > 0 && now - enterTime > 500) {
            onSettled();
            enterTime = 0;
        }
    }

    public final void onResponse(byte mask) {
        switch (mask) {
            case 2:
                GameCanvas.instance.showScreen((byte) 0);
                break;
            case 3:
                GameCanvas.instance.setMode((byte) 0x2);
                return;
        }
    }

    public void onKeyPressed(int keyCode) {
        // Left soft key (-6) opens the help overlay; '0' (48) or right soft key (-7) asks to exit.
        // The game is paused before either.
        if (keyCode == -6) {
            GameCanvas.instance.pause();
            resources.showOverlay(this);
            return;
        }
        switch (keyCode) {
            case 48:
            case -7:
                GameCanvas.instance.pause();
                resources.show(this, (byte) 2,
                        Strings.EXIT_TITLE, Strings.EXIT_MESSAGE);
                return;
        }
        super.onKeyPressed(keyCode);
    }
}
