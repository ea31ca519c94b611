/*
 * Singleton full-screen canvas that owns the MIDlet's screens, drives the frame loop and wraps
 * sound, vibration, images, text resources and JAD properties for them. initialize must run first,
 * then activate(true, ...), which fetches the Display that switchScreen, vibrate and run depend
 * on; screens are filled through registerScreen. Each frame, run sleeps for the configured delay,
 * ticks the current screen, repaints and requeues itself with callSerially until pause sets the
 * paused flag; showNotify restarts it. Key presses are translated to game-action key codes and
 * routed to the current screen, and paint draws that screen directly or through an offscreen
 * image.
 */
package com.telredex;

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
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;

final class GameCanvas extends BaseCanvas implements Runnable {
    /**
     * Built by initialize and substituted into loaded text wherever character 164 appears.
     */
    private static String versionName;
    public static Font plainFont;
    public static Font boldFont;
    public static Font boldLargeFont;
    private static GameCanvas instance;
    private MIDlet midlet;
    private Display display;
    private Random random;
    /**
     * Milliseconds run sleeps before each tick; 0 means it only yields.
     */
    private int frameDelay;
    private BaseScreen[] screens;
    /**
     * Index into screens of the screen that receives ticks, key presses and paint calls.
     */
    private byte currentScreen;
    public int width;
    public int height;
    private boolean paused;
    /**
     * Offscreen image used only when the platform does not double buffer; paint draws the screen
     * into it, then copies it onto the canvas.
     */
    private Image backBuffer;
    private Graphics backGraphics;
    private boolean doubleBuffered;
    /**
     * Scratch buffer of 2048 chars shared by every loadText call, so one entry cannot be longer
     * than that.
     */
    private char[] textBuffer;
    private Player[] sounds;
    private Player musicPlayer;
    public boolean soundEnabled;
    public boolean vibrationEnabled;

    /**
     * Full-screen mode is set here so the getWidth and getHeight values read later in initialize
     * cover the whole display.
     */
    private GameCanvas() {
        super();
        this.setFullScreenMode(true);
    }

    public static GameCanvas getInstance() {
        if (instance == null) {
            instance = new GameCanvas();
        }
        return instance;
    }

    private String getAppProperty(String name) {
        return this.midlet.getAppProperty(name);
    }

    /**
     * Parses a property shaped "count,item,item,...", where the leading number fixes how many
     * items are read. Example: "3,a,b,c" gives {"a", "b", "c"}, and any items past count are
     * ignored.
     */
    public final String[] getArrayProperty(String name) {
        String s = this.getAppProperty(name);
        int len = s.indexOf(44);
        int count = Integer.parseInt(s.substring(0, len));
        int pos = len + 1;
        String[] out = new String[count];
        for (int i = 0; i < count; i++) {
            int end = s.indexOf(44, pos);
            // indexOf returns -1 when no comma is left, so the last item runs to the end of the
            // string.
            if (end <= 0) {
                end = s.length();
            }
            out[i] = s.substring(pos, end);
            pos = end + 1;
        }
        return out;
    }

    // Entries in the text resource are separated by '~'
    public final String loadText(String path, int index) {
        // Stays null if anything throws, such as a missing resource or an entry over 2048 chars,
        // so callers get null rather than an exception.
        String text = null;
        try {
            DataInputStream in = new DataInputStream(Strings.openResource(path, true));

            // Skips index + 1 chunks ending in '~', so the text before the first '~' is never
            // returned and index 0 means the chunk after it.
            for (int i = 0; i < index + 1; i++) {
                while (true) {
                    char c = readNonCrChar(in);
                    if (c == -1 || c == '~') {
                        break;
                    }
                }
            }

            // The String is built from the whole buffer, so leftovers from a longer earlier entry
            // must be zeroed; trim then strips the trailing zeros because they sort below the
            // space character.
            for (int j = 0; j < 2048; j++) {
                this.textBuffer[j] = 0;
            }

            // Drops the single character right after the separator, such as the line break
            // following '~'.
            readNonCrChar(in);
            int pos = 0;
            boolean reading = true;
            while (reading) {
                try {
                    char c = readNonCrChar(in);
                    switch (c) {
                        case '~':
                            reading = false;
                            break;
                        default:
                            this.textBuffer[pos++] = c;
                    }
                } catch (EOFException ex) {
                    reading = false;
                }
            }

            text = new String(this.textBuffer).trim();
            in.close();

            // Each character 167 is replaced by the JAD's MIDlet-Version value and each 164 by
            // versionName; both loops repeat until none remain.
            int idx = text.indexOf(167);
            while (idx != -1) {
                text = text.substring(0, idx) + instance.getAppProperty("MIDlet-Version") + text.substring(idx + 1);
                idx = text.indexOf(167);
            }

            idx = text.indexOf(164);
            while (idx != -1) {
                text = text.substring(0, idx) + versionName + text.substring(idx + 1);
                idx = text.indexOf(164);
            }
        } catch (Exception ignored) {
        }
        return text;
    }

