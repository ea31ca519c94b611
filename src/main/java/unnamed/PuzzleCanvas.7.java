package unnamed;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.midlet.MIDlet;

public final class PuzzleCanvas extends GameCanvas {
    static Graphics screenGraphics;
    static int screenWidth;
    static int screenHeight;
    private static int centerX;
    private static int bottomLimit;
    private static int viewHeight;
    static boolean started = false;
    static Image[] images = new Image[209];
    static String[] stringsT = new String[163];
    private static int textColor = 16777215;
    static final char maxChar = (char) (PuzzleCanvas.charLimit - 1);
    static final int boardColumns;
    static final int boardRows;
    static final int cellWidth;
    static final int cellHeight;
    static final int boardLeft;
    static final int boardTop;
    static final int panelWidth;
    static final int[] tileX = new int[36];
    static final int[] tileY = new int[36];
    static final long[] eventFlags = new long[PuzzleCanvas.flagWords];
    static final long[] savedFlags = new long[PuzzleCanvas.flagWords];
    static final int[] tileState = new int[36];
    static final long[] recordTimes = new long[13];
    static final int[] recordScores = new int[13];
    static int counter = 0;
    static boolean firstFrame = true;
    static int selectedTile = -1;
    static int moveCount = 0;
    static boolean dragging = false;
    static int hoverTile = -1;
    static boolean swapping = false;
    static int swapFrom = -1;
    static int swapTo = -1;
    static boolean animating = false;
    static boolean levelComplete = false;
    static boolean timeUp = false;
    static int difficulty = 2;
    static boolean repaintNeeded = false;
    static long lastTime = 0L;
    static int remainingMoves;
    static int offsetX;
    static int offsetY;
    static boolean showModeIntro = true;
    private static int cacheSize;
    static boolean drawnOnce = false;
    private static int cacheHits;
    private static int animPhase;
    private static boolean stepForward = false;
    private static boolean stepBack = false;
    static final boolean[] available = new boolean["".length()];
    private static int[] AZsort = new int["".length()];
    private static int currentChar = 0;
    private static String[] menuLabels = new String[32];
    private static int menuCount;
    private static int menuCursor;
    private static int xScroller;
    static int mode = 1;
    static int savedMode = -1;
    static int elapsedTime = 0;
    static int savedElapsedTime = 0;
    private static int lastTouch = -1;
    private static int currentLetter = 0;
    private static int letterIndex = 0;
    private static int textScroll;
    private static short[] levelMarks = new short[20];
    private static int markCount = 0;
    private static String altLabels = null;
    private static int xPlayer = 0;
    private static int saveLength;
    private static int hintWidth;
    static int boardX = 0;
    static int boardY = 0;
    private static int bottomOffset = 108;
    static int boardSize = 216;
    static boolean BEATstt;
    private static boolean soundOn = true;

