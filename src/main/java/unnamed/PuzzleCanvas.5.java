package unnamed;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

public final class PuzzleCanvas extends GameCanvas {
    static Graphics graphics;
    static int screenWidth;
    private static int viewWidth;
    private static int viewHeight;
    static boolean paused = false;
    static Image[] images = new Image[209];
    static String[] strings = new String[163];
    private static int cellCount = "".length();
    static final char lastChar = (char) (((PuzzleCanvas) null).cellCount - 1);
    static final int lockLayer;
    static final int iceLayer;
    private static int variantLayerStart;
    static final int variantLayerEnd;
    static final int stoneLayer;
    static final int bonusLayer;
    static final int starLayer;
    static final int anchorIndex;
    static final int bombLayer;
    static final int keyLayer;
    static final int combinedOffset = ((PuzzleCanvas) null).cellCount + ((PuzzleCanvas) null).layoutSpan;
    static final short[] tileMap = new short[400];
    static final int[] columnHeights = new int[4];
    private static int bitMask2 = (1 << ((PuzzleCanvas) null).cellCount) - 1;
    static final long[] flags = new long[((PuzzleCanvas) null).combinedOffset];
    static final long[] maskMarked = new long[((PuzzleCanvas) null).combinedOffset];
    private static long[] cacheKeys = new long[((PuzzleCanvas) null).combinedOffset];
    static final int[] cellOffsets = new int[36];
    static final long[] eventFlags = new long[13];
    static final int[] eventCounts = new int[13];
    private static int[] bulletX = new int[36];
    private static int[] bulletY = new int[36];
    private static int[] badgeIds = new int[36];
    private static int[] badgeChars = new int[36];
    private static int[] bulletOwner = new int[36];
    static final int[] cellLinks = new int[36];
    static int selectedIndex = -1;
    static int chainLength = 0;
    static int pivotIndex = -1;
    static boolean dialogOpen = false;
    static int extraStart = -1;
    static int hoverIndex = -1;
    static boolean animating = false;
    static long bitMask = 0L;
    static int moveCount;
    static int hoverRow;
    static int hoverColumn;
    static int endSlot = -1;
    static int cursorSlot = -1;
    static int ammo;
    static int coins;
    static int bulletCount;
    static int dropChance = 0;
    static int dropCount;
    static int cursorRow;
    static int colA;
    static int ringHead;
    static int colB;
    static boolean autoSolve = true;
    private static int pendingCount;
    static int heroIndex = -1;
    static int cursorIndex = 3;
    private static long bufferTime = 0L;
    private static int[] colorBlue = new int[32];
    private static int fpsFrames;

