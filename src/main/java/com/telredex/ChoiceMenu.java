/*
 * Full-screen dialog canvas that draws over shared static images, which loadImages must fill
 * before any instance is built, since the constructors and paint read them. The int mode picks the
 * body: mode 0 shows scrolling message text, while modes 2 and 3 show rows built by setItems, each
 * with a bullet or a two-frame check box. Key presses are routed by this mode, and by the attached
 * MenuManager's own mode, to the manager's commands, a CommandListener, a parent screen or the
 * BaseScreen listener. paint draws the background, the title and icon, the body and a bottom
 * soft-key strip cut from image segments.
 */
package com.telredex;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

final class ChoiceMenu extends Canvas
{
	/**
	 * Cached Game singleton; paint reads screen size and the high score through it, and keyPressed
	 * uses its mapKey.
	 */
	private static Game game;
	private static Image menuBg;
	private static Image logo;
	private static Image dialogBg;
	private static Image bullet;
	private static Image checkImage;
	
	/**
	 * Soft-key strip image; paint draws no soft keys while it is null.
	 */
	private static Image softKeys = null;
	private static Image startImage = null;
	private static Image getImage = null;
	private static Image exitImage = null;
	
	/**
	 * Optional; its own mode, separate from the field below, picks the background and the soft-key
	 * labels.
	 */
	private MenuManager menuManager;
	/**
	 * This dialog's body kind (0 message, 2 single-choice rows, 3 check rows); fixed by the
	 * constructor.
	 */
	private int mode;

	/**
	 * Kept alongside Canvas's copy so fireSelect and the BACK path can call it directly.
	 */
	private CommandListener commandListener;
	/**
	 * Receives index events from notifyListener; may stay null.
	 */
	private BaseScreen listener;
	/**
	 * Gets BACK from the right key in mode 3, and must be set for the left key to toggle rows.
	 */
	private BaseScreen parentListener;

	private TextButton titleLabel;
	private SpriteAnimation iconButton;
	private TextButton messageText;

	/**
	 * Parallel arrays with one entry per row; selectedIndex indexes both, and both are null until
	 * setItems builds them.
	 */
	private TextButton[] itemLabels;
	private SpriteAnimation[] checkBoxes;
	private int selectedIndex;

	/**
	 * Must run before any ChoiceMenu is constructed: the constructor reads dialogBg and Metrics,
	 * and paint draws these images with null checks only for the soft-key ones.
	 */
	static void loadImages()
	{
		game = Game.getInstance();
		menuBg = Game.loadImage("menu.png", true);
		if(ResourceNames.isDemo)
			logo = Game.loadImage("logo-demo.png", true);
		else
			logo = Game.loadImage("logo.png", true);
	    dialogBg = Game.loadImage("dlg.png", false);
	    bullet = Game.loadImage("bullet.png", false);
        checkImage = Game.loadImage("check.png", false);
        Metrics.init();
		softKeys = Game.loadImage("softkeys.png", true);
		exitImage = Game.loadImage("exit.png", true);
		startImage = Game.loadImage("start.png", true);
		getImage = Game.loadImage("get.png", true);
	}

	static Image getDialogImage()
	{
		return dialogBg;
	}

	/**
	 * Returns the shared array itself, laid out as x, y, width, height, so a caller writing into
	 * it moves every dialog's layout.
	 */
	static int[] getDialogArea()
	{
		return LayoutBounds.dialogArea;
	}

	ChoiceMenu(final MenuManager menuManager, int mode, final String dialogTitle)
	{
		this(mode, dialogTitle);
		
		this.menuManager = menuManager;
		
		// The base constructor has already built the widgets, so these adjustments override its
		// positions.
		if(menuManager != null)
		{
			// Screen modes 5 and up shift the message text and move the title to the left margin.
			if(menuManager.mode >= 5)
			{
				if(messageText != null)
					messageText.setTextInset(15);
				if(titleLabel != null)
					titleLabel.posX = LayoutBounds.dialogArea[0];
			}
		}
	}

