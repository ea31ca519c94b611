/*
 * Routes a dialog result: 1 switches to screen slot 2, 4 quits the game, and any other result is
 * ignored.
 */
package com.telredex;

final class DialogListener implements KeyHandler {
   DialogListener(MainMenuScreen mainMenuScreen) {
   }

   public final void handleCommand(byte result) {
      if(result == 1) {
         MainMenuScreen.gameResources.switchScreen((byte)2);
      } else if(result == 4) {
         MainMenuScreen.gameResources.quit();
      }

   }
}