    // tileMap holds groups: a header with the particle count, then eight fields per particle
    static void endTurn() {
        if (tileMap[0] > 0) {
            int groupStart = 0;
            int groupNumber = 1;
            short groupSize = tileMap[0];
            int jitterIndex = 0;
            for (int slot = 1; slot <= groupStart + groupSize + 1; slot++) {
                if (slot == groupStart + groupSize + 1) {
                    groupNumber++;
                    if ((groupStart = slot + (groupSize << 3) - groupSize) + 1 >= tileMap.length && groupNumber > chainLength
                            || ((groupSize = tileMap[groupStart]) <= 0 || groupNumber > chainLength)) {
                        break;
                    }
                    slot = groupStart;
                } else if (tileMap[slot] != -1) {
                    short posX = tileMap[slot + groupSize * 2 - groupSize];
                    short posY = tileMap[slot + groupSize * 3 - groupSize];
                    short paramX = tileMap[slot + groupSize * 6 - groupSize];
                    short paramY = tileMap[slot + groupSize * 7 - groupSize];
                    short speed = tileMap[slot + groupSize * 5 - groupSize];
                    short kind = tileMap[slot + groupSize * 8 - groupSize];
                    short delay = tileMap[slot + groupSize * 1 - groupSize];
                    if (kind == 1) {
                        if (delay == 0) {
                            int stepX;
                            if (paramY > 0) {
                                int fallSpeed;
                                if ((fallSpeed = Math.min(paramY + speed, 25)) != 0) {
                                    int distance = Math.abs(100 * (22 - posX));
                                    if (posX < 22) {
                                        distance = -distance;
                                    }
                                    stepX = distance / (100 * (posY - 193) / fallSpeed);
                                } else {
                                    stepX = 0;
                                }
                            } else {
                                stepX = tileMap[slot + groupSize * 6 - groupSize] -= speed;
                            }
                            int stepY;
                            if (stepX > 0) {
                                stepY = tileMap[slot + groupSize * 7 - groupSize] -= speed;
                            } else {
                                stepY = Math.min(paramY + speed, 25);
                                tileMap[slot + groupSize * 7 - groupSize] = (short) stepY;
                            }
                            tileMap[slot + groupSize * 3 - groupSize] += stepY;
                            int nextSpeed = Math.min(speed + 1, 10);
                            tileMap[slot + groupSize * 5 - groupSize] = (short) nextSpeed;
                            tileMap[slot + groupSize * 2 - groupSize] += stepX;
                            if (tileMap[slot + groupSize * 3 - groupSize] >= 193 || tileMap[slot + groupSize * 2 - groupSize] >= viewWidth << 1
                                    || tileMap[slot + groupSize * 2 - groupSize] < -viewWidth) {
                                if (++dropChance >= dropCount && GameState.stage != 4) {
                                    GameState.swapped = !GameState.lookupMode;
                                    dropChance = dropCount;
                                }
                                tileMap[slot + groupSize * 1 - groupSize] = -1;
                            }
                        } else {
                            tileMap[slot + groupSize * 3 - groupSize] += 2;
                            tileMap[slot]--;
                        }
                    } else if (kind == 3) {
                        short frame = ++tileMap[slot + groupSize * 1 - groupSize];
                        int newX = paramX + fixedToInt(fixedMul(colorBlue[jitterIndex], 1024 * ((frame << 3) + 18)));
                        int newY = paramY + fixedToInt(fixedMul(colorBlue[jitterIndex + 1], 1024 * ((frame << 3) + 18)));
                        tileMap[slot + groupSize * 2 - groupSize] = (short) newX;
                        tileMap[slot + groupSize * 3 - groupSize] = (short) newY;
                        if (frame >= 12) {
                            tileMap[slot + groupSize * 1 - groupSize] = -1;
                        }
                        jitterIndex += 2;
                    } else if (kind == 4) {
                        tileMap[slot + groupSize * 1 - groupSize]++;
                        short gravity = ++tileMap[slot + groupSize * 5 - groupSize];
                        short driftX = --tileMap[slot + groupSize * 6 - groupSize];
                        tileMap[slot + groupSize * 2 - groupSize] += driftX;
                        if (paramY < 0) {
                            tileMap[slot + groupSize * 3 - groupSize] += paramY - gravity;
                        } else {
                            tileMap[slot + groupSize * 3 - groupSize] += paramY + gravity;
                        }
                        short y = tileMap[slot + groupSize * 3 - groupSize];
                        short x = tileMap[slot + groupSize * 2 - groupSize];
                        if (y < 0 || y > viewHeight || x < 0 || x > viewWidth || tileMap[slot + groupSize * 1 - groupSize] > 4) {
                            tileMap[slot + groupSize * 1 - groupSize] = -1;
                        }
                    } else if (kind == 5) {
                        tileMap[slot + groupSize * 1 - groupSize]++;
                        tileMap[slot + groupSize * 5 - groupSize]++;
                        tileMap[slot + groupSize * 2 - groupSize] += paramX;
                        tileMap[slot + groupSize * 3 - groupSize] += paramY;
                        short y = tileMap[slot + groupSize * 3 - groupSize];
                        short x = tileMap[slot + groupSize * 2 - groupSize];
                        if (y < 0 || y > viewHeight || x < 0 || x > viewWidth
                                || tileMap[slot + groupSize * 1 - groupSize] >= tileMap[slot + groupSize * 4 - groupSize]) {
                            tileMap[slot + groupSize * 1 - groupSize] = -1;
                        }
                    } else if (kind == 2) {
                        short gravity = ++tileMap[slot + groupSize * 5 - groupSize];
                        short rise = tileMap[slot + groupSize * 7 - groupSize] += gravity;
                        short driftX = --tileMap[slot + groupSize * 6 - groupSize];
                        tileMap[slot + groupSize * 2 - groupSize] += driftX;
                        tileMap[slot + groupSize * 3 - groupSize] -= rise;
                        short y = tileMap[slot + groupSize * 3 - groupSize];
                        short x = tileMap[slot + groupSize * 2 - groupSize];
                        if (y < 0 || y > viewHeight || x < 0 || x > viewWidth) {
                            tileMap[slot + groupSize * 1 - groupSize] = -1;
                        }
                    }
                }
            }
        }
        int finishedCount = 0;
        short firstSize;
        if ((firstSize = tileMap[0]) > 0) {
            // drop the first group once all of its particles are finished
            for (int slot = 1; slot <= firstSize + 0 + 1 && tileMap[slot + firstSize * 1 - firstSize] == -1; slot++) {
                if (tileMap[slot + firstSize * 1 - firstSize] == -1) {
                    finishedCount++;
                }
                if (finishedCount == firstSize) {
                    int nextGroup = firstSize + 0 + 1 + (firstSize << 3) - firstSize;
                    if (chainLength != 1 && nextGroup < tileMap.length) {
                        if (tileMap[nextGroup] <= 0) {
                            tileMap[0] = -1;
                            chainLength = 0;
                            break;
                        }
                        for (int index = nextGroup; index < tileMap.length; index++) {
                            tileMap[index - nextGroup] = tileMap[index];
                            tileMap[index] = -1;
                        }
                        chainLength--;
                        break;
                    }
                    tileMap[0] = -1;
                    chainLength = 0;
                    break;
                }
            }
        }
        if (bulletCount < 0) {
            bulletCount += Math.min(-bulletCount, Math.max(-bulletCount / 5, 10));
        } else if (bulletCount > 0) {
            bulletCount -= Math.min(bulletCount, Math.max(bulletCount / 5, 10));
        }
        for (int cell = 0; cell < 36; cell++) {
            if (pendingCount == 0) {
                cellOffsets[cell]++;
                bufferTime |= 1L << cell;
            }
            if (cellOffsets[cell] >= fpsFrames) {
                cellOffsets[cell] = 0;
            }
            if (badgeIds[cell] != -2) {
                badgeIds[cell]++;
                if (badgeIds[cell] == 8) {
                    badgeIds[cell] = -2;
                    badgeChars[cell] = -1;
                }
            }
            if (bulletX[cell] != -2) {
                bulletX[cell]++;
                if (bulletX[cell] == 0) {
                    badgeIds[cell] = -1;
                }
                if (bulletX[cell] == 1) {
                    bulletX[cell] = -2;
                    bulletY[cell] = -1;
                }
            }
        }
        pendingCount = (pendingCount + 1) % 4;
    }

