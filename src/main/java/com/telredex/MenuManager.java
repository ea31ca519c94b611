/*
 * Singleton that owns the message page and the help list shown over the game, turns their commands
 * into byte results and passes each result to the KeyHandler given when the dialog was shown.
 * showMessage stores the listener and mode, converts the text markup and sets the display;
 * commandAction later reports a result from 0 to 4 to that listener. Choosing a help topic starts
 * a HelpLoader thread with the title, file and index saved by showHelp. setDisplay must be called
 * first: in any mode but 4 a null display makes showMessage throw, the exception is swallowed and
 * active stays false.
 */
package com.telredex;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;

final class MenuManager implements KeyHandler, CommandListener {
   private Game resources = Game.getInstance();
   private static MenuManager instance;
   /**
    * True only once showMessage has finished setting the display; cleared when a command is
    * reported or deactivate runs.
    */
   private boolean active;
   /**
    * 3 shows the help list, 4 changes no screen, and other values use the message page; getCurrent
    * follows it.
    */
   public byte mode;
   private KeyHandler listener;
   /**
    * Listener saved by a mode 3 call; handleCommand reopens the help list for it.
    */
   private KeyHandler returnListener;
   private Display display;
   private ChoiceMenu messagePage = new ChoiceMenu(this, 0, null);
   private ChoiceMenu helpMenu;
   private String[] helpTitles;
   private Thread loadThread;
   private String helpFile;
   private String helpHeading;
   private int helpIndex;
   /**
    * okCommand and yesCommand have the same label and type, so commandAction tells them apart only
    * by object identity.
    */
   public Command okCommand = new Command(" ", Command.OK, 0);
   public Command yesCommand = new Command(" ", Command.OK, 0);
   public Command noCommand = new Command(Strings.noSoftkey, Command.CANCEL, 0);
   public Command cancelCommand = new Command(Strings.cancelSoftkey, Command.CANCEL, 0);
   public Command backCommand;
   public static boolean quitting = false;

   public final void handleCommand(byte b) {
      this.showHelpTopics(this.returnListener);
   }

   /**
    * Saves the title, file name and topic index where the static accessors can read them, then
    * loads on a new thread so the caller returns at once.
    */
   public final void showHelp(KeyHandler listener, String title, String fileName, int index) {
      this.helpFile = fileName;
      this.helpHeading = title;
      this.helpIndex = index;
      this.loadThread = new HelpLoader(this, listener);
      this.loadThread.start();
   }

   /**
    * Help titles are looked up once here, on the first getInstance call.
    */
   private MenuManager() {
      this.messagePage.setCommandListener(this);
      this.helpTitles = new String[]{Strings.getString("HELP_TITLE_GOAL"), Strings.getString("HELP_TITLE_MODE"), Strings.getString("HELP_TITLE_CONTROL"), Strings.getString("HELP_TITLE_SCORE")};
      this.helpMenu = new ChoiceMenu(this, 2, Strings.helpTitle);
      this.helpMenu.setItems(helpTitles, null);
      this.backCommand = new Command(Strings.backSoftkey, Command.BACK, 0);
   }

   public static MenuManager getInstance() {
      if(instance == null) {
         instance = new MenuManager();
      }

      return instance;
   }

   public final Displayable getCurrent() {
      switch(this.mode) {
         case 3:
            return this.helpMenu;
         default:
            return this.messagePage;
      }
   }

   public final boolean isActive() {
      return this.active;
   }

