package com.telredex;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

/**
 * Slot 1: the Options screen, a check-box list for sound and vibration, and the keeper of the
 * best score. Both live in the record store, under the slots named here.
 */
final class GameRecorder extends BaseScreen implements CommandListener
{
    static final int primarySlot = 0;
    static final int secondarySlot = 1;
    static final int tertiarySlot = 2;
    private static final int scoreSlot = 3;
    private ChoiceMenu menu;
    
    @Override
    public final Displayable getDisplayable() {
        return this.menu;
    }
    
    @Override
    public final void onEnter() {
        // The store is loaded only after the screens are built; getSettings sets the marks.
        final String[] items = { Strings.optionSound, Strings.optionVibrate };
        this.menu = new ChoiceMenu(this, 3, Strings.optionTitle);
        this.menu.setItems(items, new boolean[items.length]);
        this.menu.setListener(this);
    }
    
    /**
     * Called once the store is loaded: marks the stored options and returns the stored best
     * score.
     */
    public final int getSettings() {
        final Storage storage = GameScene.gameResources.getStorage();
        this.menu.setChecked(0, storage.read(GameRecorder.primarySlot));
        this.menu.setChecked(1, storage.read(GameRecorder.secondarySlot));
        return storage.readInt(GameRecorder.scoreSlot);
    }
    
    /**
     * Keeps a score above the stored best and shows it as the main menu's high score.
     */
    public final void record(final int score) {
        final Storage storage = GameScene.gameResources.getStorage();
        if (score > storage.readInt(GameRecorder.scoreSlot)) {
            storage.write(GameRecorder.scoreSlot, score);
            ((Score)GameScene.gameResources.getScreen((byte)0)).setHighScore(score);
        }
    }
    
    public final void commandAction(final Command command, final Displayable displayable) {
        // The pause list stays open while Options is shown from
        // it, so back returns to the running game's list; otherwise to the main menu.
        if (command.getCommandType() == Command.BACK) {
            if (MainMenuScreen.menuOpen) {
                GameScene.gameResources.switchToMenu((byte)2, false);
                // The game stays paused under its list until Resume.
                GameScene.gameResources.pause();
            }
            else {
                GameScene.gameResources.switchScreen((byte)0);
            }
        }
    }
    
    @Override
    public final void handleCommandIndex(final byte b, final int n) {
        // Event 1 checks item n and event 0 clears it; event 2 only moves the selection.
        if (b > 1) {
            return;
        }
        if (ResourceNames.isDemo) {
            // The demo keeps the options as they are.
            this.menu.setChecked(n, b == 0);
            final ResultListener resultListener = new ResultListener(this);
            BaseScreen.displayManager.showMessage(resultListener, (byte)7, "", Strings.carrierUnavail);
        }
        else if (n == 0) {
            GameScene.gameResources.musicEnabled = (b == 1);
            GameScene.gameResources.getStorage().write(GameRecorder.primarySlot, b);
        }
        else {
            GameScene.gameResources.vibrationEnabled = (b == 1);
            GameScene.gameResources.getStorage().write(GameRecorder.secondarySlot, b);
        }
    }
}
