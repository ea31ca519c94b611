/*
 * Runs a MIDP game as one full-screen canvas that holds an array of screen objects and passes
 * painting, key presses and timed ticks to whichever slot is current. initialize must run first to
 * build the fonts, the optional back buffer and the four-slot screen array. setScreen then fills
 * the slots, and enterScreen with init true stores the Display that switchToMenu later uses. The
 * frame loop is run, re-queued through Display.callSerially: each pass ticks the current screen,
 * repaints and queues itself again until pause sets the paused flag, and showNotify starts it
 * again. Alongside this it loads localized text entries and images and plays MIDI tracks and sound
 * effects.
 */
package com.telredex;

import com.quatabex.BundleMidlet;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;
import javax.microedition.midlet.MIDlet;

/**
 * Singleton canvas that holds the screen slots and drives the frame loop through run. Slot 1 is
 * cast to GameScreen, and slot 2 to MainMenuScreen.
 */
final class Game extends Canvas implements Runnable
{
    /**
     * Built in initialize and put in place of each '¤' found by readEntry.
     */
    private static String               version;
    public static Font          textFont;
    public static Font          boldFont;
    public static Font          titleFont;
    private static Game         instance;
    private BundleMidlet        midlet;
    private Display             display;
    private Random              random;
    private boolean             ready;
    /**
     * Milliseconds that run sleeps before each tick; zero or less makes run yield instead.
     */
    private int                 frameDelay;
    private BaseScreen[]        screens;
    private byte                currentScreen;
    public int                  screenWidth;
    public int                  screenHeight;
    /**
     * While true, run neither ticks nor re-queues itself, so the frame loop stops until
     * enterScreen clears it.
     */
    private boolean             paused;
    /**
     * Off-screen image that paint draws into and then copies to the screen, created only when the
     * platform does not double-buffer.
     */
    private Image               backBuffer;
    private Graphics            backGraphics;
    private boolean             doubleBuffered;
    /**
     * Scratch buffer of 2048 chars shared by every readEntry call, which clears it before each
     * read.
     */
    private char[]              textBuffer;
    private Player[]            sounds;
    public boolean              musicEnabled;
    public boolean              vibrationEnabled;
    private Player              music;
    /**
     * Starts at -1 from the constructor, so the first playMusic call always loads a player.
     */
    private int                 currentTrack;
    private Storage             storage;
    
    /**
     * Creates the single Game on first call; the constructor only turns on full-screen mode, so
     * initialize still has to be called on the instance.
     */
    public static Game getInstance() {
        if (instance == null) {
            instance = new Game();
        }
        return instance;
    }
    
    public final MIDlet getMidlet() {
        return BundleMidlet.instance;
    }
    
    public final String getAppProperty2(final String s) {
        return this.midlet.getAppProperty(s);
    }

    /**
     * Returns text entry n from a '~'-separated resource: entry 0 is the text after the first '~',
     * entry 1 after the second, and so on up to the next '~' or the end of the stream. Any
     * exception, such as a failed open, running out of stream while skipping, or an entry over
     * 2048 chars, is caught below, and null is returned if it happens before the string is built.
     */
    public final String readEntry(final String name, final int n) {
        String entry = null;
        try {
            final DataInputStream dataInputStream = new DataInputStream(Strings.openResource(name, true));
            char ch = '\0';
            // Each pass consumes characters through one '~', so n + 1 passes leave the stream just
            // after the delimiter that opens entry n.
            for (int i = 0; i < n + 1; ++i) {
                while ((ch = readChar(dataInputStream)) != -1 && ch != '~') {}
            }
            int length = 0;
            for (int j = 0; j < 2048; ++j) {
                this.textBuffer[j] = '\0';
            }
            // Drops the single character right after the opening '~', such as the line break that
            // follows it in the file.
            readChar(dataInputStream);
            boolean reading = true;
            while (reading) {
                try {
                    switch (ch = readChar(dataInputStream)) {
                        case '~': {
                            reading = false;
                            continue;
                        }
                        default: {
                            this.textBuffer[length++] = ch;
                            continue;
                        }
                    }
                } catch (EOFException endOfFileException) {
                    reading = false;
                }
            }
            // The buffer is always 2048 chars long; trim strips the unused '\0' padding because
            // those chars are at or below a space.
            entry = new String(this.textBuffer).trim();
            dataInputStream.close();
            int index;
            // Each '§' becomes the MIDlet-Version application property and each '¤' the version
            // string from initialize, so text can show both without holding them.
            for (index = entry.indexOf('§'); index != -1; index = entry.indexOf('§')) {
                entry = entry.substring(0, index) + instance.getAppProperty2("MIDlet-Version") + entry.substring(index + 1);
            }
            while ((index = entry.indexOf('¤')) != -1) {
                entry = entry.substring(0, index) + version + entry.substring(index + 1);
            }
        } catch (Exception e) {}
        return entry;
     }
    