    static boolean handleKeyInput() {
        int keys = GameState.keysPressed;
        if ((GameState.keysPressed & 0x800000) != 0 && canMove(1, 1)) {
            if (mode != 8 && mode != 10 && mode != 11 && mode != 12) {
                if ((cacheSize & 1) != 0 && animPhase == 2) {
                    setLevel(1);
                } else if (mode != 4 && mode != 9) {
                    setLevel(0);
                } else {
                    markCount = 0;
                    for (int i = 0; i < 20; i++) {
                        levelMarks[i] = 1;
                    }
                    setLevel(0);
                }
            } else {
                setLevel(4);
            }
            BEATstt = false;
            enterState(0);
            return false;
        }
        if ((GameState.keysPressed & 0x800000) != 0 && canMove(1, 12)) {
            setLevel(5);
            return false;
        }
        if ((cacheHits & 1) != 0) {
            // A menu is open: fire selects the highlighted entry
            if ((keys & 0x10000) != 0) {
                if (lastTouch < 0) {
                    lastTouch = menuCursor;
                } else {
                    lastTouch = -1;
                }
                boolean closeMenu = true;
                handled: {
                    resetPrompt: {
                        switch (animPhase) {
                            case 0:
                                if (menuLabels[menuCursor] == stringsT[29]) {
                                    if (GameState.gameStatus > 0 && !GameState.gameEnded) {
                                        GameState.saveGame();
                                    }
                                    setLevel(1);
                                    closeMenu = false;
                                    break handled;
                                }
                                if (menuLabels[menuCursor] == stringsT[34]) {
                                    setLevel(4);
                                    closeMenu = false;
                                    break handled;
                                }
                                if (menuLabels[menuCursor] == stringsT[31]) {
                                    clearSlots();
                                    GameState.resetProgress();
                                    enterState(9);
                                    assignSlot(1);
                                    markCount = 0;
                                    for (int i = 0; i < 20; i++) {
                                        levelMarks[i] = 1;
                                    }
                                    closeMenu = true;
                                    break handled;
                                }
                                if (menuLabels[menuCursor] == stringsT[33]) {
                                    setLevel(3);
                                    closeMenu = false;
                                    break handled;
                                }
                                if (menuLabels[menuCursor] == stringsT[30]) {
                                    clearSlots();
                                    enterState(4);
                                    assignSlot(1);
                                    markCount = 0;
                                    for (int i = 0; i < 20; i++) {
                                        levelMarks[i] = 1;
                                    }
                                    closeMenu = true;
                                    break handled;
                                }
                                if (menuLabels[menuCursor] == stringsT[159]) {
                                    setLevel(6);
                                    closeMenu = false;
                                    break handled;
                                }
                                if (menuLabels[menuCursor] == stringsT[69]) {
                                    setLevel(9);
                                    closeMenu = false;
                                    break handled;
                                }
                                if (menuLabels[menuCursor] == stringsT[32]) {
                                    resumeGame();
                                    closeMenu = true;
                                    break handled;
                                }
                                closeMenu = false;
                                break handled;
                            case 1:
                                {
                                    int gameMode;
                                    if (menuLabels[menuCursor] == stringsT[36]) {
                                        gameMode = 1;
                                        showModeIntro = true;
                                    } else if (menuLabels[menuCursor] == stringsT[37]) {
                                        gameMode = 2;
                                    } else if (menuLabels[menuCursor] == stringsT[38]) {
                                        gameMode = 3;
                                        showModeIntro = true;
                                    } else {
                                        gameMode = 4;
                                        showModeIntro = true;
                                    }
                                    boolean hasSave = false;
                                    if (gameMode != 2) {
                                        String recordName = "";
                                        if (gameMode == 3) {
                                            recordName = "";
                                        } else if (gameMode == 4) {
                                            recordName = "";
                                        }
                                        hasSave = recordExists(recordName);
                                    }
                                    if (!hasSave) {
                                        if (gameMode != 2 && !GameState.introShown) {
                                            GameState.pendingMode = gameMode;
                                            GameState.startTransition(false);
                                        } else {
                                            GameState.pendingMode = 0;
                                            startGame(gameMode);
                                        }
                                        closeMenu = true;
                                        break handled;
                                    }
                                    // a saved game exists: ask before overwriting it
                                    GameState.selectedMode = gameMode;
                                    setLevel(2);
                                    closeMenu = false;
                                    break handled;
                                }
                            case 2:
                                if (menuLabels[menuCursor] == stringsT[40]) {
                                    GameState.activeTip = -1;
                                    GameState.gameStatus = GameState.selectedMode;
                                    savedMode = 0;
                                    GameState.savedState = 4;
                                    GameState.savedSubState = 0;
                                    savedElapsedTime = 0;
                                    GameState.initGame();
                                    resumeGame();
                                    closeMenu = true;
                                    break handled;
                                }
                                setLevel(8);
                                closeMenu = false;
                                break handled;
                            case 3:
                                if (menuLabels[menuCursor] == stringsT[69]) {
                                    setLevel(9);
                                }
                                closeMenu = false;
                                break handled;
                            case 4:
                                if (menuLabels[menuCursor] == stringsT[75]) {
                                    closeMenu = true;
                                    enterState(8);
                                    break handled;
                                }
                                if (menuLabels[menuCursor] == stringsT[77]) {
                                    closeMenu = true;
                                    enterState(10);
                                    break handled;
                                }
                                if (menuLabels[menuCursor] == stringsT[74]) {
                                    if (GameState.gameStatus > 0) {
                                        GameState.saveGame();
                                    }
                                    if (GameState.selectedMode == 0 || GameState.gameStatus == 0) {
                                        GameState.restartRequested = true;
                                    }
                                    GameState.exitRequested = true;
                                    GameState.startTransition(false);
                                    closeMenu = true;
                                    break handled;
                                }
                                enterState(11);
                                closeMenu = true;
                                break handled;
                            case 5:
                                if (menuLabels[menuCursor] == stringsT[42]) {
                                    GameState.app.quit();
                                    break;
                                }
                                if (menuLabels[menuCursor] == stringsT[43]) {
                                    setLevel(0);
                                    closeMenu = false;
                                }
                                break;
                            case 6:
                                break;
                            case 8:
                                if (menuLabels[menuCursor] == stringsT[42]) {
                                    if (GameState.selectedMode != 2 && !GameState.introShown) {
                                        GameState.pendingMode = GameState.selectedMode;
                                        GameState.startTransition(false);
                                    } else {
                                        startGame(GameState.selectedMode);
                                    }
                                    closeMenu = true;
                                    break handled;
                                }
                                if (menuLabels[menuCursor] == stringsT[43]) {
                                    setLevel(2);
                                    closeMenu = false;
                                }
                                break handled;
                            case 9:
                                break resetPrompt;
                            default:
                                break handled;
                        }
                        // open the external link and leave the application
                        if (menuLabels[menuCursor] == stringsT[42]) {
                            try {
                                GameState.saveGame();
                                closeMenu = false;
                                ((MIDlet) GameState.app.midlet).platformRequest(GameState.linkUrl);
                                ((MIDlet) GameState.app.midlet).notifyDestroyed();
                            } catch (Exception e1) {
                                setLevel(7);
                            }
                        } else if (menuLabels[menuCursor] == stringsT[43]) {
                            setLevel(0);
                            closeMenu = false;
                        }
                    }
                    // reset the tips so they are shown again
                    if (menuLabels[menuCursor] == stringsT[42]) {
                        GameState.moveTipPending = true;
                        GameState.comboTipPending = true;
                        GameState.startTipPending = true;
                        GameState.goalTipPending = true;
                        GameState.bonusTipPending = true;
                        GameState.timeTipPending = true;
                        GameState.tipsShown = 0;
                        GameState.activeTip = -1;
                        GameState.queuedTip = -1;
                        GameState.activeTip = -1;
                        GameState.introShown = false;
                        setLevel(3);
                        closeMenu = false;
                    } else if (menuLabels[menuCursor] == stringsT[43]) {
                        setLevel(3);
                        closeMenu = false;
                    }
                }
                if (closeMenu) {
                    clearPending(1);
                }
                return false;
            }
            if ((keys & 0x8000) != 0) {
                menuCursor = (menuCursor + 1) % menuCount;
                if (animPhase == 1) {
                    hintWidth = layoutWrapped(menuLabels[menuCursor + menuCount], 0, menuLabels[menuCursor + menuCount].length(), 90, viewHeight / 4 * 3, 2, true);
                }
                return false;
            }
            if ((keys & 0x4000) != 0) {
                menuCursor = (menuCursor + menuCount - 1) % menuCount;
                if (animPhase == 1) {
                    hintWidth = layoutWrapped(menuLabels[menuCursor + menuCount], 0, menuLabels[menuCursor + menuCount].length(), 90, viewHeight / 4 * 3, 2, true);
                }
                return false;
            }
            if ((keys & 0x3000) != 0) {
                // left/right change the option under the cursor in the settings menu
                int selected = menuCursor;
                if (animPhase == 3) {
                    if (menuLabels[selected] == stringsT[56]) {
                        boolean enabled = !soundOn;
                        soundOn = enabled;
                        drawnOnce = enabled;
                        if (!enabled) {
                            soundCommand(0, 1, 0);
                        } else {
                            soundCommand(0, 0, 1);
                        }
                    } else if (menuLabels[selected] == stringsT[59]) {
                        if ((keys & 0x1000) != 0) {
                            GameState.languageIndex = (5 + GameState.languageIndex - 1) % 5;
                        } else {
                            GameState.languageIndex = (GameState.languageIndex + 1) % 5;
                        }
                        GameState.loadLanguage();
                        setLevel(3);
                        menuCursor = 1;
                    } else if (menuLabels[selected] == stringsT[63]) {
                        GameState.vibration = GameState.vibration == 1 ? 0 : 1;
                    } else if (menuLabels[selected] == stringsT[66]) {
                        GameState.hintsEnabled = !GameState.hintsEnabled;
                    }
                }
                return false;
            }
            if ((keys & 0x400000) != 0) {
                return true;
            }
            return false;
        }
        if (mode == 5) {
            if ((keys & 0x800000) != 0) {
                soundOn = false;
                clearSlots();
                setLevel(0);
                enterState(0);
                return false;
            }
            if ((keys & 0x400000) != 0) {
                soundOn = true;
                clearSlots();
                setLevel(0);
                enterState(0);
                return false;
            }
        } else if (mode == 4) {
            stepForward = false;
            stepBack = false;
            if ((keys & 0x10000) != 0) {
                return false;
            }
            if ((keys & 0x2000) != 0) {
                if (++currentChar == "".length()) {
                    currentChar = 0;
                }
                stepForward = true;
                xPlayer = layoutText("".charAt(AZsort[currentChar]), screenWidth - 2, screenHeight - 14 - bonusFor(1) - 123, 1,
                        false);
                return false;
            }
            if ((keys & 0x1000) != 0) {
                if (--currentChar == -1) {
                    currentChar = "".length() - 1;
                }
                stepBack = true;
                xPlayer = layoutText("".charAt(AZsort[currentChar]), screenWidth - 2, screenHeight - 14 - bonusFor(1) - 123, 1,
                        false);
                return false;
            }
        } else if (mode == 8) {
            if ((keys & 0x4000) != 0) {
                scrollText(-1);
                return false;
            }
            if ((keys & 0x8000) != 0) {
                scrollText(1);
                return false;
            }
        } else if (mode == 10) {
            if ((keys & 0x4000) != 0) {
                scrollText(-1);
                return false;
            }
            if ((keys & 0x8000) != 0) {
                scrollText(1);
                return false;
            }
        } else if (mode == 13) {
            // entering the three initials
            if ((keys & 0x8000) != 0) {
                letterIndex = (letterIndex - 1 + 59) % 59;
            } else if ((keys & 0x4000) != 0) {
                letterIndex = (letterIndex + 1) % 59;
            } else if ((keys & 0x1000) != 0) {
                currentLetter = (currentLetter - 1 + 3) % 3;
                letterIndex = GameState.inputName[currentLetter] - 32;
            } else if ((keys & 0x2000) != 0) {
                currentLetter = (currentLetter + 1) % 3;
                letterIndex = GameState.inputName[currentLetter] - 32;
            } else if ((keys & 0x10000) != 0) {
                currentLetter = (currentLetter + 1) % 3;
                letterIndex = GameState.inputName[currentLetter] - 32;
            } else if ((keys & 0x400000) != 0) {
                currentLetter = 0;
                clearSlots();
                GameState.resetProgress();
                GameState.saveGame();
                clearPending(1);
                enterState(9);
                assignSlot(1);
                return false;
            }
            GameState.inputName[currentLetter] = (char) (32 + letterIndex);
        }
        return true;
    }

