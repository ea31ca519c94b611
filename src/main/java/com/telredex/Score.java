/*
 * Runs the main menu: builds a five-entry list and turns commands into screen switches, dialogs,
 * help pages or an exit confirmation. getDisplayable returns the list, or quits the game and
 * returns null once state 2 has been set by a play choice made while resources report loading.
 */
package com.telredex;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;

final class Score extends BaseScreen {
    private ChoiceMenu menuList;
    private int highScore;
    public static boolean debugMode = false;
    public static boolean continueGame = false;

    public Score() {
        this.menuList = new ChoiceMenu(MenuManager.getInstance(), 2, "");
        this.menuList.setItems(new String[]{Strings.playText,
                Strings.gameMode, Strings.optionTitle, Strings.pauseHelp, Strings.creditsTitle}, null, 62);
    }

    public final Displayable getDisplayable() {
        // State 2 is set only by the play branch of handleCommand below.
        if (getState() == 2) {
            GameScene.gameResources.quit();
            return null;
        } else {
            // Posts an empty message of type 4 each time before the list is returned.
            BaseScreen.displayManager.showMessage(this, (byte) 4, "", "");
            return this.menuList;
        }
    }

    public final void createCommands() {
        new Command(" ", Command.OK, 0);
        new Command(Strings.resetSoftkey, Command.SCREEN, 0);
        new Command(Strings.buySoftkey, 1, 0);
        new Command(Strings.exitSoftkey, Command.CANCEL, 0);
    }

    public final void setHighScore(int highScore) {
        this.highScore = highScore;
    }

    public final int getHighScore() {
        return this.highScore;
    }

    public final void handleCommand(byte cmd) {
        // Command 3 asks for confirmation through ExitListener instead of quitting directly.
        if (cmd == 3) {
            BaseScreen.displayManager.showMessage(new ExitListener(this), (byte) 2, Strings.exitTitle, Strings.exitMessage);
            return;
        }
        if (cmd == 1) {
            int idx = this.menuList.getSelected();
            // The pre-increment shifts the list index by one: the first entry maps to case 1 and
            // the fifth to case 5. Case 0 needs a selection of -1 and case 6 an index of 5.
            switch (++idx) {
                case 0:
                    ResourceNames.requestDemoPurchase(GameScene.gameResources);
                    break;
                case 1:
                    GameScene.gameResources.switchScreen((byte) 2);
                    if (GameScene.gameResources.isLoading()) {
                        // Marks the screen so the next getDisplayable call quits.
                        setState((byte) 2);
                    }
                    break;
                case 2:
                    GameScene.gameResources.switchScreen((byte) 3);
                    break;
                case 3:
                    GameScene.gameResources.switchScreen((byte) 1);
                    break;
                case 4:
                    BaseScreen.displayManager.showHelpTopics(new CancelKeyListener(this));
                    break;
                case 5:
                    BaseScreen.displayManager.showHelp(new BackKeyListener(this), Strings.creditsTitle, "credits.txt", 0);
                    break;
                case 6:
                    MoreGamesListener moreListener = new MoreGamesListener(this);
                    BaseScreen.displayManager.showMessage(moreListener, (byte) 2, Strings.moreGames, Strings.moreGamesMessage);
            }
        }
    }
}
