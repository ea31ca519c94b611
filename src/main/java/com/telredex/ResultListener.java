package com.telredex;

final class ResultListener implements KeyHandler {
   ResultListener(GameRecorder record) {
   }

   public final void onResult(byte result) {
      // Result 1 starts a game, result 4 switches the shared resources to mode 1, any other result
      // is ignored.
      if(result == 1) {
         GameStarter.start(GameScene.gameResources);
      } else if(result == 4) {
         GameScene.gameResources.setMode((byte)1);
      }

   }
}