    static boolean searchPlacement(long[] board, long cells, boolean allowSpecial) {
        int attempts = 0;
        int savedSelected = selectedIndex;
        boolean savedDialog = dialogOpen;
        long savedAnchor = board[anchorIndex];
        int resultSelected;
        while (true) {
            int colorsLeft = bitMask2;
            int forward = 1;
            int cell = 0;
            int placed = 0;
            int cellTotal;
            if (cells != -1L) {
                cellTotal = bitCount64(cells);
            } else {
                cellTotal = 36;
            }
            // fill the cells one by one, backtracking when no color fits
            while (true) {
                long cellBit = 1L << cell;
                int needsColor = (cells & cellBit) != 0L ? 1 : 0;
                int advanced = 0;
                if (needsColor != 0) {
                    while (colorsLeft != 0) {
                        int color;
                        if (!GameState.lookupMode) {
                            int pick = nextRandom(bitCount(colorsLeft));
                            int seen = -1;
                            for (color = 0; color < cellCount && ((1 << color & colorsLeft) == 0 || ++seen != pick); color++) {}
                        } else {
                            color = ""
                                    .charAt(GameState.lookupRow * 3 + placed);
                        }
                        colorsLeft &= ~(1 << color);
                        setExclusive(board, color, cellBit);
                        if (!GameState.lookupMode) {
                            int row = cell / 6;
                            int column = cell % 6;
                            int fits;
                            // reject a color that would complete a line or a square with its neighbours
                            check: {
                                if (!allowSpecial) {
                                    if (color == lastChar) {
                                        fits = 0;
                                        break check;
                                    }
                                } else if (color == lastChar && bitCount64(board[lastChar]) > 3) {
                                    fits = 0;
                                    break check;
                                }
                                if (row != 0 && column != 0) {
                                    long pattern = 66L << cell - 6 - 1;
                                    if ((cells & pattern) == pattern && (board[color] & pattern) == pattern) {
                                        fits = 0;
                                        break check;
                                    }
                                    long otherPattern = 65L << cell - 6 - 1;
                                    if ((cells & otherPattern) == otherPattern && (board[color] & otherPattern) == otherPattern) {
                                        fits = 0;
                                        break check;
                                    }
                                }
                                if (row != 0) {
                                    long pattern = 3L << cell - 6;
                                    if ((cells & pattern) == pattern && (board[color] & pattern) == pattern) {
                                        fits = 0;
                                        break check;
                                    }
                                    if (column != 0) {
                                        long otherPattern = 3L << cell - 6 - 1;
                                        if ((cells & otherPattern) == otherPattern && (board[color] & otherPattern) == otherPattern) {
                                            fits = 0;
                                            break check;
                                        }
                                    }
                                }
                                if (column > 1) {
                                    long pattern = 3L << cell - 2;
                                    if ((cells & pattern) == pattern && (board[color] & pattern) == pattern) {
                                        fits = 0;
                                        break check;
                                    }
                                }
                                if (row > 1) {
                                    long pattern = 65L << cell - 12;
                                    if ((cells & pattern) == pattern && (board[color] & pattern) == pattern) {
                                        fits = 0;
                                    } else {
                                        fits = 1;
                                    }
                                } else {
                                    fits = 1;
                                }
                            }
                            if (fits == 0 || placed == cellTotal - 1 && cells == -1L && !tryMove(board)) {
                                continue;
                            }
                        }
                        placed++;
                        int variantLayer = variantLayerStart + nextRandom(5);
                        for (int layer = variantLayerStart; layer < variantLayerEnd; layer++) {
                            claimCell(cellBit, layer, flags);
                        }
                        flags[variantLayer] |= cellBit;
                        markMask(cellBit, -1);
                        bulletOwner[cell++] = colorsLeft;
                        forward = 1;
                        colorsLeft = bitMask2;
                        advanced = 1;
                        break;
                    }
                } else if (forward != 0) {
                    bulletOwner[cell++] = colorsLeft;
                    forward = 1;
                    colorsLeft = bitMask2;
                    advanced = 1;
                }
                if (cell >= 36) {
                    break;
                }
                if (advanced == 0) {
                    if (cell > 0) {
                        colorsLeft = bulletOwner[--cell];
                        forward = 0;
                        continue;
                    }
                    return false;
                }
            }
            moveCount = 0;
            if (autoSolve && cells != -1L && selectedIndex < 0 && (GameState.players > 1 || GameState.stage == 4)) {
                int freeColors = (1 << lastChar) - 1;
                for (int row = 0; row < 5; row++) {
                    int column = 0;
                    while (column < 5) {
                        long square = 195L << row * 6 + column;
                        if ((cells & square) != square || animating) {
                            column++;
                            continue;
                        }
                        int corner = row * 6 + column;
                        if ('\0' < lastChar) {
                            int pick;
                            int pickBit;
                            do {
                                pick = nextRandom(lastChar);
                                pickBit = 1 << pick;
                            } while ((freeColors & pickBit) == 0);
                            freeColors = ~pickBit;
                            int pivotColor = pick;
                            int leftEmpty = 0;
                            int rightEmpty = 0;
                            int startColumn;
                            for (int index = startColumn = corner % 6; index < 36; index += 6) {
                                if (cellLinks[index] < 0) {
                                    leftEmpty++;
                                }
                                if (cellLinks[index + 1] < 0) {
                                    rightEmpty++;
                                }
                            }
                            extraStart = -1;
                            hoverIndex = 0;
                            if (rightEmpty < leftEmpty) {
                                hoverIndex = leftEmpty - rightEmpty;
                                extraStart = startColumn + 1;
                            } else if (rightEmpty > leftEmpty) {
                                hoverIndex = rightEmpty - leftEmpty;
                                extraStart = startColumn;
                            }
                            int leftCount = 0;
                            int rightCount = 0;
                            selectedIndex = corner;
                            flags[anchorIndex] = 0L;
                            for (int index = startColumn + 30; index >= 0; index -= 6) {
                                if (cellLinks[index] < 0) {
                                    leftCount++;
                                    if (startColumn == extraStart) {
                                        if (leftCount == 1) {
                                            flags[anchorIndex] |= 1L << index;
                                        } else if (leftCount == 2) {
                                            selectedIndex = index;
                                            flags[anchorIndex] |= 1L << index;
                                        }
                                    } else if (leftCount == hoverIndex + 1) {
                                        flags[anchorIndex] |= 1L << index;
                                    } else if (leftCount == hoverIndex + 2) {
                                        selectedIndex = index;
                                        flags[anchorIndex] |= 1L << index;
                                    }
                                }
                                if (cellLinks[index + 1] < 0) {
                                    rightCount++;
                                    if (startColumn != extraStart) {
                                        if (rightCount < 3) {
                                            flags[anchorIndex] |= 1L << index + 1;
                                        }
                                    } else if (rightCount > hoverIndex && rightCount < hoverIndex + 3) {
                                        flags[anchorIndex] |= 1L << index + 1;
                                    }
                                }
                            }
                            if (pivotColor < 0 || pivotColor >= lastChar) {
                                pivotColor = nextRandom(lastChar);
                            }
                            pivotIndex = pivotColor;
                            dialogOpen = true;
                            for (int layer = 0; layer < combinedOffset; layer++) {
                                if (layer != anchorIndex) {
                                    flags[layer] &= ~flags[anchorIndex];
                                }
                            }
                            flags[pivotColor] |= flags[anchorIndex];
                            GameState.needsRedraw = true;
                        }
                        break;
                    }
                    if (dialogOpen) {
                        break;
                    }
                }
            }
            if (extraStart >= 0) {
                for (int index = 0; index < hoverIndex; index++) {
                    if (allowSpecial && bitCount64(board[lastChar]) < 3) {
                        columnHeights[index] = nextRandom(cellCount);
                    } else {
                        columnHeights[index] = nextRandom(cellCount - 1);
                    }
                }
            }
            if (cells == -1L || GameState.stage != 4 && GameState.players > 1) {
                return true;
            }
            // simulate the board after the drop and make sure a move is left
            System.arraycopy(board, 0, cacheKeys, 0, cacheKeys.length);
            for (int index = 35; index >= 0; index--) {
                swapCells(cacheKeys, index);
            }
            if (!dialogOpen && extraStart >= 0) {
                for (int index = 0; index < hoverIndex; index++) {
                    setExclusive(cacheKeys, columnHeights[index], 1L << extraStart + (hoverIndex - index - 1) * 6);
                }
            }
            resultSelected = selectedIndex;
            selectedIndex = nextSetBit(cacheKeys[anchorIndex], 0);
            if (tryMove(cacheKeys)) {
                break;
            }
            if (attempts++ > 10) {
                cells = -1L;
            }
            selectedIndex = savedSelected;
            dialogOpen = savedDialog;
            board[anchorIndex] = savedAnchor;
        }
        selectedIndex = resultSelected;
        return true;
    }

