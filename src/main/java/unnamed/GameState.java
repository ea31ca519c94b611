package unnamed;

/**
 * The puzzle game's shared state: the keys of the frame, the game in progress (mode, level, phase),
 * the dialog box and the tips, the options, the unlocked pictures and the high scores, with the
 * operations on them that the canvas calls.
 */
final class GameState {
    /** The launcher that runs the game; it gives the MIDlet and quits. */
    static Launcher app;
    /** True from the end of the set-up until the game quits: the loop runs and the game is painted. */
    static boolean running = false;

    // Keys of the current frame: the ones pressed since the last frame and the ones held down.
    static int buttonBits;
    static int keyStates;

    // The game in progress: mode 1-4 (0 for none), its level and the stage within the level.
    static int gameMode;
    static int selectedMode;
    static int pendingMode;
    static boolean gameEnded;
    static int level;
    static int stageIndex;
    static boolean stageLocked;
    static boolean levelChanged;
    static boolean levelCleared;
    static boolean levelFailed;
    static boolean interrupted;
    static int score;
    static int elapsed;
    static boolean limitEnabled;
    static int limitCount;
    static int players;
    static boolean locked;
    static boolean swapped;
    static boolean lookupMode;
    static int lookupRow;
    static int spawnChance;
    static final boolean[] bonusFlags = new boolean[13];
    static int anchorHits;
    static int anchorCount;
    static int markedCleared;
    static long burstMask;
    static int fillStep;
    static int fallStep;
    static int fallSpeed;
    static boolean needsRedraw;
    // Read when the stage list and the board's cursor are drawn; nothing in the game sets them.
    static boolean dragging = false;
    static int difficulty = 2;

    // The phase of play, the frames spent in it, and what resuming the game restores.
    static int phase;
    static int tick;
    static int previousState;
    static int subState;
    static int savedState;
    static int savedSubState;
    static int introState;
    static boolean menuActive;
    static boolean cursorHidden;

    // The dialog box over the board: indices into the string table.
    static boolean dialogOpen;
    static int dialogTitle;
    static int dialogText;
    static int dialogExtra;
    static int dialogFooter;

    // Tips: the one shown (-1 for none), the one waiting, and which are still to be shown.
    static int activeTip = -1;
    static int queuedTip = -1;
    static int tipsShown;
    static boolean moveTipPending = true;
    static boolean comboTipPending = true;
    static boolean startTipPending = true;
    static boolean goalTipPending = true;
    static boolean bonusTipPending = true;
    static boolean timeTipPending = true;
    static boolean introShown;

    // Options.
    static int languageIndex;
    static int vibration;
    static boolean hintsEnabled;

    // Pictures won (one bit each; -1 for none just won) and the high score table, which rises to
    // the best score in its last row; three initials per row.
    static int unlockedMask;
    static int unlockedPicture = -1;
    static final int[] highScores = new int[5];
    static final char[] highScoreNames = new char[15];

    static boolean exitRequested;
    static boolean restartRequested;
    static String linkUrl;
    static String version;

    /**
     * Enters a phase of play and starts counting its frames.
     */
    static void setPhase(int p) {
        phase = p;
        tick = 0;
    }

    /**
     * Prepares a new board: enters the given phase; redraw asks for the board to be drawn again.
     */
    static void prepare(int p, boolean redraw) {
        setPhase(p);
        needsRedraw = redraw;
    }

    /**
     * Clears the counts that the matches of a level add up.
     */
    static void reset() {
        anchorHits = 0;
        anchorCount = 0;
        markedCleared = 0;
        spawnChance = 0;
        burstMask = 0L;
        for (int i = 0; i < bonusFlags.length; i++) {
            bonusFlags[i] = false;
        }
    }

    /**
     * Asks for the board to be drawn again once a level's values are set.
     */
    static void refresh() {
        needsRedraw = true;
    }

    /**
     * Shows a tip over the board (phase 12); the phase it interrupts is kept in previousState.
     */
    static void showHint(int tip) {
        previousState = phase;
        activeTip = tip;
        tipsShown++;
        setPhase(12);
    }

    /**
     * Ends the tip once the phase before it is back.
     */
    static void restoreState() {
        activeTip = -1;
    }

