/*
 * Shows a two-entry menu that starts one of two bundled games. keyPressed moves the selection
 * index between 0 and secondOption, starts the chosen game or ends the MIDlet, then asks for a
 * repaint. paint reads that index to place a red highlight box behind the chosen entry, over a
 * gradient background.
 */
package com.quatabex;

import com.telredex.BejeweledMIDlet;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import unnamed.Launcher;

public final class BundleCanvas extends Canvas
{
        private BundleMidlet midlet;
		private int selection=0;
		private int previousSelection=0;
		/**
		 * Index of the second entry; with it at 1 the menu indices are 0 and 1.
		 */
		private int secondOption=1;
        private javax.microedition.lcdui.Image chuzzleIcon;
        private javax.microedition.lcdui.Image bejeweledIcon;
        private int menuWidthUnits = 7;
		private Launcher chuzzleGame;
		private BejeweledMIDlet bejeweledGame;

        public BundleCanvas( BundleMidlet midlet)
        {
                this.midlet = midlet;
                try
                {
                    this.chuzzleIcon = Image.createImage("/i.png");
                    bejeweledIcon = Image.createImage("/bejeweled_icon.png");
                }
                catch(Exception exc)
                {
                }
        }

	public final void keyPressed(int keyCode)
	{
		// Keys -1 and -2 both just flip to the other entry, because with two items moving either
		// way lands on the other one.
		if( keyCode == -1)
		{
			if(selection == 0)
			{
				selection = secondOption;
			}
			else
			{
				selection = 0;
			}
		}
		else if(keyCode == -2)
		{
			if(selection == secondOption)
			{
				selection = 0;
			}
			else
			{
				selection = secondOption;
			}
		}
		else if( keyCode == -5 || keyCode == -6)
		{
			// A new game object is built on every selection; if it throws, the trace is printed
			// and the menu stays shown.
			if(selection == 0)
			{
				try
				{
					chuzzleGame = new Launcher(midlet);
					chuzzleGame.launch();
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}
			else if(selection == secondOption)
			{
				try
				{
					bejeweledGame = new BejeweledMIDlet (midlet);
					bejeweledGame.showSplash();					
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}
		}

		else if(keyCode == -7)
		{
			midlet.notifyDestroyed();
		}
		// Runs after every key, recognised or not, so the highlight always matches selection.
		repaint();
	}


        protected final void sizeChanged( int width, int height)
        {
        }

        public final void paint( Graphics g)
        {
			setFullScreenMode(true);
			g.setColor(0x000000);
			g.fillRect(0,0,getWidth(),getHeight());

			int r1,g1,b1, r2,g2,b2;
			int width = getWidth();
		
			int height = getHeight();
			int x;

			// gradient from yellow (left) to cyan (right)
			r1 = 255;
			g1 = 255;
			b1 = 0;
			r2 = 0;
			g2 = 255;
			b2 = 255;
			int max_delta = width -1;
			int delta1, delta2;
			//paint gradient;

			for (x=0; x<width;x++){
				// Red falls and blue rises across the width while green stays 255; e.g. width 240:
				// x=0 gives delta1=240, delta2=0, colour (255,255,0); x=239 gives delta1=0,
				// delta2=240, colour (0,255,255).
				delta1 = width*(width- 1 - x)/max_delta;
				delta2 = (width - delta1);
	
				g.setColor( (((r1*delta1 + r2*delta2)/width)<<16)
					|(((g1*delta1 + g2*delta2)/width)<<8)
					|((b1*delta1 + b2*delta2)/(width)));
				g.drawLine(x+0, 0, 
					  x+0, 0+height -1);
			}//paint gradient end;
			g.setColor(0xFFFFFF);
			g.drawString(
			"  2 for 1 chuzzle & Bejeweled  ",
			5,
			0,
			Graphics.TOP|Graphics.LEFT
			);
			
			g.setColor(0xFF0000);



			// Box is 140 px wide (7 units of 20) and as tall as the font height plus half the icon
			// height plus 3; y is 72 for the first entry and 119 otherwise.
			if(selection == 0)
			{
				g.fillRect(107,72+selection*20, menuWidthUnits*20, Font.getDefaultFont().getHeight() + (chuzzleIcon.getHeight()/2) + 3);
				g.drawRect(107,72+selection*20, menuWidthUnits*20, Font.getDefaultFont().getHeight() + (chuzzleIcon.getHeight()/2) + 3);
			}
			else
			{
				g.fillRect(107,119, menuWidthUnits*20, Font.getDefaultFont().getHeight() + (bejeweledIcon.getHeight()/2) + 3);
				g.drawRect(107,119, menuWidthUnits*20, Font.getDefaultFont().getHeight() + (bejeweledIcon.getHeight()/2) + 3);
			}
			// Black so icons' labels read over the red highlight.
			g.setColor(0x000000);
			g.drawImage(chuzzleIcon, 110, 78, Graphics.TOP | Graphics.LEFT);
			g.drawString("Chuzzle ", 150, 76, Graphics.TOP | Graphics.LEFT);
			
			g.drawImage(bejeweledIcon, 111, 123, Graphics.TOP | Graphics.LEFT);
			g.drawString("Bejeweled", 150, 123, Graphics.TOP | Graphics.LEFT);



			// Soft-key captions sit in the bottom corners, EXIT 35 px in from the right edge.
			g.drawString("SELECT", 2, getHeight() - Font.getDefaultFont().getHeight() - 2, Graphics.TOP | Graphics.LEFT);			


			g.drawString("EXIT", getWidth() - 35, getHeight() - Font.getDefaultFont().getHeight() - 2, Graphics.TOP | Graphics.LEFT);			
		}






		

}
