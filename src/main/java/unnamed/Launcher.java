package unnamed;

import com.quatabex.BundleMidlet;

/**
 * Starts the puzzle game inside the bundle's MIDlet: puts its canvas on the display, loads it and
 * runs its frame loop on a LauncherThread.
 */
public final class Launcher
{
    /**
     * Delay between two frames in milliseconds (30 frames a second).
     */
    private static final int frameDelay = 1000 / 30;

    /**
     * The bundle's MIDlet, which runs the game.
     */
    final BundleMidlet midlet;

    /**
     * Creates the launcher for the given MIDlet.
     */
    public Launcher(final BundleMidlet midlet) {
        super();
        this.midlet = midlet;
        GameState.app = this;
    }

    /**
     * Starts the game on its own thread.
     */
    public final void launch() {
        new LauncherThread(this).start();
    }

    /**
     * Shows the canvas, loads the game (with the soft key labels and the saved high scores and
     * pictures) and opens its first screen (the sound prompt), then runs one frame after another
     * until quit().
     */
    final void runGame() {
        final PuzzleCanvas canvas = new PuzzleCanvas();
        BundleMidlet.display.setCurrent(canvas);
        GameState.version = midlet.getAppProperty("MIDlet-Version");
        PuzzleCanvas.loadResources();
        GameState.loadLanguage();
        PuzzleCanvas.loadLabels();
        PuzzleCanvas.resetTables();
        PuzzleCanvas.initSpawns();
        PuzzleCanvas.resetState(true, 0, 0);
        GameState.loadProgress();
        PuzzleCanvas.enterState(5);
        GameState.running = true;
        while (GameState.running) {
            // While hidden (hideNotify) the game stands still; showNotify ends the pause.
            if (!PuzzleCanvas.paused) {
                GameState.buttonBits = PuzzleCanvas.takePendingKeys();
                GameState.keyStates = PuzzleCanvas.getKeysDown();
                // The keys that no menu took are the board's.
                final boolean boardKeys = PuzzleCanvas.handleKeyInput();
                // The board moves only while no menu or text screen holds the frame.
                if (PuzzleCanvas.updateFrame()) {
                    PuzzleCanvas.advanceFill();
                    PuzzleCanvas.endTurn();
                    GameState.update(boardKeys ? GameState.buttonBits : 0);
                }
                PuzzleCanvas.frameCounter++;
                GameState.tick++;
            }
            canvas.repaint();
            canvas.serviceRepaints();
            try {
                Thread.sleep(frameDelay);
            } catch (Exception e) {
                ;
            }
        }
    }

    /**
     * Leaves the game: ends the frame loop and the sound, then the bundle's MIDlet.
     */
    final void quit() {
        GameState.running = false;
        PuzzleCanvas.release();
        midlet.notifyDestroyed();
    }
}
