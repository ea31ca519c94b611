package unnamed;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

// Puzzle board canvas: finding groups of matching cells, sliding rows and columns,
// loading levels and keeping the per-level completion flags.
public final class PuzzleCanvas extends GameCanvas {

    static Graphics graphics;
    static int width;
    static int height;
    static boolean isSymbianOs9 = false;
    static Image[] tmpImg = new Image[209];
    private static int totalCells = "".length();
    private static int totalRows = "".length() - 1;
    static final char MAX_STACK_SIZE = (char) (PuzzleCanvas.totalCells - 1);
    static final int STACK_OFFSET;
    static final int SPARE_LAYER;
    static final int AUX_LAYER;
    static final int COORD_GARBAGE;
    static final int CAND_COUNT_CHAIN;
    static final int TOP_LAYER;
    static final int COORD_SIZE = PuzzleCanvas.totalCells + PuzzleCanvas.extraLayers;
    private static int LEVEL_MAP_LENGTH = PuzzleCanvas.totalRows * 3 << 1;
    static final short[] cellMap = new short[400];
    static final long[] cellMapBody = new long[PuzzleCanvas.COORD_SIZE];
    private static long[] cellMapEdge = new long[PuzzleCanvas.COORD_SIZE];
    static final int[] cellMapLens = new int[36];
    static final long[] cellMapSow = new long[13];
    static final int[] cellMapFlagLens = new int[13];
    static final boolean[] isSetMarker = new boolean[13];
    private static int[] candidSowedId = new int[10];
    private static int[] tmpStackFlag_3 = new int[30];
    private static int[] tmpStackMark_3 = new int[30];
    private static int[] tmpStackFlag_4 = new int[30];
    private static int[] tmpStackMark_4 = new int[30];
    private static boolean tmpStackBool_3[] = new boolean[30];
    private static int[] tmpStackBool_4 = new int[30];
    static final int[] candidSize = new int[12];
    static final int[] lastCandidSize = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
    private static int[] candidSowedCount3 = new int[36];
    private static int[] candidSowedRnd3 = new int[36];
    private static int[] candidSowedId3 = new int[36];
    private static int[] candidSowedType3 = new int[36];
    private static int[] tmpStackShowedType = new int[36];
    static int maxTurns = 0;
    static int turnsNumber = 0;
    static int moveNumber = -1;
    static boolean isNoEnabledRotation = false;
    static boolean tiltMode = false;
    private static long minSeedRotation = 0L;
    static int movesAllowed;
    private static int candidSeedNumber;
    static int achievementLevel = 1;
    static int threadNumber = 0;
    static int candidSeedTtl;
    static int cantBeSolvedStateNumber = 0;
    static int solvableState = -1;
    static int attemptsLeft = 3;
    static int lastSelection = -1;
    static int lastTarget = -1;
    static int movesGot = 0;
    private static String[] languages;
    static int levelsNumber;
    static int bitFlagsCount0_25 = 0;
    static int bitFlagsCount25_50 = 0;
    static int bitFlagsCount50_75 = 0;
    static int bitFlagsCount75_100 = 0;
    private static int solvableSeedTurns = -1;
    private static int stateFlags;
    static int offX = 0;
    static int offY = 0;
    private static int[][] showLinesArr = new int[12][64];
    private static int lineShaded = 0;
    private static int[] lineShadedLines_R = new int[128];
    private static int[] lineShadedLines_G = new int[128];
    private static int fpsFrames;

    private static void tmpStackMark_4push(int flag) {
        tmpStackShowedType[candidSeedNumber++] = flag;
    }

    // Pushes the four cells of the 2x2 block at moveNumber.
    private static void tmpStackMark_4pushSelected() {
        tmpStackMark_4push(moveNumber);
        tmpStackMark_4push(moveNumber + 1);
        tmpStackMark_4push(moveNumber + 6);
        tmpStackMark_4push(moveNumber + 6 + 1);
    }

