/*
 * Full-screen two-entry menu that lets the user start one of two games or quit. keyPressed moves
 * selectedIndex between 0 and secondIndex, starts the chosen game on a select key, and requests a
 * repaint after every key. paint draws the menu, with a red frame around the selected entry, until
 * the first entry has been launched; after that it draws nothing.
 */
package com.quatabex;

import com.telredex.BejeweledMIDlet;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.Launcher;

public final class LauncherCanvas extends Canvas {
	private BundleMidlet midlet;

	private int selectedIndex = 0;
	private int spareIndex = 0;
	/**
	 * With only indices 0 and secondIndex in use, the up and down keys both just toggle between
	 * the two entries.
	 */
	private int secondIndex = 1;

	private Image chuzzleIcon;
	private Image bejeweledIcon;
	private int menuWidthUnits = 6;
	private Launcher chuzzleGame;
	private BejeweledMIDlet bejeweledGame;
	/**
	 * Set when the first entry is launched; it blocks a second launch of that entry and stops
	 * paint from drawing the menu.
	 */
	private boolean launched = false;

	public LauncherCanvas(BundleMidlet midlet) {
		this.midlet = midlet;
		// try to create an icon for each option
		try {
			chuzzleIcon = Image.createImage("/i.png");
			bejeweledIcon = Image.createImage("/bejeweled_icon.png");
		} catch (Exception e) {
		}
	}

	public final void keyPressed(int keyCode) {
		System.out.println("mIndex :" + selectedIndex);
		// if UP key is pressed
		if (keyCode == -1) {
			// if selectedIndex is 0 highlight the second option
			if (selectedIndex == 0) {
				selectedIndex = secondIndex;
			} else {
				// else the first option is selected
				selectedIndex = 0;
			}
		}
		// if the DOWN key is pressed
		else if (keyCode == -2) {
			if (selectedIndex == secondIndex) {
				selectedIndex = 0;
			} else
				selectedIndex = secondIndex;
		}
		// SELECT
		else if (keyCode == -5 || keyCode == -6) {
			if (selectedIndex == 0) {
				// option 1
				try {

					if (!launched) {
						// Set before the game is built, so even if construction throws, this entry
						// cannot be started again and the menu is no longer painted.
						launched = true;
						chuzzleGame = new Launcher(this.midlet);
						chuzzleGame.launch();
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (selectedIndex == secondIndex) {
				// option 2
				try {

					// Unlike the first entry this one has no guard, so each select builds a new
					// game object.
					bejeweledGame = new BejeweledMIDlet(this.midlet);
					bejeweledGame.showSplash();

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		} else if (keyCode == -7) {
			this.midlet.notifyDestroyed();
		}

		repaint();
	}

	public final void paint(Graphics g) {

		if (!launched) {
			setFullScreenMode(true);
			g.setColor(0x00000);
			g.fillRect(0, 0, this.getWidth(), this.getHeight());
			g.setColor(0xffffff);
			String title = "   Bejeweled+Chuzzle  ";
			g.drawString(title, 2, 2, Graphics.TOP | Graphics.LEFT);
			// Option buttons
			int h = 0;
			int w = 0;
			g.setColor(0xff0000);

			// highlight the selected option
			if (selectedIndex == 0) {
				// Frame height is the font height plus half the icon height plus 5, e.g. 16 + 40/2
				// + 5 = 41; the width is 6 * 20 = 120.
				h = Font.getDefaultFont().getHeight() + chuzzleIcon.getHeight() / 2 + 5;
				w = this.menuWidthUnits * 20;

				g.drawRect(3, 22 + 0 * 20, w, h);
			} else {
				h = Font.getDefaultFont().getHeight() + bejeweledIcon.getHeight() / 2 + 5;
				w = this.menuWidthUnits * 20;
				g.drawRect(3, 69, w, h);
			}
			g.setColor(0xffffff);
			g.drawImage(chuzzleIcon, 10, 28, Graphics.TOP | Graphics.LEFT);
			g.drawString("Chuzzle ", 50, 28, Graphics.TOP | Graphics.LEFT);

			g.drawImage(bejeweledIcon, 11, 73, Graphics.TOP | Graphics.LEFT);
			g.drawString("Bejeweled", 50, 73, Graphics.TOP | Graphics.LEFT);
			// display what the left, right buttons do
			g.drawString("SELECT", 2, this.getHeight() - Font.getDefaultFont().getHeight() - 2,
					Graphics.TOP | Graphics.LEFT);
			g.drawString("EXIT", this.getWidth() - 35, this.getHeight() - Font.getDefaultFont().getHeight() - 2,
					Graphics.TOP | Graphics.LEFT);

		}
	}

}