	/**
	 * Builds a mode-3 check-list dialog with parent as the screen that receives BACK and toggle
	 * permission.
	 */
	ChoiceMenu(BaseScreen parent, int mode, String dialogTitle)
	{
		this(3, dialogTitle);
			
		parentListener = parent;
	}
	
	ChoiceMenu(final int mode, final String dialogTitle)
	{
		setFullScreenMode(true);
		
		this.mode = mode;

		final int iconSize = Metrics.getCellSize();
		final int textLeft = LayoutBounds.dialogArea[0] + iconSize + 4;
		// Centres the title font in the band above the dialog area; for example with dialogArea[1]
		// = 30 and a 16 px font, textTop is (30 - 16) / 2 - 2 = 5.
		final int textTop = (LayoutBounds.dialogArea[1] - Game.titleFont.getHeight()) / 2 - 2;
		titleLabel = new TextButton(this, Game.titleFont, (dialogTitle != null) ? dialogTitle.toUpperCase() : null, false, textLeft, textTop, getWidth() - textLeft, Game.titleFont.getHeight());

		iconButton = new SpriteAnimation(this, LayoutBounds.dialogArea[0] + 2, (LayoutBounds.dialogArea[1] - iconSize) / 2, iconSize, iconSize);
		// The overlay index is mode * 2, for example 6 for a mode-3 dialog.
		iconButton.setOverlay(dialogBg, mode * 2);

		// Only mode 0 gets a message box; other modes leave messageText null, which is why
		// setMessageText and paint touch it only in case 0.
		switch(mode)
		{
		case 0:
            messageText = new TextButton(this, Game.textFont, null, true, LayoutBounds.dialogArea[0], LayoutBounds.dialogArea[1], LayoutBounds.dialogArea[2], LayoutBounds.dialogArea[3] - 2);
			break;
		}
	}
	final int getSelected()
	{
		return selectedIndex;
	}

	/**
	 * Frame 1 means checked; index must be a row from the last setItems call.
	 */
	final boolean isChecked(int index)
	{
		return checkBoxes[index].getCurrentFrame() == 1;
	}

	final void setChecked(int index, boolean isChecked)
	{
		checkBoxes[index].setFrame(isChecked ? 1 : 0);
	}

	public final void setTitle(String title)
	{
		titleLabel.setText((title != null) ? title.toUpperCase() : null);
	}

	/**
	 * Ignored outside mode 0.
	 */
	final void setMessageText(String text)
	{
		switch(mode)
		{
		case 0:
            messageText.setText(text);
            break;
		}
	}

	final void setItems(String[] titles, boolean[] toggles)
	{
		setItems(titles, toggles, 0);
	}

