/*
 * Serves as the base for in-game screens. It tracks the play state (4) and the transition states
 * (5 to 7), swaps softkey commands as states change, and handles the pause menu and the exit
 * prompt. enterState starts play and adds the pause command. enterTimedState enters state 7, which
 * update leaves for state 8 after three seconds by switching to screen slot 2. The screen listens
 * to both the game canvas and the pause list, so every command comes to commandAction.
 */
package com.telredex;

import com.quatabex.BundleMidlet;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

class MenuScreen extends BaseScreen implements CommandListener
{
    private int itemHeight;
    private long startTime;
    protected Command headerItem;
    private Command cancelItem;
    private Command pauseItem;
    private Command selectItem;
    private ChoiceMenu pauseList;
    private boolean inDialog;
    private final String choices[] = new String[3];

    protected final boolean isMenuState(){
        if(getState() == 4) {
            return true;
        }
        return false;
    }

    protected final boolean isTransitionState()
    {
        byte state;
        // States 5, 6 and 7 count as transition, and 4 is play.
        if((state = getState()) > 4 && state < 8) {
            return true;
        }
        return false;
    }

    /**
     * Pauses the game before the pause dialog is shown. inDialog makes getDisplayable return the
     * dialog.
     */
    private void showPauseList() {
        gameResources.pause();
        inDialog = true;
        pauseList.setSelectedIndex(0);
        BundleMidlet.display.setCurrent(pauseList);
    }

    private void showExitPrompt() {
        gameResources.pause();
        displayManager.showMessage(this, (byte)2, StringTable.exitTitle, StringTable.exitMessage);
    }

    public static void navigateHome() {
        gameResources.switchScreen((byte)0);
    }

    public final Displayable getDisplayable() {
        if(inDialog) {
            return pauseList;
        } else {
            return gameResources;
        }
    }

    public void init() {
        itemHeight = width / 5;
        headerItem = new Command(" ", Command.OK, 0);
        headerItem = new Command(StringTable.okSoftkey, Command.OK, 0);
        cancelItem = new Command(StringTable.cancelSoftkey, Command.CANCEL, 1);
        pauseItem = new Command(StringTable.pauseSoftkey, Command.EXIT, 1);
        pauseList = new ChoiceMenu(2, StringTable.pauseTitle);
        choices[0] = StringTable.pauseResume;
        choices[1] = StringTable.pauseHelp;
        choices[2] = StringTable.pauseExit;
        // The order of choices fixes the indexes commandAction switches on: 0 resume, 1 help, 2
        // exit.
        pauseList.setItems(choices, null);
        selectItem = new Command(StringTable.selectSoftkey, Command.OK, 0);
        selectItem = new Command(StringTable.selectSoftkey, Command.SCREEN, 0);
        pauseList.addCommand(selectItem);
        pauseList.setCommandListener(this);
        // Both the pause list and the game canvas route their commands to commandAction.
        gameResources.setCommandListener(this);
    }

    public void setPaused(boolean flag, long time)
    {
        if(flag) {
            gameResources.musicEnabled = gameResources.getStorage().read(GameRecorder.primarySlot);
            gameResources.getStorage().read(GameRecorder.secondarySlot);
            gameResources.getStorage().read(GameRecorder.tertiarySlot);
            setState((byte)1);
            gameResources.removeCommand(pauseItem);
            inDialog = false;
            // enterState is overridden, so in GameplayScreen this call resets the round.
            // enterState then calls setPaused(false, ...), which skips this branch and ends the
            // recursion.
            enterState((byte)0);
        }
        System.currentTimeMillis();
        super.resume(flag, time);
    }

    public void recordPauseStart(long time)
    {
        super.markPause(time);
    }

    public void enterState(byte state)
    {
        setState((byte)4);
        // The OK and cancel commands come off and the pause command goes on for play, and
        // enterTimedState takes pause off again.
        gameResources.removeCommand(headerItem);
        gameResources.removeCommand(cancelItem);
        gameResources.addCommand(pauseItem);
        startTime = System.currentTimeMillis();
        setPaused(false, startTime);
    }

    public void enterTimedState(byte state, boolean flag)
    {
        // update measures its three seconds from the startTime set here.
        startTime = System.currentTimeMillis();
        setState((byte)7);
        gameResources.removeCommand(pauseItem);
    }

    public void paintScreen(Graphics g)
    {
        if(redrawPending) {
            int i = getHeight();
            g.setClip(0, 0, width, i);
            g.setColor(BaseScreen.screenBackgroundColor);
            g.fillRect(0, 0, width, i);
        }
    }

    public void update(long millis)
    {
        switch(getState())
        {
            case 7:
                // leave the timed state after three seconds
                if((int)(System.currentTimeMillis() - startTime) > 3000) {
                    setState((byte)8);
                    startTime = millis;
                    gameResources.setCurrentScreen((byte)2);
                }
                return;
            default:
                return;
        }
    }

    public final void handleCommand(byte value)
    {
        // Value 2 returns to the home screen and 3 reopens the pause list. Any other value closes
        // the dialog and goes back to screen slot 2.
        if (value == 2) {
            gameResources.switchScreen((byte)0);
            return;
        }
        if (value == 3) {
            showPauseList();
        } else {
            inDialog = false;
            gameResources.setCurrentScreen((byte)2);
        }
    }

    public void keyPressed(int k) {
        // Key code 23 opens the pause choices whichever its sign. The 0 key asks to confirm exit.
        if(Math.abs(k) == 23) {
            showPauseList();
        }
        super.onKey(k);
        if(k == Canvas.KEY_NUM0) {
            showExitPrompt();
        }
    }

    public void commandAction(Command item, Displayable d) {
        if(item == pauseItem) {
            showPauseList();
        }
        // Commands.selectCommand is accepted too, so either select softkey acts on the highlighted
        // pause choice.
        if(item == selectItem || item == Commands.selectCommand) {
            switch(pauseList.getSelected()) {
                case 0:
                    inDialog = false;
                    gameResources.setCurrentScreen((byte)2);
                    return;
                case 1:
                    // The game stays paused while the help topics are shown.
                    gameResources.pause();
                    displayManager.showHelpTopics(this);
                    return;
                case 2:
                    showExitPrompt();
                    break;
            }
        }
    }
}
