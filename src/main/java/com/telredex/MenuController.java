/*
 * Singleton that shows modal text screens and a help-topic list on a Display, and reports the
 * chosen softkey to a KeyHandler as a byte: OK 1, Yes 2, No 3, Cancel 4, Back 3. show picks the
 * screen by state: 4 gives the shared help list, and any other value gives a freshly built
 * textScreen. A chosen topic opens its page with this object as listener, so closing the page
 * reaches handleCommand, which reopens the list for the caller that opened it. setDisplay must run
 * before any screen is shown.
 */
package com.telredex;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;

final class MenuController implements CommandListener, KeyHandler
{
	private Game resources = Game.getInstance();
	private static MenuController instance;
	
	private boolean active;
	private byte state;
	private KeyHandler listener;
	private KeyHandler pendingListener;
	private Display display;
	private ChoiceMenu textScreen;
	private ChoiceMenu helpMenu;
	private String[] helpTitles;
	private String title;
	private String helpKey;
	private int helpIndex;
	
	private Command okCommand;
	private Command yesCommand;
	private Command noCommand;
	private Command cancelCommand;
	private Command selectCommand;
	private Command backCommand;
	
	private static final String emptyText = new String();
	
	/**
	 * Ignores the code, so any way of closing a help page returns to the topic list.
	 */
	public final void handleCommand(byte i)
	{
		showHelpTopics(pendingListener);
	}

	public final void showHelpPage(KeyHandler byteListener,String text,String key,int arrayIndex)
	{
		title = text;
		// readEntry tries the language-prefixed file first, e.g. "fr-help.txt"; the menu index selects
		// the entry.
		helpKey = key;
		helpIndex = arrayIndex;

		String helpPageText;
		helpPageText = resources.readEntry(helpKey,helpIndex);
		
		show(byteListener,(byte)0,title,helpPageText);
	}
	
	private MenuController()
	{
		textScreen = new ChoiceMenu(0,null);

		okCommand = new Command(StringTable.okSoftkey,Command.OK,0);
		yesCommand = new Command(StringTable.yesSoftkey,Command.OK,0);
		noCommand = new Command(StringTable.noSoftkey,Command.CANCEL,0);
		cancelCommand = new Command(StringTable.cancelSoftkey,Command.CANCEL,0);

		textScreen.setCommandListener(this);

        helpTitles = new String[]{"HELP_TITLE_GOAL", "HELP_TITLE_MODE", "HELP_TITLE_CONTROL", "HELP_TITLE_SCORE"};

		// Replaces each key in place with its looked-up text, so helpTitles holds display strings,
		// and commandAction passes the chosen one as the page title.
		for(int i = 0; i < helpTitles.length; i++)
		{
			helpTitles[i] = StringTable.lookup(helpTitles[i]);
		}
		
		helpMenu = new ChoiceMenu(2,StringTable.helpTitle);
		helpMenu.setItems(helpTitles,null);
		selectCommand = new Command(StringTable.selectSoftkey,Command.SCREEN,0);
		helpMenu.addCommand(selectCommand);
		backCommand = new Command(StringTable.backSoftkey,Command.BACK,0);
		helpMenu.addCommand(backCommand);
		helpMenu.setCommandListener(this);
	}

	public static MenuController getInstance()
	{
		if(instance == null) instance = new MenuController();
		return instance;
	}

	public final Displayable getCurrentView()
	{
		switch(state)
		{
			case 4:
			 return helpMenu;
			
			default:
			 return textScreen;
		}
	}

	public final boolean isActive()
	{
		return active;
	}