	/**
	 * Rebuilds all rows from titles; outside modes 2 and 3 it does nothing, and a null or empty
	 * titles array clears the rows.
	 */
	final void setItems(String[] titles, boolean[] toggles, int startIndex)
	{
		switch(mode)
		{
		case 2:
		case 3:
			if(titles == null || titles.length == 0) {
				checkBoxes = null;
				itemLabels = null;
				return;
			}

			boolean multi = (mode == 3);
			Image checkBoxImage = multi ? checkImage : bullet;
			checkBoxes = new SpriteAnimation[titles.length];
			itemLabels = new TextButton[titles.length];

			final int iconWidth = checkBoxImage.getWidth();
			final int iconHeight = checkBoxImage.getHeight();
			// The check image holds the unchecked and checked frames side by side, so one frame is
			// half its width; a 24 px wide image gives 12 px frames.
			final int frameWidth = multi ? (iconWidth / 2) : iconWidth;
			final int rowHeight = 20;
			// Centres the icon in the 20 px row; a 12 px tall icon gets an offset of 4.
			final int iconOffsetY = (rowHeight - iconHeight) / 2;
			for(int i = 0; i < titles.length; i++)
			{
				// Rows are a fixed 20 pixels apart below the top margin, shifted by startIndex
				// pixels; for example with dialogArea[1] = 30, startIndex 0, row 2 starts at 70.
				final int rowTop = LayoutBounds.dialogArea[1] + startIndex + i * rowHeight;
				checkBoxes[i] = new SpriteAnimation(this, LayoutBounds.dialogArea[0], rowTop + iconOffsetY, frameWidth, iconHeight);
				checkBoxes[i].setFrames(checkBoxImage, multi ? 2 : 0, 0, 0, multi ? (checkBoxImage.getWidth() / 2) : 0, 0);
				// toggles is read only in mode 3, so mode 2 may pass null; in mode 3 it needs at
				// least titles.length entries.
				if(multi && toggles[i])
				{
					checkBoxes[i].setFrame(1);
				}
				final String label = titles[i].trim();
				// The label starts 1 px right of the icon frame, and its box reaches 1 px above
				// and below the row.
				itemLabels[i] = new TextButton(this, Game.textFont, label, false, LayoutBounds.dialogArea[0] + frameWidth + 1, rowTop - 1, LayoutBounds.dialogArea[2] - frameWidth - 1, rowHeight + 2);
			}
			// A new list always starts with row 0 selected and highlighted.
			checkBoxes[0].startHighlight();
			itemLabels[0].highlight();
			selectedIndex = 0;
			break;
		}
	}