    static void getSowed(long[] coord, boolean record) {
        coord[CAND_COUNT_CHAIN] = 0L;
        if (GameState.selected == 2) {
            return;
        }
        long cellMask = 0L;
        long alreadyMapped = 0L;
        long curOccupiedCellBitmask = 0L;
        long lastOccupiedCells = -1L;
        movesAllowed = 0;
        for (int i = 0; i < 36; i++) {
            long cell = 1L << i;
            int pieceId;

            if ((pieceId = findPiece(cell, coord)) >= 0 && pieceId < coord.length) {
                lastOccupiedCells = coord[pieceId];
            }

            if ((alreadyMapped & cell) != 0L) {
                continue;
            }

            candidSeedNumber = 0;
            int tmpStackFlag_4Size = 1;
            long currentAreaCellMask;
            if ((cell & coord[COORD_GARBAGE]) != 0L) {
                // the 2x2 block (mask 195 = cells 0, 1, 6, 7) is only flooded from its own cell
                if (moveNumber != i) {
                    continue;
                }
                tmpStackMark_4pushSelected();
                currentAreaCellMask = 195L << moveNumber;
            } else {
                tmpStackMark_4push(i);
                currentAreaCellMask = cell;
            }

            while (candidSeedNumber > 0) {
                int piece = tmpStackShowedType[--candidSeedNumber];
                int row = piece / 6;
                int col = piece % 6;

                if (col < 5) {
                    long next = 1L << piece + 1;
                    if ((currentAreaCellMask & next) == 0L && (lastOccupiedCells & next) != 0L) {
                        if ((next & coord[COORD_GARBAGE]) != 0L) {
                            tmpStackMark_4pushSelected();
                            currentAreaCellMask |= 195L << moveNumber;
                        } else {
                            tmpStackMark_4push(piece + 1);
                            currentAreaCellMask |= next;
                        }
                        tmpStackFlag_4Size++;
                    }
                }

                if (row < 5) {
                    long next = 1L << piece + 6;
                    if ((currentAreaCellMask & next) == 0L && (lastOccupiedCells & next) != 0L) {
                        if ((next & coord[COORD_GARBAGE]) != 0L) {
                            tmpStackMark_4pushSelected();
                            currentAreaCellMask |= 195L << moveNumber;
                        } else {
                            tmpStackMark_4push(piece + 6);
                            currentAreaCellMask |= next;
                        }
                        tmpStackFlag_4Size++;
                    }
                }

                if (col > 0) {
                    long next = 1L << piece - 1;
                    if ((currentAreaCellMask & next) == 0L && (lastOccupiedCells & next) != 0L) {
                        if ((next & coord[COORD_GARBAGE]) != 0L) {
                            tmpStackMark_4pushSelected();
                            currentAreaCellMask |= 195L << moveNumber;
                        } else {
                            tmpStackMark_4push(piece - 1);
                            currentAreaCellMask |= next;
                        }
                        tmpStackFlag_4Size++;
                    }
                }

                if (row > 0) {
                    long next = 1L << piece - 6;
                    if ((currentAreaCellMask & next) == 0L && (lastOccupiedCells & next) != 0L) {
                        if ((next & coord[COORD_GARBAGE]) != 0L) {
                            tmpStackMark_4pushSelected();
                            currentAreaCellMask |= 195L << moveNumber;
                        } else {
                            tmpStackMark_4push(piece - 6);
                            currentAreaCellMask |= next;
                        }
                        tmpStackFlag_4Size++;
                    }
                }
            }
            if (tmpStackFlag_4Size >= 3) {
                cellMapFlagLens[movesAllowed] = pieceId;
                cellMapSow[movesAllowed++] = currentAreaCellMask;
            }
            alreadyMapped |= currentAreaCellMask;
        }

        if (movesAllowed == 0) {
            movesGot = 0;
        }

        if (movesAllowed > 0 && record && achievementLevel < 2) {
            for (int i = 0; i < movesAllowed; i++) {
                int xSize = -1;
                movesGot |= 1 << i;
                lastCandidSize[i] = 0;

                // collect the border edges of the group as start/end point pairs
                for (int j = 0; j < 36; j++) {
                    if ((cellMapSow[i] & 1L << j) == 0L) {
                        continue;
                    }
                    int col = j % 6;
                    int row = j / 6;

                    if (row == 0 || (cellMapSow[i] & 1L << j - 6) == 0L) {
                        xSize++;
                        lineShadedLines_R[xSize] = offX + col * 36;
                        lineShadedLines_R[xSize + 1] = offY + row * 36;
                        lineShadedLines_G[xSize] = offX + col * 36 + 36;
                        lineShadedLines_G[xSize + 1] = offY + row * 36;
                        xSize++;
                    }
                    if (col == 0 || (cellMapSow[i] & 1L << j - 1) == 0L) {
                        xSize++;
                        lineShadedLines_R[xSize] = offX + col * 36;
                        lineShadedLines_R[xSize + 1] = offY + row * 36 + 36;
                        lineShadedLines_G[xSize] = offX + col * 36;
                        lineShadedLines_G[xSize + 1] = offY + row * 36;
                        xSize++;
                    }
                    if (row == 5 || (cellMapSow[i] & 1L << j + 6) == 0L) {
                        xSize++;
                        lineShadedLines_R[xSize] = offX + col * 36 + 36;
                        lineShadedLines_R[xSize + 1] = offY + row * 36 + 36;
                        lineShadedLines_G[xSize] = offX + col * 36;
                        lineShadedLines_G[xSize + 1] = offY + row * 36 + 36;
                        xSize++;
                    }
                    if (col == 5 || (cellMapSow[i] & 1L << j + 1) == 0L) {
                        xSize++;
                        lineShadedLines_R[xSize] = offX + col * 36 + 36;
                        lineShadedLines_R[xSize + 1] = offY + row * 36;
                        lineShadedLines_G[xSize] = offX + col * 36 + 36;
                        lineShadedLines_G[xSize + 1] = offY + row * 36 + 36;
                        xSize++;
                    }
                }

                // chain the edges into one outline, starting from the first edge
                int ySize = 0;
                showLinesArr[i][ySize++] = lineShadedLines_R[0];
                showLinesArr[i][ySize++] = lineShadedLines_R[1];
                showLinesArr[i][ySize++] = lineShadedLines_G[0];
                showLinesArr[i][ySize++] = lineShadedLines_G[1];
                int point;
                for (point = 2; point != xSize + 3; point += 2) {
                    for (int j = 2; j < xSize; j += 2) {
                        if (showLinesArr[i][point] == lineShadedLines_R[j]
                                && showLinesArr[i][point + 1] == lineShadedLines_R[j + 1]) {
                            showLinesArr[i][ySize++] = lineShadedLines_G[j];
                            showLinesArr[i][ySize++] = lineShadedLines_G[j + 1];
                        }
                    }
                }

                if (point > lineShaded) {
                    lineShaded = point;
                }
                candidSize[i] = point;
            }

            for (int i = 0; i < movesAllowed; i++) {
                coord[CAND_COUNT_CHAIN] |= cellMapSow[i];
            }
            if (!isNoEnabledRotation && achievementLevel == 1) {
                isNoEnabledRotation = true;
            }
        }
    }

