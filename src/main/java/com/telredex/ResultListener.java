package com.telredex;

final class ResultListener implements KeyHandler {
   ResultListener(GameRecorder record) {
   }

   public final void handleCommand(byte result) {
      // Result 1 requests the purchase, result 4 shows slot 1 again, any other result is ignored.
      if(result == 1) {
         ResourceNames.requestDemoPurchase(GameScene.gameResources);
      } else if(result == 4) {
         GameScene.gameResources.setCurrentScreen((byte)1);
      }

   }
}