    private static boolean isKeyPressed(int gameActionKey, int hexKeyValue) {
        // a held key repeats on every fifth frame
        if (GameState.frameCounter % 5 == 4 && (GameState.keysHeld & gameActionKey) != 0) {
            return true;
        }
        return false;
    }

    static void enterState(int state) {
        xScroller = 0;
        mode = state;
        GameState.menuActive = true;
        if (mode == 5) {
            layoutStringIndex(28, screenWidth - 4, bottomLimit, 1, false);
            clearSlots();
            assignSlot(8);
            assignSlot(9);
        } else if (mode == 8) {
            System.out.println("");
            layoutStringIndex(145, screenWidth - 4, screenHeight - 6 - bonusFor(1) - getProgressMax(), 2, true);
            textColor = 15921664;
        } else if (mode == 10) {
            layoutStringIndex(83, screenWidth - 4, screenHeight - getProgressMax() - 8 - bonusFor(1) - 123, 2, true);
            textColor = 15921664;
        } else if (mode == 11) {
            int y0 = screenHeight - getProgressMax() - 6 - 61;
            layoutStringIndex(143, screenWidth - 4, y0, 2, false);
            textScroll = -y0;
        } else if (mode == 13) {
            letterIndex = 33;
            for (int i = 0; i < 3; i++) {
                GameState.inputName[i] = 'A';
            }
            clearSlots();
            assignSlot(11);
        } else if (mode == 4) {
            // available entries first, then the others
            int j = 0;
            for (int k = 0; k < "".length(); k++) {
                if (available[k]) {
                    AZsort[j++] = k;
                }
            }
            for (int k = 0; k < "".length(); k++) {
                if (!available[k]) {
                    AZsort[j++] = k;
                }
            }
            xPlayer = layoutText("".charAt(AZsort[currentChar]), screenWidth - 2, screenHeight - 14 - bonusFor(1) - 123, 1, false);
        } else if (mode == 9) {
            assignSlot(1);
        } else {
            GameState.menuActive = false;
        }
    }

