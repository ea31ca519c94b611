/*
 * Entry point: the first startApp builds the launcher canvas and shows it, and the instance and
 * Display are kept in static fields for other code to use.
 */
package com.quatabex;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class BundleMidlet extends MIDlet {
    private LauncherCanvas  canvas;
    public static Display   display;
    public static BundleMidlet instance;
    private boolean startPending = false;

    public BundleMidlet() {
        startPending = true;
        BundleMidlet.instance = this;
    }

    public void startApp() {
        // Guards against repeated startApp calls, such as after a pause, so the canvas is built
        // only once.
        if (startPending) {
            startPending = false;
            try {
                canvas = new LauncherCanvas(this);
                display = Display.getDisplay(this);
                display.setCurrent(canvas);
            } catch (Exception e) {
            }
        }
    }

    public void pauseApp() {
    }

    public void destroyApp(boolean unconditional) {
        this.notifyDestroyed();
    }
   
}
