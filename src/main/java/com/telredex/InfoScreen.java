package com.telredex;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;

final class InfoScreen extends BaseScreen
{
    private String text;
    private MainMenuScreen menuModel;
    private MenuScreen form;
    private Command okCommand;
    
    public final Displayable createDisplay() {
        switch (this.currentState()) {
            case 2: {
                return this.form;
            }
            default: {
                return this.menuModel;
            }
        }
    }
    
    public final void initComponents() {
        // Prefix a blank first line so the message starts one line down.
        this.text = " \n" + this.text;
        this.menuModel = new MainMenuScreen(this);
        // These Command objects are built but never attached; only okCommand is added to the form.
        new Command(" ", 4, 0);
        new Command(Strings.RESET_SOFTKEY, 1, 0);
        (this.form = new MenuScreen(0, Strings.DEMO_OVER)).setMessage(this.text);
        this.okCommand = new Command(Strings.BUY_SOFTKEY, 1, 0);
        ((Displayable)this.form).addCommand(this.okCommand);
        new Command(Strings.EXIT_SOFTKEY, 3, 0);
    }
    
    public final void onDialogClosed(final byte result) {
        switch (result) {
            case 2: {
                // Result 2 closes the active screen; result 4 reopens this screen at state 0.
                Sprite.controller.activeScreen().dismiss();
                break;
            }
            case 4: {
                this.open((byte)0);
                break;
            }
        }
        // Every dialog result returns the controller to mode 0.
        Sprite.controller.setMode((byte)0);
    }
    
    public final void handleKey(final int keyCode) {
        this.menuModel.setScore(keyCode);
    }
    
    public final void onSoftKey(final int keyCode) {
        if (keyCode == -6) {
            final int selected = this.menuModel.getSelected();
            switch (selected) {
                case 0: {
                    break;
                }
                case 1:
                case 2: {
                    // Menu entries 1 and 2 do nothing while the controller is enabled; entry 0 is
                    // always allowed.
                    if (Sprite.controller.isEnabled()) {
                        return;
                    }
                    break;
                }
                case 3: {
                    Sprite.controller.showScreen((byte)1);
                    return;
                }
                case 5: {
                    BaseScreen.resources.showHelp(this, Strings.CREDITS_TITLE, "credits.txt", 0);
                    return;
                }
                case 6: {
                    if (Sprite.controller.isEnabled()) {
                        this.open((byte)2);
                        Sprite.controller.setMode((byte)0);
                        return;
                    }
                    // Marks the pending dialog as an exit so the result handler can tell it from
                    // the reset prompt.
                    MenuManager.pendingExit = true;
                    // Uses the confirmation text when defined, else the plain exit message.
                    if (Strings.EXIT_CONFIRM != null) {
                        BaseScreen.resources.show(this, (byte)2, Strings.EXIT_TITLE, Strings.EXIT_CONFIRM);
                        return;
                    }
                    BaseScreen.resources.show(this, (byte)2, Strings.EXIT_TITLE, Strings.EXIT_MESSAGE);
                    return;
                }
                case 4: {
                    BaseScreen.resources.showOverlay(this);
                    return;
                }
                default: {
                    return;
                }
            }
            // Entries 0 to 2 pick a score factor 0, 1 or 2 before the game screen is shown.
            final GameScreen gameScreen = (GameScreen)Sprite.controller.getScreen((byte)2);
            switch (selected) {
                case 0: {
                    gameScreen.setScoreFactor(0);
                    break;
                }
                case 1: {
                    gameScreen.setScoreFactor(1);
                    break;
                }
                case 2: {
                    gameScreen.setScoreFactor(2);
                    break;
                }
            }
            Sprite.controller.showScreen((byte)2);
            if (Sprite.controller.isEnabled()) {
                this.open((byte)2);
            }
        }
        if (keyCode == -7) {
            // The right soft key always asks about reset, clearing the exit flag first.
            MenuManager.pendingExit = false;
            BaseScreen.resources.show(this, (byte)2, Strings.RESET_SOFTKEY, Strings.RESET_MESSAGE);
        }
    }
}