    /**
     * Skipping carriage returns makes resources with CRLF and LF line ends give the same text.
     */
    private static char readNonCrChar(DataInputStream in) throws IOException {
        char c = Strings.readChar(in);
        while (c == '\r') {
            c = Strings.readChar(in);
        }
        return c;
    }

    /**
     * Always reports not busy; no state is checked.
     */
    public final boolean isBusy() {
        return false;
    }

    public final BaseScreen getScreen(byte id) {
        return this.screens[id];
    }

    public final GameScreen getGameScreen() {
        return (GameScreen) this.screens[1];
    }

    /**
     * The old and new screens get markPause and resume(true) with the same timestamp, so the time
     * spent switching counts the same for both.
     */
    public final void switchScreen(byte id) {
        long now = System.currentTimeMillis();
        MenuManager menu = MenuManager.getInstance();
        // The outgoing screen is marked paused before the index changes; the new screen is told
        // it is a fresh entry.
        this.screens[this.currentScreen].markPause(now);
        menu.deactivate();
        this.currentScreen = id;
        this.screens[this.currentScreen].resume(true, now);
        // The new screen's displayable only becomes current if the menu is still inactive after
        // deactivation.
        if (!menu.isActive()) {
            this.display.setCurrent(this.screens[this.currentScreen].getDisplayable());
        }
    }

    /**
     * Shows and resumes screen id as a non-first entry without changing currentScreen or pausing
     * the current one, so ticks, keys and paint still go to the old current screen.
     */
    public final void setScreen(byte id) {
        MenuManager.getInstance().deactivate();
        this.display.setCurrent(this.screens[id].getDisplayable());
        this.screens[id].resume(false, System.currentTimeMillis());
    }

    /**
     * Sizes the screen to the canvas and runs its onEnter before storing it; width and height are
     * only set in initialize, so this must be called after it.
     */
    public final void registerScreen(byte id, BaseScreen screen) {
        screen.setBounds(0, 0, this.width, this.height);
        screen.setBackgroundColor(BaseScreen.screenBackgroundColor);
        screen.onEnter();
        this.screens[id] = screen;
    }

    /**
     * The remainder lies between -(maxValue - 1) and maxValue - 1, and abs folds it into 0 to
     * maxValue - 1. Example: nextInt -17 with maxValue 5 gives -2, then 2. A maxValue of 0 throws
     * ArithmeticException.
     */
    public final int randomInt(int maxValue) {
        return Math.abs(this.random.nextInt() % maxValue);
    }

    /**
     * Releases the music player fully and clears the field, so a second call does nothing.
     */
    private void stopMusic() throws MediaException {
        if (this.musicPlayer != null) {
            this.musicPlayer.stop();
            this.musicPlayer.deallocate();
            this.musicPlayer.close();
            this.musicPlayer = null;
        }
    }

