package unnamed;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

public final class PuzzleCanvas extends GameCanvas
{
    static Graphics graphics;

    static int screenWidth;
    static int screenHeight;

    private static int centerX;
    private static int bottomLimit;
    private static int viewWidth;
    private static int viewHeight;

    static boolean paused = false;

    /** Bitmap resources, indexed by image id. */
    static Image[] images = new Image[209];

    /** String table, indexed by string id. */
    static String[] strings = new String[163];

    private static int lineCount;

    static final char lastGlyph = (char) (glyphCount - 1);

    // Indices into the board layer masks
    static final int sparkleLayer;
    static final int markedLayer;
    static final int pendingLayer;
    private static int effectOffset;
    static final int effectLimit;
    static final int auxLayer;
    static final int extraLayer;
    static final int reserveLayer;
    static final int backupLayer;
    static final int scratchLayer;
    static final int selectedLayer;
    static final int spareLayer;
    static final int fallingLayer;

    static final short[] levelParticleCounts = new short[400];
    static final int[] particleFrameX = new int[36];
    static final int[] particleFrameY = new int[4];

    /** One 36-bit cell mask per board layer. */
    static final long[] flags = new long[layerCount];
    static final long[] maskMarked = new long[layerCount];
    static final long[] flags5 = new long[layerCount];

    static final int[] flags6 = new int[36];
    static final int[] animatedCells = new int[13];
    static final int[] animationPhase = new int[13];
    static final boolean[] particleActive = new boolean[13];

    // Floating score popups
    private static int[] hintX = new int[30];
    private static int[] hintY = new int[30];
    private static int[] hintStart = new int[30];
    private static int[] hintEnd = new int[30];
    private static int[] hintXOffset = new int[30];
    private static boolean[] hintConsumed = new boolean[30];
    private static int[] hintOwnerId = new int[30];

    static final int[] chainLengths = new int[12];
    static final int[] chainProgress = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    private static int[] burstFrames = new int[36];
    private static int[] burstSprites = new int[36];
    private static int[] dropFrames = new int[36];
    private static int[] dropSprites = new int[36];

    /** Fall distance per cell; negative values pack rows above (high 16 bits) and distance. */
    static final int[] fallDistances = new int[36];
    static int auxCounter = 0;
    static int selectedCell = -1;
    static int effectCount = 0;
    static boolean columnDropping = false;
    static int dropColumn = -1;
    static int dropRows = -1;
    private static int dropOffset = -1;
    static boolean stateFlag = false;
    static boolean pendingFlag = false;
    static boolean extraFlag = false;
    static int lives = 2;
    static boolean shiftAllColumns = false;
    static long columnFallMask = 0L;
    static int chainCount;
    static int shiftRow;
    static int shiftColumn;
    static int otherShiftRow = -1;
    static int otherShiftColumn = -1;
    static int shiftX;
    static int shiftY;
    static int displayMode = 1;
    static int firstRingGrowth = -1;
    static int secondRingGrowth = -1;
    static long ringMask = 0L;
    static int score = 0;
    static int scoreBase;
    static int progress = 0;
    static int progressTarget;
    static int bonusValue = 0;
    static int cursorRow;
    static int cursorColumn;
    static int targetRow;
    static int targetColumn;
    static int chainTimer = 0;
    static int sparkTimer = 0;
    static int stageCount;
    private static int menuFlags;
    private static int menuType;
    private static boolean rightArrowActive = false;
    private static boolean leftArrowActive = false;
    static final boolean[] unlockedPictures = new boolean["".length()];
    private static int[] galleryItems = new int["".length()];
    private static int galleryIndex = 0;
    private static String[] menuItems = new String[32];
    private static int menuItemCount;
    private static int menuSelection;
    private static int menuTicks;
    private static boolean gameOverShown = false;
    static int screenState = 1;
    static int transitionTicks = 0;
    private static int nameCursor = 0;
    private static int creditsScroll;
    private static int menuFrames = 0;
    private static int[] galleryStars = new int[16];
    private static int galleryTextWidth = 0;
    private static int bannerOffset;
    private static int menuTextWidth;
    private static int slideFrames = 10;
    private static boolean boardDirty = true;
    static int bubbleWidth;
    static int boardX = 0;
    static int boardY = 0;
    private static int baseHeight = 0;
    private static int bottomOffset = 108;
    static int boardSize = 216;
    private static int[] barColors = {};
    private static int[][] chainPoints = new int[12][64];
    static final int[] bubbleEffects = new int[40];
    static final String[] stageTitles = {"", "",
            "", ""};
    private static String[] bonusTitles = {"",
            "", "",
            ""};
    static int backgroundIndex = 0;
    private static int[] twinkleCells = new int[32];
    private static int[] twinkleX = new int[32];
    private static int[] twinkleY = new int[32];
    private static int[] twinkleFrames = new int[32];
    static boolean boardVisible;
    static int endlessPoints = 0;
    static int gemsCollected = 0;
    private static int blinkCounter = 7;
    private static int gemFlyY = 0;
    private static int gemFlySpeed = 7168;
    private static boolean gemFlying = false;
    private static int digitWidth = 0;
    private static int digitHeight = 0;
    private static int[] burstOffsets = new int[32];
    private static int dropTicks = 0;
    static int lostLifeFrame = -1;
    static boolean gemsReleasing = false;
    static int gemReleaseTicks = 0;
    static boolean gemsFull = false;
    private static int stageListTop = 30;
    private static Graphics boardGraphics;
    static boolean dropFinished;
    private static boolean toggleOption = true;

