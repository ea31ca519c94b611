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
     * Shows a tip in the box over the board (phase 12); the phase it interrupts is kept in
     * previousState. A tip asked for while one is open waits in queuedTip. The box's heading is
     * string 136, the heading that phase 12 draws, and the tip's text the string after it.
     */
    static void showHint(int tip) {
        if (phase == 12) {
            queuedTip = tip;
            return;
        }
        previousState = phase;
        activeTip = tip;
        tipsShown++;
        dialogOpen = true;
        dialogTitle = 136;
        dialogText = 136 + tip;
        dialogExtra = -1;
        dialogFooter = -1;
        setPhase(12);
    }

    /**
     * Ends the tip once the phase before it is back: closes the box and shows the tip that waited.
     */
    static void restoreState() {
        activeTip = -1;
        dialogOpen = false;
        if (queuedTip >= 0) {
            int tip = queuedTip;
            queuedTip = -1;
            showHint(tip);
        }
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
     * The name of the record store that keeps the game of the given mode.
     */
    static String recordName(int mode) {
        String recordName = "";
        if (mode == 3) {
            recordName = "";
        } else if (mode == 4) {
            recordName = "";
        }
        return recordName;
    }

    /**
     * Keeps the phase of the game for resuming and writes the game (level, stage, score, time,
     * pictures won and board) and the high scores to the record store of the game's mode.
     */
    static void saveGame() {
        savedState = phase;
        savedSubState = subState;
        byte[] data = new byte[20 + highScores.length * 4 + highScoreNames.length * 2 + PuzzleCanvas.flags.length * 8];
        PuzzleCanvas.writeInt(data, level, 0, 4);
        PuzzleCanvas.writeInt(data, stageIndex, 4, 4);
        PuzzleCanvas.writeInt(data, score, 8, 4);
        PuzzleCanvas.writeInt(data, elapsed, 12, 4);
        PuzzleCanvas.writeInt(data, unlockedMask, 16, 4);
        int offset = 20;
        for (int i = 0; i < highScores.length; i++, offset += 4) {
            PuzzleCanvas.writeInt(data, highScores[i], offset, 4);
        }
        for (int i = 0; i < highScoreNames.length; i++, offset += 2) {
            PuzzleCanvas.writeChar(data, highScoreNames[i], offset);
        }
        for (int i = 0; i < PuzzleCanvas.flags.length; i++, offset += 8) {
            PuzzleCanvas.writeLong(data, PuzzleCanvas.flags[i], offset, 8);
        }
        PuzzleCanvas.saveRecord(recordName(gameMode), data, 0, data.length);
    }

    /**
     * At start: reads the high scores and the pictures won back from the saved game, if any.
     */
    static void loadProgress() {
        byte[] data = PuzzleCanvas.loadRecord(recordName(gameMode));
        if (data != null) {
            readProgress(data);
        }
    }

    /**
     * Reads the pictures won and the high scores of a saved game; returns where its board begins.
     */
    private static int readProgress(byte[] data) {
        unlockedMask = PuzzleCanvas.readInt(data, 16, 4);
        for (int i = 0; i < PuzzleCanvas.unlockedPictures.length; i++) {
            PuzzleCanvas.unlockedPictures[i] = (unlockedMask & 1 << i) != 0;
        }
        int offset = 20;
        for (int i = 0; i < highScores.length; i++, offset += 4) {
            highScores[i] = PuzzleCanvas.readInt(data, offset, 4);
        }
        for (int i = 0; i < highScoreNames.length; i++, offset += 2) {
            highScoreNames[i] = PuzzleCanvas.readChar(data, offset);
        }
        return offset;
    }

    /**
     * Reads back what saveGame wrote for the game's mode, to continue that game: the level is set
     * up again (its goal and rules), then its saved board replaces the new one.
     */
    static void initGame() {
        byte[] data = PuzzleCanvas.loadRecord(recordName(gameMode));
        level = PuzzleCanvas.readInt(data, 0, 4) - 1;
        stageIndex = PuzzleCanvas.readInt(data, 4, 4);
        score = PuzzleCanvas.readInt(data, 8, 4);
        elapsed = PuzzleCanvas.readInt(data, 12, 4);
        int offset = readProgress(data);
        PuzzleCanvas.nextLevel(gameMode);
        for (int i = 0; i < PuzzleCanvas.flags.length; i++, offset += 8) {
            PuzzleCanvas.flags[i] = PuzzleCanvas.readLong(data, offset, 8);
        }
        PuzzleCanvas.selectedIndex = PuzzleCanvas.nextSetBit(PuzzleCanvas.flags[PuzzleCanvas.anchorIndex], 0);
    }

    /**
     * One frame of the game in progress, run by the frame loop while no menu or text screen holds
     * it; keys are those that no menu took. Phases: 4 play, 9 a row or column sliding, 8 the
     * cleared cells refilled from above, 1 a new board coming in, 10 no move left, 3 a level won
     * (in mode 2 the puzzle solved), 11 a picture won, 12 a tip.
     */
    static void update(int keys) {
        if (menuActive) {
            return;
        }
        // The soft key labelled 0 in play opens the menu; its Continue comes back to this phase.
        if ((keys & 0x400000) != 0 && PuzzleCanvas.softKeyShows(0, 0) || (keys & 0x800000) != 0 && PuzzleCanvas.softKeyShows(1, 0)) {
            saveGame();
            PuzzleCanvas.savedMode = PuzzleCanvas.mode;
            PuzzleCanvas.openMenu(0);
            return;
        }
        // The ring of a new blocked cell closes in on it; then the cell shows its mark.
        if (PuzzleCanvas.firstBonus > 0) {
            PuzzleCanvas.firstBonus = Math.max(PuzzleCanvas.firstBonus - 16, 0);
        } else if (PuzzleCanvas.markedMask != 0L) {
            PuzzleCanvas.markedMask = 0L;
            PuzzleCanvas.firstBonus = -1;
        }
        switch (phase) {
            case 4:
                // The bar is full once the last gem has reached it: the level is won.
                if (swapped && PuzzleCanvas.tileMap[0] <= 0) {
                    levelCleared = true;
                    int picture = level - 1;
                    if (picture < PuzzleCanvas.unlockedPictures.length && PuzzleCanvas.unlockPicture(picture)) {
                        unlockedPicture = picture;
                        setPhase(11);
                    } else {
                        showBanner();
                    }
                } else {
                    play(keys);
                }
                break;
            case 9:
                slide();
                break;
            case 8:
                // The cells fall faster each frame (as computeLayout counts it) until all have landed.
                if (fallStep < 20) {
                    fallStep += 3;
                }
                if (tick > PuzzleCanvas.fallFrames) {
                    PuzzleCanvas.dropCells(PuzzleCanvas.flags);
                    PuzzleCanvas.dialogOpen = false;
                    PuzzleCanvas.selectedIndex = PuzzleCanvas.nextSetBit(PuzzleCanvas.flags[PuzzleCanvas.anchorIndex], 0);
                    PuzzleCanvas.getSowed(PuzzleCanvas.flags, true);
                    if (PuzzleCanvas.moveCount > 0) {
                        PuzzleCanvas.comboLevel++;
                        removeMatches();
                    } else {
                        PuzzleCanvas.comboLevel = 1;
                        settle();
                    }
                }
                break;
            case 1:
                // The new board comes in row by row (advanceFill); then play goes on.
                if (fillStep < 12) {
                    fillStep++;
                } else if (PuzzleCanvas.finished) {
                    PuzzleCanvas.animating = false;
                    setPhase(4);
                }
                break;
            case 10:
                // No move left, then the lives left: a life buys a new board, none ends the game.
                introState = tick < 45 ? 10 : 7;
                if (tick == 90) {
                    if (PuzzleCanvas.livesLeft-- > 0) {
                        PuzzleCanvas.resetBoard();
                    } else {
                        endGame();
                    }
                }
                break;
            case 3:
                if (gameMode == 2) {
                    if ((keys & 0x10000) != 0) {
                        PuzzleCanvas.startLevel(2);
                    }
                } else if (introState == 4 && levelCleared) {
                    // The banner covers the board: the next level is set up under it.
                    levelCleared = false;
                    PuzzleCanvas.nextLevel(gameMode);
                    swapped = false;
                }
                break;
            case 11:
                if ((keys & 0x10000) != 0) {
                    unlockedPicture = -1;
                    showBanner();
                }
                break;
            case 12:
                if ((keys & 0x10000) != 0) {
                    setPhase(previousState);
                    restoreState();
                }
                break;
        }
    }

    /**
     * Play: fire turns the cursor from a column to a row and back; the arrows across it move it (over
     * both lines of the 2x2 block) and the arrows along it slide its line, unless a blocked cell
     * holds the line.
     */
    private static void play(int keys) {
        int row = PuzzleCanvas.heroIndex;
        if ((keys & 0x10000) != 0) {
            if (row < 0) {
                PuzzleCanvas.selectCell(PuzzleCanvas.cursorIndex, -1);
            } else {
                PuzzleCanvas.selectCell(-1, row);
            }
            return;
        }
        boolean isRow = row >= 0;
        int line = isRow ? row : PuzzleCanvas.cursorIndex;
        int across = keys >> (isRow ? 14 : 12);
        if ((across & 3) != 0) {
            int block = isRow ? PuzzleCanvas.verticalSlide(line, PuzzleCanvas.flags) : PuzzleCanvas.horizontalSlide(line, PuzzleCanvas.flags);
            line = ((across & 2) != 0 ? line + 1 + Math.max(block, 0) : line + 5) % 6;
            if (isRow) {
                PuzzleCanvas.selectCell(line, -1);
            } else {
                PuzzleCanvas.selectCell(-1, line);
            }
        } else if (!(isRow ? PuzzleCanvas.isRowBlocked(PuzzleCanvas.flags, line) : PuzzleCanvas.isColumnBlocked(PuzzleCanvas.flags, line))) {
            PuzzleCanvas.triggerSlot(isRow);
        }
    }

    /**
     * A row (rowShift) or a column (columnShift) slides by a cell; then the board takes the move: in mode 2
     * the goal is checked, else the lines of three or more are cleared.
     */
    private static void slide() {
        int shift = PuzzleCanvas.rowShift + PuzzleCanvas.columnShift;
        shift += shift > 0 ? 5 : -5;
        if (Math.abs(shift) < 36) {
            if (PuzzleCanvas.rowShift != 0) {
                PuzzleCanvas.rowShift = shift;
            } else {
                PuzzleCanvas.columnShift = shift;
            }
            return;
        }
        PuzzleCanvas.rowShift = 0;
        PuzzleCanvas.columnShift = 0;
        if (PuzzleCanvas.hoverRow >= 0) {
            PuzzleCanvas.movePieceX(PuzzleCanvas.hoverRow, shift > 0, PuzzleCanvas.flags, true);
        } else {
            PuzzleCanvas.movePieceY(PuzzleCanvas.hoverColumn, shift > 0, PuzzleCanvas.flags, true);
        }
        if (gameMode == 2) {
            if (PuzzleCanvas.isGoal()) {
                PuzzleCanvas.setFlag();
                PuzzleCanvas.layoutStringIndex(156, 212, PuzzleCanvas.fontHeight(2) << 1, 2, false);
                setPhase(3);
            } else {
                setPhase(4);
            }
            PuzzleCanvas.enterState(1);
        } else if (PuzzleCanvas.moveCount > 0) {
            removeMatches();
        } else {
            settle();
        }
    }

    /**
     * Clears the cells that the matches (and the bombs among them) take: points, a gem from each
     * cell to the bar, new cells for them, and their fall (phase 8).
     */
    private static void removeMatches() {
        PuzzleCanvas.drawEffects();
        PuzzleCanvas.clearMoves();
        long cleared = PuzzleCanvas.flags[PuzzleCanvas.clearedLayer];
        int count = 0;
        for (int cell = 0; cell < 36; cell++) {
            if ((cleared & 1L << cell) != 0L) {
                PuzzleCanvas.pendingCells[count] = cell;
                PuzzleCanvas.cellKinds[count++] = 1;
            }
        }
        PuzzleCanvas.packLevel(count, 1);
        PuzzleCanvas.computeLayout();
        PuzzleCanvas.searchPlacement(PuzzleCanvas.flags, cleared, true);
        setPhase(8);
    }

    /**
     * After a move: maybe a blocked cell, then play again, or phase 10 when no move is left.
     */
    private static void settle() {
        PuzzleCanvas.placeRandomPiece(PuzzleCanvas.flags);
        PuzzleCanvas.enterState(1);
        setPhase(PuzzleCanvas.tryMove(PuzzleCanvas.flags) ? 4 : 10);
    }

    /**
     * Opens the banner of a level won (phase 3); it shows the bonus, closes, and play goes on.
     */
    private static void showBanner() {
        PuzzleCanvas.dropChance = -1;
        PuzzleCanvas.transitionTicks = 0;
        introState = 1;
        setPhase(3);
    }

    /**
     * The game is over: the name entry for a new high score, else the high score table; both lead
     * back to the menu, which then has no Continue.
     */
    private static void endGame() {
        gameMode = 0;
        setPhase(0);
        PuzzleCanvas.clearSlots();
        if (score > highScores[0]) {
            highScores[0] = score;
            PuzzleCanvas.enterState(13);
        } else {
            PuzzleCanvas.enterState(9);
        }
    }
}
