/*
 * Shows a splash canvas while a background thread initializes the Game and loads its stored
 * records, then enters the game screen. Two static flags order the calls: the constructor sets
 * initialized, the first showSplash starts loading, and run clears initialized when done, so later
 * showSplash calls go straight to the game. Any failure replaces the display with an error form
 * whose exit command ends the MIDlet.
 */
package com.telredex;

import com.quatabex.BundleMidlet;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.StringItem;
import javax.microedition.rms.RecordStoreException;

public class SplashScreen implements Runnable, CommandListener
{
  private Thread loaderThread;
  private SplashCanvas splash;
  private BundleMidlet midlet;  
  protected Game game;
  private long startTime;

  /**
   * Subclass hooks run on the loader thread: onInit after Game.initialize, and onLoadComplete
   * after the minimum splash time but before the splash stops.
   */
  protected void onInit()
  {
  }

  protected void onLoadComplete()
  {
  }
  public SplashScreen(BundleMidlet midlet)
  {
    this.midlet = midlet;
    initialized = true;
    loading = false;
  }

  private static boolean initialized = false;
  private static boolean loading = false;
  public final void showSplash()
  {
	  try {
	  if(initialized)
	  {
		  // Later calls while loading only re-show the existing splash.
		  if(!loading)
		  {
			  loading = true;
			  splash = new SplashCanvas();
			  splash.setupCanvas();

			  splash.bgImage = Image.createImage(Strings.resourceRoot + 
			  "title.png");
			  splash.textImage = Image.createImage(Strings.resourceRoot + 
			  "logo.png");
			  splash.splashImage = Image.createImage(ResourceNames.logoPath);

			  BundleMidlet.display.setCurrent(splash);
			  
			  // Recorded before the loader thread starts, because run measures the minimum display
			  // time from it.
			  startTime = System.currentTimeMillis();

			  splash.startSplash();

			  loaderThread = new Thread(this);
			  loaderThread.start();
			  
			  return;
		  }
		  else if(splash != null && splash.bgImage != null)
		  {
			  BundleMidlet.display.setCurrent(splash);
			  return;
		  }
	  }
	  else
	  {
		  // Reached after run has finished loading.
		  game.enterScreen(false, true);
	  }
	  } catch(Exception e)
	  {
	  	  showError(e);
	  }
  }
  
  
    private String appName;
    private Form  errorForm;
    private StringItem errorText;
    private Command exitCommand;


    private void showError(Exception ex)
    {
        String errStr = Strings.startFailure + "'" + appName + "'... " + ex;

        errorForm = new Form(Strings.errorTitle);
        errorText = new StringItem(null, errStr);
        exitCommand = new Command(Strings.exitSoftkey, Command.EXIT, 0);

        errorForm.append(errorText);
        errorForm.addCommand(exitCommand);
        errorForm.setCommandListener(this);

        BundleMidlet.display.setCurrent(errorForm);
        ex.printStackTrace();
      }
      public void commandAction(Command command, Displayable displayable)
      {
        if(command == exitCommand)
        {
            try {
                // Exceptions during shutdown are ignored.
                midlet.destroyApp(false);
                midlet.notifyDestroyed();
            }
            catch(Exception e) {
            }
        }
    }

    public void run()
    {
        try
        {
            appName = "BEJEWELED";
            
            // init gameset
            game = Game.getInstance();
            game.initialize();
            Thread.yield();

            this.onInit();
			
			// load saved records
			boolean erased = false;
			try {
				// On a RecordStoreException the store is reset, and erased keeps the result so a
				// notice can be shown once the game screen is up.
				game.getStorage().load();
			}
			catch(RecordStoreException re) {
				// loading failed: reset the stored records
				erased = game.getStorage().reset(true);
			}

            // If loading took 2500 ms, the thread sleeps a further 3500 ms.
            long elapsed = System.currentTimeMillis() - startTime;
            long minTime = 6000;

            // keep the splash up for at least six seconds
            if (elapsed < minTime) Thread.sleep(minTime - elapsed);

            this.onLoadComplete();
          
           splash.stopSplash();
          
            // Cleared before entering the game, so showSplash no longer restarts loading.
            initialized = false;
            
            game.enterScreen(true, true);
            
            // if the stored records had to be reset
            if  (erased)
                MenuManager.getInstance().showNotice(game.getScreen((byte) 0), Strings.rmsFailureText);		
			
        }
        catch(Exception ex)
        {
            // The splash is stopped before the error form replaces it.
            splash.stopSplash();
            showError(ex);
        }
    }
  
}
