/*
 * Scene that runs the play states and the pause menu over the game canvas. onEnter builds the
 * soft-key commands and a static pause list; showMenu pauses the game and puts that list on the
 * display, and commandAction turns the chosen entry into a screen switch, the help list or the
 * exit prompt. A fresh resume goes straight into play (state 4). onPlayEnd enters state 7, and
 * onTick moves to state 8 and shows slot 2 once 3000 ms have passed. Dialog results from the
 * shared display manager come back through handleCommand.
 */
package com.telredex;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.List;

class MainMenuScreen extends BaseScreen implements CommandListener {
   private int rowHeight;
   /**
    * Set when play starts or ends; onTick measures the 3000 ms wait in state 7 from it.
    */
   private long pressTime;
   /**
    * Time of the last resume, or 0 once the delayed redraw in onTick has fired.
    */
   private long resumeTime;
   private Command selectCommand;
   private Command cancelCommand;
   private Command helpCommand;
   private Command exitCommand;
   private Command pauseCommand;
   private Command okCommand;
   /**
    * Static so the static showMenu can reach it; each onEnter replaces it.
    */
   private static ChoiceMenu pauseList;
   /**
    * commandAction compares the selected entry by reference with the Strings fields, so the array
    * must hold those same String objects.
    */
   private static String[] menuItems;
   /**
    * When true, getDisplayable returns the pause list instead of the game canvas, and onKey treats
    * key -6 as select.
    */
   static boolean menuOpen;

   /**
    * State 4 means play and states 5 to 7 are transitions; onPlayEnd enters 7 and onTick
    * moves on to 8.
    */
   protected final boolean isPlaying() {
      return super.getState() == 4;
   }

   protected final boolean isTransition() {
      byte state;
      return (state = super.getState()) > 4 && state < 8;
   }

   /**
    * Pauses the game, marks the menu open and resets the selection to the first entry, Resume,
    * before showing the list.
    */
   public static void showMenu() {
      gameResources.pause();
      menuOpen = true;
      pauseList.setSelectedIndex(0);
      Display.getDisplay(gameResources.getMidlet()).setCurrent(pauseList);
   }

   /**
    * Message mode 2 reports its result through handleCommand, where 2 leaves to slot 0 and 3
    * reopens the pause menu.
    */
   private void showExitPrompt() {
      gameResources.pause();
      menuOpen = false;
      displayManager.showMessage(this, (byte)2, Strings.exitTitle, Strings.exitMessage);
   }

   private void openHelpTopics() {
      gameResources.pause();
      displayManager.showHelpTopics(this);
   }

   /**
    * Sets Score.continueGame to true; handleCommand result 2 sets it to false before making the
    * same switch to slot 0.
    */
   public static void returnToMainMenu() {
      menuOpen = false;
      Score.continueGame = true;
      gameResources.switchScreen((byte)0);
   }

   public final Displayable getDisplayable() {
      return menuOpen?pauseList:gameResources;
   }

   public void onEnter() {
      // onEnter rebuilds all commands and the static pause list, so it must run before showMenu or
      // commandAction use pauseList.
      this.rowHeight = super.width / 5;
      this.selectCommand = new Command(" ", Command.OK, 0);
      this.cancelCommand = new Command(Strings.cancelSoftkey, Command.CANCEL, 1);
      this.pauseCommand = new Command(Strings.pauseSoftkey, Command.SCREEN, 1);
      this.okCommand = new Command(Strings.selectSoftkey, Command.OK, 0);
      pauseList = new ChoiceMenu(2, Strings.pauseTitle);
      menuItems = new String[]{Strings.pauseResume, Strings.pauseOption, Strings.pauseHelp, Strings.exitTitle};
      pauseList.setItems(menuItems, null);
      pauseList.setCommandListener(this);
      this.helpCommand = new Command(Strings.helpSoftkey, Command.OK, 1);
      this.exitCommand = new Command(Strings.exitSoftkey, Command.EXIT, 1);
      gameResources.setCommandListener(this);
   }

   public void resume(boolean fresh, long now) {
      if(fresh) {
         System.out.println("start a new game");
         TimerBar.warnPending = true;
         // Music and vibration flags are reloaded from the first two record slots on every fresh
         // start.
         gameResources.musicEnabled = gameResources.getStorage().read(GameRecorder.primarySlot);
         gameResources.vibrationEnabled = gameResources.getStorage().read(GameRecorder.secondarySlot);
         gameResources.getStorage().read(GameRecorder.tertiarySlot);
         // State 1 lasts only until startPlay, a few lines later, replaces it with 4.
         this.setState((byte)1);
         gameResources.removeCommand(this.pauseCommand);
         menuOpen = false;
         // A fresh start goes straight to state 4 through startPlay, which also removes the
         // select and cancel commands.
         this.startPlay((byte)0);
      }

      // Starts the 500 ms wait for the one-time redraw in onTick.
      this.resumeTime = System.currentTimeMillis();
      super.resume(fresh, now);
   }

