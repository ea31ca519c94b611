/*
 * Key handler: code 2 quits the application, code 3 returns to screen 0, and any other code does
 * nothing.
 */
package com.telredex;

final class ExitListener implements KeyHandler
{
    ExitListener(final Score score) {
    }
    
    @Override
    public final void handleCommand(final byte b) {
        if (b == 2) {
            GameScene.gameResources.quit();
        }
        else if (b == 3) {
            GameScene.gameResources.switchScreen((byte)0);
        }
    }
}