    /**
     * Paints the whole screen: the board with its animations and HUD,
     * then the menu, gallery, score and title screens and the dialog box.
     */
    static final void paintScreen(Graphics graphics) {
        try {
            graphics.fillRect(0, 0, 320, 218);
            if (GameState.running) {
                int spare = 0;
                int hideBoard = 0 | ((menuFlags & 1) != 0 ? 1 : 0);
                if (screenState == 11 || screenState == 4 || screenState == 9 || screenState == 8 || screenState == 10) {
                    hideBoard = 1;
                }
                boardSection: {
                    if (hideBoard == 0) {
                        Graphics target = graphics;
                        if (boardVisible) {
                            boardGraphics = target;
                            cellSection: {
                                if (GameState.phase == 8) {
                                    // Tiles falling into place
                                    drawBoardBackground(boardGraphics);
                                    Graphics board = boardGraphics;
                                    int nextTick = GameState.tick + 1;
                                    int left = boardX;
                                    int top = boardY;
                                    int x0 = left;
                                    int step = nextTick;
                                    Graphics g = board;
                                    board.setClip(x0, top, 216, 216);
                                    dropFinished = true;
                                    if (GameState.fallStep == 6) {
                                        dropTicks = 0;
                                    }
                                    dropTicks += GameState.fallStep;
                                    for (int cell = 0; cell < 36; cell++) {
                                        long bit;
                                        int layer;
                                        if ((layer = findLayer(bit = 1L << cell, flags)) >= 0) {
                                            int offsetX = 0;
                                            int offsetY = 0;
                                            boolean selected = false;
                                            int column = cell % 6;
                                            int cellX = x0 + column * 36;
                                            int extra = 0;
                                            if (selectedCell == cell) {
                                                selected = true;
                                            } else if ((flags[selectedLayer] & bit) != 0L) {
                                                continue;
                                            }
                                            int shift = 0;
                                            int limit;
                                            int travel;
                                            int cellY;
                                            if (fallDistances[cell] >= 0) {
                                                if ((flags[fallingLayer] & 1L << cell) == 0L) {
                                                    limit = fallDistances[cell] * 36;
                                                    travel = dropTicks;
                                                    cellY = top + cell / 6 * 36 + Math.min(travel, limit);
                                                } else {
                                                    limit = fallDistances[cell] * 36;
                                                    travel = -GameState.fallSpeed;
                                                    cellY = top + cell / 6 * 36 + Math.min(travel, limit);
                                                }
                                            } else {
                                                int rows = -fallDistances[cell] >> 16;
                                                int distance = -fallDistances[cell] & 0xffff;
                                                int delay = Math.min(20 * -rows + step * 3, 0);
                                                if (columnDropping && column == dropColumn) {
                                                    limit = (distance + dropRows) * 36;
                                                    travel = dropTicks + delay;
                                                    cellY = top - rows * 36 + Math.min(travel, limit) - dropRows * 36;
                                                } else if ((flags[fallingLayer] & columnFallMask << cell % 6) == 0L) {
                                                    limit = distance * 36;
                                                    travel = dropTicks + delay;
                                                    cellY = top - rows * 36 + Math.min(dropTicks + delay, distance * 36);
                                                } else {
                                                    limit = distance * 36;
                                                    travel = -GameState.fallSpeed - rows * 20;
                                                    cellY = top - rows * 36 + Math.min(limit, travel);
                                                }
                                            }
                                            if (travel < limit) {
                                                dropFinished = false;
                                            }
                                            inLayer(1L << cell, fallingLayer, flags);
                                            drawCell(g, cell, cellX, cellY, -1, selected);
                                            if (inLayer(bit, markedLayer, flags)) {
                                                g.setClip(x0, top, 216, 216);
                                                g.clipRect(cellX, cellY, imageWidth(162), imageHeight(162));
                                                drawImage(g, 162, cellX, cellY, 20);
                                            }
                                        }
                                    }
                                    if (!columnDropping && selectedCell >= 0 && dropColumn >= 0) {
                                        for (int row = 0; row < dropRows; row++) {
                                            int dropX = x0 + dropColumn * 36;
                                            int above = dropRows - row + dropOffset;
                                            int total = dropOffset + dropRows;
                                            int dropY = top - above * 36 + Math.min(dropTicks, total * 36);
                                            drawEdgeCell(g, row * 6 + dropColumn, dropX, dropY, particleFrameY[dropRows - row - 1], false);
                                        }
                                    }
                                    g.setClip(0, 0, screenWidth, screenHeight);
                                } else {
                                    if (GameState.phase == 0) {
                                        break boardSection;
                                    }
                                    drawBoardBackground(boardGraphics);
                                    chainSection: {
                                        // Chain trails moving along their paths
                                        if (chainTimer > 0 && displayMode < 2 && GameState.phase != 5) {
                                            Graphics chainG = target;
                                            int size;
                                            int half = (size = imageWidth(75)) >> 1;
                                            for (int chain = 0; chain < chainCount; chain++) {
                                                int progressValue;
                                                if ((progressValue = chainProgress[chain]) != -1) {
                                                    int last = (chainLengths[chain] / 2 - 1) * 3;
                                                    int firstSpare = 0;
                                                    int secondSpare = 0;
                                                    int first = 0;
                                                    int remaining = 4;
                                                    int end = last + 5 - 1;
                                                    if (progressValue <= 5) {
                                                        first = 5 - progressValue;
                                                    } else if (progressValue > last) {
                                                        remaining = end - progressValue;
                                                    }
                                                    int count = remaining - first + 1;
                                                    if (progressValue > last) {
                                                        progressValue = last;
                                                    }
                                                    int pos = progressValue;
                                                    int sub = progressValue % 3;
                                                    while (pos >= progressValue - count) {
                                                        int point = pos / 3 << 1;
                                                        int stepX = 0;
                                                        int stepY = 0;
                                                        if (end <= 0) {
                                                            break chainSection;
                                                        }
                                                        if (chainPoints[chain][point + 2] == chainPoints[chain][point]) {
                                                            if (chainPoints[chain][point + 1] > chainPoints[chain][point + 3]) {
                                                                stepY = -18;
                                                            } else {
                                                                stepY = 18;
                                                            }
                                                        } else if (chainPoints[chain][point] > chainPoints[chain][point + 2]) {
                                                            stepX = -18;
                                                        } else {
                                                            stepX = 18;
                                                        }
                                                        chainG.setClip(0, 0, screenWidth, screenHeight);
                                                        chainG.clipRect(chainPoints[chain][point] - half + stepX * sub,
                                                                chainPoints[chain][point + 1] - half + stepY * sub, size, size);
                                                        drawImage(chainG, (int) "".charAt(animatedCells[chain]),
                                                                chainPoints[chain][point] - half + stepX * sub,
                                                                chainPoints[chain][point + 1] - half + stepY * sub - remaining-- * size, 20);
                                                        if (sub == 0) {
                                                            sub = 3;
                                                        }
                                                        pos--;
                                                        sub--;
                                                    }
                                                }
                                            }
                                            chainG.setClip(0, 0, screenWidth, screenHeight);
                                        }
                                    }
                                    Graphics board = boardGraphics;
                                    int left = boardX;
                                    int top = boardY;
                                    int x0 = left;
                                    Graphics g = board;
                                    boardDirty = true;
                                    g.setClip(x0 + 10, top + 10, boardSize, boardSize);
                                    for (int cell = 0; cell < 36; cell++) {
                                        long bit = 1L << cell;
                                        boolean selected = (flags[selectedLayer] & bit) != 0L;
                                        if (findLayer(bit, flags) != -1 || inLayer(bit, pendingLayer, flags)) {
                                            int column = cell % 6;
                                            int row = cell / 6;
                                            int offsetX = 0;
                                            int offsetY = 0;
                                            int relX = column * 36;
                                            int cellY = top + row * 36;
                                            int cellX = x0 + relX;
                                            // Shifted columns wrap around the board edge
                                            if (shiftAllColumns || shiftColumn == column || otherShiftColumn == column) {
                                                offsetY = shiftY;
                                                if (shiftAllColumns && column % 2 == 0) {
                                                    offsetY = -offsetY;
                                                }
                                                if (row == 5 && offsetY < 0) {
                                                    int wrapped = cell - 30;
                                                    if (cell - 6 == selectedCell) {
                                                        drawEdgeCell(g, wrapped, cellX, offsetY + cellY + 36, -1, false);
                                                        drawEdgeCell(g, wrapped + 1, cellX + 36, offsetY + cellY + 36, -1, false);
                                                    } else {
                                                        drawEdgeCell(g, wrapped, cellX, offsetY + cellY + 36, -1, selected);
                                                    }
                                                } else if (row == 0 && offsetY > 0) {
                                                    int wrapped = cell + 30;
                                                    if (cell == selectedCell) {
                                                        drawEdgeCell(g, wrapped, cellX, top - 36 + offsetY, -1, false);
                                                        drawEdgeCell(g, wrapped + 1, cellX + 36, top - 36 + offsetY, -1, false);
                                                    } else {
                                                        drawEdgeCell(g, wrapped, cellX, top - 36 + offsetY, -1, selected);
                                                    }
                                                }
                                            }
                                            // Shifted rows wrap around the board edge
                                            if (shiftRow == row || otherShiftRow == row) {
                                                offsetX = shiftX;
                                                if (column == 5 && shiftX < 0) {
                                                    if (cell - 1 == selectedCell) {
                                                        drawEdgeCell(g, cell - 5, offsetX + cellX + 36, cellY, -1, false);
                                                        drawEdgeCell(g, cell - 5 + 6, offsetX + cellX + 36, offsetY + cellY + 36, -1,
                                                                false);
                                                    } else {
                                                        drawEdgeCell(g, cell - 5, offsetX + cellX + 36, cellY, -1, selected);
                                                    }
                                                } else if (column == 0 && shiftX > 0) {
                                                    if (cell == selectedCell) {
                                                        drawEdgeCell(g, cell + 6 - 1, x0 - 36 + offsetX, cellY, -1, false);
                                                        drawEdgeCell(g, cell + 6 - 1 + 6, x0 - 36 + offsetX, cellY + 36, -1, false);
                                                    } else {
                                                        drawEdgeCell(g, cell + 6 - 1, x0 - 36 + offsetX, cellY, -1, selected);
                                                    }
                                                }
                                            }
                                            drawCell(g, cell, offsetX + cellX, offsetY + cellY, -1, selected);
                                        }
                                    }
                                    g.setClip(0, 0, viewWidth, viewHeight);
                                    Graphics markG = target;
                                    int marked;
                                    if ((marked = countMarked(flags)) != 0) {
                                        int markCell = -1;
                                        for (int index = 0; index < marked; index++) {
                                            markG.setClip(boardX, boardY, boardSize, boardSize);
                                            int markLeft = boardX;
                                            int markTop = boardY;
                                            if ((markCell = nextBit(flags[markedLayer], markCell + 1)) == -1) {
                                                break cellSection;
                                            }
                                            int markY = markTop + markCell / 6 * 36;
                                            int markX = markLeft + markCell % 6 * 36;
                                            if (GameState.phase == 9) {
                                                if (shiftColumn != markCell % 6 && otherShiftColumn != markCell % 6) {
                                                    if (shiftRow == markCell / 6 || otherShiftRow == markCell / 6) {
                                                        markX += shiftX;
                                                    }
                                                } else {
                                                    markY += shiftY;
                                                }
                                            }
                                            if ((ringMask & 1L << markCell) == 0L) {
                                                markG.clipRect(markX, markY, imageWidth(162), imageHeight(162));
                                                drawImage(markG, 162, markX, markY, 20);
                                            }
                                            int found = 0;
                                            int slot = 0;
                                            for (int slotIndex = 0; slotIndex < 30; slotIndex++) {
                                                if (twinkleCells[slotIndex] != -1 && twinkleCells[slotIndex] == markCell) {
                                                    found = 1;
                                                    slot = slotIndex;
                                                    break;
                                                }
                                            }
                                            if (found != 0) {
                                                if (twinkleFrames[slot] == 5) {
                                                    twinkleCells[slot] = -1;
                                                } else {
                                                    drawTwinkle(markG, markX + twinkleX[slot], markY + twinkleY[slot], twinkleFrames[slot]);
                                                    twinkleFrames[slot]++;
                                                }
                                            } else if (random(7) == 1) {
                                                for (int slotIndex = 0; slotIndex < 30; slotIndex++) {
                                                    if (twinkleCells[slotIndex] == -1) {
                                                        twinkleCells[slotIndex] = markCell;
                                                        twinkleFrames[slotIndex] = 0;
                                                        int pick = random(""
                                                                .length() / 2) << 1;
                                                        twinkleX[slotIndex] = ""
                                                                .charAt(pick);
                                                        twinkleY[slotIndex] = ""
                                                                .charAt(pick + 1);
                                                        break;
                                                    }
                                                }
                                            }
                                        }
                                        markG.setClip(0, 0, viewWidth, viewHeight);
                                    }
                                }
                            }
                            if (GameState.phase != 8) {
                                for (int cell = 0; cell < 36; cell++) {
                                    long bit;
                                    if (((bit = 1L << cell) & flags[sparkleLayer]) != 0L) {
                                        int column = cell % 6;
                                        int row = cell / 6;
                                        int cellX = boardX + column * 36;
                                        int cellY = boardY + row * 36;
                                        int offsetX = 0;
                                        int offsetY = 0;
                                        if (shiftColumn != column && otherShiftColumn != column) {
                                            if (shiftRow == row || otherShiftRow == row) {
                                                offsetX = shiftX;
                                                if (column == 5 && shiftX < 0) {
                                                    drawSparkle(target, cell - 5, cellX + offsetX + 36, cellY);
                                                } else if (column == 0 && shiftX > 0) {
                                                    drawSparkle(target, cell + 6 - 1, cellX - 36 + offsetX, cellY);
                                                }
                                            }
                                        } else {
                                            offsetY = shiftY;
                                            if (row == 5 && shiftY < 0) {
                                                drawSparkle(target, cell - 30, cellX, cellY + offsetY + 36);
                                            } else if (row == 0 && shiftY > 0) {
                                                drawSparkle(target, cell + 30, cellX, cellY - 36 + offsetY);
                                            }
                                        }
                                        drawSparkle(target, cell, cellX + offsetX, cellY + offsetY);
                                    }
                                }
                            }
                            int noIndex = -1;
                            Graphics dropG = target;
                            target.setClip(0, 0, screenWidth, screenHeight);
                            int spriteWidth = imageWidth(47);
                            int sliceHeight = imageHeight(47) / 8;
                            int dropLeft = boardX;
                            int dropTop = boardY;
                            int dropSpare = 0;
                            int inset = 0;
                            int dropCell = 0;
                            // Drops scattered over a cell, seven per cell
                            while (true) {
                                if (dropCell >= 36) {
                                    dropG.setClip(0, 0, viewWidth, viewHeight);
                                    break;
                                }
                                if (dropFrames[dropCell] > -1) {
                                    int frame;
                                    if ((frame = dropFrames[dropCell]) < 0 || dropSprites[dropCell] == -1) {
                                        break;
                                    }
                                    int frameOffset = frame << 2;
                                    char sprite = "".charAt(dropSprites[dropCell]);
                                    if (dropFrames[dropCell] > 6) {
                                        if (dropFrames[dropCell] == 7) {
                                            inset = 1;
                                        } else {
                                            inset = 2;
                                        }
                                    }
                                    int cellX = dropLeft + dropCell % 6 * 36;
                                    int cellY = dropTop + dropCell / 6 * 36;
                                    dropG.setClip(0, 0, screenWidth, screenHeight);
                                    dropG.clipRect(cellX + 3 + inset, cellY + frameOffset + sliceHeight, spriteWidth - (inset << 1), sliceHeight);
                                    drawImage(dropG, (int) sprite, cellX + 3, cellY, 20);
                                    dropG.setClip(0, 0, screenWidth, screenHeight);
                                    dropG.clipRect(cellX + 36 - 9 + inset, cellY - 3 - sliceHeight + frameOffset, spriteWidth - (inset << 1), sliceHeight);
                                    drawImage(dropG, (int) sprite, cellX + 36 - 9, cellY - 3, 20);
                                    dropG.setClip(0, 0, screenWidth, screenHeight);
                                    dropG.clipRect(cellX + 18 + inset, cellY + frameOffset, spriteWidth - (inset << 1), sliceHeight);
                                    drawImage(dropG, (int) sprite, cellX + 18, cellY, 20);
                                    dropG.setClip(0, 0, screenWidth, screenHeight);
                                    dropG.clipRect(cellX + 14 + inset, cellY + 17 + frameOffset + sliceHeight, spriteWidth - (inset << 1), sliceHeight);
                                    drawImage(dropG, (int) sprite, cellX + 14, cellY + 17, 20);
                                    dropG.setClip(0, 0, screenWidth, screenHeight);
                                    dropG.clipRect(cellX + 36 - 15 + inset, cellY + 23 - sliceHeight + frameOffset, spriteWidth - (inset << 1), sliceHeight);
                                    drawImage(dropG, (int) sprite, cellX + 36 - 15, cellY + 23, 20);
                                    dropG.setClip(0, 0, screenWidth, screenHeight);
                                    dropG.clipRect(cellX + 7 + inset, cellY + 36 - 7 + frameOffset, spriteWidth - (inset << 1), sliceHeight);
                                    drawImage(dropG, (int) sprite, cellX + 7, cellY + 36 - 7, 20);
                                    dropG.setClip(0, 0, screenWidth, screenHeight);
                                    dropG.clipRect(cellX + inset + 36 - 3, cellY + 36 - 11 + frameOffset + (sliceHeight << 1),
                                            spriteWidth - (inset << 1), sliceHeight);
                                    drawImage(dropG, (int) sprite, cellX + 36 - 3, cellY + 36 - 11, 20);
                                }
                                dropCell++;
                            }
                            Graphics sparkG = target;
                            if (sparkTimer >= 0) {
                                int sparkSize;
                                int sparkHalf = (sparkSize = imageWidth(75)) >> 1;
                                int sparkFrame = (4 - sparkTimer / 3) * sparkSize;
                                int sparkSpareX = 0;
                                int sparkSpareY = 0;
                                int baseX = boardX + 18;
                                int baseY = boardY + 18;
                                for (int cellIndex = 0; cellIndex < 36; cellIndex++) {
                                    if ((1L << cellIndex & GameState.burstMask) != 0L) {
                                        int middleX = baseX + 36 * (cellIndex % 6);
                                        int middleY = baseY + 36 * (cellIndex / 6);
                                        for (int part = 0; part < 32; part += 2) {
                                            sparkG.setClip(0, 0, screenWidth, screenHeight);
                                            int sparkX = middleX + fromFixed(fixedMul(burstOffsets[part], 1024 * ((sparkTimer << 1) + 18)));
                                            int sparkY = middleY + fromFixed(fixedMul(burstOffsets[part + 1], 1024 * ((sparkTimer << 1) + 18)));
                                            sparkG.clipRect(sparkX - sparkHalf, sparkY - sparkHalf, sparkSize, sparkSize);
                                            drawImage(sparkG, (int) "".charAt((part >> 1) % 5), sparkX - sparkHalf,
                                                    sparkY - sparkHalf - sparkFrame, 20);
                                        }
                                    }
                                }
                                sparkG.setClip(0, 0, screenWidth, screenHeight);
                            }
                            Graphics burstG = target;
                            int burstSpare = 0;
                            int burstCell = 0;
                            int burstSpareX = 0;
                            int burstSpareY = 0;
                            while (true) {
                                if (burstCell >= 36) {
                                    burstG.setClip(0, 0, viewWidth, viewHeight);
                                    break;
                                }
                                if (burstFrames[burstCell] > -1) {
                                    int burstFrame;
                                    if ((burstFrame = burstFrames[burstCell]) == -1 || burstSprites[burstCell] == -1) {
                                        break;
                                    }
                                    burstG.setClip(0, 0, screenWidth, screenHeight);
                                    char burstSprite = "".charAt(burstSprites[burstCell]);
                                    char burstHeight = "".charAt(1);
                                    int burstWidth = imageWidth(burstSprite);
                                    int burstX = boardX + burstCell % 6 * 36 - 9;
                                    int burstY = boardY + burstCell / 6 * 36 - (burstHeight - 36) / 2;
                                    burstG.clipRect(burstX, burstY, burstWidth, burstHeight);
                                    drawImage(burstG, (int) burstSprite, burstX, burstY, 20);
                                }
                                burstCell++;
                            }
                            if (GameState.gameMode == 2 && GameState.phase != 12 && isStageShown(GameState.level, GameState.stageIndex) && !GameState.stageLocked) {
                                target.setColor(32512);
                                target.fillRect(boardX, boardY + bottomOffset - fontHeight(1) - 3, 216, fontHeight(1) * 3 + 6);
                                if (GameState.phase == 3) {
                                    drawText(target, 21, boardX + bottomOffset, boardY + bottomOffset - fontHeight(1), 1, 2);
                                    drawTextBlock(target, boardX + 2, boardY + bottomOffset, 2);
                                } else {
                                    drawText(target, 157, boardX + bottomOffset, boardY + bottomOffset - fontHeight(1), 1, 2);
                                    drawTextBlock(target, boardX + 2, boardY + bottomOffset, 2);
                                }
                            }
                            // Opening and closing banner around a level
                            if (GameState.gameMode != 2 && (GameState.phase == 3 || GameState.phase == 10)) {
                                Graphics introG = target;
                                int bannerY = boardY + bottomOffset;
                                int halfLine = fontHeight(1) >> 1;
                                int closed = 0;
                                int messageY = boardY + bottomOffset - halfLine;
                                if (GameState.introState != 0) {
                                    if (GameState.introState == 1) {
                                        int openSpare = 0;
                                        int opening = transitionTicks << 3;
                                        introG.setColor(254);
                                        if (232 - opening > opening + 12) {
                                            introG.fillRect(75, 12, 228, opening);
                                            introG.fillRect(75, 232 - opening, 228, opening);
                                            introG.setClip(boardX, boardY, boardSize, boardSize);
                                            introG.setClip(0, 0, viewWidth, viewHeight);
                                            introG.setClip(0, 0, viewWidth + 10, viewHeight - 12);
                                            drawImage(introG, 163, centerX + 64, 232 - opening, 20);
                                            drawImage(introG, 164, centerX + 64, opening + 12, 36);
                                            drawImage(introG, 163, centerX, 232 - opening, 24);
                                            drawImage(introG, 163, centerX, 232 - opening, 20);
                                            drawImage(introG, 164, centerX, opening + 12, 40);
                                            drawImage(introG, 164, centerX, opening + 12, 36);
                                        } else {
                                            introG.fillRect(75, 12, 228, 216);
                                            drawImage(introG, 163, centerX + 64, bannerY, 20);
                                            drawImage(introG, 164, centerX + 64, bannerY, 36);
                                            drawImage(introG, 163, centerX, bannerY, 24);
                                            drawImage(introG, 163, centerX, bannerY, 20);
                                            drawImage(introG, 164, centerX, bannerY, 40);
                                            drawImage(introG, 164, centerX, bannerY, 36);
                                            closed = 1;
                                        }
                                        introG.setClip(0, 0, viewWidth + 10, viewHeight);
                                        if (!GameState.dialogOpen) {
                                            drawMessage(introG, 11, messageY);
                                        }
                                        if (!GameState.dialogOpen && transitionTicks >= 30) {
                                            GameState.introState = 3;
                                            transitionTicks = 0;
                                        } else if (GameState.dialogOpen && closed != 0) {
                                            GameState.introState = 4;
                                            transitionTicks = 0;
                                        }
                                    } else if (GameState.introState == 3) {
                                        introG.setColor(254);
                                        introG.fillRect(75, 12, 228, 216);
                                        bannerOffset = transitionTicks;
                                        drawBannerBackground(introG);
                                        drawImage(introG, 163, centerX + 64, bannerY, 20);
                                        drawImage(introG, 164, centerX + 64, bannerY, 36);
                                        drawImage(introG, 163, centerX, bannerY, 24);
                                        drawImage(introG, 163, centerX, bannerY, 20);
                                        drawImage(introG, 164, centerX, bannerY, 40);
                                        drawImage(introG, 164, centerX, bannerY, 36);
                                        drawMessage(introG, 17, messageY - halfLine);
                                        introG.setColor(16776960);
                                        drawNumber(introG, bonusValue, centerX - (numberWidth(bonusValue, 1) >> 1) + 36 - 10, messageY + halfLine, 1);
                                        if (progress == -1 && transitionTicks == 45) {
                                            transitionTicks = 0;
                                            GameState.introState = 4;
                                        }
                                    } else if (GameState.introState == 4) {
                                        introG.setColor(254);
                                        introG.fillRect(75, 12, 228, 216);
                                        bannerOffset -= transitionTicks;
                                        drawBannerBackground(introG);
                                        drawImage(introG, 163, centerX + 64, bannerY, 20);
                                        drawImage(introG, 164, centerX + 64, bannerY, 36);
                                        drawImage(introG, 163, centerX, bannerY, 24);
                                        drawImage(introG, 163, centerX, bannerY, 20);
                                        drawImage(introG, 164, centerX, bannerY, 40);
                                        drawImage(introG, 164, centerX, bannerY, 36);
                                        drawMessage(introG, 18, messageY);
                                        if (transitionTicks == 5) {
                                            transitionTicks = 0;
                                            GameState.introState = 5;
                                        }
                                    } else if (GameState.introState == 8) {
                                        drawMessage(introG, 13, messageY);
                                    } else if (GameState.introState == 7) {
                                        if (lives > 0) {
                                            int livesY = 120 + (fontHeight(1) << 1) / 2;
                                            drawMessage(introG, -1, 0);
                                            int textX = centerX + 25;
                                            drawText(introG, 14, textX, 104, 1, 2);
                                            drawText(introG, 15, textX, livesY - 16, 1, 2);
                                            int numberX = textX + (textWidth(strings[15], 1) >> 1) + charWidth(' ', 1);
                                            drawNumber(introG, lives - 1, numberX, livesY - 16, 1);
                                        } else {
                                            drawMessage(introG, 16, messageY);
                                            if (!gameOverShown) {
                                                gameOverShown = true;
                                            }
                                        }
                                    } else if (GameState.introState == 5) {
                                        int closeSpare = 0;
                                        int closing = transitionTicks << 3;
                                        introG.setColor(254);
                                        introG.setClip(boardX, boardY, boardSize, boardSize);
                                        introG.setClip(0, 0, viewWidth + 300, viewHeight - 12);
                                        introG.fillRect(75, 12, 228, 111 - (closing + 6));
                                        introG.fillRect(75, bannerY + closing, 228, 111 - closing);
                                        drawImage(introG, 163, centerX + 64, bannerY + closing, 20);
                                        drawImage(introG, 164, centerX + 64, bannerY - closing, 36);
                                        drawImage(introG, 163, centerX, bannerY + closing, 24);
                                        drawImage(introG, 163, centerX, bannerY + closing, 20);
                                        drawImage(introG, 164, centerX, bannerY - closing, 40);
                                        drawImage(introG, 164, centerX, bannerY - closing, 36);
                                        introG.setClip(0, 0, screenWidth + 10, screenHeight);
                                        if (transitionTicks == 28) {
                                            transitionTicks = 0;
                                            GameState.changePhase(4);
                                            changeState(1);
                                        }
                                    } else if (GameState.introState == 10) {
                                        drawMessage(introG, 12, messageY);
                                    }
                                    transitionTicks++;
                                }
                            }
                            if (GameState.phase == 11) {
                                Graphics resultG = target;
                                if (GameState.unlockedPicture >= 0) {
                                    drawResults(resultG, false);
                                    drawText(resultG, 22, centerX + 23, 55, 2, 2);
                                    drawPicture(resultG, GameState.unlockedPicture, centerX + 23, 123);
                                    drawText(resultG, 23, centerX + 23, 58 + fontHeight(2), 2, 2);
                                    drawText(resultG, "".charAt(GameState.unlockedPicture), centerX + 23,
                                            160, 2, 2);
                                }
                            } else if (GameState.phase == 12 && displayMode == 1) {
                                drawResults(target, true);
                            }
                            Graphics hudG = target;
                            target.setClip(0, 0, screenWidth, screenHeight);
                            if (GameState.gameMode != 2) {
                                drawImage(hudG, (int) "".charAt(backgroundIndex), 0, -20, 20);
                            } else {
                                drawImage(hudG, (int) "".charAt(backgroundIndex), 0, -20, 20);
                                drawImage(hudG, (int) "".charAt(backgroundIndex), 0, -20, 20);
                            }
                            if (GameState.gameMode == 2) {
                                drawCaption(hudG, bonusTitles[backgroundIndex]);
                                drawCaption(hudG,
                                        "");
                                Graphics stageG = hudG;
                                for (int entry = 0; entry < stageCount; entry++) {
                                    int stage = entry % stageCount;
                                    if (GameState.stageIndex == stage) {
                                        drawImage(stageG, 71, 53, stageListTop + entry * 35, 20);
                                        drawImage(stageG, 70, 4, stageListTop + entry * 35, 20);
                                        drawImage(stageG, 57, 7, stageListTop + entry * 35 - 3, 20);
                                        drawImage(stageG, 58, 7, stageListTop + entry * 35 + 45, 20);
                                        drawImage(stageG, 170, 53, stageListTop + entry * 35 + 45, 20);
                                        drawImage(stageG, 172, 4, stageListTop + entry * 35 + 45, 20);
                                        drawImage(stageG, 181, 53, stageListTop + entry * 35 - 3, 20);
                                        drawImage(stageG, 185, 4, stageListTop + entry * 35 - 3, 20);
                                        drawStageEntry(stageG, 33, stageListTop + entry * 35, 6, GameState.level, stage);
                                    } else if (stage > GameState.stageIndex) {
                                        drawImage(stageG, 74, 44, stageListTop + entry * 35 + 17, 20);
                                        drawImage(stageG, 73, 13, stageListTop + entry * 35 + 17, 20);
                                        drawImage(stageG, 9, 16, stageListTop + entry * 35 + 14, 20);
                                        drawImage(stageG, 10, 16, stageListTop + entry * 35 + 44, 20);
                                        drawImage(stageG, 170, 44, stageListTop + entry * 35 + 44, 20);
                                        drawImage(stageG, 172, 13, stageListTop + entry * 35 + 44, 20);
                                        drawImage(stageG, 181, 44, stageListTop + entry * 35 + 14, 20);
                                        drawImage(stageG, 185, 13, stageListTop + entry * 35 + 14, 20);
                                        drawStageEntry(stageG, 33, stageListTop + entry * 35 + 17, 3, GameState.level, stage);
                                    } else {
                                        drawImage(stageG, 74, 44, stageListTop + entry * 35, 20);
                                        drawImage(stageG, 73, 13, stageListTop + entry * 35, 20);
                                        drawImage(stageG, 9, 16, stageListTop + entry * 35 - 3, 20);
                                        drawImage(stageG, 10, 16, stageListTop + entry * 35 + 27, 20);
                                        drawImage(stageG, 170, 44, stageListTop + entry * 35 + 27, 20);
                                        drawImage(stageG, 172, 13, stageListTop + entry * 35 + 27, 20);
                                        drawImage(stageG, 181, 44, stageListTop + entry * 35 - 3, 20);
                                        drawImage(stageG, 185, 13, stageListTop + entry * 35 - 3, 20);
                                        drawStageEntry(stageG, 33, stageListTop + entry * 35, 3, GameState.level, stage);
                                    }
                                }
                            } else {
                                Graphics modeG = hudG;
                                if (GameState.gameMode == 4) {
                                    int titleFrame = frameCount() / 10 % 4;
                                    drawImage(modeG, (int) "".charAt(titleFrame), 0, -20, 20);
                                    drawCaption(modeG, stageTitles[titleFrame]);
                                    drawCaption(modeG,
                                            "");
                                } else {
                                    drawCaption(modeG, stageTitles[backgroundIndex]);
                                    drawCaption(modeG,
                                            "");
                                    Graphics livesG = modeG;
                                    imageWidth(45);
                                    int lifeY = 130;
                                    for (int life = 0; life < lives; life++) {
                                        if (lostLifeFrame != -1 && (lostLifeFrame == -1 || life == lives - 1)) {
                                            if (lostLifeFrame != -1) {
                                                char frameHeight;
                                                int frameShift = (frameHeight = ""
                                                        .charAt(2 * lostLifeFrame + 1)) - imageHeight(45);
                                                char frameOffset = "".charAt(2 * lostLifeFrame + 1);
                                                char frameWidth = ""
                                                        .charAt(2 * lostLifeFrame);
                                                livesG.setClip(301 - (bubbleWidth - imageWidth(45)) / 2, lifeY - frameShift / 2, frameWidth,
                                                        frameHeight);
                                                drawImage(livesG, 8, 301 - (bubbleWidth - imageWidth(45)) / 2, lifeY - frameShift / 2 - frameOffset, 20);
                                                lostLifeFrame--;
                                            }
                                        } else {
                                            drawImage(livesG, 45, 301, lifeY, 20);
                                        }
                                        lifeY += imageHeight(45);
                                    }
                                }
                            }
                            if (bubbleEffects[0] != -1) {
                                Graphics bubbleG = hudG;
                                hudG.setClip(0, 0, screenWidth, screenHeight);
                                if (bubbleEffects[0] != -1) {
                                    int bubbleSpareA = 0;
                                    int bubbleSpareB = 0;
                                    int bubbleSpareC = 0;
                                    int bubbleSpareD = 0;
                                    // Each bubble takes four slots: x, y, remaining time, frame
                                    for (int slot = 0; slot < bubbleEffects.length; slot += 4) {
                                        if (bubbleEffects[slot + 2] >= 0) {
                                            bubbleEffects[slot + 2]--;
                                            bubbleEffects[slot + 3]++;
                                            int bubbleFrame = bubbleEffects[slot + 3] % 4;
                                            char frameOffset = "".charAt(bubbleFrame * 2 + 1);
                                            char frameWidth = ""
                                                    .charAt(bubbleFrame * 2);
                                            char frameHeight = ""
                                                    .charAt(bubbleFrame * 2 + 1);
                                            bubbleG.setClip(0, 0, screenWidth, screenHeight);
                                            bubbleG.clipRect(bubbleEffects[slot] - (bubbleWidth >> 1), bubbleEffects[slot + 1], frameWidth, frameHeight);
                                            drawImage(bubbleG, 8, bubbleEffects[slot] - (bubbleWidth >> 1), bubbleEffects[slot + 1] - frameOffset, 20);
                                        } else {
                                            bubbleEffects[slot] = -1;
                                            bubbleEffects[slot + 1] = -1;
                                            bubbleEffects[slot + 2] = -1;
                                            bubbleEffects[slot + 3] = -1;
                                        }
                                    }
                                    bubbleG.setClip(0, 0, screenWidth, screenHeight);
                                }
                            }
                            // Progress bar
                            if (GameState.dialogOpen || GameState.gameMode == 4 || GameState.dialogOpen || GameState.gameMode == 1 || GameState.gameMode == 3 || GameState.phase == 10) {
                                hudG.setClip(0, 0, screenWidth, screenHeight);
                                if (GameState.dialogOpen || GameState.level > 0) {
                                    int percent;
                                    if (GameState.gameMode == 4) {
                                        int total = 0;
                                        int levels = 0;
                                        for (; total <= endlessPoints; total += 200 + levels * 10) {
                                            levels++;
                                        }
                                        int levelStart = total - (200 + levels * 10);
                                        levels--;
                                        percent = (endlessPoints - levelStart) * 100 / (200 + levels * 10);
                                    } else {
                                        percent = progress * 100 / progressTarget;
                                    }
                                    if (percent > 100) {
                                        percent = 100;
                                    }
                                    hudG.setColor(barColors[3]);
                                    int barHeight = percent * 130 / 100;
                                    hudG.fillRect(31, 196 - barHeight, 7, barHeight - 1);
                                    hudG.drawLine(32, 196 - barHeight - 1, 36, 196 - barHeight - 1);
                                }
                                drawImage(hudG, 25, 22, 195, 20);
                                if (GameState.tick % 2 == 0) {
                                    blinkCounter--;
                                }
                                if (blinkCounter < 0) {
                                    blinkCounter = 7;
                                }
                            }
                            hudG.setClip(0, 0, screenWidth, screenHeight);
                            Graphics popupG = target;
                            if (!GameState.dialogOpen && GameState.phase != 3 && GameState.phase != 10) {
                                int popupSpare = 0;
                                for (int popup = 0; popup < hintX.length; popup++) {
                                    popupG.setClip(0, 0, screenWidth, screenHeight);
                                    if (hintOwnerId[popup] != -1) {
                                        hintOwnerId[popup]++;
                                        int rise = -hintOwnerId[popup];
                                        if (hintOwnerId[popup] == 20) {
                                            hintOwnerId[popup] = -1;
                                        }
                                        if (!hintConsumed[popup]) {
                                            // Move the popup above, below, left or right until it overlaps no other one
                                            int current = popup;
                                            int attempt = 0;
                                            int px = hintX[current];
                                            int py = hintY[current];
                                            int pw = hintStart[current];
                                            int ph = hintEnd[current];
                                            int overlapping = 1;
                                            int right = boardX + 216;
                                            int bottom = boardY + 216;
                                            int tries = 0;
                                            placement: while (true) {
                                                int placed;
                                                if (overlapping != 0 && tries < 110) {
                                                    overlapping = 0;
                                                    int other = 0;
                                                    while (true) {
                                                        if (other < hintX.length) {
                                                            if (hintOwnerId[other] == -1 || other == current) {
                                                                other++;
                                                                continue;
                                                            }
                                                            int otherX = hintX[other];
                                                            int otherY = hintY[other] - hintOwnerId[other];
                                                            if (((otherX < px || otherX > px + pw)
                                                                    && (px < otherX || px > otherX + hintStart[other]) || (otherY < py
                                                                    || otherY > py + ph)
                                                                    && (py < otherY || py > otherY + hintEnd[other])) && px >= boardX
                                                                    && py >= boardY && px + pw <= right && py + ph <= bottom) {
                                                                other++;
                                                                continue;
                                                            }
                                                            overlapping = 1;
                                                            attempt++;
                                                            px = hintX[current];
                                                            py = hintY[current];
                                                            pw = hintStart[current];
                                                            ph = hintEnd[current];
                                                            if (attempt == 1) {
                                                                py -= ph + 6 + hintEnd[other];
                                                            } else if (attempt == 2) {
                                                                py += ph + 6 + hintEnd[other];
                                                            } else if (attempt == 3) {
                                                                px -= pw + 6 + hintStart[other];
                                                            } else {
                                                                if (attempt != 4) {
                                                                    hintOwnerId[current] = -1;
                                                                    placed = 0;
                                                                    break;
                                                                }
                                                                px += pw + 6 + hintStart[other];
                                                            }
                                                        }
                                                        tries++;
                                                        continue placement;
                                                    }
                                                } else {
                                                    hintX[current] = px;
                                                    hintY[current] = py;
                                                    hintStart[current] = pw;
                                                    hintEnd[current] = ph;
                                                    placed = 1;
                                                }
                                                if (placed != 0) {
                                                    hintConsumed[popup] = true;
                                                }
                                                break;
                                            }
                                        }
                                        if (hintConsumed[popup]) {
                                            if (hintXOffset[popup] == -2000) {
                                                popupG.clipRect(hintX[popup], hintY[popup] + rise, imageWidth(67), 16);
                                                drawImage(popupG, 67, hintX[popup], hintY[popup] + rise, 20);
                                            } else if (hintXOffset[popup] == -1000) {
                                                popupG.clipRect(hintX[popup], hintY[popup] + rise, imageWidth(183), 16);
                                                drawImage(popupG, 183, hintX[popup], hintY[popup] + rise, 20);
                                            } else if (hintXOffset[popup] <= 0) {
                                                popupG.clipRect(hintX[popup] - 1, hintY[popup] + rise, digitWidth, digitHeight - -2);
                                                drawImage(popupG, 24, hintX[popup] - digitWidth * 10, hintY[popup] + rise - 0 * digitHeight, 20);
                                                popupG.setClip(0, 0, screenWidth, screenHeight);
                                                drawScore(popupG, -hintXOffset[popup], hintX[popup] + digitWidth, hintY[popup] + rise, 3, 0);
                                            } else {
                                                drawScore(popupG, hintXOffset[popup], hintX[popup], hintY[popup] + rise, 3, 0);
                                            }
                                        }
                                    }
                                }
                                popupG.setClip(0, 0, screenWidth, screenHeight);
                            }
                            Graphics numberG = target;
                            target.setClip(0, 0, screenWidth, screenHeight);
                            if (GameState.gameMode == 2) {
                                int levelX = 301;
                                if (GameState.level + 1 >= 10) {
                                    levelX -= 3;
                                }
                                drawNumber(numberG, GameState.level + 1, levelX, 10, 3);
                            } else {
                                if (GameState.gameMode != 4 && !GameState.dialogOpen) {
                                    int shownLevel = Math.max(GameState.level, 1);
                                    int levelSpare = 0;
                                    if (GameState.gameMode != 3) {
                                        drawNumber(numberG, shownLevel, 301, 10, 3);
                                    } else {
                                        drawNumber(numberG, shownLevel - 4, 301, 10, 3);
                                    }
                                }
                                int points = score - scoreBase;
                                drawNumber(numberG, points, 73 - numberWidth(points, 0) - 15, baseHeight, 0);
                                numberG.setClip(0, 0, screenWidth, screenHeight);
                            }
                            Graphics effectG = target;
                            int savedX = target.getClipX();
                            int savedY = effectG.getClipY();
                            int savedWidth = effectG.getClipWidth();
                            int savedHeight = effectG.getClipHeight();
                            int effectWindow = effectLimit - effectOffset;
                            int effectSpareA = 0;
                            int effectSpareB = 0;
                            int entryStart = 0;
                            int entryNumber = 1;
                            // Effect list: a field count, then records of that many fields each
                            effectSection: {
                                if (levelParticleCounts[0] > 0 && effectCount > 0) {
                                    short fieldCount = levelParticleCounts[0];
                                    for (int pos = 1; pos <= entryStart + fieldCount + 1; pos++) {
                                        if (pos + 1 < levelParticleCounts.length) {
                                            if (pos == entryStart + fieldCount + 1) {
                                                entryNumber++;
                                                if ((entryStart = pos + (fieldCount << 3) - fieldCount) + 1 >= levelParticleCounts.length || entryNumber > effectCount) {
                                                    effectG.setClip(savedX, savedY, savedWidth, savedHeight);
                                                    break effectSection;
                                                }
                                                if ((fieldCount = levelParticleCounts[entryStart]) <= 0 || entryNumber > effectCount) {
                                                    effectG.setClip(savedX, savedY, savedWidth, savedHeight);
                                                    break effectSection;
                                                }
                                                pos = entryStart;
                                            } else if (levelParticleCounts[pos + fieldCount * 1 - fieldCount] != -1) {
                                                effectG.setClip(0, 0, screenWidth, screenHeight);
                                                short effectFrame = levelParticleCounts[pos + fieldCount * 1 - fieldCount];
                                                short effectType = levelParticleCounts[pos + fieldCount * 8 - fieldCount];
                                                short effectX = levelParticleCounts[pos + fieldCount * 2 - fieldCount];
                                                short effectY = levelParticleCounts[pos + fieldCount * 3 - fieldCount];
                                                short effectTime = levelParticleCounts[pos + fieldCount * 4 - fieldCount];
                                                int barEdge = 31 + progress * 100 / progressTarget * 130 / 100;
                                                int effectSpareC = 0;
                                                int effectSpareD = 0;
                                                int effectSpareE = 0;
                                                switch (effectType) {
                                                    case 1:
                                                    case 2:
                                                        if (effectTime < effectWindow && effectTime >= 0) {
                                                            if (effectType == 1) {
                                                                drawStreak(effectG, effectX, effectY, 0);
                                                                break;
                                                            }
                                                            drawStreak(effectG, effectX, effectY, barEdge);
                                                        }
                                                        break;
                                                    case 3:
                                                        {
                                                            int frame;
                                                            if (effectFrame < 3) {
                                                                frame = effectFrame;
                                                            } else if (effectFrame >= 8) {
                                                                frame = 3 - (effectFrame - 8);
                                                            } else {
                                                                frame = 3;
                                                            }
                                                            char frameOffset = "".charAt(frame * 2 + 1);
                                                            effectG.clipRect(effectX, effectY,
                                                                    ""
                                                                    .charAt(frame * 2),
                                                                    ""
                                                                    .charAt(frame * 2 + 1));
                                                            drawImage(effectG, 8, effectX, effectY - frameOffset, 20);
                                                            break;
                                                        }
                                                    case 4:
                                                        {
                                                            int frame = 0;
                                                            if (effectFrame >= 2) {
                                                                frame = 4 - effectFrame;
                                                            }
                                                            int frameX = frame * (imageWidth(42) / 3);
                                                            effectG.clipRect(Math.max(effectX, barEdge), effectY, imageWidth(42) / 3, imageHeight(42));
                                                            drawImage(effectG, 42, effectX - frameX, effectY, 20);
                                                            break;
                                                        }
                                                    case 5:
                                                        {
                                                            int frame = effectFrame;
                                                            if (effectFrame >= 3) {
                                                                frame = 6 - effectFrame;
                                                            }
                                                            char frameOffset = "".charAt(frame * 2 + 1);
                                                            char frameWidth = ""
                                                                    .charAt(frame * 2);
                                                            char frameHeight = ""
                                                                    .charAt(frame * 2 + 1);
                                                            effectG.clipRect(Math.max(effectX, barEdge), effectY, frameWidth, frameHeight);
                                                            drawImage(effectG, 8, effectX, effectY - frameOffset, 20);
                                                            break;
                                                        }
                                                    default:
                                                        break;
                                                }
                                            }
                                        }
                                    }
                                }
                                effectG.setClip(savedX, savedY, savedWidth, savedHeight);
                            }
                            // Collected gems in the endless mode
                            if (GameState.gameMode == 4) {
                                Graphics gemG = target;
                                int gemCount;
                                if ((gemCount = frameCount() % ("".length() + 1)) == 0) {
                                    if (frameCount() > 0 && gemsCollected != 0) {
                                        gemsFull = true;
                                    } else {
                                        gemsCollected = 0;
                                    }
                                }
                                if (gemCount > gemsCollected) {
                                    gemsCollected++;
                                    gemFlyY = -30;
                                    gemFlySpeed = 6;
                                    gemFlying = true;
                                }
                                if (gemFlying) {
                                    gemCount--;
                                }
                                if (gemsFull) {
                                    gemCount = "".length();
                                }
                                for (int gem = 0; gem < gemCount; gem++) {
                                    int gemOffset = gem * 18;
                                    gemG.setClip(290, 190 - gemOffset, 36, 36);
                                    drawImage(gemG, (int) "".charAt(gem), 289, 190 - gemOffset - 1, 20);
                                }
                                if (gemFlying) {
                                    Graphics flyG = gemG;
                                    if (gemFlyY < 200 - gemsCollected * 18) {
                                        gemFlyY += gemFlySpeed;
                                    } else {
                                        gemFlySpeed = 0;
                                        gemFlying = false;
                                    }
                                    int flyingGem = gemsCollected - 1;
                                    int flyOffset = -gemFlyY;
                                    flyG.setClip(290, 0 - flyOffset, 36, 36);
                                    drawImage(flyG, (int) "".charAt(flyingGem), 289, 0 - flyOffset - 1, 20);
                                }
                                if (gemsReleasing) {
                                    Graphics releaseG = gemG;
                                    gemReleaseTicks++;
                                    int delay = 0;
                                    int finished = 1;
                                    for (int gem = 0; gem < "".length(); gem++) {
                                        int lift = gemReleaseTicks - delay << 2;
                                        if (delay > gemReleaseTicks) {
                                            int gemX = gem * 18;
                                            int gemSpare = 0;
                                            releaseG.setClip(gemX + 290, 190, 36, 36);
                                            drawImage(releaseG, (int) "".charAt(gem), gemX + 290 - 1, 189, 20);
                                            finished = 0;
                                        } else {
                                            int gemX = gem * 18;
                                            int gemRise = -lift;
                                            if (lift < 86 + gem * 36) {
                                                releaseG.setClip(gemX + 290, 190 - gemRise, 36, 36);
                                                drawImage(releaseG, (int) "".charAt(gem), gemX + 290 - 1,
                                                        190 - gemRise - 1, 20);
                                                finished = 0;
                                            }
                                        }
                                        delay += 8;
                                    }
                                    if (finished != 0) {
                                        gemsReleasing = false;
                                        gemReleaseTicks = 0;
                                    }
                                }
                            }
                            // Rings around marked cells
                            if (GameState.phase != 3 && GameState.phase != 0 && ringMask != 0L) {
                                Graphics ringG = target;
                                int ringClipX = target.getClipX();
                                int ringClipY = ringG.getClipY();
                                int ringClipWidth = ringG.getClipWidth();
                                int ringClipHeight = ringG.getClipHeight();
                                ringG.setClip(0, 0, screenWidth, screenHeight);
                                int markedCount = countMarked(flags);
                                int ringCell = -1;
                                int ringNumber = 0;
                                for (int index = 0; index < markedCount; index++) {
                                    int ringLeft = boardX;
                                    int ringTop = boardY;
                                    int ringSize = 36;
                                    if ((ringCell = nextBit(flags[markedLayer], ringCell + 1)) == -1) {
                                        break;
                                    }
                                    int ringY = ringTop + ringCell / 6 * 36;
                                    int ringX = ringLeft + ringCell % 6 * 36;
                                    if ((ringMask & 1L << ringCell) != 0L) {
                                        if (++ringNumber != 2 && firstRingGrowth != -1) {
                                            if (ringNumber == 1) {
                                                ringSize = 36 + firstRingGrowth;
                                            }
                                        } else {
                                            ringSize = 36 + secondRingGrowth;
                                        }
                                        int thickness = Math.max(ringSize / 36, 4);
                                        ringG.setColor(8355711);
                                        ringG.drawArc(ringX, ringY, ringSize, ringSize, 0, 360);
                                        for (int ring = 1; ring <= thickness; ring++) {
                                            ringG.setColor(15921906);
                                            ringG.drawArc(ringX + ring, ringY + ring, ringSize - (ring << 1), ringSize - (ring << 1),
                                                    0, 360);
                                        }
                                        for (int ring = 1; ring <= thickness; ring++) {
                                            ringG.setColor(11382189);
                                            ringG.drawArc(ringX + ring, ringY + ring, ringSize - (ring << 1), ringSize - (ring << 1),
                                                    thickness - ring, thickness + 90 - ring * 3);
                                        }
                                        for (int ring = 1; ring <= thickness; ring++) {
                                            ringG.setColor(12237498);
                                            ringG.drawArc(ringX + ring, ringY + ring, ringSize - (ring << 1), ringSize - (ring << 1),
                                                    thickness + 190 - ring, thickness + 70 - (ring << 2));
                                        }
                                        ringG.setColor(8355711);
                                        ringG.drawArc(ringX + thickness + 1, ringY + thickness + 1, ringSize - (thickness << 1),
                                                ringSize - (thickness << 1), 0, 360);
                                        ringG.setClip(ringClipX, ringClipY, ringClipWidth, ringClipHeight);
                                    }
                                }
                            }
                        }
                    }
                }
                Graphics menuTarget = graphics;
                if ((menuFlags & 1) != 0) {
                    Graphics menuG = menuTarget;
                    menuTarget.setClip(0, 0, screenWidth, screenHeight);
                    menuG.setColor(0);
                    menuG.fillRect(0, 0, screenWidth, screenHeight);
                    menuFrames++;
                    drawFrame(menuG, 10, 20);
                    menuG.fillRect(55, 38, 207, 147);
                    drawCaption(menuG,
                            "");
                    int logoWidth = imageWidth(198);
                    drawImage(menuG, 198, (screenWidth - logoWidth) / 2, 0, 20);
                    menuG.setClip(0, 0, screenWidth, screenHeight);
                    int lineHeight = fontHeight(1) - 5;
                    int menuX = centerX;
                    int logoHeight;
                    int itemY = (logoHeight = imageHeight(198)) - 5;
                    if (menuType == 3) {
                        // Options menu: each item shows its current value below it
                        Graphics optionsG = menuG;
                        int optionLine = fontHeight(1) - 5;
                        int optionX = centerX;
                        int optionY = 52 + optionLine / 2;
                        for (int item = 0; item < menuItemCount; item++) {
                            if (item == menuSelection) {
                                int arrowSize = imageWidth(75);
                                int arrowY = optionY + (optionLine - arrowSize) / 2;
                                int labelWidth = textWidth(menuItems[item], 1);
                                int arrowX = optionX - labelWidth / 2 - arrowSize - arrowSize / 2;
                                int arrowSpare = 0;
                                optionsG.setClip(arrowX, arrowY + 3, arrowSize, arrowSize);
                                int arrowFrame;
                                int arrowShift;
                                if ((arrowFrame = 2 + menuTicks / 3 % 5) < 5) {
                                    arrowShift = arrowFrame * arrowSize;
                                } else {
                                    arrowShift = (10 - arrowFrame - 1) * imageWidth(75);
                                }
                                drawImage(optionsG, (int) "".charAt(2), arrowX, arrowY + 3 - arrowShift, 20);
                                optionsG.setClip(0, 0, screenWidth, screenHeight);
                                int rightArrowX = arrowX + (labelWidth + arrowSize * 2);
                                optionsG.setClip(rightArrowX, arrowY + 3, arrowSize, arrowSize);
                                drawImage(optionsG, (int) "".charAt(2), rightArrowX, arrowY + 3 - arrowShift, 20);
                                optionsG.setClip(0, 0, screenWidth, screenHeight);
                            }
                            drawSubstring(optionsG, menuItems[item], 0, menuItems[item].length(), optionX, optionY, 1, 2);
                            optionY += optionLine;
                            if (item == menuSelection) {
                                String value = null;
                                if (menuItems[item] == strings[56]) {
                                    value = strings[toggleOption ? 57 : 58];
                                } else {
                                    String[] table;
                                    char valueIndex;
                                    if (menuItems[item] == strings[59]) {
                                        table = strings;
                                        valueIndex = "".charAt(GameState.firstSetting);
                                        value = table[valueIndex];
                                    } else if (menuItems[item] == strings[63]) {
                                        value = strings[GameState.secondSetting == 0 ? 64 : 65];
                                    } else if (menuItems[item] == strings[66]) {
                                        table = strings;
                                        valueIndex = !GameState.thirdSetting ? 'D' : 'C';
                                        value = table[valueIndex];
                                    }
                                }
                                if (value != null) {
                                    optionsG.setColor(16777215);
                                    drawSubstring(optionsG, value, 0, value.length(), optionX, optionY, 5, 2);
                                    int valueWidth = textWidth(value, 5);
                                    int wobble = menuTicks / 2 % 3;
                                    for (int size = 4; size >= 0; size--) {
                                        int leftX = optionX - valueWidth / 2 - wobble - 9 + size;
                                        int arrowTop = optionY + (optionLine - size) / 2;
                                        optionsG.drawLine(leftX, arrowTop, leftX, arrowTop + size);
                                        int rightX = optionX + valueWidth / 2 + wobble + 9 - size;
                                        optionsG.drawLine(rightX, arrowTop, rightX, arrowTop + size);
                                    }
                                    optionY += fontHeight(5);
                                }
                            }
                        }
                    } else {
                        itemY++;
                        if (menuType == 5) {
                            drawText(menuG, 24, menuX, itemY, 1, 2);
                            itemY += lineHeight * 2;
                            int figureY = bottomLimit + (bottomLimit >> 2);
                            drawFigure(menuG, centerX + 50, figureY, 7, 2, 0, true);
                            drawFigure(menuG, centerX, figureY, 6, 0, 0, true);
                            drawFigure(menuG, centerX - 50, figureY, 4, 1, 0, true);
                        }
                        if (menuType == 6 || menuType == 7) {
                            drawTextBlock(menuG, menuX - 82 - 15, itemY, 2);
                            itemY += lineCount * lineHeight + 10;
                        }
                        if (menuType == 9) {
                            drawTextBlock(menuG, menuX - 77, logoHeight + 2, 2);
                            itemY += lineHeight * 4;
                        }
                        if (menuType == 8) {
                            drawTextBlock(menuG, menuX - 77, logoHeight + 2, 2);
                            itemY += lineHeight * 4 + 10;
                        } else if (menuType == 2) {
                            itemY += lineHeight * 2;
                        }
                        for (int item = 0; item < menuItemCount; item++) {
                            if (item == menuSelection) {
                                int arrowSize = imageWidth(75);
                                int arrowY = itemY + (lineHeight - arrowSize) / 2;
                                int labelWidth = textWidth(menuItems[item], 1);
                                int arrowX = menuX - labelWidth / 2 - arrowSize - arrowSize / 2;
                                menuG.setClip(arrowX, arrowY + 3, arrowSize, arrowSize);
                                int arrowFrame;
                                int arrowShift;
                                if ((arrowFrame = 2 + menuTicks / 3 % 5) < 5) {
                                    arrowShift = arrowFrame * arrowSize;
                                } else {
                                    arrowShift = (10 - arrowFrame - 1) * arrowSize;
                                }
                                drawImage(menuG, (int) "".charAt(2), arrowX, arrowY + 3 - arrowShift, 20);
                                menuG.setClip(0, 0, screenWidth, screenHeight);
                                int rightArrowX = arrowX + (labelWidth + arrowSize * 2);
                                menuG.setClip(rightArrowX, arrowY + 3, arrowSize, arrowSize);
                                drawImage(menuG, (int) "".charAt(2), rightArrowX, arrowY - arrowShift + 3, 20);
                                menuG.setClip(0, 0, screenWidth, screenHeight);
                            }
                            drawSubstring(menuG, menuItems[item], 0, menuItems[item].length(), menuX, itemY, 1, 2);
                            itemY += lineHeight;
                        }
                        if (menuType == 1) {
                            drawTextBlock(menuG, centerX - (menuTextWidth >> 1), (viewHeight / 3 << 1) - 12, 2);
                        }
                    }
                    drawFrame(menuG, 1, 9);
                } else if (screenState == 5) {
                    menuTarget.setClip(0, 0, screenWidth, screenHeight);
                    menuTarget.setColor(0);
                    menuTarget.fillRect(0, 0, screenWidth, screenHeight);
                    drawTextBlock(menuTarget, 2, bottomLimit, 2);
                } else if (screenState != 9 && screenState != 13) {
                    if (screenState == 4) {
                        // Picture gallery
                        Graphics galleryG = menuTarget;
                        int picture = galleryItems[galleryIndex];
                        int starRangeX = imageWidth(46) / 2;
                        int starRangeY = imageHeight(46) / 4;
                        drawMenuBackground(galleryG);
                        if (unlockedPictures[picture]) {
                            drawPicture(galleryG, picture, centerX, 85);
                            for (int star = 0; star < 16; star += 4) {
                                if (galleryStars[star + 2] < 0) {
                                    galleryStars[star + 2] = 10 * (random(2) + 1);
                                    galleryStars[star] = random(starRangeX) - (starRangeX >> 1);
                                    galleryStars[star + 1] = random(starRangeY);
                                    galleryStars[star + 3] = 0;
                                } else {
                                    galleryStars[star + 3] = galleryStars[star + 2] / 3;
                                    drawTwinkle(galleryG, centerX + galleryStars[star], 40 + galleryStars[star + 1], galleryStars[star + 3]);
                                    galleryStars[star + 2]--;
                                }
                            }
                        } else {
                            drawImage(galleryG, 141, centerX, 40, 17);
                        }
                        drawFrame(galleryG, 1, 9);
                        galleryG.setClip(0, 0, screenWidth, screenHeight);
                        int arrowY = 40 + imageHeight(141) / 2 - imageHeight(207) / 2;
                        if (rightArrowActive) {
                            drawImage(galleryG, 208, centerX + screenWidth / 4, arrowY, 20);
                        } else {
                            drawImage(galleryG, 103, centerX + screenWidth / 4, arrowY, 20);
                        }
                        if (leftArrowActive) {
                            drawImage(galleryG, 207, centerX - screenWidth / 4, arrowY, 24);
                        } else {
                            drawImage(galleryG, 102, centerX - screenWidth / 4, arrowY, 24);
                        }
                        drawImage(galleryG, 199, 0, 0, 20);
                        drawImage(galleryG, 200, screenWidth, 0, 24);
                        int textY = screenHeight / 16;
                        drawText(galleryG, "".charAt(picture), centerX, textY, 1, 2);
                        textY += 115;
                        drawTextBlock(galleryG, centerX - (galleryTextWidth >> 1), textY, 2);
                        int unlocked = GameState.unlockedCount();
                        int unlockedLabel = textWidth(strings[84], 2);
                        int unlockedDigits;
                        if (unlocked > 9) {
                            unlockedDigits = charWidth((char) (48 + unlocked / 10), 2) + charWidth((char) (48 + unlocked % 10), 2);
                        } else {
                            unlockedDigits = charWidth((char) (unlocked + 48), 2);
                        }
                        int unlockedX;
                        int unlockedNumberX = (unlockedX = centerX - (unlockedLabel + unlockedDigits >> 1)) + unlockedLabel + charWidth(' ', 2);
                        int unlockedY = textY + screenHeight / 5;
                        drawText(galleryG, 84, unlockedX, unlockedY, 2, 1);
                        drawNumber(galleryG, unlocked, unlockedNumberX, unlockedY, 2);
                        int lockedLabel = textWidth(strings[85], 2);
                        int lockedDigits;
                        if ("".length() - unlocked > 9) {
                            lockedDigits = charWidth((char) (48 + ("".length() - unlocked) / 10), 2)
                                    + charWidth((char) (48 + ("".length() - unlocked) % 10),
                                    2);
                        } else {
                            lockedDigits = charWidth((char) (48 + ("".length() - unlocked)), 2);
                        }
                        int lockedX;
                        int lockedNumberX = (lockedX = centerX - (lockedLabel + lockedDigits >> 1)) + lockedLabel + charWidth(' ', 2);
                        int lockedY = unlockedY + fontHeight(2);
                        drawText(galleryG, 85, lockedX, lockedY, 2, 1);
                        drawNumber(galleryG, "".length() - unlocked, lockedNumberX, lockedY, 2);
                    } else if (screenState == 3) {
                        if (GameState.phase != 12 && GameState.phase != 11) {
                            // Cursor and the arrows toward the move target
                            Graphics cursorG = menuTarget;
                            menuTarget.setClip(0, 0, screenWidth, screenHeight);
                            if (GameState.phase != 3 && GameState.phase != 10) {
                                long cursorBit;
                                boolean onSelected;
                                int cursorSize;
                                int cursorHalf = (cursorSize = (onSelected = inLayer(cursorBit = cellMask(cursorColumn, cursorRow), selectedLayer, flags)) ? imageWidth(132) << 1 : imageWidth(176)) >> 1;
                                int relX = onSelected ? selectedCell % 6 * 36 + 36 : cursorColumn * 36 + 18;
                                int relY = onSelected ? selectedCell / 6 * 36 + 36 : cursorRow * 36 + 18;
                                int relTargetX = onSelected ? targetColumn * 36 + 36 : targetColumn * 36 + 18;
                                int relTargetY = onSelected ? targetRow * 36 + 36 : targetRow * 36 + 18;
                                int pointerX = boardX + relX;
                                int pointerY = boardY + relY;
                                int targetX = boardX + relTargetX;
                                int targetY = boardY + relTargetY;
                                if (onSelected) {
                                    drawImage(cursorG, 132, pointerX, pointerY, 40);
                                    drawImage(cursorG, 133, pointerX, pointerY, 36);
                                    drawImage(cursorG, 131, pointerX, pointerY, 24);
                                    drawImage(cursorG, 134, pointerX, pointerY, 20);
                                } else {
                                    drawImage(cursorG, 176, pointerX, pointerY, 3);
                                }
                                if (cursorRow <= targetRow && cursorRow >= targetRow) {
                                    if (cursorColumn < targetColumn || cursorColumn > targetColumn) {
                                        drawImage(cursorG, 129, pointerX + cursorHalf, targetY, 6);
                                        drawImage(cursorG, 128, pointerX - cursorHalf + 1 - 1, targetY, 10);
                                    }
                                } else {
                                    int arrowSpare = 0;
                                    drawImage(cursorG, 177, targetX, pointerY - cursorHalf, 33);
                                    drawImage(cursorG, 178, targetX, pointerY + cursorHalf, 17);
                                }
                                cursorG.setClip(0, 0, screenWidth, screenHeight);
                            }
                        }
                    } else if (screenState == 8) {
                        Graphics creditsG = menuTarget;
                        menuTarget.setClip(0, 0, screenWidth, screenHeight);
                        creditsG.setColor(0);
                        creditsG.fillRect(0, 0, screenWidth, screenHeight);
                        drawText(creditsG, 81, centerX, 2, 1, 2);
                        drawTextBlock(creditsG, 2, 4 + fontHeight(1), 1);
                    } else if (screenState == 10) {
                        // Title screen
                        Graphics titleG = menuTarget;
                        menuTarget.setClip(0, 0, screenWidth, screenHeight);
                        titleG.setColor(0);
                        titleG.fillRect(0, 0, screenWidth, screenHeight);
                        int logoLeft = (screenWidth - 240) / 2;
                        drawLogoLetter(titleG, logoLeft, 45, 3);
                        drawLogoLetter(titleG, logoLeft + 159, 19, 9);
                        drawLogoLetter(titleG, logoLeft + 25, 24, 2);
                        drawLogoLetter(titleG, logoLeft + 184, 44, 7);
                        drawLogoLetter(titleG, logoLeft + 86, 2, 8);
                        drawLogoLetter(titleG, logoLeft + 140, 47, 6);
                        drawLogoLetter(titleG, logoLeft + 60, 56, 1);
                        drawLogoLetter(titleG, logoLeft + 93, 54, 0);
                        int line = fontHeight(1);
                        int promptY = 153 - line * 2;
                        int versionPrefixWidth = charWidth('v', 5);
                        int promptWidth = textWidth(strings[82], 1);
                        drawText(titleG, 82, (screenWidth - promptWidth) / 2, promptY, 1, 1);
                        titleG.setColor(16776960);
                        drawSubstring(titleG, "", 0, 1, 1, 0, 5, 1);
                        drawSubstring(titleG, GameState.version, 0, GameState.version.length(), 1 + (versionPrefixWidth + 1), 0, 5, 1);
                        drawTextBlock(titleG, 2, line + 6 + 123 - line * 2 + 30, 2);
                    } else if (screenState == 11) {
                        Graphics scrollG = menuTarget;
                        menuTarget.setClip(0, 0, screenWidth, screenHeight);
                        scrollG.setColor(0);
                        scrollG.fillRect(0, 0, screenWidth, screenHeight);
                        int logoLeft = (screenWidth - 240) / 2;
                        scrollG.setClip(0, 65, screenWidth, screenHeight - 65 - softkeyHeight());
                        drawTextBlock(scrollG, 2, 65 - creditsScroll, 2);
                        drawLogoLetter(scrollG, logoLeft, 45, 3);
                        drawLogoLetter(scrollG, logoLeft + 159, 19, 9);
                        drawLogoLetter(scrollG, logoLeft + 25, 24, 2);
                        drawLogoLetter(scrollG, logoLeft + 184, 44, 7);
                        drawLogoLetter(scrollG, logoLeft + 86, 2, 8);
                        drawLogoLetter(scrollG, logoLeft + 140, 47, 6);
                        drawLogoLetter(scrollG, logoLeft + 60, 56, 1);
                        drawLogoLetter(scrollG, logoLeft + 93, 54, 0);
                    }
                } else {
                    // High score table and name entry
                    Graphics scoreG = menuTarget;
                    int rowHeight = fontHeight(4) - 3;
                    scoreG.setClip(0, 0, 320, 240);
                    int spaceWidth = charWidth(' ', 4);
                    drawMenuBackground(scoreG);
                    drawFrame(scoreG, 1, 9);
                    drawImage(scoreG, 199, 0, 0, 20);
                    drawImage(scoreG, 200, screenWidth, 0, 24);
                    drawText(scoreG, 78, centerX, 16, 4, 2);
                    int rowY = 25;
                    if (screenState == 9) {
                        int slideDistance = viewWidth / 2;
                        int slideSpare = 0;
                        int rowDelay = 0;
                        int nameWidth = charsWidth(GameState.highScoreNames, 0, 3, 4) + spaceWidth;
                        for (int rank = GameState.highScores.length - 1; rank >= 0; rank--) {
                            int slide = 0;
                            int age;
                            if ((age = menuTicks - rowDelay) > 0) {
                                if (age < slideFrames) {
                                    slide = slideDistance - slideDistance / slideFrames * age;
                                }
                                rowY += rowHeight;
                                drawNumber(scoreG, GameState.highScores[rank], centerX + 30 + slide, rowY, 4);
                                drawChars(scoreG, GameState.highScoreNames, rank * 3, 3, centerX - 30 - nameWidth - slide, rowY, 4);
                                rowDelay += 5;
                            }
                        }
                    } else if (screenState == 13) {
                        int titleY = rowHeight + 25;
                        drawText(scoreG, 80, centerX, titleY, 4, 2);
                        int entryY = titleY + (rowHeight + rowHeight);
                        int nameWidth = charsWidth(GameState.highScoreNames, 0, 3, 4) + spaceWidth;
                        int caretX = centerX - nameWidth + charsWidth(GameState.highScoreNames, 0, nameCursor, 4);
                        drawNumber(scoreG, GameState.highScores[0], centerX, entryY, 4);
                        drawChars(scoreG, GameState.highScoreNames, 0, 3, centerX - nameWidth, entryY, 4);
                        int caretHalf = imageWidth(30) >> 1;
                        scoreG.setClip(caretX, entryY - imageHeight(30), caretHalf, imageHeight(30));
                        drawImage(scoreG, 30, caretX - caretHalf, entryY - imageHeight(30), 20);
                        scoreG.setClip(caretX, entryY + rowHeight, caretHalf, imageHeight(30));
                        drawImage(scoreG, 30, caretX, entryY + rowHeight, 20);
                    }
                }
                // Dialog box over the board
                if (GameState.dialogOpen) {
                    endlessPoints = 0;
                    Graphics dialogG = graphics;
                    if (GameState.dialogTitle >= 0) {
                        int line = fontHeight(2);
                        int boxHeight;
                        if (GameState.dialogExtra < 0) {
                            boxHeight = line * 2 + 4 * imageHeight(166) + imageHeight(55) + 15;
                        } else {
                            boxHeight = line * 3 + 4;
                            if (GameState.dialogFooter >= 0) {
                                boxHeight += line;
                            }
                        }
                        boxHeight += 8;
                        int textY = boardY + boardSize / 2 - boxHeight / 2;
                        int boxX = boardX - 5;
                        int boxWidth = boardSize + 15;
                        int corner = 18;
                        int rectHeight = boxHeight;
                        int rectWidth = boxWidth;
                        int rectY = textY;
                        int rectX = boxX;
                        Graphics boxG = dialogG;
                        int clipX = dialogG.getClipX();
                        int clipY = boxG.getClipY();
                        int clipWidth = boxG.getClipWidth();
                        int clipHeight = boxG.getClipHeight();
                        boxG.setClip(rectX, rectY, rectWidth, rectHeight);
                        boxG.setColor(0);
                        boxG.fillRoundRect(rectX, rectY, rectWidth, rectHeight, 18, 18);
                        boxG.setColor(16777215);
                        boxG.drawRoundRect(rectX + 2, rectY + 2, rectWidth - 4 - 1, rectHeight - 4 - 1, 18, 18);
                        boxG.setClip(clipX, clipY, clipWidth, clipHeight);
                        if (GameState.dialogExtra < 0 && GameState.phase == 4) {
                            // Key pad, each key lit while pressed
                            int leftWidth = imageWidth(149) >> 1;
                            int leftFrame;
                            if ((GameState.keyStates & 0x1000) != 0) {
                                leftFrame = leftWidth + 1;
                            } else {
                                leftFrame = 0;
                            }
                            int leftX = centerX - leftWidth * 2 + 22;
                            int leftY = bottomLimit - leftWidth / 2 + 15;
                            dialogG.setClip(leftX, leftY, leftWidth, imageHeight(149));
                            drawImage(dialogG, 149, leftX - leftFrame, leftY, 20);
                            int rightWidth = imageWidth(148) >> 1;
                            int rightFrame;
                            if ((GameState.keyStates & 0x2000) != 0) {
                                rightFrame = 0;
                            } else {
                                rightFrame = rightWidth;
                            }
                            int rightX = centerX + rightWidth + 22;
                            int rightY = bottomLimit - rightWidth / 2 + 15;
                            dialogG.setClip(rightX, rightY, rightWidth, imageHeight(148));
                            drawImage(dialogG, 148, rightX - rightFrame, rightY, 20);
                            int downWidth = imageWidth(166) >> 1;
                            int downX = centerX - downWidth / 2 + 22;
                            int downY = bottomLimit + downWidth + 15;
                            int downFrame;
                            if ((GameState.keyStates & 0x8000) != 0) {
                                downFrame = downWidth;
                            } else {
                                downFrame = 0;
                            }
                            dialogG.setClip(downX, downY, downWidth, imageHeight(166));
                            drawImage(dialogG, 166, downX - downFrame, downY, 20);
                            int upWidth = imageWidth(165) >> 1;
                            int upX = centerX - upWidth / 2 + 22;
                            int upY = bottomLimit - (upWidth << 1) + 15;
                            int upFrame;
                            if ((GameState.keyStates & 0x4000) != 0) {
                                upFrame = upWidth;
                            } else {
                                upFrame = 0;
                            }
                            dialogG.setClip(upX, upY, upWidth, imageHeight(165));
                            drawImage(dialogG, 165, upX - upFrame, upY, 20);
                            int fireWidth = imageWidth(55) >> 1;
                            int fireX = centerX - fireWidth / 2 + 22;
                            int fireY = bottomLimit - fireWidth / 2 + 15;
                            int fireFrame;
                            if ((GameState.keyStates & 0x10000) != 0) {
                                fireFrame = fireWidth;
                            } else {
                                fireFrame = 0;
                            }
                            dialogG.setClip(fireX, fireY, fireWidth, imageHeight(55));
                            drawImage(dialogG, 55, fireX - fireFrame, fireY, 20);
                            textY += 4;
                        } else {
                            textY = boardY + boardSize / 2 - line * 3 / 2;
                            if (GameState.dialogFooter >= 0) {
                                textY -= line / 2;
                            }
                        }
                        int textX = centerX + 22;
                        dialogG.setClip(0, 0, screenWidth, screenHeight);
                        drawText(dialogG, GameState.dialogTitle, textX, textY, 2, 2);
                        drawText(dialogG, GameState.dialogText, textX, textY + line, 2, 2);
                        if (GameState.dialogExtra >= 0) {
                            drawText(dialogG, GameState.dialogExtra, textX, textY + line * 2, 2, 2);
                        }
                        if (GameState.dialogFooter >= 0) {
                            drawText(dialogG, GameState.dialogFooter, textX, textY + line * 3, 2, 2);
                        }
                    }
                }
            }
            return;
        } catch (Exception ex) {
            return;
        }
    }
}