	protected final void paint(final Graphics g)
	{
		// Clears a fixed 320x240 area in whatever colour the Graphics holds; the clip read back
		// below is that whole area, so every widget repaints.
		g.setClip(0, 0, 320, 240);
		g.fillRect(0, 0, 320, 240);
		
		final int clipX = g.getClipX();
		final int clipY = g.getClipY();
		final int clipWidth = g.getClipWidth();
		final int clipHeight = g.getClipHeight();
		
		// Manager mode 4 swaps the dialog background, title and icon for the menu background, logo
		// and high score.
		if(menuManager != null && menuManager.mode == 4)
		{
			// Screen 0 must be a Score, or the cast throws.
			String text = Integer.toString(((Score) game.getScreen((byte) 0)).getHighScore());

			g.drawImage(menuBg, 0, 0, Graphics.TOP | Graphics.LEFT);
			g.drawImage(logo, 0, 0, Graphics.TOP | Graphics.LEFT);
			
			g.setColor(0xffffff);
			g.setFont(Game.textFont);
			g.drawString(Strings.highScore, 16, 65, Graphics.LEFT | Graphics.TOP);
			g.drawString(text, 304, 65, Graphics.RIGHT | Graphics.TOP);
			
		} 
		else
		{
			g.drawImage(dialogBg, 0, 0, Graphics.TOP | Graphics.LEFT);
			
			titleLabel.paintClipped(g, clipX, clipY, clipWidth, clipHeight);
			iconButton.paintClipped(g, clipX, clipY, clipWidth, clipHeight);
		}
		
		switch (mode)
		{
		case 0:
			messageText.paintClipped(g, clipX, clipY, clipWidth, clipHeight);
			break;

		case 2:
		case 3:
			if(checkBoxes != null) 
			{
				for(int i = 0; i < checkBoxes.length; i++)
				{
					checkBoxes[i].paintClipped(g, clipX, clipY, clipWidth, clipHeight);
				}
			}
			if(itemLabels != null)
			{
				for(int i = 0; i < itemLabels.length; i++)
				{
					itemLabels[i].paintClipped(g, clipX, clipY, clipWidth, clipHeight);
				}
			}
			break;
		}
		
		// Soft-key labels are 70x15 segments of one strip image, shown through a 70-wide clip at a
		// bottom corner; with screenWidth 320, drawing at 320 - 420 = -100 and clipping x 250..320
		// shows image columns 350..420, and drawing at -280 with clip 0..70 shows columns
		// 280..350.
		if(mode == 2)
			{
			if (softKeys != null)
			{
				if (menuManager != null && menuManager.mode == 4)
				{
				// Left slot shows columns 280..350; the clip then widens to the whole strip so
				// exitImage sits at the bottom-right corner.
				g.setClip(0, game.screenHeight - 15, 70, 15);
				g.drawImage(softKeys, -280, game.screenHeight - 15, Graphics.TOP | Graphics.LEFT);
				g.setClip(0, game.screenHeight - 15, game.screenWidth, 15);
				g.drawImage(exitImage, game.screenWidth, game.screenHeight, Graphics.RIGHT |
						Graphics.BOTTOM);
				}
				else {
				// Left slot shows columns 0..70 and right slot columns 350..420.
				g.setClip(0, game.screenHeight - 15, 70, 15);
				g.drawImage(softKeys, 0, game.screenHeight - 15, Graphics.TOP | Graphics.LEFT);
				g.setClip(game.screenWidth - 70, game.screenHeight - 15, 70, 15);
				g.drawImage(softKeys, game.screenWidth - 420, game.screenHeight - 15, Graphics.TOP | Graphics.LEFT);
				}
				
			}
			}
		else if(mode == 0)
			{
				if (softKeys != null && menuManager != null)
				{
					if (menuManager.mode == 2)
					{
						// Left slot shows columns 420..490 and right slot columns 490..560.
						g.setClip(0, game.screenHeight - 15, 70, 15);
						g.drawImage(softKeys, -420, game.screenHeight - 15, Graphics.TOP | Graphics.LEFT);
						g.setClip(game.screenWidth - 70, game.screenHeight - 15, 70, 15);
						g.drawImage(softKeys, game.screenWidth - 560, game.screenHeight - 15, Graphics.TOP | Graphics.LEFT);
					}
					else if (menuManager.mode == 1)
					{
						// Left slot shows columns 280..350; the right slot, drawn at screenWidth -
						// 280, shows columns 210..280.
						g.setClip(0, game.screenHeight - 15, 70, 15);
						g.drawImage(softKeys, -280, game.screenHeight - 15, Graphics.TOP | Graphics.LEFT);
						g.setClip(game.screenWidth - 70, game.screenHeight - 15, 70, 15);
						g.drawImage(softKeys, game.screenWidth - 280, game.screenHeight - 15, Graphics.TOP | Graphics.LEFT);
					}
					else if (menuManager.mode == 0)
					{
						// Left slot shows columns 280..350 and the right slot is painted black.
						g.setClip(0, game.screenHeight - 15, 70, 15);
						g.drawImage(softKeys, -280, game.screenHeight - 15, Graphics.TOP | Graphics.LEFT);
						g.setClip(game.screenWidth - 70, game.screenHeight - 15, 70, 15);
						g.setColor(0x000000);
						g.fillRect(game.screenWidth - 70, game.screenHeight - 15, 70, 15);
					}
					else if (menuManager.mode == 5)
						{
						// Modes 5 and 6 blank the whole strip, then put the start or get image
						// bottom-left and exitImage bottom-right.
						g.setColor(0x000000);
						g.fillRect(0, game.screenHeight - 15, game.screenWidth, 15);
						g.setClip(0, game.screenHeight - 15, game.screenWidth, 15);
						g.drawImage(startImage, 0, game.screenHeight, Graphics.LEFT |
								Graphics.BOTTOM);
						g.drawImage(exitImage, game.screenWidth, game.screenHeight, Graphics.RIGHT |
								Graphics.BOTTOM);
						}
					else if (menuManager.mode == 6)
						{
						g.setColor(0x000000);
						g.fillRect(0, game.screenHeight - 15, game.screenWidth, 15);
						g.setClip(0, game.screenHeight - 15, game.screenWidth, 15);
						g.drawImage(getImage, 0, game.screenHeight, Graphics.LEFT |
								Graphics.BOTTOM);
						g.drawImage(exitImage, game.screenWidth, game.screenHeight, Graphics.RIGHT |
								Graphics.BOTTOM);
						}
					else if (menuManager.mode == 7)
						{
						g.setColor(0x000000);
						g.fillRect(0, game.screenHeight - 15, game.screenWidth, 15);
						g.setClip(0, game.screenHeight - 15, game.screenWidth, 15);
						g.drawImage(getImage, 0, game.screenHeight, Graphics.LEFT |
								Graphics.BOTTOM);
						g.setClip(game.screenWidth - 70, game.screenHeight - 15, 70, 15);
						// Anchor 20 equals Graphics.TOP | Graphics.LEFT (16 | 4); the right slot
						// shows columns 350..420.
						g.drawImage(softKeys, game.screenWidth - 420, game.screenHeight - 15, 20);
						}
				}

			}
		else if(mode == 3)
		{
			if (softKeys != null)
			{
				// Left slot shows columns 0..70 and right slot columns 350..420.
				g.setClip(0, game.screenHeight - 15, 70, 15);
				g.drawImage(softKeys, 0, game.screenHeight - 15, Graphics.TOP | Graphics.LEFT);
				g.setClip(game.screenWidth - 70, game.screenHeight - 15, 70, 15);
				g.drawImage(softKeys, game.screenWidth - 420, game.screenHeight - 15, Graphics.TOP | Graphics.LEFT);
			}
		}
	}
	