    static int findPiece(long mask, long[] coord) {
        for (int i = 0; i < totalCells; i++) {
            if ((coord[i] & mask) != 0L) {
                return i;
            }
        }
        return -1;
    }

    private static long cellBit(int x, int y) {
        return 1L << y * 6 + x;
    }

    static void piecesMoved(long n, int t, long[] coord) {
        coord[t] |= n;
    }

    static boolean isGotPiece(long n, int t, long[] coord) {
        if ((coord[t] & n) != 0L) {
            return true;
        }
        return false;
    }

    static void gotPiece(long n, int t, long[] coord) {
        coord[t] &= ~n;
    }

    static void movePiecesCommon(long[] coord, int size, long n) {
        for (int i = 0; i < COORD_SIZE; i++) {
            coord[i] &= ~n;
        }
        coord[size] |= n;
    }

    private static long getHorizontalRowBit(int x, int y, long[] coord) {
        return coord[y] >> x * 6 & 0x3fL;
    }

    private static void setHorizontalRowBit(int x, int y, long value,
            long[] coord) {
        int globalOffset = x * 6;
        coord[y] &= ~(63L << globalOffset);
        coord[y] |= value << globalOffset;
    }

    static void moveHorizontally(int offset, boolean forward,
            long[] coord, boolean canGotMove) {
        int i = 0;
        if (moveNumber != -1 && getMaxLinesNumber(offset, coord) != 0) {
            int p = moveNumber % 6;

            if (forward) {
                if (p >= 4) {
                    return;
                }
                moveNumber++;
            } else {
                if (p <= 0) {
                    return;
                }
                moveNumber--;
            }
        }
        for (i = 0; i < COORD_SIZE; i++) {
            setHorizontalRowBit(offset, i, rotateBit(getHorizontalRowBit(offset, i, coord), forward), coord);

            // the 2x2 block spans two rows, so its neighbouring row moves too
            if ((getHorizontalRowBit(offset, COORD_GARBAGE, coord) & 0x3fL) != 0L) {
                if (offset == 0) {
                } else if (offset == 5) {
                    setHorizontalRowBit(offset - 1, i, rotateBit(
                            getHorizontalRowBit(offset - 1, i, coord), forward), coord);
                    continue;
                } else if ((getHorizontalRowBit(offset - 1, COORD_GARBAGE, coord)
                        & 0x3fL) != 0L) {
                    setHorizontalRowBit(offset - 1, i, rotateBit(
                            getHorizontalRowBit(offset - 1, i, coord), forward), coord);
                    continue;
                }

                setHorizontalRowBit(offset + 1, i, rotateBit(
                        getHorizontalRowBit(offset + 1, i, coord), forward), coord);
            }
        }

        int z;
        if (forward) {
            i = offset * 6;
            int l = i + 6 - 1;
            int e = cellMapLens[l];

            for (z = l; i < z; z--) {
                cellMapLens[z] = cellMapLens[z - 1];
            }
            cellMapLens[i] = e;
        } else {
            i = offset * 6;
            int l = i + 6 - 1;
            int e = cellMapLens[i];

            for (z = i; z < l; z++) {
                cellMapLens[z] = cellMapLens[z + 1];
            }
            cellMapLens[l] = e;
        }
        getSowed(coord, canGotMove);
    }

