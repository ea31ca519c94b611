/*
 * Key handler that switches back to screen 0 on every command code; the Score argument is ignored.
 */
package com.telredex;

final class BackKeyListener implements KeyHandler
{
    BackKeyListener(final Score score) {
    }
    
    @Override
    public final void handleCommand(final byte b) {
        GameScene.gameResources.switchScreen((byte)0);
    }
}