    private static void drawSlot(Graphics g, int framesztIndex, int x, int y) {
        // Scelta dell'immagine in base al frame slot corrente
        int imageindex;
        if (framesztIndex < 8) {
            imageindex = 46;
        } else if (framesztIndex < 16) {
            imageindex = 43;
        } else {
            imageindex = 40;
        }
        int tx = 0;
        if (framesztIndex % 8 > 3) {
            tx = getImageWidth(46) / 2; // Coordinata x all'interno dell'immagine
        }
        int ty = framesztIndex % 4 * (getImageHeight(46) / 4);
        int left = x - getImageWidth(46) / 4;
        int top = y - getImageHeight(46) / 8;
        g.setClip(left, top, getImageWidth(46) / 2, getImageHeight(46) / 4);
        drawFrame(g, imageindex, left - tx, top - ty, 20);
        g.setClip(0, 0, screenWidth, screenHeight);
    }

    private static void drawBackground(Graphics g) {
        for (int y = -100; y < screenHeight + 300; y += getImageHeight(124)) {
            drawFrame(g, 152, 0, y, 20);
        }
    }

    private static void drawMenu(Graphics g, boolean transition) {
        clearEffectTimers();
        g.setClip(108, 44, 150, 150);
        drawBackground(g);
        g.setClip(0, 0, screenWidth, 240);
        drawSprites(g, "");
        g.setClip(0, 0, screenWidth, screenHeight);
        drawSprites(g, "");
        g.setClip(0, 0, screenWidth, screenHeight);
        if (transition) {
            drawStringIndex(g, 136, 183, 55, 2, 2);
            drawWrappedText(g, 121, 70, 2);
        }
    }

