package com.telredex;

import com.quatabex.BundleMidlet;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

class MenuScreen extends BaseScreen
{
    private int itemHeight;
    private long startTime;
    protected MenuItem headerItem;
    private MenuItem optionItem;
    private MenuItem backItem;
    private MenuItem actionItem;
    private DialogScreen choiceGroup;
    private boolean inDialog;
    private final String choices[] = new String[3];

    /**
     * State 4 is the active state that enterState always sets.
     */
    protected final boolean isMenuState(){
        if(getState() == 4) {
            return true;
        }
        return false;
    }

    /**
     * True only for states 5, 6 and 7. State 7 is the timed end state.
     */
    protected final boolean isTransitionState()
    {
        byte state;
        if((state = getState()) > 4 && state < 8) {
            return true;
        }
        return false;
    }

    /**
     * Clears commands before the pause dialog is shown. inDialog makes getScreen return the
     * dialog's input handler.
     */
    private void showChoices() {
        app.clearCommands();
        inDialog = true;
        choiceGroup.selectOption(0);
        BundleMidlet.display.setCurrent(choiceGroup);
    }

    private void showConfirm() {
        app.clearCommands();
        manager.show(this, (byte)2, StringTable.exitTitle, StringTable.exitMessage);
    }

    public static void navigateHome() {
        app.showScreen((byte)0);
    }

    public final InputHandler getScreen() {
        if(inDialog) {
            return ((BaseCanvas)choiceGroup).inputHandler;
        } else {
            return ((BaseCanvas)BaseScreen2.app).inputHandler;
        }
    }

    public void init() {
        // Item height is one fifth of the screen width, for example 128 gives 25.
        itemHeight = width / 5;
        headerItem = new MenuItem(" ", 4, 0);
        // This replaces the header item created on the line above.
        headerItem = new MenuItem(StringTable.okSoftkey, 4, 0);
        optionItem = new MenuItem(StringTable.cancelSoftkey, 3, 1);
        backItem = new MenuItem(StringTable.pauseSoftkey, 7, 1);
        choiceGroup = new DialogScreen(2, StringTable.pauseTitle);
        choices[0] = StringTable.pauseResume;
        choices[1] = StringTable.pauseHelp;
        choices[2] = StringTable.pauseExit;
        choiceGroup.setOptions(choices, null);
        actionItem = new MenuItem(StringTable.selectSoftkey, 4, 0);
        actionItem = new MenuItem(StringTable.selectSoftkey, 1, 0);
        ((BaseCanvas) (choiceGroup)).addMenuItem(actionItem);
        choiceGroup.setScreenListener(this);
        ((BaseCanvas) (app)).setScreenListener(this);
    }

    /**
     * On pause, reloads the setting slots, then goes through enterState, which ends in state 4
     * with the pause softkey shown.
     */
    public void setPaused(boolean flag, long time)
    {
        if(flag) {
            app.settings = app.getSettings().readSlot(SettingsStore.musicSlot);
            app.getSettings().readSlot(SettingsStore.vibrateSlot);
            app.getSettings().readSlot(SettingsStore.lightSlot);
            setState((byte)1);
            ((BaseCanvas)app).removeMenuItem(backItem);
            inDialog = false;
            enterState((byte)0);
        }
        System.currentTimeMillis();
        super.setPaused(flag, time);
    }

    public void recordPauseStart(long time)
    {
        super.recordPauseStart(time);
    }

    /**
     * The state argument is ignored, so this always enters state 4 and restarts the clock.
     */
    public void enterState(byte state)
    {
        setState((byte)4);
        ((BaseCanvas) (app)).removeMenuItem(headerItem);
        ((BaseCanvas) (app)).removeMenuItem(optionItem);
        ((BaseCanvas) (app)).addMenuItem(backItem);
        startTime = System.currentTimeMillis();
        setPaused(false, startTime);
    }

    /**
     * Starts the clock that update checks for the 3000 ms timeout in state 7.
     */
    public void enterTimedState(byte state, boolean flag)
    {
        startTime = System.currentTimeMillis();
        setState((byte)7);
        ((BaseCanvas) (app)).removeMenuItem(backItem);
    }

    public void paintScreen(Graphics g)
    {
        if(paused) {
            int i = getScreenHeight();
            g.setClip(0, 0, width, i);
            g.setColor(backgroundColor);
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
                    // State 8 is the signal that GameplayScreen.update uses to store the score.
                    setState((byte)8);
                    startTime = millis;
                    app.navigate((byte)2);
                }
                return;
            default:
                return;
        }
    }

    /**
     * 2 goes home, 3 opens the pause choices, and any other value resumes.
     */
    public final void onValue(byte value)
    {
        if (value == 2) {
            app.showScreen((byte)0);
            return;
        }
        if (value == 3) {
            showChoices();
        } else {
            app.navigate((byte)2);
        }
    }

    public void keyPressed(int k) {
        // Key code 23 opens the pause choices whichever its sign. 48 is the key code of '0' and
        // asks to confirm exit.
        if(Math.abs(k) == 23) {
            showChoices();
        }
        super.keyPressed(k);
        if(k == 48) {
            showConfirm();
        }
    }

    public void onCommand(MenuItem item, Displayable d) {
        if(item == backItem) {
            showChoices();
        }
        // Dialog choices: 0 resumes, 1 shows help and 2 asks to confirm exit.
        if(item == actionItem || item == Commands.backCommand) {
            switch(choiceGroup.getSelectedIndex()) {
                case 0:
                    inDialog = false;
                    app.navigate((byte)2);
                    return;
                case 1:
                    app.clearCommands();
                    manager.showMenu(this);
                    return;
                case 2:
                    showConfirm();
                    break;
            }
        }
    }
}