	/**
	 * Greedy word wrap: searchFrom moves to each space or newline, and fitIndex keeps the last
	 * break whose prefix fits maxWidth. When the next prefix is too wide or a newline is reached,
	 * the fitting part is emitted with '\n' and the break character is dropped. Example: with "ab
	 * cd" where only "ab" fits, the result is "ab\ncd\n". An empty text gives an empty result.
	 */
	public static String wrapText(String srcText,Font font,int maxWidth)
	{
		StringBuffer wrappedText = new StringBuffer();
		int fitIndex = 0;
		int searchFrom = 0;
		while(srcText.length() > 0)
		{
			char ch = '\n';
			int srcLen = srcText.length();
			if(searchFrom != srcLen)
			{
				int spaceIdx   = srcText.indexOf(' ',searchFrom);
				int newlineIdx = srcText.indexOf('\n',searchFrom);
				if(spaceIdx   < 0) spaceIdx   = srcLen;
				if(newlineIdx < 0) newlineIdx = srcLen;
				searchFrom = Math.min(spaceIdx,newlineIdx);
			}
			
			// When no separator remains, ch stays '\n', so the end of the text is flushed like a
			// line ending and every output line ends in '\n'.
			if(searchFrom != srcLen) ch = srcText.charAt(searchFrom);
			boolean fits = true;
			if(ch == '\n')
			{
				fits = false;
				if(font.substringWidth(srcText,0,searchFrom) <= maxWidth)
				{
					fitIndex = searchFrom;
				}
			}

			if(font.substringWidth(srcText,0,searchFrom) <= maxWidth && fits)
			{
				fitIndex = searchFrom;
				searchFrom++;
			}else
			{
				// A single word wider than maxWidth takes a line of its own.
				if(fitIndex == 0) fitIndex = searchFrom;
				wrappedText.append(srcText.substring(0,fitIndex));
				wrappedText.append('\n');
				
				// Skips the separator at fitIndex; at the end of the text the remainder becomes
				// empty, which ends the loop.
				if(fitIndex != srcLen) srcText = srcText.substring(fitIndex + 1);
				else srcText = emptyText;
				
				searchFrom = 0;
				fitIndex = 0;
			}
		}

		return wrappedText.toString();
	}

	public final void show(KeyHandler byteListener,byte state,String text1,String text2)
	{
		try
		{
			clearCommands();
			listener = byteListener;
			this.state = state;

			if(text2 != null)
			{
				text2 = "\n" + text2;
				
				if(text2.indexOf('|') >= 0) text2 = text2.replace('|','\n');
				if(text2.indexOf('_') >= 0) text2 = text2.replace('_',' ');
			}
			
			if(this.state == 4)
			{
				// Kept so that handleCommand can bring this caller back to the topic list after a
				// help page closes.
				pendingListener = listener;
				display.setCurrent(helpMenu);				
			}else
			{
				// A new screen is built for each message, and clearCommands only strips commands
				// from the current one.
				textScreen = new ChoiceMenu(0,null);
				textScreen.setCommandListener(this);
				textScreen.setTitle(new StringBuffer().append(' ').append(text1).toString());
				textScreen.setMessageText(text2);				

				// States 0, 1 and 2 give OK, OK plus Cancel, and Yes plus No; any other non-help
				// state shows no softkeys.
				switch(this.state)
				{
					case 0:
					textScreen.addCommand(okCommand);
					break;

					case 1:
					textScreen.addCommand(okCommand);
					textScreen.addCommand(cancelCommand);
					break;

					case 2:
					textScreen.addCommand(yesCommand);
					textScreen.addCommand(noCommand);
					break;
				}

				display.setCurrent(textScreen);
			}

			// Reached only if nothing above threw; an exception, for instance from a display not
			// yet set, is swallowed and leaves active false.
			active = true;
		}catch(Exception e){}
	}

	public final void showMessage(KeyHandler byteListener,String messageText)
	{
		show(byteListener,(byte)0,StringTable.errorTitle,messageText);
	}

	public final void showHelpTopics(KeyHandler byteListener)
	{
		show(byteListener,(byte)4,null,null);
	}

	public final void clearCommands()
	{
		active = false;
		textScreen.removeCommand(okCommand);
		textScreen.removeCommand(yesCommand);
		textScreen.removeCommand(noCommand);
		textScreen.removeCommand(cancelCommand);
	}

	final void setDisplay(Display disp)
	{
		display = disp;
	}

	public final void commandAction(Command menuItem, Displayable displayable)
	{
		if(menuItem == okCommand)
		{
			clearCommands();
			listener.handleCommand((byte)1);
		}else if(menuItem == yesCommand)
		{
			clearCommands();
			listener.handleCommand((byte)2);
		}else if(menuItem == noCommand)
		{
			clearCommands();
			listener.handleCommand((byte)3);
		}else if(menuItem == cancelCommand)
		{
			clearCommands();
			listener.handleCommand((byte)4);
		}else if(menuItem == selectCommand||menuItem == Commands.selectCommand && displayable == helpMenu)
		{
			int selectedIndex = helpMenu.getSelected();
			showHelpPage(this,helpTitles[selectedIndex],"help.txt",selectedIndex);
		}else if(menuItem == backCommand)
		{
			clearCommands();
			listener.handleCommand((byte)3);
		}
	}
}