    /**
     * Skips every '\r', so files saved with CRLF line ends read the same as ones using LF.
     */
    private static char readChar(final DataInputStream dataInputStream) throws IOException {
        char ch = Strings.readChar(dataInputStream);
        while (ch == '\r') {
            ch = Strings.readChar(dataInputStream);
        }
        return ch;
    }
    
    public final Storage getStorage() {
        if (this.storage == null) {
            this.storage = new Storage();
        }
        return this.storage;
    }
    
    public final boolean isLoading() {
        return false;
    }
    
    public final BaseScreen getScreen(final byte screen) {
        return this.screens[screen];
    }
    
    /**
     * Slot 1 must hold a GameScreen or the cast throws.
     */
    public final GameScreen getGameScreen() {
        return (GameScreen)this.screens[1];
    }
    
    /**
     * The old screen and the menu are hidden before the new screen shows. Its displayable is set
     * only if resume left the menu inactive.
     */
    public final void switchScreen(final byte screen) {
        final long currentTimeMillis = System.currentTimeMillis();
        final MenuManager menuManager = MenuManager.getInstance();
        // The outgoing screen is paused with the same timestamp the incoming one resumes with, so
        // time spent on one is not counted on the other.
        this.screens[this.currentScreen].markPause(currentTimeMillis);
        menuManager.deactivate();
        this.currentScreen = screen;
        this.screens[this.currentScreen].resume(true, currentTimeMillis);
        
        if (!menuManager.isActive()) {
            BundleMidlet.display.setCurrent(this.screens[this.currentScreen].getDisplayable());
        }
    }
    
    /**
     * Always moves to slot 2 and resumes it with false. Unlike switchScreen it shows the screen
     * through the Display stored by enterScreen and skips a null displayable.
     */
    public final void switchToMenu(final byte screen, final boolean flag) {
        final long currentTimeMillis = System.currentTimeMillis();
        final MenuManager menuManager = MenuManager.getInstance();
        this.screens[this.currentScreen].markPause(currentTimeMillis);
        menuManager.deactivate();
        this.currentScreen = 2;
        this.screens[this.currentScreen].resume(false, currentTimeMillis);
        if (!menuManager.isActive()) {
            final Displayable displayable = this.screens[this.currentScreen].getDisplayable();
            if (displayable != null) {
                this.display.setCurrent(displayable);
            }
        }
    }
    
    /**
     * Leaves currentScreen unchanged and calls no markPause, so painting, keys and updates still go
     * to the previous slot.
     */
    public final void setCurrentScreen(final byte screen) {
        MenuManager.getInstance().deactivate();
        // Showing the displayable that is already current would hide it again on this emulator.
        if (BundleMidlet.display.getCurrent() != this.screens[screen].getDisplayable()) {
            BundleMidlet.display.setCurrent(this.screens[screen].getDisplayable());
        }
        this.screens[screen].resume(false, System.currentTimeMillis());
    }
    
    /**
     * Uses screenWidth and screenHeight and writes into screens, so initialize must have run
     * first; onEnter runs before the screen is stored.
     */
    public final void setScreen(final byte screen, final BaseScreen baseScreen) {
        baseScreen.setBounds(0, 0, this.screenWidth, this.screenHeight);
        baseScreen.setBackgroundColor(BaseScreen.screenBackgroundColor);
        baseScreen.onEnter();
        this.screens[screen] = baseScreen;
    }
    