    /**
     * Leaves the menus: quits when the exit was requested, otherwise marks the intro shown and
     * starts the game that waited for it.
     */
    static void startTransition(boolean flag) {
        if (exitRequested) {
            app.quit();
        } else {
            introShown = true;
            PuzzleCanvas.startLevel(pendingMode);
            pendingMode = 0;
        }
    }

    /**
     * Called when the canvas is hidden: stops the sound, keeping the looping track for showNotify.
     */
    static void pause() {
        PuzzleCanvas.paused = true;
        PuzzleCanvas.soundCommand(-1, 2, 0);
    }

    /**
     * Loads the texts of the language chosen in the options and the soft key labels from them.
     */
    static void loadLanguage() {
        PuzzleCanvas.loadTextFile(languageIndex);
        PuzzleCanvas.setKeyMapping(PuzzleCanvas.emptyInts, PuzzleCanvas.noInts);
    }

    /**
     * Number of pictures won.
     */
    static int unlockedCount() {
        return PuzzleCanvas.bitCount64(unlockedMask & 0xffffffffL);
    }

    /**
     * Moves the score in the first row (the row name entry edits) up past the lower ones, with its
     * initials.
     */
    static void resetProgress() {
        for (int rank = 0; rank + 1 < highScores.length && highScores[rank] > highScores[rank + 1]; rank++) {
            int points = highScores[rank];
            highScores[rank] = highScores[rank + 1];
            highScores[rank + 1] = points;
            for (int i = rank * 3; i < rank * 3 + 3; i++) {
                char initial = highScoreNames[i];
                highScoreNames[i] = highScoreNames[i + 3];
                highScoreNames[i + 3] = initial;
            }
        }
    }

    /**
     * Keeps the phase of the game for resuming and writes the game (level, stage, score, time and
     * board) and the high scores to the record store of the game's mode.
     */
    static void saveGame() {
        savedState = phase;
        savedSubState = subState;
        String recordName = "";
        if (gameMode == 3) {
            recordName = "";
        } else if (gameMode == 4) {
            recordName = "";
        }
        byte[] data = new byte[16 + highScores.length * 4 + highScoreNames.length * 2 + PuzzleCanvas.flags.length * 8];
        PuzzleCanvas.writeInt(data, level, 0, 4);
        PuzzleCanvas.writeInt(data, stageIndex, 4, 4);
        PuzzleCanvas.writeInt(data, score, 8, 4);
        PuzzleCanvas.writeInt(data, elapsed, 12, 4);
        int offset = 16;
        for (int i = 0; i < highScores.length; i++, offset += 4) {
            PuzzleCanvas.writeInt(data, highScores[i], offset, 4);
        }
        for (int i = 0; i < highScoreNames.length; i++, offset += 2) {
            PuzzleCanvas.writeChar(data, highScoreNames[i], offset);
        }
        for (int i = 0; i < PuzzleCanvas.flags.length; i++, offset += 8) {
            PuzzleCanvas.writeLong(data, PuzzleCanvas.flags[i], offset, 8);
        }
        PuzzleCanvas.saveRecord(recordName, data, 0, data.length);
    }

    /**
     * Reads back what saveGame wrote for the game's mode, to continue that game.
     */
    static void initGame() {
        String recordName = "";
        if (gameMode == 3) {
            recordName = "";
        } else if (gameMode == 4) {
            recordName = "";
        }
        byte[] data = PuzzleCanvas.loadRecord(recordName);
        level = PuzzleCanvas.readInt(data, 0, 4);
        stageIndex = PuzzleCanvas.readInt(data, 4, 4);
        score = PuzzleCanvas.readInt(data, 8, 4);
        elapsed = PuzzleCanvas.readInt(data, 12, 4);
        int offset = 16;
        for (int i = 0; i < highScores.length; i++, offset += 4) {
            highScores[i] = PuzzleCanvas.readInt(data, offset, 4);
        }
        for (int i = 0; i < highScoreNames.length; i++, offset += 2) {
            highScoreNames[i] = PuzzleCanvas.readChar(data, offset);
        }
        for (int i = 0; i < PuzzleCanvas.flags.length; i++, offset += 8) {
            PuzzleCanvas.flags[i] = PuzzleCanvas.readLong(data, offset, 8);
        }
    }
}
