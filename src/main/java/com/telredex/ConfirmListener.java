/*
 * Handles the reply to the demo message from DifficultyScreen: code 1 requests the demo purchase,
 * code 4 switches to screen 3, other codes are ignored.
 */
package com.telredex;

final class ConfirmListener implements KeyHandler
{
    ConfirmListener(final DifficultyScreen difficultyScreen) {
    }
    
    @Override
    public final void handleCommand(final byte b) {
        if (b == 1) {
            ResourceNames.requestDemoPurchase(GameScene.gameResources);
        }
        else if (b == 4) {
            GameScene.gameResources.switchScreen((byte)3);
        }
    }
}