    static void swapCells(long[] board, int cell) {
        int linkCount;
        if (cellLinks[cell] >= 0) {
            linkCount = cellLinks[cell];
        } else {
            linkCount = 0;
        }
        if (linkCount > 0) {
            for (int step = 0; step < linkCount; step++) {
                int position = cell + step * 6;
                long upper = 1L << position;
                long lower = 1L << position + 6;
                int upperColor = findSlot(upper, board);
                int lowerColor = findSlot(lower, board);
                if (upperColor >= 0 && upperColor < cellCount && lowerColor >= 0 && lowerColor < cellCount) {
                    board[upperColor] &= ~upper;
                    if (lowerColor >= 0) {
                        board[lowerColor] &= ~lower;
                        board[lowerColor] |= upper;
                    }
                    board[upperColor] |= lower;
                    if (position < 30) {
                        int offset = cellOffsets[position];
                        cellOffsets[position] = cellOffsets[position + 6];
                        cellOffsets[position + 6] = offset;
                    }
                    for (int layer = cellCount; layer < combinedOffset; layer++) {
                        long moved = 0L;
                        if ((board[layer] & upper) != 0L) {
                            moved = 0L | lower;
                        }
                        if ((board[layer] & lower) != 0L) {
                            moved |= upper;
                        }
                        board[layer] &= ~(upper | lower);
                        board[layer] |= moved;
                    }
                }
            }
        }
    }

