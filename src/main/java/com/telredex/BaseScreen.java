/*
 * Abstract base for screens that are both game scenes and key handlers, with empty command and
 * paint hooks for subclasses to override.
 */
package com.telredex;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

abstract class BaseScreen extends GameScene implements KeyHandler
{
    public static int screenBackgroundColor = -1;
    protected static MenuManager displayManager;
    
    /**
     * Each construction refreshes the shared MenuManager reference; the background color is set to
     * 16777215 only while it is still negative, so a value set beforehand is kept.
     */
    BaseScreen() {
        BaseScreen.displayManager = MenuManager.getInstance();
        if (BaseScreen.screenBackgroundColor < 0) {
            BaseScreen.screenBackgroundColor = 16777215;
        }
    }
    
    public abstract Displayable getDisplayable();
    
    protected final int getHeight() {
        return this.height;
    }
    
    @Override
    public void handleCommand(final byte result) {
    }
    
    public void handleCommandIndex(final byte event, final int index) {
    }
    
    public void paintBase(final Graphics graphics) {
    }
}