   /**
    * Greedy word wrap by pixel width that ends every line, the last one included, with '\n'. E.g.
    * for "aa bb cc" where only "aa bb" fits: pos steps 2, 5, then reaches the end at 8, which
    * counts as a newline; "aa bb\n" is emitted and the scan restarts on "cc", giving "aa
    * bb\ncc\n". Empty input returns "".
    */
   public static String wrapText(String text, Font font, int width) {
      StringBuffer sb = new StringBuffer();
      int pos = 0;
      int lastBreak = 0;

      while (text.length() > 0) {
         char breakChar = '\n';
         int end = text.length();
         if (pos != end) {
            int blank = text.indexOf(' ', pos);
            int nl = text.indexOf('\n', pos);
            pos = Math.min(blank < 0 ? end : blank, nl < 0 ? end : nl);
         }

         if (pos != end) {
            breakChar = text.charAt(pos);
         }

         boolean forceBreak = false;
         // A real newline, or reaching the end of the text, forces the line out here even if more
         // words would fit.
         if (breakChar == '\n') {
            forceBreak = true;
            if (font.substringWidth(text, 0, pos) <= width) {
               lastBreak = pos;
            }
         }

         if (font.substringWidth(text, 0, pos) <= width && !forceBreak) {
            lastBreak = pos;
            ++pos;
         } else {
            // A single word wider than the limit leaves lastBreak at 0; it takes a line of its own.
            if (lastBreak == 0) {
               lastBreak = pos;
            }
            sb.append(text.substring(0, lastBreak));
            sb.append('\n');
            if (lastBreak != end) {
               // Drops the break character, a space or newline, so it is not copied into the next
               // line.
               text = text.substring(lastBreak + 1);
            } else {
               text = "";
            }

            pos = 0;
            lastBreak = 0;
         }
      }

      return sb.toString();
   }

   public final void showMessage(KeyHandler listener, byte mode, String title, String text) {
      try {
         // Cleared first so a failure part-way through leaves the manager inactive; any exception
         // is swallowed.
         this.active = false;
         this.listener = listener;
         this.mode = mode;
         String body = null;
         if(text != null) {
            // '|' marks a line break and '_' a space in message texts
            body = "\n" + text;
            if(body.indexOf(124) >= 0) {
               body = body.replace('|', '\n');
            }

            if(body.indexOf(95) >= 0) {
               body = body.replace('_', ' ');
            }
         }

         // Mode 3 shows the help list and saves the listener for handleCommand; mode 4 changes no
         // screen; every other mode uses the message page.
         if(this.mode == 3) {
            this.returnListener = this.listener;
            this.display.setCurrent(this.helpMenu);
         } else if(this.mode != 4) {
            this.messagePage.setTitle(" " + title);
            this.messagePage.setMessageText(body);
            this.display.setCurrent(this.messagePage);
         }

         this.active = true;
      } catch (Exception e) {
      }

   }

   /**
    * Mode 0 message under the error title.
    */
   public final void showNotice(KeyHandler listener, String text) {
      this.showMessage(listener, (byte)0, Strings.errorTitle, text);
   }

   public final void showHelpTopics(KeyHandler listener) {
      this.showMessage(listener, (byte)3, null, null);
   }

   public final void deactivate() {
      this.active = false;
   }

   final void setDisplay(Display display) {
      this.display = display;
   }

   /**
    * On the help list the OK command opens the selected topic instead of reporting a result.
    */
   public final void commandAction(Command command, Displayable displayable) {
      byte result = 0;
      if(displayable == this.helpMenu && command == this.okCommand) {
         int selected = this.helpMenu.getSelected();
         // The title array and the list share indices, so the selection picks both the heading and
         // the topic number; the file name is fixed.
         this.showHelp(this, this.helpTitles[selected], "help.txt", selected);
      } else {
         // Results: 1 ok, 2 yes, 3 no or back, 4 cancel, 0 for any other command.
         if(command == this.okCommand) {
            result = 1;
         } else if(command == this.yesCommand) {
            quitting = false;
            result = 2;
         } else if(command == this.noCommand) {
            quitting = false;
            result = 3;
         } else if(command == this.cancelCommand) {
            result = 4;
         } else if(command == this.backCommand) {
            result = 3;
         }

         // Cleared before the callback, so a listener that opens another dialog leaves the manager
         // active again.
         this.active = false;
         this.listener.handleCommand(result);
      }

   }

   /**
    * Static accessors expose the fields set by showHelp, plus the Game reference.
    */
   static String getTitle(MenuManager menuManager) {
      return menuManager.helpHeading;
   }

   static int getIndex(MenuManager menuManager) {
      return menuManager.helpIndex;
   }

   static Game getResources(MenuManager menuManager) {
      return menuManager.resources;
   }

   static String getFileName(MenuManager manager) {
      return manager.helpFile;
   }
}