    static boolean tryMove(long[] board) {
        int found = 0;
        for (int row = 0; row < 6; row++) {
            System.arraycopy(board, 0, maskMarked, 0, maskMarked.length);
            int shift;
            if ((found = (shift = findMove(row, maskMarked, board)) >= 0 ? 1 : 0) != 0) {
                ringHead = row;
                cursorRow = row;
                if ((shift & 0x100) != 0) {
                    int first = nextSetBit(board[eventCounts[0]], row * 6);
                    shift -= 256;
                    int target = first + shift;
                    colA = first % 6;
                    colB = target % 6;
                } else {
                    int first;
                    colA = (first = nextSetBit(eventFlags[0], row * 6)) % 6 + shift;
                    colB = first % 6;
                }
                if (colA >= 6) {
                    colA = (6 + colA) % 6;
                }
                moveCount = 0;
                return true;
            }
        }
        if (found == 0) {
            for (int column = 0; column < 6; column++) {
                System.arraycopy(board, 0, maskMarked, 0, maskMarked.length);
                int shift;
                if ((shift = scoreMove(column, maskMarked, board)) >= 0) {
                    int target;
                    if ((shift & 0x100) != 0) {
                        int first = nextSetBit(board[eventCounts[0]] & bitMask << column, 0);
                        target = nextSetBit(eventFlags[0] & bitMask << column, 0);
                        cursorRow = first / 6;
                        ringHead = target / 6;
                    } else {
                        cursorRow = (target = nextSetBit(eventFlags[0] & bitMask << column, 0)) / 6 + shift;
                    }
                    if (cursorRow >= 6) {
                        cursorRow %= 6;
                    }
                    ringHead = target / 6;
                    colB = column;
                    colA = column;
                    moveCount = 0;
                    return true;
                }
            }
        }
        moveCount = 0;
        return false;
    }