    private static long getHorizontalRowBit_4(int x, int y, long[] coord) {
        long r = 0L;
        for (int i = 0; i < 6; i++) {
            if ((coord[y] & cellBit(x, i)) > 0L) {
                r += 1L << i;
            }
        }
        return r;
    }

    private static void setHorizontalRowBit_4(int x, int y, long value,
            long[] coord) {
        for (int i = 0; i < 6; i++) {
            gotPiece(cellBit(x, i), y, coord);
        }
        for (int i = 0; i < 6; i++) {
            if ((value & 1 << i) > 0L) {
                long cell = cellBit(x, i);
                coord[y] |= cell;
            }
        }
    }

    static void moveVertically(int offset, boolean forward,
            long[] coord, boolean canGotMove) {
        if (moveNumber != -1 && getMaxLinesNumber_4(offset, coord) != 0) {
            int p = moveNumber / 6;

            if (forward) {
                if (p >= 4) {
                    return;
                }
                moveNumber += 6;
            } else {
                if (p <= 0) {
                    return;
                }
                moveNumber -= 6;
            }
        }
        for (int i = 0; i < COORD_SIZE; i++) {
            setHorizontalRowBit_4(offset, i, rotateBit(getHorizontalRowBit_4(
                            offset, i, coord), forward), coord);

            // the 2x2 block spans two columns, so its neighbouring column moves too
            if ((getHorizontalRowBit_4(offset, COORD_GARBAGE, coord) & 0x3fL) != 0L) {
                if (offset == 0) {
                } else if (offset == 5) {
                    setHorizontalRowBit_4(offset - 1, i, rotateBit(
                            getHorizontalRowBit_4(offset - 1, i, coord), forward), coord);
                    continue;
                } else if ((getHorizontalRowBit_4(offset - 1,
                        COORD_GARBAGE, coord) & 0x3fL) != 0L) {
                    setHorizontalRowBit_4(offset - 1, i, rotateBit(
                            getHorizontalRowBit_4(offset - 1, i, coord), forward), coord);
                    continue;
                }

                setHorizontalRowBit_4(offset + 1, i, rotateBit(
                        getHorizontalRowBit_4(offset + 1, i, coord), forward), coord);
            }
        }

        if (forward) {
            int l = offset + 30;
            int i = offset;
            int v = cellMapLens[l];

            while (l > i) {
                cellMapLens[l] = cellMapLens[l - 6];
                l -= 6;
            }
            cellMapLens[l] = v;
        } else {
            int i = offset;
            int l = offset + 30;
            int v = cellMapLens[i];

            while (i < l) {
                cellMapLens[i] = cellMapLens[i + 6];
                i += 6;
            }
            cellMapLens[i] = v;
        }
        if (!tiltMode) {
            getSowed(coord, canGotMove);
        }
    }

