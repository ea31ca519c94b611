package com.quatabex;

import com.telredex.BejeweledMIDlet;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.Launcher;

public final class MenuCanvas extends Canvas {

	private BundleMidlet midlet;
	private int selection = 0;
	private int initialSelection = 0; // the first line
	private int alternateSelection = 1; // the second line

	private Image chuzzleIcon;
	private Image bejeweledIcon;

	private int menuWidthUnits = 7;

	private Launcher chuzzleGame;
	private BejeweledMIDlet bejeweledGame;

	public MenuCanvas(BundleMidlet midlet) {
		// Save a reference to the parent MIDlet class
		this.midlet = midlet;
		try {
			chuzzleIcon = Image.createImage("/i.png");
			bejeweledIcon = Image.createImage("/bejeweled_icon.png");
		} catch (Exception e) {

		}
	}

	public final void keyPressed(int keyCode) {
		// Key codes -1 and -2 both flip between the two lines, so either direction wraps around
		// the two-item menu.
		if (keyCode==-1) {
			if (selection == initialSelection) {
				selection = alternateSelection;
			} else {
				selection = initialSelection;
			}
		} else if (keyCode==-2) {
			if (selection == alternateSelection) {
				selection = initialSelection;
			} else {
				selection = alternateSelection;
			}

		} else if (keyCode==-5||keyCode==-6) {
			if (selection == initialSelection) {
				try{
				chuzzleGame = new Launcher(midlet);
				chuzzleGame.launch();
				}catch(Exception e){
					e.printStackTrace();
				}
			} else if (selection == alternateSelection) {
				try{
				bejeweledGame = new BejeweledMIDlet(midlet);
				bejeweledGame.showSplash();
				}catch(Exception e){
					e.printStackTrace();
				}

			} 
		}else if (keyCode==-7) {
			// Exits directly without calling destroyApp.
			midlet.notifyDestroyed();
		}
		repaint();
	}

	protected final void sizeChanged(int w, int h) {
	}

	public final void paint(Graphics g) {
		// Cover whole screen
		setFullScreenMode(true);

		// Background colour, black
		g.setColor(0x00000000);
		g.fillRect(0, 0, this.getWidth(), this.getHeight());


		// Gradient from yellow to cyan
		int w = this.getWidth();
		int h = this.getHeight();
		int x1 = 0;
		int y1 = 0;
		int startColor = 0x00FFFF00;
		int endColor = 0x0000FFFF;
		for(int i=0; i<w; i++) {
			// Weight runs from w down to 0 across the width, so the left edge is pure yellow and
			// the right edge pure cyan; a width of 1 divides by zero.
			int[] rgb =	interpolateRGB(startColor, endColor, w*(w-1-i)/(w-1), w);			
			// Repacks the three 0-255 components into 0xRRGGBB for setColor.
			g.setColor((rgb[0]<<16) | (rgb[1]<<8) | (rgb[2]));
			g.drawLine(x1+i,y1,x1+i,y1+h-1);
		}

		// Label
		g.setColor(0x00FFFFFF);
		g.drawString("  2 for 1 chuzzle & Bejeweled  ", 5, 0, Graphics.TOP | Graphics.LEFT);

		g.setColor(0x00FF0000);

		// Selection box
		g.fillRect((this.getWidth()-(menuWidthUnits*20))/2,
				((this.getHeight()-Font.getDefaultFont().getHeight())/2)-15+(selection*(Font.getDefaultFont().getHeight()+chuzzleIcon.getHeight()/2+3)),
				this.getWidth(),
				(Font.getDefaultFont().getHeight()+chuzzleIcon.getHeight()/2+3)
		);

		// Game choices
		g.translate(0, -10);
		g.setColor(0x00000000);

		// Game choice icon
		g.drawImage(chuzzleIcon,
				((this.getWidth()-(menuWidthUnits*10))/2)-chuzzleIcon.getWidth(),
				((this.getHeight()-Font.getDefaultFont().getHeight())/2),  
				Graphics.TOP | Graphics.LEFT
		);
		// Game choice text
		g.drawString("Chuzzle ",
				(this.getWidth()-(8*menuWidthUnits))/2,
				((this.getHeight()-Font.getDefaultFont().getHeight())/2), 
				Graphics.TOP | Graphics.LEFT
		);

		// Game choice icon
		g.drawImage(bejeweledIcon,
				((this.getWidth()-(menuWidthUnits*10))/2)-bejeweledIcon.getWidth(),
				(Font.getDefaultFont().getHeight()+chuzzleIcon.getHeight()/2+3+
						((this.getHeight()-Font.getDefaultFont().getHeight())/2)),  
				Graphics.TOP | Graphics.LEFT
		);
		// Game choice text
		g.drawString("Bejeweled",
				(this.getWidth()-(8*menuWidthUnits))/2,
				(Font.getDefaultFont().getHeight()+
						chuzzleIcon.getHeight()/2+
						3+((this.getHeight()-Font.getDefaultFont().getHeight())/2)),
				Graphics.TOP | Graphics.LEFT
		);
		g.translate(0, 10);

		// Simple commands, just drawn rather than using menu
		g.drawString("SELECT",
				5,
				this.getHeight()-Font.getDefaultFont().getHeight()-2, 
				Graphics.TOP | Graphics.LEFT
		);
		g.drawString("EXIT", 
				this.getWidth()-35,
				this.getHeight()-Font.getDefaultFont().getHeight()-2,
				Graphics.TOP | Graphics.LEFT
		);
	}
	
	/**
	 * Linearly interpolate between two RGB color values and return an array
	 * containing the computed red, green and blue values.
	 * 
	 * @param color1 RGB color value
	 * @param color2 RGB color value
	 * @param weight weight of color1, out of max; color2 gets the rest
	 * @param max total weight
	 * @return the red, green and blue components
	 */
	protected static int[] interpolateRGB(long color1, long color2, int weight, int max) {
		// Longs keep the weighted sums from overflowing before the division.
		long r0 = (color1 >> 16) & 0xFF;
		long g0 = (color1 >> 8) & 0xFF;
		long b0 = color1 & 0xFF;
		long r1 = (color2 >> 16) & 0xFF;
		long g1 = (color2 >> 8) & 0xFF;
		long b1 = color2 & 0xFF;
		// For example, weight 3 of max 4 from 0xFF to 0x00 gives 255*3/4 = 191.
		return new int[] {
				(int)((r0 * weight + r1 * (max - weight)) / max),
				(int)((g0 * weight + g1 * (max - weight)) / max),
				(int)((b0 * weight + b1 * (max - weight)) / max),
		};
	}
}
