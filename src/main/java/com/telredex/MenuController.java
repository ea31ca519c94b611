package com.telredex;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;

final class MenuController implements CommandListener2, ByteListener
{
	private GameResources resources = GameResources.getInstance();
	private static MenuController instance;
	
	private boolean active;
	private byte state;
	private ByteListener listener;
	private ByteListener pendingListener;
	private Display display;
	private DialogScreen textScreen;
	private DialogScreen menuScreen;
	private String[] menuItems;
	private String title;
	private String helpKey;
	private int helpIndex;
	
	private MenuItem okCommand;
	private MenuItem nextCommand;
	private MenuItem exitCommand;
	private MenuItem backCommand;
	private MenuItem helpCommand;
	private MenuItem quitCommand;
	
	private static final String emptyText = new String();
	
	/**
	 * Any answer from a help page returns to the help menu with the listener that opened it.
	 */
	public final void onValue(byte i)
	{
		showMenu(pendingListener);
	}

	public final void showHelpPage(ByteListener byteListener,String text,String key,int arrayIndex)
	{
		title = text;
		// Help text is keyed by locale prefix, e.g. "en_help.txt", with the menu index selecting
		// the entry.
		helpKey = new StringBuffer().append(AppLauncher.locales[AppLauncher.localeIndex]).append("_").append(key).toString();
		helpIndex = arrayIndex;

		String helpPageText;
		helpPageText = resources.getString(helpKey,helpIndex);
		
		show(byteListener,(byte)0,title,helpPageText);
	}
	
	private MenuController()
	{
		textScreen = new DialogScreen(0,null);

		okCommand = new MenuItem(StringTable.okSoftkey,4,0);
		nextCommand = new MenuItem(StringTable.yesSoftkey,4,0);
		exitCommand = new MenuItem(StringTable.noSoftkey,3,0);
		backCommand = new MenuItem(StringTable.cancelSoftkey,3,0);

		textScreen.setScreenListener(this);

        menuItems = resources.getStringArray("Menu-Help");

		// Menu entries are stored as keys and replaced in place by their looked-up text.
		for(int i = 0; i < menuItems.length; i++)
		{
			menuItems[i] = StringTable.lookup(menuItems[i]);
		}
		
		menuScreen = new DialogScreen(2,StringTable.helpTitle);
		menuScreen.setOptions(menuItems,null);
		helpCommand = new MenuItem(StringTable.selectSoftkey,1,0);
		menuScreen.addMenuItem(helpCommand);
		quitCommand = new MenuItem(StringTable.backSoftkey,2,0);
		menuScreen.addMenuItem(quitCommand);
		menuScreen.setScreenListener(this);
	}

	public static MenuController getInstance()
	{
		if(instance == null) instance = new MenuController();
		return instance;
	}

	public final InputHandler getCurrentView()
	{
		switch(state)
		{
			case 4:
			 return ((BaseCanvas) menuScreen).inputHandler;
			
			default:
			 return ((BaseCanvas) textScreen).inputHandler;
		}
	}

	public final boolean isActive()
	{
		return active;
	}

	/**
	 * Wraps at spaces and explicit newlines so each line fits maxWidth; every emitted line,
	 * including the last, ends with '\n'. A single word wider than maxWidth produces an empty
	 * line.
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
			
			if(searchFrom != srcLen) ch = srcText.charAt(searchFrom);
			boolean fits = true;
			// A newline always forces a break here, after recording the text up to it if that
			// fits.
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
				wrappedText.append(srcText.substring(0,fitIndex));
				wrappedText.append('\n');
				
				// Drops the separator character at fitIndex along with the emitted line.
				if(fitIndex != srcLen) srcText = srcText.substring(fitIndex + 1);
				else srcText = emptyText;
				
				searchFrom = 0;
				fitIndex = 0;
			}
		}

		return wrappedText.toString();
	}

	/**
	 * state picks the buttons: 0 OK, 1 OK and Cancel, 2 Yes and No, 4 the help menu.
	 */
	public final void show(ByteListener byteListener,byte state,String text1,String text2)
	{
		try
		{
			clearCommands();
			listener = byteListener;
			this.state = state;

			if(text2 != null)
			{
				// A leading newline puts a blank line under the title; '|' means a line break and
				// '_' a space in resource text.
				text2 = "\n" + text2;
				
				if(text2.indexOf('|') >= 0) text2 = text2.replace('|','\n');
				if(text2.indexOf('_') >= 0) text2 = text2.replace('_',' ');
			}
			
			if(this.state == 4)
			{
				pendingListener = listener;
				display.setCurrent(menuScreen);				
			}else
			{
				// A fresh text screen is built on every call, so commands from the earlier one are
				// not carried over.
				textScreen = new DialogScreen(0,null);
				textScreen.setScreenListener(this);
				textScreen.setTitle(new StringBuffer().append(' ').append(text1).toString());
				textScreen.setBottomText(text2);				

				switch(this.state)
				{
					case 0:
					textScreen.addMenuItem(okCommand);
					break;

					case 1:
					textScreen.addMenuItem(okCommand);
					textScreen.addMenuItem(backCommand);
					break;

					case 2:
					textScreen.addMenuItem(nextCommand);
					textScreen.addMenuItem(exitCommand);
					break;
				}

				display.setCurrent(textScreen);
			}

			// Any exception leaves active false, as set by clearCommands.
			active = true;
		}catch(Exception e){}
	}

	public final void showMessage(ByteListener byteListener,String messageText)
	{
		show(byteListener,(byte)0,StringTable.errorTitle,messageText);
	}

	public final void showMenu(ByteListener byteListener)
	{
		show(byteListener,(byte)4,null,null);
	}

	/**
	 * Must run before a listener is called so a reopened dialog starts without stale buttons.
	 */
	public final void clearCommands()
	{
		active = false;
		textScreen.removeMenuItem(okCommand);
		textScreen.removeMenuItem(nextCommand);
		textScreen.removeMenuItem(exitCommand);
		textScreen.removeMenuItem(backCommand);
	}

	final void setDisplay(Display disp)
	{
		display = disp;
	}

	/**
	 * Each button reports a fixed code to the listener: OK 1, Yes 2, No 3, Cancel 4; Back from the
	 * help menu also reports 3.
	 */
	public final void onCommand(MenuItem menuItem, Displayable displayable)
	{
		if(menuItem == okCommand)
		{
			clearCommands();
			listener.onValue((byte)1);
		}else if(menuItem == nextCommand)
		{
			clearCommands();
			listener.onValue((byte)2);
		}else if(menuItem == exitCommand)
		{
			clearCommands();
			listener.onValue((byte)3);
		}else if(menuItem == backCommand)
		{
			clearCommands();
			listener.onValue((byte)4);
		}else if(menuItem == helpCommand||menuItem == Commands.backCommand && displayable == menuScreen)
		{
			int selectedIndex = menuScreen.getSelectedIndex();
			showHelpPage(this,menuItems[selectedIndex],"help.txt",selectedIndex);
		}else if(menuItem == quitCommand)
		{
			clearCommands();
			listener.onValue((byte)3);
		}
	}
}