    // Rotates a 6-bit line by one position.
    private static long rotateBit(long val, boolean forward) {
        if (forward) {
            return val << 1 & 0x3fL | val >> 5;
        }
        return val >> 1 | val << 5 & 0x3fL;
    }

    static int getMaxLinesNumber_4(int offset, long[] coord) {
        if (offset < 0 || offset >= 6) {
            return 0;
        }
        if ((getHorizontalRowBit_4(offset, COORD_GARBAGE, coord) & 0x3fL) != 0L) {
            if (offset == 0) {
                return 1;
            }
            if (offset == 5) {
                return -1;
            }
            if ((getHorizontalRowBit_4(offset - 1, COORD_GARBAGE, coord) & 0x3fL) != 0L) {
                return -1;
            }
            return 1;
        }
        return 0;
    }

    static int getMaxLinesNumber(int offset, long[] coord) {
        if (offset < 0 || offset >= 6) {
            return 0;
        }
        if ((getHorizontalRowBit(offset, COORD_GARBAGE, coord) & 0x3fL) != 0L) {
            if (offset == 0) {
                return 1;
            }
            if (offset == 5) {
                return -1;
            }
            if ((getHorizontalRowBit(offset - 1, COORD_GARBAGE, coord) & 0x3fL) != 0L) {
                return -1;
            }
            return 1;
        }
        return 0;
    }

    static void nextLevel(int type) {
        GameState.levelNumber++;

        cellMap[0] = -1;
        GameState.reset();
        moveNumber = -1;

        for (int i = 0; i < COORD_SIZE; i++) {
            cellMapBody[i] = 0L;
        }

        movesAllowed = 0;
        moveNumber = -1;
        if (type != 2) {
            applyMask(cellMapBody, -1L, false);
        }

        threadNumber = 0;
        cantBeSolvedStateNumber = 0;
        int levelCount = ("".length() - 1) / 3;
        candidSeedTtl = "".charAt(Math.min(GameState.levelNumber - 1, levelCount) * 3 + 2);
        int newFlag = 4;
        stateFlags |= 4;

        for (int i = 0; i < 36; i++) {
            if (fpsFrames > 0) {
                cellMapLens[i] = nextRandom(fpsFrames);
            }
            candidSowedCount3[i] = -2;
            candidSowedId3[i] = -2;
            candidSowedType3[i] = -1;
            candidSowedRnd3[i] = -1;
        }
        for (int i = 0; i < isSetMarker.length; i++) {
            isSetMarker[i] = false;
        }
        for (int i = 0; i < candidSowedId.length; i++) {
            candidSowedId[i] = -1;
        }
        for (int i = 0; i < 30; i++) {
            tmpStackMark_4[i] = -1;
            tmpStackFlag_4[i] = -1;
            tmpStackMark_3[i] = -1;
            tmpStackFlag_3[i] = -1;
            tmpStackBool_4[i] = -1;
            tmpStackBool_3[i] = false;
        }
        int level;
        if ((level = GameState.levelNumber) <= levelCount) {
            maxTurns = "".charAt((level - 1) * 3);
            turnsNumber = "".charAt((level - 1) * 3 + 1);
        } else {
            maxTurns = 55;
            turnsNumber = 10;
        }

        GameState.refresh();
        attemptsLeft = 3;
        solvableState = -1;
        lastTarget = -1;
        lastSelection = -1;
    }