	protected final void keyPressed(final int keyCode)
	  {
	    // The listed codes return with no action.
	    switch (keyCode)
	    {
	    // keys ignored by this menu
	    case 39:
	    case 63:
	    case 97:
	    case 100:
	    case 106:
	    case 108:
	    case 109:
	    case 110:
	    case 112:
	    case 114:
	    case 118:
	    case 121:
	      break;
	    default:
	    	// Key -6 confirms, with the action picked by this dialog's mode.
	    	if (keyCode == -6)
	    	{
	    		switch(mode)
	    		{
	    		case 2: // info menu mode
	    			if(menuManager != null) {
	    				menuManager.commandAction(menuManager.okCommand, this);
	    			}
	    			else {
		    			fireSelect();
		    			notifyListener((byte) 3, selectedIndex);
	    			}
					break;

	    		case 0:
	    			if(menuManager != null) {
	    				// Manager modes 3 and 4 do nothing here.
	    				if (menuManager.mode == 0 || menuManager.mode == 1
	    						|| menuManager.mode >= 5)
	    						menuManager.commandAction(menuManager.okCommand, this);
	    				else if (menuManager.mode == 2)
	    					menuManager.commandAction(menuManager.yesCommand, this);
	    			}
					break;
					
	    		case 3: // menu choices menu mode
					// The listener gets event 1 if the row is now checked, 0 if not.
					if(parentListener != null && itemLabels != null && itemLabels.length > 0) {
						toggleCurrent();
						notifyListener((byte) (isChecked(selectedIndex) ? 1 : 0), selectedIndex);
					}
					break;
	    		}
				return;
			}
	    	else if (keyCode == -7)
	    	{
	    		// right soft key
				if(menuManager != null) 
					MenuManager.quitting = false;
				// When a manager is attached, quitting is cleared first; mode 2 backs out through
				// the manager, or else sends a new BACK command to the stored CommandListener.
				if(mode == 2) {
					if(menuManager != null)
						menuManager.commandAction(menuManager.backCommand, this);
					else if(commandListener != null)
						commandListener.commandAction(new Command("", Command.BACK, 0), this);
				}
				else if(mode == 3) {
					if(parentListener != null && parentListener instanceof CommandListener) {
						((CommandListener) parentListener).commandAction(new Command("", Command.BACK, 0), this);
					}
				}
				else if(mode == 0) {
					// In mode 0 the right key assumes a manager is attached; menuManager is not
					// null-checked here.
					if(menuManager.mode == 1)
	    			menuManager.commandAction(menuManager.cancelCommand, this);
					else if (menuManager.mode == 2)
						menuManager.commandAction(menuManager.noCommand, this);
					else if (menuManager.mode >= 5)
						menuManager.commandAction(menuManager.cancelCommand, this);
				}
	    	}
	    	else
	    	{
	    		// A zero result means the key is not mapped; a non-zero one is passed to
	    		// getGameAction as a key code.
	    		int gameAction = game.mapKey(keyCode);
	    		if(gameAction != 0)
	    		{
	    			switch(mode)
	    			{
	    			case 0:
						switch(getGameAction(gameAction)) {
						case UP:
							messageText.scrollUp();
							break;
						case DOWN:
							messageText.scrollDown();
							break;
						case FIRE:
				    		if(menuManager != null)
								menuManager.commandAction(menuManager.okCommand, this);
							break;
						}
						break;

	    			case 2: // info menu mode
	    			case 3: // choices menu mode
						// Navigation needs a non-empty list, because setSelectedIndex divides by
						// the row count.
						if(itemLabels != null && itemLabels.length > 0) {
							switch(this.getGameAction(gameAction)) {
	
							case UP:
							case LEFT:
								// Wraps at both ends; for example with 4 rows, UP from row 0
								// selects row 3.
								setSelectedIndex(selectedIndex - 1);
								notifyListener((byte) 2, selectedIndex);
								break;
							case DOWN:
							case RIGHT:
								setSelectedIndex(selectedIndex + 1);
								notifyListener((byte) 2, selectedIndex);
								break;
							case FIRE:
								if(mode == 2) {
					    			if(menuManager != null) {
										menuManager.commandAction(menuManager.okCommand, this);
					    			}
									else {
						    			fireSelect();
						    			notifyListener((byte) 3, selectedIndex);
					    			}
								}
								else {
									// FIRE in mode 3 toggles without the parentListener check that
									// key -6 applies.
									toggleCurrent();
									notifyListener((byte) (isChecked(selectedIndex) ? 1 : 0), selectedIndex);
								}
								break;
							}
						}
						break;
	    			}
	    		}
	    	}
	    }
	  }
	