    static void triggerSlot(boolean vertical) {
        int offset;
        if (vertical) {
            offset = verticalSlide(heroIndex, flags);
            hoverRow = heroIndex;
            hoverColumn = -1;
            int target = -1;
            if (offset != 0) {
                target = hoverRow + offset;
            }
            endSlot = target;
            if ((GameState.buttonBits & 4096) != 0 || isKeyPressed(4096, 5)) {
                ammo = -5;
                GameState.setPhase(9);
                enterState(0);
            } else {
                if ((GameState.buttonBits & 8192) != 0 || isKeyPressed(8192, 5)) {
                    ammo = 5;
                    GameState.setPhase(9);
                    enterState(0);
                }
            }
        } else {
            offset = horizontalSlide(cursorIndex, flags);
            hoverRow = -1;
            hoverColumn = cursorIndex;
            int target = -1;
            if (offset != 0) {
                target = hoverColumn + offset;
            }
            cursorSlot = target;
            if ((GameState.buttonBits & 16384) != 0 || isKeyPressed(16384, 5)) {
                coins = -5;
                enterState(0);
                GameState.setPhase(9);
            } else if ((GameState.buttonBits & 32768) != 0 || isKeyPressed(32768, 5)) {
                coins = 5;
                enterState(0);
                GameState.setPhase(9);
            }
        }
    }

    static int scoreMove(int column, long[] work, long[] original) {
        int result;
        if (isAdjacentFree(work, column)) {
            return -1;
        }
        if (horizontalSlide(column, work) == 0) {
            int step = 1;
            while (step < 7) {
                movePieceY(column, false, work, false);
                if (moveCount > 0) {
                    return step;
                }
                ++step;
            }
            return -1;
        }
        int savedSelected = selectedIndex;
        int rowsAbove = selectedIndex / 6;
        int rowsBelow = 4 - selectedIndex / 6;
        int found = -1;
        if (rowsAbove != 0) {
            found = searchPlayerMove(column, work, savedSelected, rowsAbove, false);
        }
        if (found > 0 || rowsBelow == 0) {
            result = found;
        } else {
            if (rowsAbove != 0) {
                System.arraycopy(original, 0, work, 0, work.length);
            }
            result = searchPlayerMove(column, work, savedSelected, rowsBelow, true);
        }
        selectedIndex = savedSelected;
        return result;
    }

}