    /**
     * Gives a value in 0..n-1: for example nextInt() of -7 with n 5 gives -7 % 5 = -2, and abs
     * makes it 2. An n of zero throws ArithmeticException.
     */
    public final int nextRandom(final int n) {
        return Math.abs(this.random.nextInt() % n);
    }
      
    /**
     * Makes players for snd0.mid to snd5.mid; a failure ends the loop and leaves that slot and all
     * later slots null.
     */
    public final void loadSounds() {
        this.sounds = new Player[6];
        try {
            for (int i = 0; i < 6; ++i) {
                this.sounds[i] = Manager.createPlayer(this.getClass().getResourceAsStream(Strings.soundRoot + "snd" + i + ".mid"), "audio/midi");
            }
        }
        catch (Exception e) {}
    }
    
    /**
     * When the player is still null after a failed load, prefetch throws and the outer catch only
     * prints it. The level of 70 is on VolumeControl's 0 to 100 scale.
     */
    public final synchronized void playMusic(final int track, final boolean force) {
        if (this.musicEnabled || force) {
            try {
                // Only a different track, or one whose player could not be made, is reloaded; the
                // same track restarts from time 0. Tracks use the same snd<i>.mid files as the
                // sound effects.
                if (this.currentTrack != track || this.music == null) {
                    System.out.println("Loading midi " + track);
                    // release the previous track before loading the new one
                    try {
                        if (this.music != null) {
                            this.music.stop();
                            this.music.close();
                            this.music.deallocate();
                            this.music = null;
                        }
                    }
                    catch (Exception e) {}
                    try {
                        this.music = Manager.createPlayer(this.getClass().getResourceAsStream(Strings.soundRoot + "snd" + track + ".mid"), "audio/midi");
                    }
                    catch (Exception e) {}
                    this.currentTrack = track;
                }
                this.music.prefetch();
                this.music.setMediaTime(0L);
                ((VolumeControl)this.music.getControl("VolumeControl")).setLevel(70);
                this.music.start();
            }
            catch (Exception ex) {
                System.out.println("Exception: " + ex);
            }
        }
    }
    
    /**
     * Stops the music player without deallocating it, so playMusic can restart the same track.
     * Each sound is stopped and deallocated inside its own try, so a null or failing slot does not
     * skip the rest. The sounds array must already exist, because its length is read outside any
     * try.
     */
    private void stopMusic() {
		int n;
        try {
            if (this.music != null) {
                this.music.stop();
            }
        }
        catch (Exception ex) {}
        for (n = 0; n < this.sounds.length; ++n) {
            try {
                this.sounds[n].stop();
                if (n != -1) {
                    this.sounds[n].deallocate();
                }
            }
            catch (Exception ex2) {}
        }
    }
    
    /**
     * Vibrates for 1500 ms when vibration is enabled or force is true.
     */
    public final void vibrate(final boolean force) {
        if (instance.vibrationEnabled || force) {
            BundleMidlet.display.vibrate(1500);
        }
    }
    
    /**
     * Tries the language-prefixed path first when localized is true and falls back to the plain
     * path. Only a failure on the plain path escapes, as the original IOException thrown without a
     * checked declaration.
     */
    public static Image loadImage(final String name, final boolean localized) {
        Thread.yield();
        Image image = null;
        if (localized) {
            try {
                image = Image.createImage(Strings.resourceRoot + Strings.getLanguagePrefix() + name);
            }
            catch (IOException ex) {
                image = null;
            }
        }
        if (image == null) {
            try {
                image = Image.createImage(Strings.resourceRoot + name);
            }
            catch (IOException ex2) {
                System.out.println("Couldn't load: " + name);
                throw Game.<RuntimeException>rethrow(ex2);
            }
        }
        return image;
    }
    