   public void markPause(long time) {
      super.markPause(time);
   }

   /**
    * Calls resume with fresh false, which restarts the redraw timer and adds any pause to
    * stateTime; when reached from a fresh resume, the outer call then resets the timing again with
    * fresh true.
    */
   public void startPlay(byte reason) {
      this.setState((byte)4);
      gameResources.removeCommand(this.selectCommand);
      gameResources.removeCommand(this.cancelCommand);
      this.pressTime = System.currentTimeMillis();
      this.resume(false, this.pressTime);
   }

   /**
    * Enters state 7 and removes the pause command; onTick leaves state 7 after 3000 ms measured
    * from pressTime.
    */
   public void onPlayEnd(byte reason, boolean finished) {
      this.pressTime = System.currentTimeMillis();
      this.setState((byte)7);
      gameResources.removeCommand(this.pauseCommand);
   }

   /**
    * Clears the whole scene to the shared background colour, but only when a redraw is pending.
    */
   public void paintBase(Graphics graphics) {
      if(super.redrawPending) {
         int height = this.getHeight();
         graphics.setClip(0, 0, super.width, height);
         graphics.setColor(BaseScreen.screenBackgroundColor);
         graphics.fillRect(0, 0, super.width, height);
      }
   }

   public void onTick(long now) {

      switch(super.getState()) {
      case 7:
         // Elapsed time is cast to int before comparing; e.g. 3001 ms after onPlayEnd the state
         // becomes 8.
         if((int)(System.currentTimeMillis() - this.pressTime) > 3000) {
            this.setState((byte)8);
            this.pressTime = now;
            gameResources.setCurrentScreen((byte)2);
         }
      }

      // The scene requests a redraw 500 ms after the last resume; resumeTime is then set to 0 so
      // this fires only once.
      if(this.resumeTime > 0L && now - this.resumeTime > 500L) {
         this.requestRedraw();
         this.resumeTime = 0L;
      }

   }

   /**
    * Result of the exit prompt: 2 (yes) leaves to slot 0 with continueGame false, 3 (no or back)
    * reopens the pause menu, and 0 and every other value do nothing.
    */
   public final void handleCommand(byte result) {
      switch(result) {
      case 0:
         return;
      case 1:
      case 4:
      default:
         break;
      case 2:
         Score.continueGame = false;
         gameResources.switchScreen((byte)0);
         break;
      case 3:
         showMenu();
      }

   }

   /**
    * Key -6 opens the menu or, with the menu already open, selects the current entry; '0' and 'm'
    * bring up the exit prompt, and other keys go to the base class.
    */
   public void onKey(int keyCode) {
      if (keyCode == -6) {
         if (menuOpen) {
            // A null displayable keeps the back-out check further down in commandAction from
            // firing.
            this.commandAction(List.SELECT_COMMAND, null);
            return;
         }

         showMenu();
      } else {
         if (keyCode == '0' || keyCode == 'm') {
            showExitPrompt();
            return;
         }

         super.onKey(keyCode);
      }

   }

   public void commandAction(Command command, Displayable displayable) {
      KeyHandler dialogListener;
      // A pause command matches none of the later checks, so it only opens the menu.
      if(command == this.pauseCommand) {
         showMenu();
      }

      if(command == this.okCommand || command == List.SELECT_COMMAND) {
         int selected = pauseList.getSelected();
         if(menuItems != null && selected >= 0 && selected < menuItems.length) {
            String item = menuItems[selected];
            // Entries match by reference, not equals; Resume closes the menu and makes slot 2
            // current, and Options switches to slot 1.
            if(item == Strings.pauseResume) {
               menuOpen = false;
               gameResources.setCurrentScreen((byte)2);
            } else if(item == Strings.pauseOption) {
               gameResources.switchScreen((byte)1);
            } else if(item == Strings.pauseHelp) {
               this.openHelpTopics();
            } else if(item == Strings.buySoftkey) {
               dialogListener = new DialogListener(this);
               displayManager.showMessage(dialogListener, (byte)5, "   BEJEWELED", Strings.carrierTrial + "|" + Strings.carrierTrialDesc);
            } else if(item == Strings.exitTitle) {
               this.showExitPrompt();
            }
         }
      }

      // Backing out of the pause list resumes play. Because the earlier
      // checks do not return, a command can still fall through to the later ones.
      if(displayable == pauseList && command.getCommandType() == Command.BACK) {
         menuOpen = false;
         gameResources.setCurrentScreen((byte)2);
      }

      if(command == this.helpCommand) {
         this.openHelpTopics();
      }

      if(command == this.exitCommand) {
         this.showExitPrompt();
      }

   }
}
