/*
 * Difficulty picker built on a ChoiceMenu whose checked item mirrors the multiplier held by
 * GameScreen (screen 2). onEnter reads that multiplier and builds a fresh menu. A selection (event
 * 1) writes the chosen index back through setMultiplier, so items 0, 1 and 2 become multipliers 0,
 * 1 and 2. In the demo, a selection is forced back to the first item and a message is shown
 * instead. A BACK command returns to screen 0.
 */
package com.telredex;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

final class DifficultyScreen extends BaseScreen implements CommandListener
{
    private ChoiceMenu menu;
    
    @Override
    public final Displayable getDisplayable() {
        // Null until onEnter has run, because onEnter is the only place that assigns the menu.
        return this.menu;
    }
    
    @Override
    public final void onEnter() {
        final int multiplier = ((GameScreen)GameScene.gameResources.getScreen((byte)2)).getMultiplier();
        final String[] items = { Strings.normalText, Strings.advancedText, Strings.expertText };
        final boolean[] checked = new boolean[items.length];
        // Each index is compared with the multiplier, so a multiplier outside 0 to 2 leaves no
        // item checked.
        for (byte b = 0; b < items.length; ++b) {
            checked[b] = (b == multiplier);
        }
        this.menu = new ChoiceMenu(this, 3, Strings.gameMode);
        this.menu.setItems(items, checked);
        this.menu.setListener(this);
    }
    
    public final void commandAction(final Command command, final Displayable displayable) {
        if (command.getCommandType() == Command.BACK) {
            GameScene.gameResources.switchScreen((byte)0);
        }
    }
    
    @Override
    public final void handleCommandIndex(final byte eventType, final int index) {
        if (eventType == 1) {
            if (ResourceNames.isDemo) {
                // The demo only offers the first difficulty.
                for (int i = 0; i < 3; ++i) {
                    this.menu.setChecked(i, i == 0);
                }
                // The reply to this message goes to ConfirmListener, which can request the
                // purchase or switch to screen 3.
                final ConfirmListener confirmListener = new ConfirmListener(this);
                final String message = Strings.carrierUnavail;
                BaseScreen.displayManager.showMessage(confirmListener, (byte)7, "", message);
            }
            else {
                for (int j = 0; j < 3; ++j) {
                    // Selection is exclusive: only the item at index stays checked, and index becomes
                    // the score multiplier.
                    this.menu.setChecked(j, j == index);
                }
                ((GameScreen)GameScene.gameResources.getScreen((byte)2)).setMultiplier(index);
            }
        }
        else if (eventType == 0) {
            // Event 0 re-checks the item at index.
            this.menu.setChecked(index, true);
        }
    }
}