    private static void drawCursor(Graphics g) {
        if (GameState.cursorHidden) {
            return;
        }
        int _yz = boardY + (boardSize >> 1) - getImageHeight(206);
        int _y = boardY + (boardSize >> 1) - (saveLength << 2);
        int _x = boardX + (boardSize >> 1);
        int halfHeight = getImageHeight(206) >> 1;
        if (_y <= bottomLimit - halfHeight && _yz <= bottomLimit - halfHeight) {
            drawSpecial(g, _x, _y > _yz ? _y : _yz, 6, 1, 2, false);
        }
    }

    private static void drawMenuPanel(Graphics g, int sIndex, int line) {
        int widthstr;
        if (sIndex != -1) {
            widthstr = measureText(stringsT[sIndex], 1);
        } else {
            widthstr = 100;
        }
        int width = getImageWidth(184);
        int height = getImageHeight(184);
        int y = boardY + bottomOffset - (height >> 1);
        int half = width / 2;
        int x = centerX - widthstr / 2 - screenWidth / 20 - half + 50;
        int x2 = centerX + widthstr / 2 + screenWidth / 20;
        if (widthstr > (screenWidth << 1) / 3) {
            x += screenWidth / 20;
            x2 -= screenWidth / 20;
        }
        // middle of the panel is tiled, the two ends are halves of image 184
        int fillX = x + half;
        int fillWidth = x2 - fillX + 1;
        g.setClip(fillX, y, fillWidth, height);
        for (int xx = fillX; xx < fillX + fillWidth; xx += getImageWidth(13)) {
            drawFrame(g, 13, xx, y, 20);
        }
        g.setClip(x, y, half, height);
        drawFrame(g, 184, x, y, 20);
        g.setClip(x2, y, half, height);
        drawFrame(g, 184, x2 - half, y, 20);
        g.setClip(0, 0, screenWidth, screenHeight);
        if (sIndex != -1) {
            drawStringIndex(g, sIndex, centerX + 24, line, 1, 2);
        }
    }

