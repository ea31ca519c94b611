/*
 * Key handler: code 2 asks the platform to open the URI in the Demo-More-URI application property
 * and then quits; any exception from that request is ignored, so the quit still runs. Code 3
 * returns to screen 0.
 */
package com.telredex;

final class MoreGamesListener implements KeyHandler
{
    MoreGamesListener(final Score score) {
    }
    
    @Override
    public final void handleCommand(final byte b) {
        if (b == 2) {
            final String appProperty = GameScene.gameResources.getAppProperty2("Demo-More-URI");
            try {
                GameScene.gameResources.getMidlet().platformRequest(appProperty);
            }
            catch (Exception ex) {}
            GameScene.gameResources.quit();
        }
        else if (b == 3) {
            GameScene.gameResources.switchScreen((byte)0);
        }
    }
}
