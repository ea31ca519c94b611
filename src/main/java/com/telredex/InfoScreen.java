/*
 * A menu screen that shows a main menu canvas, or, in state 2, a form carrying the screen text.
 * onSoftKey acts on the selected menu item. Items 0–2 start the game screen with a multiplier of
 * 0–2, item 3 switches to screen 1, items 4 and 5 open help, and item 6 exits or raises an exit
 * dialog. The results of those dialogs return through handleCommand, which always goes back to
 * screen 0.
 */
package com.telredex;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;

final class InfoScreen extends BaseScreen
{
    private String text;
    private MainMenuCanvas menuModel;
    private ChoiceMenu form;
    private Command okCommand;
    
    public final Displayable getDisplayable() {
        switch (this.getState()) {
            case 2: {
                return this.form;
            }
            default: {
                return this.menuModel;
            }
        }
    }
    
    public final void initComponents() {
        // The text must already be set before this runs; a blank first line is prepended before it
        // is shown in the form.
        this.text = " \n" + this.text;
        this.menuModel = new MainMenuCanvas();
        new Command(" ", 4, 0);
        new Command(Strings.resetSoftkey, 1, 0);
        (this.form = new ChoiceMenu(0, StringTable.demoOver)).setMessageText(this.text);
        this.okCommand = new Command(Strings.buySoftkey, 1, 0);
        ((Displayable)this.form).addCommand(this.okCommand);
        new Command(Strings.exitSoftkey, 3, 0);
    }
    
    /**
     * Result 2 quits, result 4 puts this screen back in state 0, and every result then shows
     * screen 0.
     */
    public final void handleCommand(final byte result) {
        switch (result) {
            case 2: {
                gameResources.quit();
                break;
            }
            case 4: {
                this.setState((byte)0);
                break;
            }
        }
        gameResources.setCurrentScreen((byte)0);
    }
    
    public final void handleKey(final int keyCode) {
        // Key codes other than the soft keys are forwarded to the menu canvas.
        this.menuModel.setScore(keyCode);
    }
    
    public final void onSoftKey(final int keyCode) {
        // Key code -6 acts on the highlighted item, and -7 raises the reset dialog.
        if (keyCode == -6) {
            final int selected = this.menuModel.getSelected();
            switch (selected) {
                case 0: {
                    break;
                }
                case 1:
                case 2: {
                    // Items 1 and 2 are refused while loading, but item 0 is not.
                    if (gameResources.isLoading()) {
                        return;
                    }
                    break;
                }
                case 3: {
                    gameResources.switchScreen((byte)1);
                    return;
                }
                case 5: {
                    BaseScreen.displayManager.showHelp(this, Strings.creditsTitle, "credits.txt", 0);
                    return;
                }
                case 6: {
                    // While loading, exit shows the form instead of a dialog.
                    if (gameResources.isLoading()) {
                        this.setState((byte)2);
                        gameResources.setCurrentScreen((byte)0);
                        return;
                    }
                    // This flag is set before the exit dialog and cleared before the reset dialog,
                    // which marks which of the two type-2 dialogs is open.
                    MenuManager.quitting = true;
                    if (StringTable.exitConfirm != null) {
                        BaseScreen.displayManager.showMessage(this, (byte)2, Strings.exitTitle, StringTable.exitConfirm);
                        return;
                    }
                    BaseScreen.displayManager.showMessage(this, (byte)2, Strings.exitTitle, Strings.exitMessage);
                    return;
                }
                case 4: {
                    BaseScreen.displayManager.showHelpTopics(this);
                    return;
                }
                default: {
                    return;
                }
            }
            // This point is reached only for items 0, 1 and 2.
            final GameScreen gameScreen = (GameScreen)gameResources.getScreen((byte)2);
            switch (selected) {
                case 0: {
                    gameScreen.setMultiplier(0);
                    break;
                }
                case 1: {
                    gameScreen.setMultiplier(1);
                    break;
                }
                case 2: {
                    gameScreen.setMultiplier(2);
                    break;
                }
            }
            gameResources.switchScreen((byte)2);
            // If the game screen is still loading after the switch, this screen shows its form.
            if (gameResources.isLoading()) {
                this.setState((byte)2);
            }
        }
        if (keyCode == -7) {
            MenuManager.quitting = false;
            BaseScreen.displayManager.showMessage(this, (byte)2, Strings.resetSoftkey, Strings.resetMessage);
        }
    }
}
