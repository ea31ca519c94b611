package com.telredex;

/**
 * Thread started by MenuManager.showHelp: reads the chosen entry of the help or credits file and
 * shows it as a message page whose result goes to the given listener.
 */
final class HelpLoader extends Thread {
   private MenuManager manager;
   private KeyHandler listener;

   HelpLoader(MenuManager manager, KeyHandler listener) {
      this.manager = manager;
      this.listener = listener;
   }

   public final void run() {
      String text = MenuManager.getResources(this.manager).readEntry(MenuManager.getFileName(this.manager), MenuManager.getIndex(this.manager));
      this.manager.showMessage(this.listener, (byte)0, MenuManager.getTitle(this.manager), text);
   }
}