    /**
     * Creates six MIDI players from /snd0.mid to /snd5.mid; the first failure ends the loop and
     * leaves that slot and all later ones null.
     */
    public final void loadSounds() {
        this.sounds = new Player[6];
        int i = 0;
        try {
            while (i < 6) {
                this.sounds[i] = Manager.createPlayer(
                        this.getClass().getResourceAsStream("/snd" + i + ".mid"), "audio/midi");
                i++;
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Plays when sound is on or force is set. Every other sound is stopped first, then the
     * preloaded player starts along with a separate file-URL player for the same index, kept in
     * musicPlayer. Any exception, such as a null slot, is swallowed.
     */
    public final void playSound(int index, boolean force) {
        if (this.soundEnabled || force) {
            try {
                this.stopAllSounds(index);
                this.sounds[index].start();
                this.stopMusic();
                this.musicPlayer = Manager.createPlayer("file:/" + "/snd" + index + ".mid");
                this.musicPlayer.start();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Stops every player and deallocates all but except, so -1, as pause passes, releases them
     * all. Failures are caught per player so one bad slot does not stop the rest; the music player
     * is stopped last.
     */
    private void stopAllSounds(int except) {
        for (int i = 0; i < this.sounds.length; i++) {
            try {
                this.sounds[i].stop();
                if (i != except) {
                    this.sounds[i].deallocate();
                }
            } catch (Exception ignored) {
            }
        }

        try {
            this.stopMusic();
        } catch (MediaException ignored) {
        }
    }

    public final void vibrate(int duration, boolean force) {
        // instance is this same singleton, so this reads the canvas's own vibrationEnabled flag.
        if (instance.vibrationEnabled || force) {
            this.display.vibrate(duration);
        }
    }

    /**
     * With localized set, tries "/" + language prefix + path first and falls back to "/" + path on
     * IOException; an IOException from the fallback reaches the caller. The yield lets other
     * threads run before the blocking load.
     */
    public static Image loadImage(String path, boolean localized) throws IOException {
        Thread.yield();
        Image img = null;
        if (localized) {
            try {
                img = Image.createImage("/" + Strings.getLanguagePrefix() + path);
            } catch (IOException ignored) {
                img = null;
            }
        }
        if (img == null) {
            img = Image.createImage("/" + path);
        }
        return img;
    }

    /**
     * Copies the width by height region at (srcX, srcY) of src to (destX, destY), restoring the
     * caller's clip afterwards.
     */
    public static void drawImageClipped(Graphics g, Image src, int destX, int destY, int width, int height,
            int srcX, int srcY) {
        int prevClipX = g.getClipX();
        int prevClipY = g.getClipY();
        int prevClipW = g.getClipWidth();
        int prevClipH = g.getClipHeight();
        // Example: destX 40 and srcX 16 draw the image at x 24, so source column 16 lands at 40
        // and only width columns from there pass the clip.
        g.setClip(destX, destY, width, height);
        // Shifting by the source offset puts (srcX, srcY) at the
        // destination; the clip hides the rest.
        g.drawImage(src, destX - srcX, destY - srcY, Graphics.TOP | Graphics.LEFT);
        g.setClip(prevClipX, prevClipY, prevClipW, prevClipH);
    }

    public final void exit() {
        this.midlet.notifyDestroyed();
    }

    final void initialize(MIDlet midlet) {
        this.midlet = midlet;
        String revision = "00008";
        // Keeps the last four characters of the revision: "00008" becomes "0008", giving
        // versionName "1.1.0.0008".
        String padded = revision.substring(revision.length() - "0000".length());
        versionName = "1.1.0." + padded;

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

        plainFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
        boldFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
        Font.getFont(Font.FACE_SYSTEM, Font.STYLE_UNDERLINED, Font.SIZE_MEDIUM);
        boldLargeFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);
        plainFont.getHeight();

        this.doubleBuffered = this.isDoubleBuffered();
        if (this.isDoubleBuffered()) {
            this.doubleBuffered = true;
        } else {
            this.doubleBuffered = false;
        }

        // Without platform double buffering, paint draws through a canvas-sized offscreen image to
        // avoid flicker.
        if (!this.doubleBuffered) {
            this.backBuffer = Image.createImage(this.getWidth(), this.getHeight());
            this.backGraphics = this.backBuffer.getGraphics();
        }

        if (!this.doubleBuffered) {
            this.backBuffer = Image.createImage(this.getWidth(), this.getHeight());
            this.backGraphics = this.backBuffer.getGraphics();
        }

        // Frame-Rate JAD property in frames per second; 20 gives a 50 ms delay, and 0 or less
        // gives 0 so run only yields.
        int fps = Integer.parseInt(this.getAppProperty("Frame-Rate"));
        this.frameDelay = fps > 0 ? 1000 / fps : 0;
        this.textBuffer = new char['\u0800'];
        this.width = this.getWidth();
        this.height = this.getHeight();
        // Index 1 must hold the GameScreen, as getGameScreen casts it.
        this.screens = new BaseScreen[3];
        this.currentScreen = 0;

        Metrics.init();
        ChoiceMenu.loadImages();
    }

    /**
     * firstLaunch fetches the Display and shares it with MenuManager, so the first call needs it
     * true. The current screen is resumed and asked to redraw; with resume set, the active menu is
     * shown if there is one, else the screen. Clearing paused lets run keep requeuing.
     */
    public final void activate(boolean firstLaunch, boolean resume) {
        if (firstLaunch) {
            this.display = Display.getDisplay(this.midlet);
            MenuManager.getInstance().setDisplay(this.display);
        }

        this.screens[this.currentScreen].resume(firstLaunch, System.currentTimeMillis());
        this.screens[this.currentScreen].requestRedraw();

        if (resume) {
            if (MenuManager.getInstance().isActive()) {
                this.display.setCurrent(MenuManager.getInstance().getCurrent());
            } else {
                this.display.setCurrent(this.screens[this.currentScreen].getDisplayable());
            }
        }

        this.paused = false;
    }

    /**
     * Setting paused makes the next run return without requeuing, which ends the frame loop; all
     * sounds are released.
     */
    public final void pause() {
        this.paused = true;
        this.screens[this.currentScreen].markPause(System.currentTimeMillis());
        this.stopAllSounds(-1);
    }

    /**
     * Resumes without changing the shown displayable and queues run to restart the frame loop.
     */
    protected final void showNotify() {
        this.activate(false, false);
        this.repaint();
        this.display.callSerially(this);
    }

    protected final void hideNotify() {
        this.pause();
    }

    public final void paint(Graphics g) {
        if (this.doubleBuffered) {
            this.screens[this.currentScreen].paintBase(g);
        } else {
            this.screens[this.currentScreen].paintBase(this.backGraphics);
            g.drawImage(this.backBuffer, 0, 0, Graphics.TOP | Graphics.LEFT);
        }
    }

    /**
     * Maps keypad 2, 4, 5, 6, 8 and key code -23 onto this canvas's key codes for up, left, fire,
     * right, down and fire; other codes pass through unchanged.
     */
    public final int translateKey(int keyCode) {
        if (keyCode == -23) {
            return this.getKeyCode(Canvas.FIRE);
        }

        switch (keyCode) {
            case Canvas.KEY_NUM2:
                return this.getKeyCode(Canvas.UP);
            case Canvas.KEY_NUM4:
                return this.getKeyCode(Canvas.LEFT);
            case Canvas.KEY_NUM5:
                return this.getKeyCode(Canvas.FIRE);
            case Canvas.KEY_NUM6:
                return this.getKeyCode(Canvas.RIGHT);
            case Canvas.KEY_NUM8:
                return this.getKeyCode(Canvas.DOWN);
            default:
                return keyCode;
        }
    }

    public final void keyPressed(int keyCode) {
        int translated = this.translateKey(keyCode);
        // A translated code of 0 is dropped before it reaches the screen.
        if (translated == 0) {
            return;
        }
        this.screens[this.currentScreen].onKey(translated);
    }

    public final void keyReleased(int keyCode) {
    }

    /**
     * Runs one frame per call: sleep or yield, tick with the current time, request a repaint, then
     * queue itself again with callSerially. An exception from onTick skips the requeue, so the
     * loop stops until showNotify queues it again.
     */
    public final void run() {
        if (!this.paused) {
            if (this.frameDelay > 0) {
                try {
                    Thread.currentThread();
                    Thread.sleep(this.frameDelay);
                } catch (Exception ignored) {
                }
            } else {
                Thread.yield();
            }

            try {
                long now = System.currentTimeMillis();
                this.screens[this.currentScreen].onTick(now);
                this.repaint();
                this.display.callSerially(this);
            } catch (Exception ignored) {
            }

            Thread.yield();
        }
    }
}
