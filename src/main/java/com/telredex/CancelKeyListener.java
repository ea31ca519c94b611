/*
 * Key handler that returns to screen 0 on command code 3 and ignores every other code.
 */
package com.telredex;

final class CancelKeyListener implements KeyHandler
{
    CancelKeyListener(final Score score) {
    }
    
    @Override
    public final void handleCommand(final byte b) {
        if (b == 3) {
            GameScene.gameResources.switchScreen((byte)0);
        }
    }
}