    /**
     * Draws the width×height region at source offset (srcX, srcY) of the image at (x, y).
     * Example: a 16×16 frame at source (32, 0) drawn at (100, 50) places the image at (68, 50) and
     * clips to x 100..115. setClip replaces the caller's clip instead of intersecting it; the old clip is
     * restored afterwards.
     */
    public static void drawClipped(final Graphics graphics, final Image image, final int x, final int y, final int width, final int height, final int srcX, final int srcY) {
        final int clipX = graphics.getClipX();
        final int clipY = graphics.getClipY();
        final int clipWidth = graphics.getClipWidth();
        final int clipHeight = graphics.getClipHeight();
        graphics.setClip(x, y, width, height);
        graphics.drawImage(image, x - srcX, y - srcY, Graphics.TOP | Graphics.LEFT);
        graphics.setClip(clipX, clipY, clipWidth, clipHeight);
    }
    
    /**
     * Throwables from notifyDestroyed are printed, not passed on.
     */
    public final void quit() {
        try {
            this.getMidlet().notifyDestroyed();
        }
        catch (Throwable t) {
            t.printStackTrace();
        }
    }
    
    /**
     * Must run before setScreen, enterScreen or paint, which all rely on the screen array, the
     * fonts or the back buffer built here.
     */
    final void initialize() {
       
        this.midlet = BundleMidlet.instance;
        this.ready = false;
        // Pads the build number to four digits: "0000" + "8" is "00008", whose last four chars
        // give "0008", so version becomes "1.1.0.0008".
        final String s = "0000" + Integer.toString(8);
        version = "1.1.0" + '.' + s.substring(s.length() - 4);
        this.random = new Random();
        this.getKeyCode(Canvas.LEFT);
        this.getKeyCode(Canvas.RIGHT);
        this.getKeyCode(Canvas.UP);
        this.getKeyCode(Canvas.DOWN);
        this.getKeyCode(Canvas.FIRE);
        this.getKeyCode(Canvas.GAME_A);
        this.getKeyCode(Canvas.GAME_B);
        this.getKeyCode(Canvas.GAME_C);
        this.getKeyCode(Canvas.GAME_D);
        Game.textFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
        Game.boldFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
        Game.titleFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);
        Game.textFont.getHeight();
        this.doubleBuffered = this.isDoubleBuffered();
        if (!this.doubleBuffered) {
            this.backBuffer = Image.createImage(this.getWidth(), this.getHeight());
            this.backGraphics = this.backBuffer.getGraphics();
        }
        this.frameDelay = 5;
        this.textBuffer = new char[2048];
        // The logical screen size is fixed at 320×240 for every screen bound by setScreen,
        // whatever the canvas reports.
        this.screenWidth = 320;
        this.screenHeight = 240;
        // Four slots; currentScreen starts at 0, so slot 0 must be filled before enterScreen or
        // paint.
        this.screens = new BaseScreen[4];
        this.currentScreen = 0;
        ChoiceMenu.loadImages();
    }
    
    /**
     * With init true it first stores the Display and hands it to MenuManager; switchToMenu relies
     * on this. When showDisplay is true, an active menu is shown in place of the screen's own
     * displayable.
     */
    public final void enterScreen(final boolean init, final boolean showDisplay) {
        if (init) {
            this.display = BundleMidlet.display;
            MenuManager.getInstance().setDisplay(BundleMidlet.display);     
        }
        this.screens[this.currentScreen].resume(init, System.currentTimeMillis());
        this.screens[this.currentScreen].requestRedraw();
      
        if (showDisplay) {
            if (MenuManager.getInstance().isActive()) {
                BundleMidlet.display.setCurrent(MenuManager.getInstance().getCurrent());
            }
            else {
                BundleMidlet.display.setCurrent(this.screens[this.currentScreen].getDisplayable());
            }
        }
        // Clearing paused lets the next run call tick and re-queue again.
        this.paused = false;
    }
    
    /**
     * Setting paused first makes any queued run return without re-queueing, which ends the frame
     * loop.
     */
    public final void pause() {
        this.paused = true;
        this.screens[this.currentScreen].markPause(System.currentTimeMillis());
        this.stopMusic();
    }
    
    /**
     * Passes false, false so the current screen resumes without being shown again, then queues run
     * to restart the frame loop that pause stopped.
     */
    protected final void showNotify() {
        this.enterScreen(false, false);
        this.repaint();
        BundleMidlet.display.callSerially(this);
    }
    
    protected final void hideNotify() {
        this.stopMusic();
        System.out.println("stop midi");
        this.pause();
        // Slot 2 must hold a MainMenuScreen; if it reports isPlaying, the menu is brought up so
        // the game does not continue unseen.
        final MainMenuScreen menuScreen = (MainMenuScreen)instance.screens[2];
        if (menuScreen.isPlaying()) {
            MainMenuScreen.showMenu();
        }
    }
    
    /**
     * Without platform double buffering the screen paints into backBuffer, and the finished frame
     * is copied in one drawImage to avoid flicker.
     */
    public final void paint(final Graphics graphics) {
        if (this.doubleBuffered) {
            this.screens[this.currentScreen].paintBase(graphics);
        }
        else {
            this.screens[this.currentScreen].paintBase(this.backGraphics);
            graphics.drawImage(this.backBuffer, 0, 0, Graphics.TOP | Graphics.LEFT);
        }
    }
    
    /**
     * Turns raw codes into the device key code for a game action: -5, 103 ('g') and 5 give FIRE,
     * 't' or 2 give UP, 'f' or 4 LEFT, 'h' or 6 RIGHT, and 'b' or 8 DOWN. For example, key 2 (code
     * 50) returns getKeyCode(UP). Any other code is passed on unchanged.
     */
    public final int mapKey(final int keyCode) {
        if (keyCode != -5 && keyCode != 103 && keyCode != -5) {
            switch (keyCode) {
                case -5:
                case Canvas.KEY_NUM5:
                case 103:
                {
                	System.out.println("in 11111111111111 fire");
                    return this.getKeyCode(Canvas.FIRE);
                }
                case 116: //t
                case Canvas.KEY_NUM2:
                {
                    return this.getKeyCode(Canvas.UP);
                }
                case 102: //f
                case Canvas.KEY_NUM4:
                {
                    return this.getKeyCode(Canvas.LEFT);
                }
                case 104: //h   
                case Canvas.KEY_NUM6:
                {
                    return this.getKeyCode(Canvas.RIGHT);
                }
                case 98: //b
                case Canvas.KEY_NUM8:
                {            	
                    return this.getKeyCode(Canvas.DOWN);
                }
                default: {
                    return keyCode; 
                }
            }
        }
        return this.getKeyCode(Canvas.FIRE);
    }
    
    /**
     * A mapped code of 0 is dropped; all others go to the current screen's onKey, and releases are
     * ignored.
     */
    public final void keyPressed(final int keyCode) {
        final int mappedKey = this.mapKey(keyCode);
        if (mappedKey == 0) {
            return;
        }     
        this.screens[this.currentScreen].onKey(mappedKey);
    }
    
    public final void keyReleased(final int keyCode) {
    }
    
    /**
     * One frame per call. Because callSerially sits in the same try as onTick, an exception from
     * the tick skips the re-queue and the loop stays stopped until showNotify queues run again.
     */
    public final void run() {
        if (!this.paused) {
            if (this.frameDelay > 0) {
                try {
                    Thread.currentThread();
                    Thread.sleep(this.frameDelay);
                }
                catch (Exception ex) {}
            }
            else {
                Thread.yield();
            }
            try {
                this.screens[this.currentScreen].onTick(System.currentTimeMillis());
                this.repaint();
                BundleMidlet.display.callSerially(this);
            }
            catch (Exception ex2) {}
            Thread.yield();
        }
    }
    
    // rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site and the cast is erased, so any
        // Throwable, checked ones included, leaves unchanged; the return type only lets callers
        // write throw rethrow(e).
        throw (T) thrown;
    }
    
    private Game() {
        this.currentTrack = -1;        
        this.setFullScreenMode(true);
    }
    
    /**
     * Two-line prompts for five languages, one pair of strings per language.
     */
    public static String[][] slideMessages = { { "Please slide the screen", "to view this application." }, { "Pour voir l\u2019appli,", "glisser l\u2019ecran." }, { "Scorri lo schermo per", "utilizzare l\u2019applicatione." }, { "Schieben Sie den Bildschirm,", "um diese Anwendung anzuzeigen" }, { "Deslice la pantalla", "para ver esta aplicacion." } };
    public static boolean helpShown = false;
}