	/**
	 * Event codes: 0 or 1 is the new check state, 2 means the selection moved, 3 means a mode-2
	 * row was chosen; without a listener nothing happens.
	 */
	private void notifyListener(byte eventType, int index)
	{
		if(listener != null)
			listener.handleCommandIndex(eventType, index);
	}
	
	protected final void showNotify()
	{
		super.showNotify();
		// The icon animates only while the canvas is shown; hideNotify stops it.
		if(iconButton != null)
			iconButton.startAnimation(60);
	}
	protected final void hideNotify()
	{
		super.hideNotify();
		if(iconButton != null)
			iconButton.stopAnimation();
	}

	public final void setCommandListener(CommandListener l)
	{
		super.setCommandListener(l);
		this.commandListener = l;
	}

	public final void setListener(BaseScreen l)
	{
		this.listener = l;
	}

	private void fireSelect()
	{
		if(commandListener != null)
		{
			// Reports the choice as a list selection; selectedIndex holds the chosen row.
			commandListener.commandAction(List.SELECT_COMMAND, this);
		}
	}
	
	private void toggleCurrent()
	{
		// Advances the frame by one, so frame 0 (unchecked) becomes 1 (checked).
		checkBoxes[selectedIndex].setFrame(checkBoxes[selectedIndex].getCurrentFrame() + 1);
	}
	public final void setSelectedIndex(int index)
	{
		// Any negative index selects the last row and larger ones wrap by modulo; with 4 rows, -1
		// gives 3 and 4 gives 0. itemLabels must be non-empty.
		if(index < 0)
			index = itemLabels.length - 1;
		else
			index = index % itemLabels.length;

		// The old row loses its highlight before the new row gets it.
		if(selectedIndex != index)
		{
			checkBoxes[selectedIndex].stopHighlight();
			itemLabels[selectedIndex].unhighlight();
			selectedIndex = index;
			checkBoxes[selectedIndex].startHighlight();
			itemLabels[selectedIndex].highlight();
		}
	}
}