    static void setLevel(int p) {
        GameState.menuActive = true;
        lastTouch = -1;
        if (!drawnOnce) {
            soundCommand(1, 1, 0);
        }
        if (!drawnOnce) {
            drawnOnce = true;
            soundCommand(0, 0, 1);
        }
        System.currentTimeMillis();
        clearSlots();
        animPhase = p;
        // each character of menuLabs is an index into stringsT
        String menuLabs = null;
        if (animPhase == 0) {
            menuLabs = "";
        } else if (animPhase == 1) {
            menuLabs = "$%&'";
            altLabels = "FGHI";
            assignSlot(1);
        } else if (animPhase == 4) {
            menuLabs = "JKLM";
            assignSlot(1);
        } else if (animPhase == 3) {
            menuLabs = "";
            assignSlot(1);
        } else if (animPhase != 5 && animPhase != 8 && animPhase != 9 && animPhase != 6) {
            if (animPhase == 2) {
                menuLabs = "";
                assignSlot(1);
            } else if (animPhase == 7) {
                layoutStringIndex(162, 165, 147, 1, false);
                menuLabs = "";
                assignSlot(1);
            }
        } else {
            menuLabs = "";
            if (animPhase == 9) {
                layoutStringIndex(26, 155, 73, 1, false);
            }
            if (animPhase == 8) {
                layoutStringIndex(25, 155, 73, 1, false);
            }
            if (animPhase == 6) {
                layoutStringIndex(161, 207, 73, 1, false);
            }
        }
        menuCount = menuLabs.length();
        // positions of entries that are left out of the menu
        int[] phSub = new int[]{-1, -1, -1};
        if (animPhase == 0) {
            if (GameState.gameStatus < 1) {
                phSub[0] = 0;
                menuCount--;
            }
            if (GameState.linkUrl == null) {
                menuCount--;
            }
            assignSlot(12);
        } else if (animPhase == 3 && "".length() <= 1) {
            phSub[0] = 1;
            menuCount--;
        }
        int phShift = 0;
        for (int i = 0; i < menuCount; i++) {
            if ((phSub[2] >= 0) && ((i + 2) >= phSub[2])) {
                phShift = 3;
            } else if ((phSub[1] >= 0) && ((i + 1) >= phSub[1])) {
                phShift = 2;
            } else if ((phSub[0] >= 0) && (i >= phSub[0])) {
                phShift = 1;
            }
            menuLabels[i] = stringsT[menuLabs.charAt(i + phShift)];
            if (animPhase == 1) {
                menuLabels[i + menuCount] = stringsT[altLabels.charAt(i + phShift)];
            }
        }
        bonusFor(1);
        cacheHits |= 1;
        menuCursor = 0;
        cacheSize |= 1;
        if (animPhase == 1) {
            hintWidth = layoutWrapped(menuLabels[menuCursor + menuCount], 0, menuLabels[menuCursor + menuCount].length(), 90, viewHeight / 4 * 3, 2, true);
        }
    }

    private static void clearPending(int v) {
        cacheHits = cacheSize &= ~1;
    }

    private static void resumeGame() {
        GameState.menuActive = false;
        clearEffectTimers();
        if (GameState.gameStatus != 2) {
            drawnOnce = false;
            soundCommand(0, 1, 0);
            soundCommand(1, 0, 1);
        }
        if (GameState.gameStatus >= 1) {
            enterState(savedMode);
            GameState.changeState(GameState.savedState);
            GameState.subState = GameState.savedSubState;
            elapsedTime = savedElapsedTime;
            if (GameState.state <= 1) {
                GameState.changeState(4);
            }
            if (GameState.state == 12) {
                GameState.queuedTip = -1;
                GameState.state = GameState.previousState;
                GameState.restoreState();
            }
            clearSlots();
            assignSlot(0);
            if (GameState.gameStatus == 2) {
                if (findSlot(GameState.currentLevel, GameState.currentZone)) {
                    if (GameState.state != 3) {
                        layoutStringIndex(158, 212, bonusFor(2) << 1, 2, false);
                    } else {
                        layoutStringIndex(156, 212, bonusFor(2) << 1, 2, false);
                    }
                }
                GameState.levelChanged = false;
                assignSlot(7);
            } else {
                if (remainingMoves <= 0 && !tryMove(eventFlags)) {
                    GameState.changeState(10);
                }
                assignSlot(2);
            }
            BEATstt = true;
        }
    }
}