    static void getLevel_4(int type, int cnt, boolean isVisited) {
        int r = cnt * 50;

        String tmp_lang = languages[type];
        for (int i = 0; i < PuzzleCanvas.totalRows; i++) {
            int ch;
            if (isFlag(type, cnt) && !isVisited) {
                ch = i * 3 + PuzzleCanvas.totalRows * 3 + r;
            } else {
                ch = i * 3 + r;
            }
            PuzzleCanvas.cellMapBody[i] = tmp_lang.charAt(ch);
            PuzzleCanvas.cellMapBody[i] |= (((long) tmp_lang.charAt(ch + 1)) << 16);
            PuzzleCanvas.cellMapBody[i] |= (((long) tmp_lang.charAt(ch + 2)) << 32);
        }

        for (int i = 0; i < PuzzleCanvas.totalRows; i++) {
            int ch = i * 3 + PuzzleCanvas.totalRows * 3 + r;
            PuzzleCanvas.cellMapEdge[i] = tmp_lang.charAt(ch);
            PuzzleCanvas.cellMapEdge[i] |= (((long) tmp_lang.charAt(ch + 1)) << 16);
            PuzzleCanvas.cellMapEdge[i] |= (((long) tmp_lang.charAt(ch + 2)) << 32);
        }
        r += LEVEL_MAP_LENGTH;
        if (isFlag(type, cnt) && !isVisited) {
            PuzzleCanvas.moveNumber = (short) tmp_lang.charAt(r + 1);
        } else {
            PuzzleCanvas.moveNumber = (short) tmp_lang.charAt(r);
        }

        PuzzleCanvas.cellMapBody[COORD_GARBAGE] = 0L;
        PuzzleCanvas.minSeedRotation = 0L;

        if (PuzzleCanvas.moveNumber != -1) {
            PuzzleCanvas.cellMapBody[COORD_GARBAGE] = 195L << PuzzleCanvas.moveNumber;
            PuzzleCanvas.solvableSeedTurns = (short) tmp_lang.charAt(r + 1);
            PuzzleCanvas.minSeedRotation = 195L << PuzzleCanvas.solvableSeedTurns;
            return;
        }
        PuzzleCanvas.solvableSeedTurns = -1;
    }

    static boolean isGoal() {
        for (int i = 0; i < PuzzleCanvas.totalRows; i++) {
            if (PuzzleCanvas.cellMapBody[i] != PuzzleCanvas.cellMapEdge[i]) {
                return false;
            }
        }
        if (PuzzleCanvas.cellMapBody[COORD_GARBAGE] != PuzzleCanvas.minSeedRotation) {
            return false;
        }
        return true;
    }

    static void setFlag() {
        int k;
        if ((k = GameState.levelNumber * PuzzleCanvas.levelsNumber + GameState.language_number) < 25) {
            PuzzleCanvas.bitFlagsCount0_25 |= (1 << (k));
        } else if (k < 50) {
            PuzzleCanvas.bitFlagsCount25_50 |= (1 << (k - 25));
        } else if (k < 75) {
            PuzzleCanvas.bitFlagsCount50_75 |= (1 << (k - 50));
        } else {
            PuzzleCanvas.bitFlagsCount75_100 |= (1 << (k - 75));
        }
    }

    static boolean isFlag(int k, int q) {
        if ((k = k * PuzzleCanvas.levelsNumber + q) < 25) {
            if ((PuzzleCanvas.bitFlagsCount0_25 & (1 << (k))) != 0) {
                return true;
            }
        } else if (k < 50) {
            if ((PuzzleCanvas.bitFlagsCount25_50 & (1 << (k - 25))) != 0) {
                return true;
            }
        } else if (k < 75) {
            if ((PuzzleCanvas.bitFlagsCount50_75 & (1 << (k - 50))) != 0) {
                return true;
            }
        } else {
            if ((PuzzleCanvas.bitFlagsCount75_100 & (1 << (k - 75))) != 0) {
                return true;
            }
        }
        return false;
    }

    static boolean isSetThreeFlag(int language_number) {
        int mask = 31 << language_number * 5 % 25;
        if (language_number < 5) {
            if (bitCount(PuzzleCanvas.bitFlagsCount0_25
                    & mask) >= 3) {
                return true;
            }
        } else if (language_number < 10) {
            if (bitCount(PuzzleCanvas.bitFlagsCount25_50
                    & mask) >= 3) {
                return true;
            }
        } else if (language_number < 15) {
            if (bitCount(PuzzleCanvas.bitFlagsCount50_75
                    & mask) >= 3) {
                return true;
            }
        } else {
            if (bitCount(PuzzleCanvas.bitFlagsCount75_100
                    & mask) >= 3) {
                return true;
            }
        }
        return false;
    }

}
