package unnamed;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Random;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

public final class PuzzleCanvas extends GameCanvas {
   static Graphics graphics;
   static PuzzleCanvas instance;
   // Screen dimensions
   static int screenWidth;
   static int screenHeight;
   private static int centerX;
   private static int bottomLimit;
   private static int viewWidth;
   private static int viewHeight;
   private static boolean gameStarted = false;
   private static int gameState = 1;
   /** Overlay tint colour; negative for none. */
   private static int overlayColor = 0;
   static boolean paused = false;
   private static boolean needsClear = false;
   private static String dataPath = "/i";
   /** Bitmap resources, indexed by image id. */
   static Image[] images = new Image[209];
   /** String table, indexed by string id. */
   static String[] strings = new String[163];
   private static int textColor = 16777215;
   private static String blockText;
   private static int lineCount;
   private static int topLine;
   private static int visibleLines;
   private static int blockWidth;
   private static int blockHeight;
   private static int blockFont;
   private static int blockLineHeight;
   private static int[] lineSpans = new int[128];
   private static boolean showScrollBar;
   private static int wrapWidth;
   private static int[] fontSizes = {Font.SIZE_SMALL, Font.SIZE_MEDIUM, Font.SIZE_LARGE};
   private static int[] fontStyles = {Font.STYLE_PLAIN, Font.STYLE_BOLD, Font.STYLE_ITALIC, Font.STYLE_UNDERLINED};
   private static int[] fontFaces = {Font.FACE_SYSTEM, Font.FACE_MONOSPACE, Font.FACE_PROPORTIONAL};
   private static Font defaultFont = Font.getDefaultFont();
   private static Font[] fonts;
   private static String[] charMaps;
   private static String[] charRanges;
   private static int[] charImages;
   private static int[] charHeights;
   private static int[] charColors;
   private static boolean[] upperCaseOnly;
   private static int bitmapFontCount;
   private static int fontCount;
   private static int cellCount = "".length();
   private static int cellCount2 = "".length() - 1;
   static final char lastChar = (char)(PuzzleCanvas.cellCount - 1);
   // Consecutive index values, each one more than the previous.
   static final int blastLayer = PuzzleCanvas.cellCount;
   static final int blockedLayer = PuzzleCanvas.blastLayer + 1;
   static final int clearedLayer = PuzzleCanvas.blockedLayer + 1;
   private static int indexThree = PuzzleCanvas.clearedLayer + 1;
   private static int keyLeft = PuzzleCanvas.indexThree + 1;
   private static int keyRight = PuzzleCanvas.keyLeft + 1;
   private static int keyUp = PuzzleCanvas.keyRight + 1;
   private static int keyDown = PuzzleCanvas.keyUp + 1;
   private static int keyFire = PuzzleCanvas.keyDown + 1;
   private static int keySoftOne = PuzzleCanvas.keyFire + 1;
   private static int keySoftTwo = PuzzleCanvas.keySoftOne + 1;
   static final int cellHeight3 = PuzzleCanvas.keySoftTwo + 1;
   private static int indexFive = PuzzleCanvas.cellHeight3 + 1;
   static final int indexM = PuzzleCanvas.indexFive + 1;
   static final int colBase = PuzzleCanvas.indexM + 1;
   static final int diagonalBase = PuzzleCanvas.colBase + 1;
   static final int antiDiagonalBase = PuzzleCanvas.diagonalBase + 1;
   static final int columnCount2 = PuzzleCanvas.antiDiagonalBase + 1;
   static final int anchorIndex = PuzzleCanvas.columnCount2 + 1;
   static final int indexTwelve = PuzzleCanvas.anchorIndex + 1;
   static final int cellSlot = PuzzleCanvas.indexTwelve + 1;
   static final int flagFrozen = PuzzleCanvas.cellSlot + 1;
   private static int spriteX = PuzzleCanvas.flagFrozen + 1;
   private static int spriteY = PuzzleCanvas.spriteX + 1;
   private static int spriteWidth = PuzzleCanvas.spriteY + 1;
   private static int spriteHeight = PuzzleCanvas.spriteWidth + 1;
   private static int spriteFlags = PuzzleCanvas.spriteHeight + 1;
   private static int layoutSpan = PuzzleCanvas.spriteFlags + 1 - PuzzleCanvas.cellCount;
   static final int combinedOffset = PuzzleCanvas.cellCount + PuzzleCanvas.layoutSpan;
   private static int dataOffset = PuzzleCanvas.cellCount2 * 3 << 1;
   private static int[] keyStates = new int[5];
   static final short[] tileMap = new short[400];
   static final int[] pendingCells = new int[36];
   static final int[] cellKinds = new int[36];
   static final int[] columnHeights = new int[4];
   private static int allColors = (1 << PuzzleCanvas.cellCount) - 1;
   /** One 36-bit cell mask per board layer. */
   static final long[] flags = new long[PuzzleCanvas.combinedOffset];
   static final long[] maskMarked = new long[PuzzleCanvas.combinedOffset];
   private static long[] cacheKeys = new long[PuzzleCanvas.combinedOffset];
   static final long[] cacheValues = new long[PuzzleCanvas.combinedOffset];
   static final int[] cellFrames = new int[36];
   static final long[] eventFlags = new long[13];
   static final int[] eventCounts = new int[13];
   static final int[] lengths = new int[13];
   static final boolean[] activeFlags = new boolean[13];
   private static int[] markBuffer = new int[10];
   // Floating score popups
   private static int[] popupX = new int[30];
   private static int[] popupY = new int[30];
   private static int[] popupWidth = new int[30];
   private static int[] popupHeight = new int[30];
   private static int[] popupValue = new int[30];
   private static boolean[] popupPlaced = new boolean[30];
   private static int[] popupAge = new int[30];
   static final int[] chainLengths = new int[12];
   static final int[] chainProgress = new int[12];
   private static int[] burstFrames = new int[36];
   private static int[] burstSlots = new int[36];
   private static int[] dropFrames = new int[36];
   private static int[] dropSlots = new int[36];
   private static int[] bulletDamage = new int[36];
   private static int[] cellColorsLeft = new int[36];
   /** Fall distance per cell; negative values pack rows above (high 16 bits) and distance. */
   static final int[] cellLinks = new int[36];
   private static int[] groupMidX = new int[36];
   private static int[] groupMidY = new int[36];
   static int maxDepth = 0;
   static int costLimit = 0;
   static boolean allowDrop = true;
   static int selectedIndex = -1;
   static int chainLength = 0;
   static boolean busy = false;
   static int targetIndex = -1;
   static boolean dialogOpen = false;
   static int extraStart = -1;
   static int hoverIndex = -1;
   private static int focusBase = -1;
   static boolean hasSaved = false;
   static boolean hasLoaded = false;
   static boolean eightHit = false;
   static boolean active = false;
   static boolean active2 = false;
   static long startTime = 0L;
   static boolean gameOver = false;
   static boolean fourHit = false;
   static int livesLeft = 2;
   static boolean animating = false;
   static long bitMask = 0L;
   private static long goalSignature = 0L;
   static int moveCount;
   private static int pendingLevel;
   static int hoverRow;
   static int hoverColumn;
   static int endSlot = -1;
   static int cursorSlot = -1;
   static int rowShift;
   static int columnShift;
   static int bossHp;
   static int shieldTime;
   private static int maxCount;
   static int fallFrames;
   static int bonusIndex = -1;
   static int selectionA = -1;
   static int selectionB = -1;
   static int comboLevel = 1;
   static int firstBonus = -1;
   static int nextSelected = -1;
   static long markedMask = 0L;
   static int animX;
   static int animY;
   static int rangeMin;
   static int rangeMax;
   static boolean hidden;
   static boolean isDebug;
   static int cursors = 0;
   static int pendingScore;
   static int dropChance = 0;
   static int dropCount;
   static int bonusValue = 0;
   static int cursorRow;
   static int colA;
   static int ringHead;
   static int colB;
   static boolean autoSolve = true;
   private static int pendingCount;
   static int heroIndex = -1;
   static int cursorIndex = 3;
   static int pendingPiece = -1;
   static int pendingFlag = -1;
   static int movesGot = 0;
   static int glowPhase = 0;
   static long resultBits;
   private static boolean needsReload = false;
   static boolean finished = false;
   private static int bufferPos = 0;
   private static long bufferTime = 0L;
   private static String[] levelStrings;
   static int columnCount;
   static int labelCount;
   /** Completion bitmasks for the four groups of levels, scanned when mode 2 starts. */
   static int bitFlagsCount0_25 = 0;
   static int bitFlagsCount25_50 = 0;
   static int bitFlagsCount50_75 = 0;
   static int bitFlagsCount75_100 = 0;
   private static int cacheIndex = -1;
   private static int cacheSize;
   static boolean drawnOnce = false;
   private static int menuFlags;
   private static int menuType;
   private static boolean stepForward = false;
   private static boolean stepBack = false;
   static final boolean[] unlockedPictures = new boolean["".length()];
   private static int[] pictureOrder = new int["".length()];
   private static int galleryIndex = 0;
   private static String[] menuLabels = new String[32];
   private static int menuCount;
   private static int menuCursor;
   private static int menuTicks;
   private static boolean hasPendingInput = false;
   static int mode = 1;
   static int fontIndex2 = -1;
   static final int[] emptyInts = new int[0];
   static final int[] noInts = new int[0];
   static int frameCounter = 0;
   static int frameTock = 0;
   private static int lastTouch = -1;
   private static int currentLetter = 0;
   private static int charValue = 0;
   private static int scrollOffset;
   private static int charsPerRow = 3;
   private static short[] offsetX = new short[20];
   private static short[] offsetY = new short[20];
   private static int focusIndex = -1;
   private static int frameCounter2 = 0;
   private static String altLabels = null;
   private static int[] galleryStars = new int[16];
   private static int galleryTextWidth = 0;
   private static int saveLength;
   private static int hintWidth;
   private static int fallRate = 10;
   private static int loadState = 0;
   private static int loadProgress = 0;
   private static int alphabetLength = "0123456789:;<=>?@ABCDEFGHIJKLMNOPQRSTUVWXYZ[".length();
   private static boolean alphabetValid = true;
   static int lineGap;
   static int boardX = 0;
   static int boardY = 0;
   private static int baseHeight = 0;
   private static int bottomOffset = 108;
   static int boardSize = 216;
   private static int[] emptyLevelA = new int[] {};
   private static int[] borderColors = new int[] {};
   private static int[] emptyLevelC = new int[] {};
   private static int[][] chainPoints = new int[12][64];
   static final int[] bubbleEffects = new int[40];
   static final int[] levelScores = new int[40];
   static final String[] hintStrings = new String[] {"", "",
         "", ""};
   private static String[] helpLines = new String[] {"",
         "", "",
         ""};
   static int backgroundIndex = 0;
   private static int[] twinkleCells = new int[32];
   private static int[] twinkleX = new int[32];
   private static int[] twinkleY = new int[32];
   private static int[] twinkleFrames = new int[32];
   static boolean boardVisible;
   static int bonusTotal = 0;
   static int comboCount = 0;
   static int musicVolume;
   static int musicPaused = 0;
   private static int effectCount = 0;
   private static int blinkCounter = 7;
   private static int dropOffset = 0;
   private static int dropSpeed = 7168;
   private static boolean dropping = false;
   static int bonusBig = 0;
   static int bonusHuge = 0;
   private static int cursorX = 0;
   private static int cellWidth = 0;
   private static int cellHeight = 0;
   private static int cellDivisor = 11;
   private static int[] colorRed = new int[128];
   private static int[] colorGreen = new int[128];
   private static int[] directions = new int[32];
   private static int colorIndex = 0;
   private static int[] curveIndex = new int[16];
   static int paletteSlot = -1;
   private static Image backImage = null;
   private static Image eyeImage = null;
   private static Image blinkImage = null;
   private static Image faceImage = null;
   static boolean isLoadingImages = false;
   static int loadedImages = 0;
   static boolean isReady = false;
   private static int fpsTarget = 30;
   private static int cellFrameCycle;
   private static int cellLastFrame;
   private static int fpsCurrent = 0;
   private static Graphics bufferGraphics;
   static boolean lockedDrawing;
   private static boolean soundEnabled = true;
   private static Player player = null;
   private static String[] pendingStrings = new String[2];
   private static Object[] pendingObjects = new Object[2];
   private static String bundlePath = "";
   private static final String[] buttonLabels = { "audio/midi", "", "", "audio/amr", "audio/wav" };
   private static boolean isPendingClose;
   private static int currentSound = -1;
   private static int savedSound = -1;
   private static int keysDown = 0;
   private static int keysPressed = 0;
   private static boolean isDragging = false;
   private static int dragOffset = 0;
   /** Soft key labels. */
   private static String[] hintLines;
   private static int[] hintIds;
   /** Indices into hintLines of the left and right soft key labels; -1 for none. */
   private static int[] hintPair = new int[2];
   // Height of a soft key label row.
   private static int softKeyHeight;
   // Loading progress in percent; negative once the game screen is shown.
   static int activeScreen = -1;
   private static long idleMs = 0L;
   private static long lastInputMs;
   private static Random random;
   // Palette swap tables: an entry count followed by 6-byte entries (original RGB, replacement RGB).
   private static byte[] colorTable;
   private static short[] colorTableOffsets;
   private static int[] crcTable;
   // Buffer for PNG data rewritten during image decoding.
   private static byte[] decodeBuffer;

   static {
      int[] pair = new int[]{2, 4};
      random = new Random();
   }

   static final int auxIndex;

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
    static final int COORD_SIZE = PuzzleCanvas.totalCells + PuzzleCanvas.layoutSpan;
    private static int LEVEL_MAP_LENGTH = PuzzleCanvas.totalRows * 3 << 1;
    private static long[] cellMapEdge = new long[PuzzleCanvas.COORD_SIZE];
    private static int[] candidSowedId = new int[10];
    private static int[] tmpStackShowedType = new int[36];
    static boolean isNoEnabledRotation = false;
    static boolean tiltMode = false;
    private static long minSeedRotation = 0L;
    private static int candidSeedNumber;
    static int achievementLevel = 1;
    static int lastSelection = -1;
    static int lastTarget = -1;
    private static int solvableSeedTurns = -1;
    private static int lineShaded = 0;
    private static int[] lineShadedLines_R = new int[128];
    private static int[] lineShadedLines_G = new int[128];

    static final int lockLayer;
    static final int iceLayer;
    private static int variantLayerStart;
    static final int variantLayerEnd;
    static final int stoneLayer;
    static final int bonusLayer;
    static final int starLayer;
    static final int bombLayer;
    static final int keyLayer;
    static int pivotIndex = -1;

	static boolean started = false;
	static final int scanLimit;
	static boolean gotSeven = false, gotEight = false;
	static boolean tripleMove = false, quadMove = false;

    static Graphics screenGraphics;
    static final char maxChar = (char) (PuzzleCanvas.cellCount - 1);
    static final int boardColumns;
    static final int boardRows;
    static final int boardLeft;
    static final int boardTop;
    static final int panelWidth;
    static final int[] tileX = new int[36];
    static final int[] tileY = new int[36];
    static final long[] savedFlags = new long[PuzzleCanvas.combinedOffset];
    static final int[] tileState = new int[36];
    static final long[] recordTimes = new long[13];
    static final int[] recordScores = new int[13];
    static int counter = 0;
    static boolean firstFrame = true;
    static int selectedTile = -1;
    static int hoverTile = -1;
    static boolean swapping = false;
    static int swapFrom = -1;
    static int swapTo = -1;
    static boolean levelComplete = false;
    static boolean timeUp = false;
    static boolean repaintNeeded = false;
    static long lastTime = 0L;
    static boolean showModeIntro = true;
    static int savedMode = -1;
    static int elapsedTime = 0;
    static int savedElapsedTime = 0;
    private static int letterIndex = 0;
    static boolean BEATstt;

    static final int blockOffset2;
    static final int paintTopBar2;
    static int borders;
    private static int spawnChance = 3;
    private static int selectColumn = -1;

    static final char lastGlyph = (char) (cellCount - 1);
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
    static final int[] particleFrameX = new int[36];
    static final long[] flags5 = new long[combinedOffset];
    static final int[] flags6 = new int[36];
    static final int[] animationPhase = new int[13];
    static final boolean[] particleActive = new boolean[13];
    static int auxCounter = 0;
    static boolean stateFlag = false;
    static boolean extraFlag = false;
    static int displayMode = 1;
    static int sparkTimer = 0;
    static int transitionTicks = 0;
    private static int slideFrames = 10;
    private static int[] barColors = {};
    static final String[] stageTitles = {"", "",
            "", ""};
    private static String[] bonusTitles = {"",
            "", "",
            ""};
    static int gemsCollected = 0;
    private static int gemFlyY = 0;
    private static int gemFlySpeed = 7168;
    private static boolean gemFlying = false;
    private static int dropTicks = 0;
    static int lostLifeFrame = -1;
    static boolean gemsReleasing = false;
    static int gemReleaseTicks = 0;
    static boolean gemsFull = false;
    private static int stageListTop = 30;
    private static Graphics boardGraphics;
    static boolean dropFinished;

  static boolean initialized = false;
  static final int flagLocked;
  static final int flagMarked;
  static final int flagHidden;
  static final int flagMoving;
  static final int flagCleared;
  static final int flagBonus;
  static final int flagTarget;
  static boolean levelDone = false;
  private static int[] preW = {};
  static int frozenOffset = 0;

    static final int cellWidth1;
    static final int flagBlink;
    static final int flagJustEaten;
    static final int flagOneshot;
    static final int flagJustDied;

   // Index-chain constants declared without a value: each takes the chain entry
   // that its uses show it to be, or else the entry after the one declared before it.
   static {
      auxIndex = indexThree;
      STACK_OFFSET = blastLayer;
      SPARE_LAYER = blockedLayer;
      AUX_LAYER = clearedLayer;
      COORD_GARBAGE = anchorIndex;
      CAND_COUNT_CHAIN = clearedLayer;
      TOP_LAYER = cellSlot;
      lockLayer = blastLayer;
      iceLayer = blockedLayer;
      variantLayerStart = keyUp;
      variantLayerEnd = cellHeight3;
      stoneLayer = indexFive;
      bonusLayer = indexM;
      starLayer = colBase;
      bombLayer = indexTwelve;
      keyLayer = cellSlot;
      scanLimit = cellHeight3;
      boardColumns = blastLayer;
      boardRows = blockedLayer;
      boardLeft = keyLeft;
      boardTop = keyRight;
      panelWidth = keyUp;
      blockOffset2 = indexThree;
      paintTopBar2 = indexFive;
      sparkleLayer = blastLayer;
      markedLayer = blockedLayer;
      pendingLayer = clearedLayer;
      effectOffset = keyUp;
      effectLimit = cellHeight3;
      auxLayer = indexFive;
      extraLayer = indexM;
      reserveLayer = colBase;
      backupLayer = diagonalBase;
      scratchLayer = antiDiagonalBase;
      selectedLayer = anchorIndex;
      spareLayer = indexTwelve;
      fallingLayer = flagFrozen;
      flagLocked = blastLayer;
      flagMarked = blockedLayer;
      flagHidden = clearedLayer;
      flagMoving = indexThree;
      flagCleared = keyLeft;
      flagBonus = keyRight;
      flagTarget = keyUp;
      cellWidth1 = indexThree;
      flagBlink = keyLeft;
      flagJustEaten = keyRight;
      flagOneshot = keyUp;
      flagJustDied = keyDown;
   }

   private static void drawImage(Graphics gfx, int imageIndex, int x, int y, int anchor) {
      int frameFlags = 0 ^ "".charAt(imageIndex);
      // Map flag bits to a Sprite transform: bit 1 and bit 2 flip, bit 8 rotates.
      int transform = 0;
      if((frameFlags & 1) != 0) {
         transform = 2;
      }

      if((frameFlags & 2) != 0) {
         transform ^= 1;
      }

      if((frameFlags & 8) != 0) {
         transform ^= 5;
      }

      if(images[imageIndex] != null) {
         int width = images[imageIndex].getWidth();
         int height = images[imageIndex].getHeight();
         gfx.drawRegion(images[imageIndex], 0, 0, width, height, transform, x, y, anchor);
      }

   }

   private static void drawImage(Graphics gfx, Image image, int x, int y, int anchor) {
      if(image != null) {
         gfx.drawImage(image, x, y, anchor);
      }

   }

    /**
     * Creates the image for a slot from PNG data. An already loaded image of the same group with
     * the same transform is reused; otherwise the palette swap and flips encoded in the slot's
     * entry are applied to the PNG chunks before the image is created.
     */
    private static void loadImage(int slot, byte[] data, int unused, int length) {
        char entry;
        int linkBits = (entry = ""
                .charAt(slot)) & 0xb;
        int transform = entry & 0xffff ^ linkBits;
        int cursor;

        // Rewind to the start of the image group.
        for (cursor = slot; ""
                .charAt(cursor) != '\0'; cursor--)
            ;

        int foundIndex;

        while (true) {
            if (images[cursor] != null && ((transform ^ ""
                    .charAt(cursor)) & ~0xb) == 0) {
                foundIndex = cursor;
                break;
            }
            cursor++;
            if (cursor >= ""
                    .length()
                    || ""
                    .charAt(cursor) == '\0') {
                foundIndex = -1;
                break;
            }
        }

        if (foundIndex == -1) {
            byte[] rawBytes;
            if (transform != 0) {
                int src = 0;
                int dst = 0;
                if (decodeBuffer == null) {
                    decodeBuffer = new byte[11068];
                    // PNG signature
                    System.arraycopy(data, src, decodeBuffer, 0, 8);
                }
                boolean flipX = (transform & 1) != 0;
                boolean flipY = (transform & 2) != 0;
                boolean swapPalette = (transform & 4) != 0;
                int paletteIndex = transform >> 8;
                src += 8;
                dst += 8;
                int width = 0;
                int height = 0;
                byte bitDepth = 0;
                int pixelMask = 0;
                int rowBytes = 0;
                int pixelsPerByte = 0;
                while (src < length - 8) {
                    if (!swapPalette && !flipX && !flipY) {
                        System.arraycopy(data, src, decodeBuffer, dst, length - src);
                        break;
                    }
                    int chunkLength = readInt(data, src, 4);
                    int chunkType = readInt(data, src + 4, 4);
                    System.arraycopy(data, src, decodeBuffer, dst, chunkLength + 12);
                    if (swapPalette && chunkType == 1347179589) { // PLTE
                        int tableOffset = colorTableOffsets[paletteIndex];
                        int entryCount = colorTable[tableOffset++] & 0xff;
                        for (int color = 0; color < chunkLength / 3; color++) {
                            byte red = decodeBuffer[dst + 8 + color * 3];
                            byte green = decodeBuffer[dst + 8 + color * 3 + 1];
                            byte blue = decodeBuffer[dst + 8 + color * 3 + 2];
                            int match = -1;
                            for (int j = 0; j < entryCount; j++) {
                                if (red == colorTable[tableOffset + j * 6] && green == colorTable[tableOffset + j * 6 + 1]
                                        && blue == colorTable[tableOffset + j * 6 + 2]) {
                                    match = j;
                                    break;
                                }
                            }
                            int matchOffset = tableOffset + match * 6;
                            if (match != -1) {
                                System.arraycopy(colorTable, matchOffset + 3, decodeBuffer, dst + 8 + color * 3, 3);
                            }
                        }
                        int crc = computeCrc(decodeBuffer, dst + 4, chunkLength + 4);
                        writeInt(decodeBuffer, crc, dst + chunkLength + 8, 4);
                        swapPalette = false;
                    } else if (flipX || flipY) {
                        if (chunkType == 1229472850) { // IHDR
                            width = readInt(data, src + 8, 4);
                            height = readInt(data, src + 12, 4);
                            bitDepth = data[src + 16];
                            pixelsPerByte = 8 / bitDepth;
                            pixelMask = (1 << bitDepth) - 1;
                            rowBytes = width * bitDepth / 8 + 1;
                            if (width * bitDepth % 8 != 0) {
                                rowBytes++;
                            }
                        } else if (chunkType == 1229209940) { // IDAT
                            // Pixel rows start after the zlib header and the stored-block header.
                            int pixelStart = dst + 15;
                            int columns;
                            int rows;
                            if (flipX) {
                                columns = width / 2 + width % 2;
                                rows = height;
                            } else {
                                columns = width;
                                rows = height / 2 + height % 2;
                            }
                            boolean oddCenter = flipX && flipY && width % 2 != 0;
                            for (int col = 0; col < columns; col++) {
                                if (oddCenter && col == columns - 1) {
                                    rows /= 2;
                                }
                                for (int row = 0; row < rows && (!oddCenter || col != columns - 1 || row <= height / 2); row++) {
                                    int byteA = row * rowBytes + 1 + col / pixelsPerByte;
                                    int pixelA = col % pixelsPerByte;
                                    int byteB;
                                    int pixelB;
                                    if (flipX && flipY) {
                                        byteB = (height - row - 1) * rowBytes + 1 + (width - col - 1) / pixelsPerByte;
                                        pixelB = (width - col - 1) % pixelsPerByte;
                                    } else if (flipX) {
                                        byteB = row * rowBytes + 1 + (width - col - 1) / pixelsPerByte;
                                        pixelB = (width - col - 1) % pixelsPerByte;
                                    } else {
                                        byteB = (height - row - 1) * rowBytes + 1 + col / pixelsPerByte;
                                        pixelB = col % pixelsPerByte;
                                    }
                                    int shiftA = (pixelsPerByte - pixelA - 1) * bitDepth;
                                    int shiftB = (pixelsPerByte - pixelB - 1) * bitDepth;
                                    int indexA = byteA + pixelStart;
                                    int indexB = byteB + pixelStart;
                                    int valueA = decodeBuffer[indexA] >> shiftA & pixelMask;
                                    int valueB = decodeBuffer[indexB] >> shiftB & pixelMask;
                                    decodeBuffer[indexA] &= ~(pixelMask << shiftA);
                                    decodeBuffer[indexB] &= ~(pixelMask << shiftB);
                                    decodeBuffer[indexA] |= valueB << shiftA;
                                    decodeBuffer[indexB] |= valueA << shiftB;
                                }
                            }
                            // Recompute the Adler-32 checksum of the pixel data.
                            int pos = pixelStart;
                            int end = pos + (chunkLength - 11);
                            int sumA = 1;
                            int sumB = 0;
                            while (pos < end) {
                                sumB = ((sumA = (sumA + (decodeBuffer[pos++] & 0xff)) % 65521) + sumB) % 65521;
                            }
                            writeInt(decodeBuffer, (sumB << 16) + sumA, dst + chunkLength + 4, 4);
                            int crc = computeCrc(decodeBuffer, dst + 4, chunkLength + 4);
                            writeInt(decodeBuffer, crc, dst + chunkLength + 8, 4);
                            flipX = false;
                            flipY = false;
                        }
                    }
                    src += chunkLength + 12;
                    dst += chunkLength + 12;
                }
                rawBytes = decodeBuffer;
            } else {
                rawBytes = data;
            }

            images[slot] = Image.createImage(rawBytes, 0, length);

            // Linked slots before this one share the new image.
            int currentSlot = slot;
            for (; linkBits != 0 && images[--currentSlot] == null; linkBits = ""
                    .charAt(currentSlot) & 0xb) {
                images[currentSlot] = images[currentSlot + 1];
            }
        } else {
            images[slot] = images[foundIndex];
        }
    }

    private static int getImageWidth(int index) {
        return images[index] != null ? images[index].getWidth() : 0;
    }

    private static int getImageHeight(int index) {
        return images[index] != null ? images[index].getHeight() : 0;
    }

    public final void paint(Graphics g) {
        graphics = g;

        if (paused)
            showNotify();

        if (needsClear && !paused) {
            g.setColor(0);
            g.setClip(0, 0, screenWidth, screenHeight);
            g.fillRect(0, 0, screenWidth, screenHeight);
            needsClear = false;
        }

        if (activeScreen >= 0) {
            g.fillRect(0, 0, 320, 218);
            g.setClip(0, 0, viewWidth, viewHeight);
            g.setColor(0);
            g.fillRect(0, 0, viewWidth, viewHeight);

            int loadW = viewWidth * 80 / 100;
            int loadY;

            if (backImage != null) {
                int imageH = backImage.getHeight();
                int totalH = imageH + 10 + 10; // image + 10px gap + loading bar
                int startY = (viewHeight - totalH) / 2;

                // Eye positions.
                int baseY = startY + 110;
                int leftY = baseY;
                int rightY = baseY;

                drawImage(g, backImage, viewWidth / 2, startY, 17);
                loadY = startY + totalH - 10;

                if (faceImage != null && eyeImage != null && blinkImage != null) {
                    // Animate eyes based on loading progress.
                    int baseX = (viewWidth - backImage.getWidth()) / 2;
                    int leftX = baseX;
                    int rightX = baseX;

                    if (activeScreen < 15) {
                        leftX -= 2;
                        rightX -= 2;
                        leftY += 2;
                        rightY += 2;
                    } else if (activeScreen >= 20) {
                        if (activeScreen < 35) {
                            leftY += 2;
                            rightY += 2;
                        } else if (activeScreen >= 55) {
                            if (activeScreen < 80) {
                                leftX += 2;
                                rightX += 2;
                                leftY += 2;
                                rightY += 2;
                            }
                        }
                    }

                    // Every tenth step shows the blink frame instead of the open eyes.
                    boolean blinkFrame = activeScreen % 10 == 0;

                    if (!blinkFrame) {
                        // Normal eyes (open).
                        // Face.
                        g.setClip(baseX + 10, baseY - 4, faceImage.getWidth(), faceImage.getHeight());
                        drawImage(g, faceImage, baseX + 10, baseY - 4, 20);

                        // Left eye.
                        g.setClip(leftX + 14, leftY, 6, 6);
                        drawImage(g, eyeImage, leftX + 14, leftY - 24, 20);

                        // Right eye.
                        g.setClip(rightX + 23, rightY, 6, 6);
                        drawImage(g, eyeImage, rightX + 23, rightY - 24, 20);
                    } else {
                        // Blinking eyes.
                        g.setClip(baseX + 14 - 4, baseY - 4, blinkImage.getWidth(), blinkImage.getHeight());
                        drawImage(g, blinkImage, baseX + 14 - 4, baseY - 4, 20);
                    }
                }
            } else {
                loadY = (viewHeight - 10) / 2;
            }

            // Draw progress bar segment.
            if (activeScreen > 0) {
                g.setClip(0, 0, viewWidth, viewHeight);
                int barX = (viewWidth - loadW) / 2;
                int barInnerW = loadW - 2;

                // Background track.
                g.setColor(0x888888);
                g.fillRoundRect(barX, loadY, loadW, 10, 3, 3);

                // Gradient shading.
                drawGradientLine(g, barX, loadY + 1, loadW / 2, 7, 0x88, 0x88, 0x88, 0xee, 0xee, 0xee, false);
                drawGradientLine(g, barX + loadW / 2, loadY + 1, loadW / 2, 7, 0xee, 0xee, 0xee, 0x88, 0x88, 0x88, false);

                // Progress fill.
                int fillW = Math.min((activeScreen * barInnerW) / 100, barInnerW);
                g.setColor(0xcc0000);
                g.fillRoundRect(barX + 1, loadY + 1, fillW, 8, 3, 3);
            }
        } else {
            // Main gameplay refresh.
            if (GameState.running) {
                paintScreen(g);

                if (gameStarted) {
                    int pState = gameState;
                    int pColor = overlayColor;
                    Graphics cg = g;
                    int tx = cg.getTranslateX();
                    int ty = cg.getTranslateY();
                    cg.translate(-tx, -ty);
                    cg.setClip(0, 0, 320, 240);

                    // Soft key bar background.
                    if (pColor > -1 && pState == 1) {
                        cg.setColor(pColor);
                        cg.fillRect(0, viewHeight - softKeyBarHeight(), viewWidth, softKeyBarHeight());
                    }

                    // Left soft key label.
                    int hintA = hintPair[0];
                    if (hintA != -1) {
                        String str = hintLines[hintA];
                        int ch = softKeyHeight;
                        int baseY = viewHeight - ch + 2;

                        if (pState == 3 && pColor >= 0) {
                            int textWidth = measureText(str, 2);
                            cg.setColor(pColor);
                            cg.fillRect(4, baseY, textWidth + 2, ch);
                        }
                        cg.setColor(0xffffff);
                        drawStringAligned(cg, str, 0, str.length(), 5, baseY, 2, 1);
                    }

                    // Right soft key label.
                    int hintB = hintPair[1];
                    if (hintB != -1) {
                        String str = hintLines[hintB];
                        int ch = softKeyHeight;
                        int right = viewWidth - 1;
                        int baseY = viewHeight - ch + 2;

                        if (pState == 3 && pColor >= 0) {
                            int textWidth = measureText(str, 2);
                            cg.setColor(pColor);
                            cg.fillRect(right - 1 - textWidth, baseY, textWidth + 2, ch);
                        }
                        cg.setColor(0xffffff);
                        drawStringAligned(cg, str, 0, str.length(), right, baseY, 2, 3);
                    }
                }
            }
        }

        graphics = null;
    }

    protected final void keyPressed(int keyCode) {
        int key = getKeyMask(keyCode);
        keysPressed |= key;
        keysDown |= key;
    }

    protected final void keyReleased(int keyCode) {
        keysDown &= ~getKeyMask(keyCode);
    }

    public PuzzleCanvas() {
        super(false);
        instance = this;
        setFullScreenMode(true);

        viewWidth = 320;
        viewHeight = 240;
        updateLayout();
    }

   private static void updateLayout() {
      screenWidth = viewWidth;
      screenHeight = viewHeight;
      if (gameStarted && gameState == 1) {
         screenHeight -= softKeyBarHeight();
      }

      centerX = (screenWidth >> 1) + (screenWidth & 1);
      bottomLimit = (screenHeight >> 1) + (screenHeight & 1);
   }

   protected final void hideNotify() {
      GameState.pause();
   }

   protected final void showNotify() {
      this.setFullScreenMode(true);
      soundCommand(-1, 3, 0);
      if (drawnOnce) {
         soundCommand(-1, 1, 0);
         soundCommand(0, 0, 1);
      }

      keysDown = 0;
      keysPressed = 0;
      paused = false;
      needsClear = true;
   }

   static void loadTextFile(int index) {
      if (strings[0] == null) {
         loadStrings("/t", 0, 10);
      }

      // the file suffix is taken from one of the first strings, picked by index
      loadStrings(new StringBuffer().append("/t-").append(strings["\u0005\u0006\u0007\b\t".charAt(index)]).toString(), 10, 153);
   }

   private static void loadStrings(String path, int start, int count) {
      try {
         InputStream input = path.getClass().getResourceAsStream(path);
         DataInputStream stream = new DataInputStream(input);

         for(int i = 0; i < count; ++i) {
            strings[start + i] = stream.readUTF();
         }

         stream.close();
      } catch (Exception e) {
      }

   }

   static int layoutStringIndex(int index, int x, int y, int width, boolean flag) {
      return layoutWrapped(strings[index], 0, strings[index].length(), x, y, width, flag);
   }

   // Breaks the text into lines; each lineSpans entry holds start << 16 | length.
   private static int layoutWrapped(String text, int start, int length, int width, int height, int fontIdx, boolean wrap) {
      char marker = 0;
      if (text.charAt(0) == '@') {
         marker = text.charAt(1);
         start += 2;
         length -= 2;
      }

      blockText = text;
      blockWidth = width;
      blockHeight = height;
      blockFont = fontIdx;
      blockLineHeight = fontHeight(fontIdx);
      lineCount = 0;
      topLine = 0;
      visibleLines = blockHeight / blockLineHeight;
      wrapWidth = blockWidth;
      showScrollBar = wrap;
      if (wrap) {
         wrapWidth -= 7;
      }

      int lineWidth = 0;
      int lineStart = start;
      int nextStart = start;
      int tailWidth = 0;
      int end = start + length;
      int breakAt = start;
      int lastSpace = start;

      for(int idx = start; idx < end; ++idx) {
         char chr = text.charAt(idx);
         char current = chr;
         char spare = chr;
         if ((chr == '\n' ? 1 : 0) != 0 || current == marker) {
            lineSpans[lineCount++] = lineStart << 16 | idx - lineStart;
            lineStart = idx + 1;
            lineWidth = 0;
            nextStart = idx + 1;
            tailWidth = 0;
         } else {
            int w = charWidth2(current, fontIdx);
            int sum = lineWidth + w;
            if ((current != ' ' && current != '\t' ? 0 : 1) != 0) {
               if (lastSpace < idx - 1) {
                  breakAt = idx;
               }

               nextStart = idx + 1;
               tailWidth = 0;
               lastSpace = idx;
               lineWidth = sum;
            } else if (sum > wrapWidth) {
               if (nextStart > lineStart) {
                  lineSpans[lineCount++] = lineStart << 16 | breakAt - lineStart;
                  lineStart = nextStart;
                  lineWidth = tailWidth + w;
               } else {
                  lineSpans[lineCount++] = lineStart << 16 | idx - lineStart;
                  lineStart = idx;
                  lineWidth = w;
                  nextStart = idx;
                  tailWidth = w;
               }
            } else {
               lineWidth = sum;
               tailWidth += w;
            }
         }
      }

      if (lineWidth > 0) {
         lineSpans[lineCount++] = lineStart << 16 | end - lineStart;
      }

      if (lineCount < visibleLines) {
         visibleLines = lineCount;
      }

      return wrapWidth;
   }

   private static void drawTextBlock(Graphics graphics, int x, int y, int align) {
      if (lineCount > 0) {
         int lineY = y;
         int lineX = x;
         if (align == 2) {
            lineX = x + wrapWidth / 2;
         } else if (align == 3) {
            lineX = x + wrapWidth;
         }

         int lineIdx = topLine;

         for(int lineEnd = topLine + visibleLines; lineIdx < lineEnd; ++lineIdx) {
            int segOffset = lineSpans[lineIdx] >> 16 & '\uffff';
            int segLength;
            if ((segLength = lineSpans[lineIdx] & '\uffff') > 0) {
               drawStringAligned(graphics, blockText, segOffset, segLength, lineX, lineY, blockFont, align);
            }

            lineY += blockLineHeight;
         }

         // scroll arrows and thumb when not all lines fit
         if (showScrollBar && visibleLines < lineCount) {
            graphics.setColor(textColor);
            int barX = x + wrapWidth + 1;

            for(int k2 = 0; k2 < 5; ++k2) {
               graphics.drawLine(barX + 2 - k2 / 2, y + 1 + k2, barX + 2 + k2 / 2, y + 1 + k2);
               graphics.drawLine(barX + 2 - k2 / 2, y + blockHeight - 1 - k2, barX + 2 + k2 / 2, y + blockHeight - 1 - k2);
            }

            int trackHeight = blockHeight - 10 - 4;
            int thumb = Math.min(visibleLines * trackHeight / lineCount, blockHeight);
            graphics.fillRect(barX, y + 5 + 2 + topLine * (trackHeight - thumb) / (lineCount - visibleLines), 5, thumb);
         }

      }
   }

   private static void scrollText(int delta) {
      if (delta < 0) {
         topLine = Math.max(0, topLine + delta);
      } else {
         topLine = Math.min(lineCount - visibleLines, topLine + delta);
      }

   }

   private static int drawNumber(Graphics graphics, int value, int x, int y, int fontIdx) {
      int width = 0;
      if (value < 0) {
         drawChar(graphics, '-', x, y, fontIdx);
         width += charWidth2('-', fontIdx);
         value = -value;
      }

      if (value > 9) {
         width += drawNumber(graphics, value / 10, x + width, y, fontIdx);
      }

      char digit = (char) (48 + value % 10);
      drawChar(graphics, digit, x + width, y, fontIdx);
      int result;
      width += charWidth2(digit, fontIdx);
      result = width;
      return result;
   }

   private static int numberWidth(int value, int fontIdx) {
      int width = 0;
      if (value < 0) {
         width += charWidth2('-', fontIdx);
         value = -value;
      }

      if (value > 9) {
         width += numberWidth(value / 10, fontIdx);
      }

      width += charWidth2((char) (48 + value % 10), fontIdx);
      int result;
      result = width;
      return result;
   }

   private static void drawText(Graphics graphics, int index, int x, int y, int fontIdx, int align) {
      String text = strings[index];
      drawStringAligned(graphics, text, 0, text.length(), x, y, fontIdx, align);
   }

   private static void drawStringAligned(Graphics graphics, String text, int start, int length, int x, int y, int fontIdx, int align) {
      if (align == 2) {
         x -= measureSubstring(text, start, length, fontIdx) / 2;
      } else if (align == 3) {
         x -= measureSubstring(text, start, length, fontIdx);
      }

      int fontCopy = fontIdx;
      int yy = y;
      int xx = x;
      int len = length;
      int startIdx = start;
      String str = text;
      Graphics g1 = graphics;
      int offset = 0;
      int endIdx = startIdx + len;

      for(int j = startIdx; j < endIdx; ++j) {
         offset += drawChar(g1, str.charAt(j), xx + offset, yy, fontCopy);
      }

      int total = offset;
   }

   private static int fixedToInt(int value) {
      return value >= 0 ? value >> 10 : -(-value >> 10);
   }

   private static int fixedMul(int left, int right) {
      return (int)((long)left * (long)right >> 10);
   }

   // Polynomial sine in 10-bit fixed point; 3216 is about pi * 1024.
   private static int fixedSin(int angle) {
      int sign = 1;
      if (angle < 0) {
         angle = -angle;
         sign = -1;
      }

      int half = 1;
      if (angle > 1608 && angle <= 3216) {
         angle = 3216 - angle;
      } else if (angle > 3216 && angle <= 4824) {
         angle -= 3216;
         half = -1;
      } else if (angle > 4824) {
         angle = 6432 - angle;
         half = -1;
      }

      int sq = fixedMul(angle, angle);
      int pad;
      int t = fixedMul(7, sq);
      t -= 170;
      int u2 = fixedMul(t, sq) + 1024;
      pad = fixedMul(u2, angle);
      pad = sign * half * pad;
      return pad;
   }

   // Offset of the glyph record (x, y, width) in the bitmap font's map, or -1.
   private static int charIndex(char chr, int fontIdx) {
      if (upperCaseOnly[fontIdx] && chr != 223) {
         chr = Character.toUpperCase(chr);
      }

      String ranges = charRanges[fontIdx];
      int length = ranges.length();
      int offset = 0;

      for(int i = 0; i < length; i += 2) {
         char lo = ranges.charAt(i);
         char hi = ranges.charAt(i + 1);
         if (chr >= lo && chr <= hi) {
            return (offset + chr - lo) * 3;
         }

         offset += hi - lo + 1;
      }

      return -1;
   }

   static int fontHeight(int fontIdx) {
      return fontIdx < bitmapFontCount ? charHeights[fontIdx] : fonts[fontIdx - bitmapFontCount].getHeight();
   }

   private static int charWidth2(char chr, int fontIdx) {
      if (fontIdx < bitmapFontCount) {
         int index;
         return (index = charIndex(chr, fontIdx)) >= 0 ? charMaps[fontIdx].charAt(index + 2) : defaultFont.charWidth(chr);
      } else {
         return fonts[fontIdx - bitmapFontCount].charWidth(chr);
      }
   }

   private static int charsWidth(char[] chars, int start, int count, int fontIdx) {
      int total = 0;
      int end = count;

      for(int k = 0; k < end; ++k) {
         total += charWidth2(chars[k], 4);
      }

      return total;
   }

   static int measureText(String text, int fontIdx) {
      int total = 0;
      int length = text.length();

      for(int i = 0; i < length; ++i) {
         total += charWidth2(text.charAt(i), fontIdx);
      }

      return total;
   }

   private static int measureSubstring(String text, int start, int length, int fontIdx) {
      int total = 0;
      int end = start + length;

      for(int i = start; i < end; ++i) {
         total += charWidth2(text.charAt(i), fontIdx);
      }

      return total;
   }

   private static int drawChar(Graphics graphics, char chr, int x, int y, int fontIdx) {
      int advance;
      if (fontIdx < bitmapFontCount) {
         int index;
         if ((index = charIndex(chr, fontIdx)) >= 0) {
            advance = charMaps[fontIdx].charAt(index + 2);
            int clipX = graphics.getClipX();
            int clipY = graphics.getClipY();
            int clipWidth = graphics.getClipWidth();
            int clipHeight = graphics.getClipHeight();
            graphics.clipRect(x, y, advance, charHeights[fontIdx]);
            drawImage(graphics, charImages[fontIdx], x - charMaps[fontIdx].charAt(index), y - charMaps[fontIdx].charAt(index + 1), 20);
            graphics.setClip(clipX, clipY, clipWidth, clipHeight);
         } else {
            graphics.setFont(defaultFont);
            graphics.drawChar(chr, x, y, 20);
            advance = defaultFont.charWidth(chr);
         }
      } else {
         int fi = fontIdx - bitmapFontCount;
         Font font = fonts[fi];
         graphics.setFont(font);
         if (charColors[fi] >= 0) {
            graphics.setColor(charColors[fi]);
         }

         graphics.drawChar(chr, x, y, 20);
         advance = font.charWidth(chr);
      }

      return advance;
   }

   private static int drawChars(Graphics graphics, char[] chars, int start, int spare1, int x, int y, int spare2) {
      int total = 0;
      int end = start + 3;

      for(int k = start; k < end; ++k) {
         total += drawChar(graphics, chars[k], x + total, y, 4);
      }

      return total;
   }

   static void loadLabels() {
      tileMap[0] = -1;

      for(int i = 0; i < 5; ++i) {
         keyStates[i] = -1;
      }

      for(int i = 0; i < popupAge.length; ++i) {
         popupAge[i] = -1;
      }

      InputStream input = dataPath.getClass().getResourceAsStream("/mb");
      DataInputStream stream = new DataInputStream(input);

      try {
         levelStrings = new String[labelCount = stream.readShort()];

         for(int i = 0; i < labelCount; ++i) {
            levelStrings[i] = stream.readUTF();
            if (columnCount == 0) {
               columnCount = levelStrings[i].length() / 50;
            }
         }

         input.close();
      } catch (Exception e) {
      }

   }

   static void computeLayout() {
      long full = flags[clearedLayer];
      maxCount = 0;
      hoverIndex = 0;
      extraStart = -1;

      for(int i = 0; i < cellLinks.length; ++i) {
         cellLinks[i] = 0;
      }

      for(int cell = 0; cell < 36; ++cell) {
         long bit = 1L << cell;
         if ((full & bit) != 0L) {
            int slot = findSlot(bit, flags);
            burstFrames[cell] = -1;
            burstSlots[cell] = slot;
            dropSlots[cell] = slot;
            cellLinks[cell] = -1;
            if (cell >= 6) {
               for(int j = cell - 6; j >= 0; j -= 6) {
                  if ((full & 1L << j) == 0L) {
                     ++cellLinks[j];
                     if (cellLinks[j] > maxCount) {
                        maxCount = cellLinks[j];
                     }
                  }
               }
            }
         }
      }

      for(int cell = 0; cell < 36; ++cell) {
         if (cellLinks[cell] < 0) {
            int rank = 1;
            int count = 0;

            for(int j = cell % 6; j < cell % 6 + 36; j += 6) {
               if (cellLinks[j] < 0) {
                  if (j > cell) {
                     ++rank;
                  }

                  ++count;
               }
            }

            cellLinks[cell] = -(rank << 16 | count);
            if (count > maxCount) {
               maxCount = count;
            }
         }
      }

      boolean unanchored;
      if ((unanchored = (full & flags[anchorIndex]) == 0L) && selectedIndex >= 0 && (cellLinks[selectedIndex] != 0 || cellLinks[selectedIndex + 1] != 0)) {
         int leftCount = 0;
         int rightCount = 0;

         for(int j = selectedIndex + 12; j < 36; j += 6) {
            if (cellLinks[j] < 0) {
               ++leftCount;
            }

            if (cellLinks[j + 1] < 0) {
               ++rightCount;
            }
         }

         if (leftCount > rightCount) {
            extraStart = selectedIndex % 6 + 1;
            hoverIndex = leftCount - rightCount;
            focusBase = rightCount;
         } else if (rightCount > leftCount) {
            extraStart = selectedIndex % 6;
            hoverIndex = rightCount - leftCount;
            focusBase = leftCount;
         } else {
            extraStart = -1;
            hoverIndex = 0;
            focusBase = 0;
         }

         if (extraStart >= 0) {
            for(int j = extraStart; j < 36; j += 6) {
               int height;
               if (cellLinks[j] >= 0) {
                  cellLinks[j] += hoverIndex;
                  height = cellLinks[j];
               } else {
                  int rank = -cellLinks[j] >> 16;
                  height = (-cellLinks[j] & '\uffff') + hoverIndex;
                  cellLinks[j] = -(rank << 16 | height);
               }

               if (height > maxCount) {
                  maxCount = height;
               }
            }
         }
      }

      int step = 6;
      int remaining = maxCount * 36;
      int levels = 0;

      while(remaining > step) {
         remaining -= step;
         if (step < 20) {
            step += 3;
         }

         ++levels;
      }

      fallFrames = levels;
      GameState.fallStep = 6;
   }

   // Spreads the cleared cells to their neighbours on the 6x6 board (corners, edges and inner cells).
   static void clearMoves() {
      resultBits = 0L;
      long reach = 0L;
      long added = 0L;
      long cellsMask;
      if ((cellsMask = flags[blastLayer]) == 0L) {
         return;
      } else {
         for(int p = 0; p < moveCount; ++p) {
            reach |= cellsMask & eventFlags[p];
         }

         if (reach == 0L) {
            return;
         } else {
            long remain;
            remain = cellsMask & ~reach;
            long low = 0xfe186187fL & reach;
            long high = ~0xfe186187fL & reach;
            long special = low & 0x840000021L;

            for(int index = nextSetBit(reach, 0); index != -1; index = nextSetBit(reach, 0)) {
               long bitValue = 1L << index;
               if ((reach & bitValue) != 0L) {
                  if (special != 0L) {
                     if ((special & 1L) != 0L) {
                        added |= 0xc2L;
                        reach |= remain & 0xc2L;
                     }

                     if ((special & 0x40000000L) != 0L) {
                        added |= 0x83000000L;
                        reach |= remain & 0x83000000L;
                     }

                     if ((special & 0x20L) != 0L) {
                        added |= 0xc10L;
                        reach |= remain & 0xc10L;
                     }

                     if ((special & 0x800000000L) != 0L) {
                        added |= 0x430000000L;
                        reach |= remain & 0x430000000L;
                     }
                  }

                  if (low != 0L) {
                     long topRow = low & 0x1eL;
                     long bottomRow = low & 0x780000000L;
                     long leftCol = low & 0x1041040L;
                     long rightCol = low & 0x20820800L;
                     if (topRow != 0L) {
                        for(int p = 1; p < 5; ++p) {
                           if ((topRow & 1L << p) != 0L) {
                              long mask = 453L << p - 1;
                              added |= mask;
                              reach |= remain & mask;
                           }
                        }
                     }

                     if (bottomRow != 0L) {
                        for(int p = 1; p < 5; ++p) {
                           if ((bottomRow & 1L << p + 30) != 0L) {
                              long mask = 5486149632L << p - 1;
                              added |= mask;
                              reach |= remain & mask;
                           }
                        }
                     }

                     if (leftCol != 0L) {
                        for(int p = 6; p < 25; p += 6) {
                           if ((leftCol & 1L << p) != 0L) {
                              long mask = 12419L << p - 6;
                              added |= mask;
                              reach |= remain & mask;
                           }
                        }
                     }

                     if (rightCol != 0L) {
                        for(int p = 11; p < 30; p += 6) {
                           if ((rightCol & 1L << p) != 0L) {
                              long mask = 197680L << p - 11;
                              added |= mask;
                              reach |= remain & mask;
                           }
                        }
                     }
                  }

                  if (high != 0L) {
                     for(int index2 = nextSetBit(high, 0); index2 != -1; index2 = nextSetBit(high, index2 + 1)) {
                        long mask = 28999L << index2 - 7;
                        added |= mask;
                        reach |= remain & mask;
                     }
                  }
               }

               reach &= ~bitValue;
               if ((bitValue & remain) > 0L) {
                  remain &= ~bitValue;
               }

               special = (low = 0xfe186187fL & reach) & 0x840000021L;
               high = ~0xfe186187fL & reach;
            }

            if ((added & flags[anchorIndex]) != 0L) {
               added |= flags[anchorIndex];
            }

            flags[clearedLayer] |= added & 0xfffffffffL;
            resultBits = cellsMask & flags[clearedLayer];
            long spare = 0L;
            flags[flagFrozen] = 0L;

            for(int row = 0; row < 6; ++row) {
               long rowBits = 0L;

               for(int col = 0; col < 6; ++col) {
                  if ((added & cellBit(row, col)) > 0L) {
                     rowBits += 1L << col;
                  }
               }

               if (rowBits != 0L) {
                  long fold1;
                  long fold2;
                  long fold3;
                  long fold4;
                  long fold5;
                  long spread = (fold5 = (fold4 = (fold3 = (fold2 = (fold1 = rowBits | rowBits >> 1) | fold1 >> 2) | fold2 >> 4) | fold3 >> 8) | fold4 >> 16) | fold5 >> 32;
                  setHorizontalRowBit_4(row, flagFrozen, (0xffffffffffffffc0L ^ ~rowBits) & spread, flags);
               }
            }

            long anchored;
            if ((anchored = flags[anchorIndex] & flags[flagFrozen]) != 0L) {
               for(int row = 0; row < 6; ++row) {
                  long rowBits2 = 0L;

                  for(int col = 0; col < 6; ++col) {
                     if ((anchored & cellBit(row, col)) > 0L) {
                        rowBits2 += 1L << col;
                     }
                  }

                  if (rowBits2 != 0L) {
                     long u1;
                     long u2;
                     long u3;
                     long u4;
                     long u5;
                     long spread2 = (u5 = (u4 = (u3 = (u2 = (u1 = rowBits2 | rowBits2 >> 1) | u1 >> 2) | u2 >> 4) | u3 >> 8) | u4 >> 16) | u5 >> 32;
                     setHorizontalRowBit_4(row, flagFrozen, (0xffffffffffffffc0L ^ ~rowBits2) & spread2, flags);
                  }
               }
            }

         }
      }
   }

// Puzzle board canvas: finding groups of matching cells, sliding rows and columns,
// loading levels and keeping the per-level completion flags.
    private static void tmpStackMark_4push(int flag) {
        tmpStackShowedType[candidSeedNumber++] = flag;
    }

    // Pushes the four cells of the 2x2 block at selectedIndex.
    private static void tmpStackMark_4pushSelected() {
        tmpStackMark_4push(selectedIndex);
        tmpStackMark_4push(selectedIndex + 1);
        tmpStackMark_4push(selectedIndex + 6);
        tmpStackMark_4push(selectedIndex + 6 + 1);
    }

    static void getSowed(long[] coord, boolean record) {
        coord[CAND_COUNT_CHAIN] = 0L;
        if (GameState.gameMode == 2) {
            return;
        }
        long cellMask = 0L;
        long alreadyMapped = 0L;
        long curOccupiedCellBitmask = 0L;
        long lastOccupiedCells = -1L;
        moveCount = 0;
        for (int i = 0; i < 36; i++) {
            long cell = 1L << i;
            int pieceId;

            if ((pieceId = findSlot(cell, coord)) >= 0 && pieceId < coord.length) {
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
                if (selectedIndex != i) {
                    continue;
                }
                tmpStackMark_4pushSelected();
                currentAreaCellMask = 195L << selectedIndex;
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
                            currentAreaCellMask |= 195L << selectedIndex;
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
                            currentAreaCellMask |= 195L << selectedIndex;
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
                            currentAreaCellMask |= 195L << selectedIndex;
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
                            currentAreaCellMask |= 195L << selectedIndex;
                        } else {
                            tmpStackMark_4push(piece - 6);
                            currentAreaCellMask |= next;
                        }
                        tmpStackFlag_4Size++;
                    }
                }
            }
            if (tmpStackFlag_4Size >= 3) {
                eventCounts[moveCount] = pieceId;
                eventFlags[moveCount++] = currentAreaCellMask;
            }
            alreadyMapped |= currentAreaCellMask;
        }

        if (moveCount == 0) {
            movesGot = 0;
        }

        if (moveCount > 0 && record && achievementLevel < 2) {
            for (int i = 0; i < moveCount; i++) {
                int xSize = -1;
                movesGot |= 1 << i;
                chainProgress[i] = 0;

                // collect the border edges of the group as start/end point pairs
                for (int j = 0; j < 36; j++) {
                    if ((eventFlags[i] & 1L << j) == 0L) {
                        continue;
                    }
                    int col = j % 6;
                    int row = j / 6;

                    if (row == 0 || (eventFlags[i] & 1L << j - 6) == 0L) {
                        xSize++;
                        lineShadedLines_R[xSize] = boardX + col * 36;
                        lineShadedLines_R[xSize + 1] = boardY + row * 36;
                        lineShadedLines_G[xSize] = boardX + col * 36 + 36;
                        lineShadedLines_G[xSize + 1] = boardY + row * 36;
                        xSize++;
                    }
                    if (col == 0 || (eventFlags[i] & 1L << j - 1) == 0L) {
                        xSize++;
                        lineShadedLines_R[xSize] = boardX + col * 36;
                        lineShadedLines_R[xSize + 1] = boardY + row * 36 + 36;
                        lineShadedLines_G[xSize] = boardX + col * 36;
                        lineShadedLines_G[xSize + 1] = boardY + row * 36;
                        xSize++;
                    }
                    if (row == 5 || (eventFlags[i] & 1L << j + 6) == 0L) {
                        xSize++;
                        lineShadedLines_R[xSize] = boardX + col * 36 + 36;
                        lineShadedLines_R[xSize + 1] = boardY + row * 36 + 36;
                        lineShadedLines_G[xSize] = boardX + col * 36;
                        lineShadedLines_G[xSize + 1] = boardY + row * 36 + 36;
                        xSize++;
                    }
                    if (col == 5 || (eventFlags[i] & 1L << j + 1) == 0L) {
                        xSize++;
                        lineShadedLines_R[xSize] = boardX + col * 36 + 36;
                        lineShadedLines_R[xSize + 1] = boardY + row * 36;
                        lineShadedLines_G[xSize] = boardX + col * 36 + 36;
                        lineShadedLines_G[xSize + 1] = boardY + row * 36 + 36;
                        xSize++;
                    }
                }

                // chain the edges into one outline, starting from the first edge
                int ySize = 0;
                chainPoints[i][ySize++] = lineShadedLines_R[0];
                chainPoints[i][ySize++] = lineShadedLines_R[1];
                chainPoints[i][ySize++] = lineShadedLines_G[0];
                chainPoints[i][ySize++] = lineShadedLines_G[1];
                int point;
                for (point = 2; point != xSize + 3; point += 2) {
                    for (int j = 2; j < xSize; j += 2) {
                        if (chainPoints[i][point] == lineShadedLines_R[j]
                                && chainPoints[i][point + 1] == lineShadedLines_R[j + 1]) {
                            chainPoints[i][ySize++] = lineShadedLines_G[j];
                            chainPoints[i][ySize++] = lineShadedLines_G[j + 1];
                        }
                    }
                }

                if (point > lineShaded) {
                    lineShaded = point;
                }
                chainLengths[i] = point;
            }

            for (int i = 0; i < moveCount; i++) {
                coord[CAND_COUNT_CHAIN] |= eventFlags[i];
            }
            if (!isNoEnabledRotation && achievementLevel == 1) {
                isNoEnabledRotation = true;
            }
        }
    }

    static int findSlot(long mask, long[] coord) {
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

    static boolean inLayer(long n, int t, long[] coord) {
        if ((coord[t] & n) != 0L) {
            return true;
        }
        return false;
    }

    static void claimCell(long n, int t, long[] coord) {
        coord[t] &= ~n;
    }

    static void setExclusive(long[] coord, int size, long n) {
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

    static void movePieceX(int offset, boolean forward,
            long[] coord, boolean canGotMove) {
        int i = 0;
        if (selectedIndex != -1 && verticalSlide(offset, coord) != 0) {
            int p = selectedIndex % 6;

            if (forward) {
                if (p >= 4) {
                    return;
                }
                selectedIndex++;
            } else {
                if (p <= 0) {
                    return;
                }
                selectedIndex--;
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
            int e = cellFrames[l];

            for (z = l; i < z; z--) {
                cellFrames[z] = cellFrames[z - 1];
            }
            cellFrames[i] = e;
        } else {
            i = offset * 6;
            int l = i + 6 - 1;
            int e = cellFrames[i];

            for (z = i; z < l; z++) {
                cellFrames[z] = cellFrames[z + 1];
            }
            cellFrames[l] = e;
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
            claimCell(cellBit(x, i), y, coord);
        }
        for (int i = 0; i < 6; i++) {
            if ((value & 1 << i) > 0L) {
                long cell = cellBit(x, i);
                coord[y] |= cell;
            }
        }
    }

    static void movePieceY(int offset, boolean forward,
            long[] coord, boolean canGotMove) {
        if (selectedIndex != -1 && horizontalSlide(offset, coord) != 0) {
            int p = selectedIndex / 6;

            if (forward) {
                if (p >= 4) {
                    return;
                }
                selectedIndex += 6;
            } else {
                if (p <= 0) {
                    return;
                }
                selectedIndex -= 6;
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
            int v = cellFrames[l];

            while (l > i) {
                cellFrames[l] = cellFrames[l - 6];
                l -= 6;
            }
            cellFrames[l] = v;
        } else {
            int i = offset;
            int l = offset + 30;
            int v = cellFrames[i];

            while (i < l) {
                cellFrames[i] = cellFrames[i + 6];
                i += 6;
            }
            cellFrames[i] = v;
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

    static int horizontalSlide(int offset, long[] coord) {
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

    static int verticalSlide(int offset, long[] coord) {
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
        GameState.level++;

        tileMap[0] = -1;
        GameState.reset();
        selectedIndex = -1;

        for (int i = 0; i < COORD_SIZE; i++) {
            flags[i] = 0L;
        }

        moveCount = 0;
        selectedIndex = -1;
        if (type != 2) {
            searchPlacement(flags, -1L, false);
        }

        dropChance = 0;
        bonusValue = 0;
        int levelCount = ("".length() - 1) / 3;
        dropCount = "".charAt(Math.min(GameState.level - 1, levelCount) * 3 + 2);
        int newFlag = 4;
        cacheSize |= 4;

        for (int i = 0; i < 36; i++) {
            if (cellFrameCycle > 0) {
                cellFrames[i] = nextRandom(cellFrameCycle);
            }
            burstFrames[i] = -2;
            dropFrames[i] = -2;
            dropSlots[i] = -1;
            burstSlots[i] = -1;
        }
        for (int i = 0; i < activeFlags.length; i++) {
            activeFlags[i] = false;
        }
        for (int i = 0; i < candidSowedId.length; i++) {
            candidSowedId[i] = -1;
        }
        for (int i = 0; i < 30; i++) {
            popupHeight[i] = -1;
            popupWidth[i] = -1;
            popupY[i] = -1;
            popupX[i] = -1;
            popupAge[i] = -1;
            popupPlaced[i] = false;
        }
        int level;
        if ((level = GameState.level) <= levelCount) {
            maxDepth = "".charAt((level - 1) * 3);
            costLimit = "".charAt((level - 1) * 3 + 1);
        } else {
            maxDepth = 55;
            costLimit = 10;
        }

        GameState.refresh();
        cursorIndex = 3;
        heroIndex = -1;
        lastTarget = -1;
        lastSelection = -1;
    }

    static void getLevel_4(int type, int cnt, boolean isVisited) {
        int r = cnt * 50;

        String tmp_lang = levelStrings[type];
        for (int i = 0; i < PuzzleCanvas.totalRows; i++) {
            int ch;
            if (isFlag(type, cnt) && !isVisited) {
                ch = i * 3 + PuzzleCanvas.totalRows * 3 + r;
            } else {
                ch = i * 3 + r;
            }
            PuzzleCanvas.flags[i] = tmp_lang.charAt(ch);
            PuzzleCanvas.flags[i] |= (((long) tmp_lang.charAt(ch + 1)) << 16);
            PuzzleCanvas.flags[i] |= (((long) tmp_lang.charAt(ch + 2)) << 32);
        }

        for (int i = 0; i < PuzzleCanvas.totalRows; i++) {
            int ch = i * 3 + PuzzleCanvas.totalRows * 3 + r;
            PuzzleCanvas.cellMapEdge[i] = tmp_lang.charAt(ch);
            PuzzleCanvas.cellMapEdge[i] |= (((long) tmp_lang.charAt(ch + 1)) << 16);
            PuzzleCanvas.cellMapEdge[i] |= (((long) tmp_lang.charAt(ch + 2)) << 32);
        }
        r += LEVEL_MAP_LENGTH;
        if (isFlag(type, cnt) && !isVisited) {
            PuzzleCanvas.selectedIndex = (short) tmp_lang.charAt(r + 1);
        } else {
            PuzzleCanvas.selectedIndex = (short) tmp_lang.charAt(r);
        }

        PuzzleCanvas.flags[COORD_GARBAGE] = 0L;
        PuzzleCanvas.minSeedRotation = 0L;

        if (PuzzleCanvas.selectedIndex != -1) {
            PuzzleCanvas.flags[COORD_GARBAGE] = 195L << PuzzleCanvas.selectedIndex;
            PuzzleCanvas.solvableSeedTurns = (short) tmp_lang.charAt(r + 1);
            PuzzleCanvas.minSeedRotation = 195L << PuzzleCanvas.solvableSeedTurns;
            return;
        }
        PuzzleCanvas.solvableSeedTurns = -1;
    }

    static boolean isGoal() {
        for (int i = 0; i < PuzzleCanvas.totalRows; i++) {
            if (PuzzleCanvas.flags[i] != PuzzleCanvas.cellMapEdge[i]) {
                return false;
            }
        }
        if (PuzzleCanvas.flags[COORD_GARBAGE] != PuzzleCanvas.minSeedRotation) {
            return false;
        }
        return true;
    }

    static void setFlag() {
        int k;
        if ((k = GameState.level * PuzzleCanvas.columnCount + GameState.stageIndex) < 25) {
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
        if ((k = k * PuzzleCanvas.columnCount + q) < 25) {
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
                                if (++dropChance >= dropCount && GameState.gameMode != 4) {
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
                        int newX = paramX + fixedToInt(fixedMul(directions[jitterIndex], 1024 * ((frame << 3) + 18)));
                        int newY = paramY + fixedToInt(fixedMul(directions[jitterIndex + 1], 1024 * ((frame << 3) + 18)));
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
        if (pendingScore < 0) {
            pendingScore += Math.min(-pendingScore, Math.max(-pendingScore / 5, 10));
        } else if (pendingScore > 0) {
            pendingScore -= Math.min(pendingScore, Math.max(pendingScore / 5, 10));
        }
        for (int cell = 0; cell < 36; cell++) {
            if (pendingCount == 0) {
                cellFrames[cell]++;
                bufferTime |= 1L << cell;
            }
            if (cellFrames[cell] >= cellFrameCycle) {
                cellFrames[cell] = 0;
            }
            if (dropFrames[cell] != -2) {
                dropFrames[cell]++;
                if (dropFrames[cell] == 8) {
                    dropFrames[cell] = -2;
                    dropSlots[cell] = -1;
                }
            }
            if (burstFrames[cell] != -2) {
                burstFrames[cell]++;
                if (burstFrames[cell] == 0) {
                    dropFrames[cell] = -1;
                }
                if (burstFrames[cell] == 1) {
                    burstFrames[cell] = -2;
                    burstSlots[cell] = -1;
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
            int colorsLeft = allColors;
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
                        cellColorsLeft[cell++] = colorsLeft;
                        forward = 1;
                        colorsLeft = allColors;
                        advanced = 1;
                        break;
                    }
                } else if (forward != 0) {
                    cellColorsLeft[cell++] = colorsLeft;
                    forward = 1;
                    colorsLeft = allColors;
                    advanced = 1;
                }
                if (cell >= 36) {
                    break;
                }
                if (advanced == 0) {
                    if (cell > 0) {
                        colorsLeft = cellColorsLeft[--cell];
                        forward = 0;
                        continue;
                    }
                    return false;
                }
            }
            moveCount = 0;
            if (autoSolve && cells != -1L && selectedIndex < 0 && (GameState.players > 1 || GameState.gameMode == 4)) {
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
            if (cells == -1L || GameState.gameMode != 4 && GameState.players > 1) {
                return true;
            }
            // simulate the board after the drop and make sure a move is left
            System.arraycopy(board, 0, cacheKeys, 0, cacheKeys.length);
            dropCells(cacheKeys);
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

    // Lets the cells fall into the cleared cells below them (cellLinks) and puts the extra cells of
    // an uneven column in at its top.
    static void dropCells(long[] board) {
        for (int index = 35; index >= 0; index--) {
            swapCells(board, index);
        }
        if (!dialogOpen && extraStart >= 0) {
            for (int index = 0; index < hoverIndex; index++) {
                setExclusive(board, columnHeights[index], 1L << extraStart + (hoverIndex - index - 1) * 6);
            }
        }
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
                        int offset = cellFrames[position];
                        cellFrames[position] = cellFrames[position + 6];
                        cellFrames[position + 6] = offset;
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
                rowShift = -5;
                GameState.setPhase(9);
                enterState(0);
            } else {
                if ((GameState.buttonBits & 8192) != 0 || isKeyPressed(8192, 5)) {
                    rowShift = 5;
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
                columnShift = -5;
                enterState(0);
                GameState.setPhase(9);
            } else if ((GameState.buttonBits & 32768) != 0 || isKeyPressed(32768, 5)) {
                columnShift = 5;
                enterState(0);
                GameState.setPhase(9);
            }
        }
    }

    static int scoreMove(int column, long[] work, long[] original) {
        int result;
        if (isColumnBlocked(work, column)) {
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

	static int findMove(int column, long[] board, long[] backup) {
		if (isRowBlocked(board, column))
			return -1;

		if (verticalSlide(column, board) == 0) {
			for (int i = 1; i < 7; i++) {
				movePieceX(column, false, board, false);
				if (moveCount > 0)
					return i;
			}
			return -1;
		}
		int originalRow = selectedIndex;

		int left = selectedIndex % 6;
		int right = 4 - selectedIndex % 6;

		int result = -1;
		if (left != 0)
			result = searchMove(column, board, originalRow, left, false);

		if (result <= 0 && right != 0) {
			if (left != 0)
				System.arraycopy(backup, 0, board, 0, board.length);
			result = searchMove(column, board, originalRow, right, true);
		}
		selectedIndex = originalRow;
		return result;
	}

	// A hit on the first pass is reported with 256 added to the step count.
	static int searchMove(int column, long[] board, int originalRow, int steps, boolean lastPossibleMove) {
		if (isRowBlocked(board, column))
			return -1;

		if (lastPossibleMove) {
			selectedIndex = originalRow;
			for (int i = 1; i < steps + 1; i++) {
				movePieceX(column, true, board, false);
				if (moveCount > 0) {
					if (nextSetBit(eventFlags[0], column * 6) / 6 == column) {
						selectedIndex = originalRow;
						return i + 256;
					}
					lastPossibleMove = false;
				}
			}
		}
		if (!lastPossibleMove)
			for (int i = 1; i < steps + 1; i++) {
				movePieceX(column, false, board, false);
				if (moveCount > 0 && nextSetBit(eventFlags[0], column * 6) / 6 == column) {
					selectedIndex = originalRow;
					return i;
				}
			}
		selectedIndex = originalRow;
		return -1;
	}

	static int searchPlayerMove(int column, long[] board, int originalRow, int steps, boolean lastPossibleMove) {
		if (isColumnBlocked(board, column))
			return -1;

		if (lastPossibleMove) {
			selectedIndex = originalRow;
			for (int i = 1; i < steps + 1; i++) {
				movePieceY(column, true, board, false);
				if (moveCount > 0) {
					if (nextSetBit(eventFlags[0] & bitMask << column, 0) % 6 == column) {
						selectedIndex = originalRow;
						return i + 256;
					}
					lastPossibleMove = false;
				}
			}
		}
		if (!lastPossibleMove)
			for (int i = 1; i < steps + 1; i++) {
				movePieceY(column, false, board, false);
				if (moveCount > 0 && nextSetBit(eventFlags[0] & bitMask << column, 0) % 6 == column) {
					selectedIndex = originalRow;
					return i;
				}
			}
		selectedIndex = originalRow;
		return -1;
	}

	static boolean placeRandomPiece(long[] board) {
		if (needsReload) {
			needsReload = false;
			return false;
		} else if (!GameState.locked && GameState.gameMode != 4 && GameState.phase != 3 && allowDrop && costLimit != 0
				&& markedMask == 0L) {
			int count;
			if ((count = countBlocked(board)) >= costLimit)
				return false;

			if (GameState.spawnChance > maxDepth)
				GameState.spawnChance = maxDepth;

			GameState.spawnChance -= count * 3;

			if (nextRandom(100) <= GameState.spawnChance) {
				int cellIndex = nextRandom(6 * 6);
				while (inLayer(1L << cellIndex, anchorIndex, board) || inLayer(1L << cellIndex, blockedLayer, board)) {
					cellIndex = nextRandom(6 * 6);
				}
				if (firstBonus == -1) {
					firstBonus = viewWidth;
				} else if (nextSelected == -1) {
					nextSelected = viewWidth;
				} else
					return false;
				board[blockedLayer] |= 1L << cellIndex;
				markedMask |= 1L << cellIndex;
				return true;
			}
		}
		return false;
	}

	private static int countBlocked(long[] board) {
		return bitCount((int) board[blockedLayer]) + bitCount((int) (board[blockedLayer] >> 32));
	}

	static void markMask(long mask, int slot) {
		if (mask == -1L) return;
		if (slot == -1) slot = nextRandom(4) + indexM;
		claimCell(mask, cellSlot, flags);
		claimCell(mask, indexM, flags);
		claimCell(mask, colBase, flags);
		claimCell(mask, diagonalBase, flags);
		claimCell(mask, antiDiagonalBase, flags);
		claimCell(mask, columnCount2, flags);
		flags[slot] |= mask;
	}

	static void clearMask(long mask, int slot, long[] board) {
		board[cellSlot] &= ~mask;
		board[indexM] &= ~mask;
		board[colBase] &= ~mask;
		board[diagonalBase] &= ~mask;
		board[antiDiagonalBase] &= ~mask;
		board[columnCount2] &= ~mask;
		board[slot] |= mask;
	}

	static boolean isColumnBlocked(long[] board, int column) {
		int adj = horizontalSlide(column, board);
		int blockedHere = getHorizontalRowBit_4(column, blockedLayer, board) > 0L ? 1 : 0;
		int blockedNext = blockedHere == 0 && adj != 0 && getHorizontalRowBit_4(column + adj, blockedLayer, board) > 0L ? 1 : 0;
		if (blockedHere == 0 && blockedNext == 0)
			return false;
		else
			return true;
	}

	static boolean isRowBlocked(long[] board, int row) {
		int adj = verticalSlide(row, board);
		int takenHere = (board[blockedLayer] & 63L << row * 6) > 0L ? 1 : 0;
		int takenNext = takenHere == 0 && adj != 0 && (board[blockedLayer] & 63L << (row + adj) * 6) > 0L ? 1 : 0;
		if (takenHere == 0 && takenNext == 0)
			return false;
		else
			return true;
	}

	private static void addEffect(int x, int y, int width, int height, int value) {
		for (int i = 0; i < popupX.length; i++) {
			if (popupAge[i] == -1) {
				popupX[i] = x;
				popupY[i] = y;
				popupWidth[i] = width;
				popupHeight[i] = height;
				popupValue[i] = value;
				popupPlaced[i] = false;
				popupAge[i] = 0;
				return;
			}
		}
	}

	static void drawEffects() {
		if (animating) {
			for (int i = 0; i < popupX.length; i++) {
				popupX[i] = -1;
				popupPlaced[i] = false;
			}
			return;

		} else if (moveCount > 0) {

			int scratch1 = 0,
					scratch2 = 0, scratch3 = 0, scratch4 = 0, scratch5 = 0;

			if (moveCount == 3) tripleMove = true;
			else if (moveCount == 4) quadMove = true;

			for (int idx = 0; idx < moveCount; idx++) {
				int score = bitCount64(eventFlags[idx]);
				int fromCell = nextSetBit(eventFlags[idx], 0);
				int toCell = highestSetBit(eventFlags[idx]);
				if (GameState.bonusFlags[idx]) {
					score++;
					GameState.bonusFlags[idx] = false;
				}
				if ((flags[anchorIndex] & eventFlags[idx]) != 0L) {
					GameState.anchorHits++;
					score -= 3;
					GameState.anchorCount++;
					GameState.spawnChance = 0;
				}
				if ((flags[blastLayer] & eventFlags[idx]) != 0L) {
					GameState.markedCleared += bitCount64(flags[blastLayer] & eventFlags[idx]);
				}

				// the score rises on the display as pendingScore counts down (endTurn)
				GameState.score += score;
				pendingScore += score;

				if (GameState.gameMode == 4) bonusTotal += score;

				if (score == 7) gotSeven = true;
				else if (score == 8) gotEight = true;

				boolean isBonus = bonusIndex != -1 && activeFlags[idx];

				int fromX = (boardX + 18 + fromCell % 6 * 36);
				int fromY = (boardY + 18 + fromCell / 6 * 36);
				int toX = (boardX + 18 + toCell % 6 * 36);
				int toY = (boardY + 18 + toCell / 6 * 36);

				int dx = fromX - toX;
				int dy = fromY - toY;

				int midX = fromX + Math.abs(dx / 2);
				int midY = fromY + Math.abs(dy / 2);

				int sizeMul = 2;

				if (lengths[idx] >= 1000) {
					sizeMul = 4;
				} else if (lengths[idx] >= 100) {
					sizeMul = 3;
				}

				addEffect(midX - cellWidth * sizeMul / 2, midY, cellWidth * sizeMul, cellHeight, lengths[idx]);

				if (isBonus) {
					GameState.spawnChance = 0;

					int bonusX = midX, bonusY = midY, bonusWidth = cellWidth * 3;

					addEffect(bonusX - bonusWidth / 2, bonusY, bonusWidth, cellHeight, 250);

					addEffect(bonusX - bonusBig / 2, bonusY, bonusBig,
							cursorX, -1000);
				}

				if (comboLevel > 1) {
					int comboWidth = cellWidth << 1;
					addEffect(midX - comboWidth / 2, midY, comboWidth, cellHeight, -comboLevel);
					GameState.spawnChance /= 1 << comboLevel - 1;
				}
			}

			if (moveCount > 1 && comboLevel == 1) {
				for (int i = 0; i < moveCount; i++) {
					int fromCell = nextSetBit(eventFlags[i], 0);
					int toCell = highestSetBit(eventFlags[i]);
					int fromX = (boardX + fromCell % 6 * 36);
					int fromY = (boardY + fromCell / 6 * 36);
					int toX = (boardX + toCell % 6 * 36);
					int toY = (boardY + toCell / 6 * 36);
					int dx = fromX - toX;
					int dy = fromY - toY;
					int midX = fromX + dx / 2;
					int midY = fromY + dy / 2;
					groupMidX[i] = midX;
					groupMidY[i] = midY;
				}
				int x = groupMidX[0] + (groupMidX[moveCount - 1] - groupMidX[0]) / 2,
						y = groupMidY[0] + (groupMidY[moveCount - 1] - groupMidY[0]) / 2;

				addEffect(x - cellWidth * 3 / 2, y, cellWidth * 3, cellHeight, 250);

				addEffect(x - bonusHuge / 2, y, bonusHuge, cursorX, -2000);
			}
		}
	}

	static void clearEffectTimers() {
		for (int i = 0; i < popupX.length; i++) {
			popupAge[i] = -1;
		}
	}

	static void resetBoard() {
		needsReload = true;
		animating = true;
		for (int idx = 0; idx < cacheValues.length; idx++)
			cacheValues[idx] = 0L;
		searchPlacement(cacheValues, -1L, false);
		GameState.prepare(1, true);
		hoverColumn = 0;

		finished = false;
		bufferPos = 0;

		flags[anchorIndex] = 0L;
		selectedIndex = -1;
		flags[blockedLayer] = 0L;
		flags[blastLayer] = 0L;

		GameState.fillStep = 0;
	}

	static void advanceFill() {
		if (GameState.fillStep == 12) {
			if (bufferPos < 6) {
				if (animX % 6 == 0) {
					for (int cell = 6 * bufferPos; cell < 6 * (bufferPos + 1); cell++) {
						int row = cell / 6, col = cell % 6;

						int slot = findSlot(1L << ((row + animX % 6) * 6 + col), cacheValues),
								shiftedRow = row + animX % 6;

						// odd columns shift up, even columns shift down, wrapping around
						if (col % 2 == 1) {
							if (--shiftedRow < 0) shiftedRow = 5;
						}
						else {
							if (++shiftedRow > 5) shiftedRow = 0;
						}

						int target = shiftedRow * 6 + col;

						setExclusive(flags, slot, 1L << target);

						dropSlots[target] = slot;
						burstSlots[target] = slot;
					}
					bufferPos++;
				}
			} else {
				finished = true;
			}
		}

	}

	static void packLevel(int count, int kind) {
		boolean done = false;
		int pos = 0, sum = 0, step = 1, fitCount = 0, idx = 0;
		short cur = tileMap[0];

		for (idx = 0; idx < count; idx++)
			sum += cellKinds[idx];

		while (!done && cur > 0 && pos + (cur << 3) < tileMap.length) {
			int prevPos = pos;
			int nextPos = pos + ((cur << 3) + 1);

			if ((cur = tileMap[nextPos]) > 0 && step <= chainLength) {
				pos = nextPos;
				done = false;
			} else {
				if (step <= chainLength) pos = nextPos;
				done = true;
			}

			step++;
		}

		if (pos == -1) pos = 0;

		if (tileMap.length - pos > (sum << 3) + count) {
			chainLength += count;
			writeCellRow(pos, count, kind);
		} else {
			int offset = 0;
			for (idx = 0; idx < count; idx++) {
				offset += (cellKinds[idx] << 3) + idx + 1;
				if (offset > pos - tileMap.length) break;
				fitCount++;
			}
			if (fitCount > 0) {
				chainLength += fitCount;
				writeCellRow(pos, fitCount, kind);
			}
		}
	}

	private static void writeCellRow(int start, int count, int kind) {
		int scratch4 = 0, scratch5 = 0, scratch6 = 0, scratch7 = 0;
		int offset = start;
		for (int entry = 0; entry < count; entry++) {
			int fieldA, fieldB;
			if (kind == 1) {
				int row = pendingCells[entry] / 6, col = pendingCells[entry] % 6;
				fieldA = boardX + col * 36;
				fieldB = boardY + row * 36;

				if (pendingCells[entry] != selectedIndex) {
					fieldA += 9;
					fieldB += 18;
				} else {
					fieldA += 31;
					fieldB += 54;
				}
			} else if (kind == 3) {
				fieldB = pendingCells[entry] % 1000;
				fieldA = (pendingCells[entry] - fieldB) / 1000;
			} else {
				fieldA = 31 + dropChance * 100 / dropCount * 130 / 100;
				fieldB = 196 + nextRandom(8) - 8;
			}

			tileMap[offset] = (short) cellKinds[entry];

			int pos = offset + 1;
			for (; pos < offset + (cellKinds[entry] << 3) + entry + 1; pos++) {
				if (pos < offset + cellKinds[entry] + 1) {
					if (kind == 1) {
						tileMap[pos] = (short) nextRandom(8);
					} else if (kind == 3) {
						tileMap[pos] = 0;
					} else {
						tileMap[pos] = 0;
					}
				} else if (pos < offset + (cellKinds[entry] << 1) + 1) {
					tileMap[pos] = (short) fieldA;
				} else if (pos < offset + cellKinds[entry] * 3 + 1) {
					tileMap[pos] = (short) fieldB;
				} else if (pos < offset + (cellKinds[entry] << 2) + 1) {
					if (kind == 1) {
						// distance from the first layer that holds this cell
						long cellBit = 1L << pendingCells[entry];
						int depth = 0;
						for (int layer = keyUp; layer < scanLimit; layer++) {
							if ((flags[layer] & cellBit) != 0L) {
								depth = keySoftTwo - layer;
								break;
							}
						}
						tileMap[pos] = (short) depth;
					} else if (kind == 3) {
						tileMap[pos] = 3;
					} else if (kind == 5) {
						tileMap[pos] = 7;
					} else if (kind == 2) {
						tileMap[pos] = (short) nextRandom(5);
					}
				} else if (pos < offset + cellKinds[entry] * 5 + 1) {
					if (kind == 1) {
						tileMap[pos] = 1;
					} else {
						tileMap[pos] = 0;
					}
				} else if (pos < offset + cellKinds[entry] * 6 + 1) {
					if (kind == 3) {
						tileMap[pos] = (short) fieldA;
					} else if (kind == 1) {
						tileMap[pos] = (short) (10 + nextRandom(10));
					} else if (kind == 4) {
						tileMap[pos] = (short) nextRandom(10);
					} else if (kind == 5) {
						tileMap[pos] = (short) (10 + nextRandom(20));
					} else if (kind == 2) {
						tileMap[pos] = (short) (10 + nextRandom(10));
					}
				} else if (pos < offset + cellKinds[entry] * 7 + 1) {
					if (kind == 3) {
						tileMap[pos] = (short) fieldB;
					} else if (kind == 1) {
						tileMap[pos] = (short) -(2 * (2 + nextRandom(2)));
					} else if (kind == 4 || kind == 5) {
						tileMap[pos] = (short) (5 + nextRandom(10));
						if (nextRandom(2) == 1) tileMap[pos] = (short) -tileMap[pos];
					} else if (kind == 2) {
						tileMap[pos] = (short) nextRandom(10);
						if (nextRandom(2) == 1) tileMap[pos] = (short) -tileMap[pos];
					}
				} else if (pos < offset + (cellKinds[entry] << 3) + 1) {
					tileMap[pos] = (short) kind;
				}
			}
			offset = pos - entry;
		}
	}

	static void selectCell(int row, int col) {
		heroIndex = row;
		cursorIndex = col;
		if (horizontalSlide(col, flags) != 0) cursorIndex = selectedIndex % 6;
		if (verticalSlide(heroIndex, flags) != 0) heroIndex = selectedIndex / 6;
	}

	static void initSpawns() {
		for (int idx = 0; idx < 16; idx++)
			galleryStars[idx] = -1;
		for (int idx = 0; idx < unlockedPictures.length; idx++) {
			unlockedPictures[idx] = false;
			pictureOrder[idx] = idx;
		}
		for (int idx = 0; idx < 20; idx++) {
			offsetX[idx] = (short) nextRandom(5);
			offsetY[idx] = 1;
		}

		clearSlots();
	}

	static boolean updateFrame() {
		boolean running = true;
		menuTicks++;
		if ((cacheSize & 1) != 0) running = false;
		switch (mode) {
			case 11: {
				int interval = fontHeight(2);
				if (scrollOffset < 0) {
					scrollOffset++;
					frameCounter2++;
				} else if (topLine < lineCount - visibleLines) {
					if (++scrollOffset >= interval) {
						scrollOffset -= interval;
						scrollText(1);
					}
					frameCounter2++;
				} else {
					if (scrollOffset < blockHeight) {
						scrollOffset++;
						frameCounter2++;
					} else {
						openMenu(4);
						boardVisible = false;
						enterState(0);
						frameCounter2++;
					}
				}
				running = false;
				break;
			}
			case 8:
			case 10:
				running = false;
				break;
			case 4:
			case 9:
				frameCounter2++;
				running = false;
				break;
		}
		return running;
	}

    static boolean handleKeyInput() {
        int keys = GameState.buttonBits;
        if ((GameState.buttonBits & 0x800000) != 0 && softKeyShows(1, 1)) {
            if (mode != 8 && mode != 10 && mode != 11 && mode != 12) {
                if ((cacheSize & 1) != 0 && menuType == 2) {
                    openMenu(1);
                } else if (mode != 4 && mode != 9) {
                    openMenu(0);
                } else {
                    frameCounter2 = 0;
                    for (int i = 0; i < 20; i++) {
                        offsetY[i] = 1;
                    }
                    openMenu(0);
                }
            } else {
                openMenu(4);
            }
            BEATstt = false;
            enterState(0);
            return false;
        }
        if ((GameState.buttonBits & 0x800000) != 0 && softKeyShows(1, 12)) {
            openMenu(5);
            return false;
        }
        if ((menuFlags & 1) != 0) {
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
                        switch (menuType) {
                            case 0:
                                if (menuLabels[menuCursor] == strings[29]) {
                                    if (GameState.gameMode > 0 && !GameState.gameEnded) {
                                        GameState.saveGame();
                                    }
                                    openMenu(1);
                                    closeMenu = false;
                                    break handled;
                                }
                                if (menuLabels[menuCursor] == strings[34]) {
                                    openMenu(4);
                                    closeMenu = false;
                                    break handled;
                                }
                                if (menuLabels[menuCursor] == strings[31]) {
                                    clearSlots();
                                    GameState.resetProgress();
                                    enterState(9);
                                    assignSlot(1);
                                    frameCounter2 = 0;
                                    for (int i = 0; i < 20; i++) {
                                        offsetY[i] = 1;
                                    }
                                    closeMenu = true;
                                    break handled;
                                }
                                if (menuLabels[menuCursor] == strings[33]) {
                                    openMenu(3);
                                    closeMenu = false;
                                    break handled;
                                }
                                if (menuLabels[menuCursor] == strings[30]) {
                                    clearSlots();
                                    enterState(4);
                                    assignSlot(1);
                                    frameCounter2 = 0;
                                    for (int i = 0; i < 20; i++) {
                                        offsetY[i] = 1;
                                    }
                                    closeMenu = true;
                                    break handled;
                                }
                                if (menuLabels[menuCursor] == strings[159]) {
                                    openMenu(6);
                                    closeMenu = false;
                                    break handled;
                                }
                                if (menuLabels[menuCursor] == strings[69]) {
                                    openMenu(9);
                                    closeMenu = false;
                                    break handled;
                                }
                                if (menuLabels[menuCursor] == strings[32]) {
                                    resumeGame();
                                    closeMenu = true;
                                    break handled;
                                }
                                closeMenu = false;
                                break handled;
                            case 1:
                                {
                                    int gameMode;
                                    if (menuLabels[menuCursor] == strings[36]) {
                                        gameMode = 1;
                                        showModeIntro = true;
                                    } else if (menuLabels[menuCursor] == strings[37]) {
                                        gameMode = 2;
                                    } else if (menuLabels[menuCursor] == strings[38]) {
                                        gameMode = 3;
                                        showModeIntro = true;
                                    } else {
                                        gameMode = 4;
                                        showModeIntro = true;
                                    }
                                    boolean hasSave = false;
                                    if (gameMode != 2) {
                                        hasSave = recordExists(GameState.recordName(gameMode));
                                    }
                                    if (!hasSave) {
                                        if (gameMode != 2 && !GameState.introShown) {
                                            GameState.pendingMode = gameMode;
                                            GameState.startTransition(false);
                                        } else {
                                            GameState.pendingMode = 0;
                                            startLevel(gameMode);
                                        }
                                        closeMenu = true;
                                        break handled;
                                    }
                                    // a saved game exists: ask before overwriting it
                                    GameState.selectedMode = gameMode;
                                    openMenu(2);
                                    closeMenu = false;
                                    break handled;
                                }
                            case 2:
                                if (menuLabels[menuCursor] == strings[40]) {
                                    GameState.activeTip = -1;
                                    GameState.gameMode = GameState.selectedMode;
                                    savedMode = 0;
                                    GameState.savedState = 4;
                                    GameState.savedSubState = 0;
                                    savedElapsedTime = 0;
                                    GameState.initGame();
                                    resumeGame();
                                    closeMenu = true;
                                    break handled;
                                }
                                openMenu(8);
                                closeMenu = false;
                                break handled;
                            case 3:
                                if (menuLabels[menuCursor] == strings[69]) {
                                    openMenu(9);
                                }
                                closeMenu = false;
                                break handled;
                            case 4:
                                if (menuLabels[menuCursor] == strings[75]) {
                                    closeMenu = true;
                                    enterState(8);
                                    break handled;
                                }
                                if (menuLabels[menuCursor] == strings[77]) {
                                    closeMenu = true;
                                    enterState(10);
                                    break handled;
                                }
                                if (menuLabels[menuCursor] == strings[74]) {
                                    if (GameState.gameMode > 0) {
                                        GameState.saveGame();
                                    }
                                    if (GameState.selectedMode == 0 || GameState.gameMode == 0) {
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
                                if (menuLabels[menuCursor] == strings[42]) {
                                    GameState.app.quit();
                                    break handled;
                                }
                                if (menuLabels[menuCursor] == strings[43]) {
                                    openMenu(0);
                                    closeMenu = false;
                                }
                                break handled;
                            case 6:
                                break;
                            case 8:
                                if (menuLabels[menuCursor] == strings[42]) {
                                    if (GameState.selectedMode != 2 && !GameState.introShown) {
                                        GameState.pendingMode = GameState.selectedMode;
                                        GameState.startTransition(false);
                                    } else {
                                        startLevel(GameState.selectedMode);
                                    }
                                    closeMenu = true;
                                    break handled;
                                }
                                if (menuLabels[menuCursor] == strings[43]) {
                                    openMenu(2);
                                    closeMenu = false;
                                }
                                break handled;
                            case 9:
                                break resetPrompt;
                            default:
                                break handled;
                        }
                        // open the external link and leave the application
                        if (menuLabels[menuCursor] == strings[42]) {
                            try {
                                GameState.saveGame();
                                closeMenu = false;
                                ((MIDlet) GameState.app.midlet).platformRequest(GameState.linkUrl);
                                ((MIDlet) GameState.app.midlet).notifyDestroyed();
                            } catch (Exception e1) {
                                openMenu(7);
                            }
                        } else if (menuLabels[menuCursor] == strings[43]) {
                            openMenu(0);
                            closeMenu = false;
                        }
                        break handled;
                    }
                    // reset the tips so they are shown again
                    if (menuLabels[menuCursor] == strings[42]) {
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
                        openMenu(3);
                        closeMenu = false;
                    } else if (menuLabels[menuCursor] == strings[43]) {
                        openMenu(3);
                        closeMenu = false;
                    }
                }
                if (closeMenu) {
                    closeMenu(1);
                }
                return false;
            }
            if ((keys & 0x8000) != 0) {
                menuCursor = (menuCursor + 1) % menuCount;
                if (menuType == 1) {
                    hintWidth = layoutWrapped(menuLabels[menuCursor + menuCount], 0, menuLabels[menuCursor + menuCount].length(), 90, viewHeight / 4 * 3, 2, true);
                }
                return false;
            }
            if ((keys & 0x4000) != 0) {
                menuCursor = (menuCursor + menuCount - 1) % menuCount;
                if (menuType == 1) {
                    hintWidth = layoutWrapped(menuLabels[menuCursor + menuCount], 0, menuLabels[menuCursor + menuCount].length(), 90, viewHeight / 4 * 3, 2, true);
                }
                return false;
            }
            if ((keys & 0x3000) != 0) {
                // left/right change the option under the cursor in the settings menu
                int selected = menuCursor;
                if (menuType == 3) {
                    if (menuLabels[selected] == strings[56]) {
                        boolean enabled = !soundEnabled;
                        soundEnabled = enabled;
                        drawnOnce = enabled;
                        if (!enabled) {
                            soundCommand(0, 1, 0);
                        } else {
                            soundCommand(0, 0, 1);
                        }
                    } else if (menuLabels[selected] == strings[59]) {
                        if ((keys & 0x1000) != 0) {
                            GameState.languageIndex = (5 + GameState.languageIndex - 1) % 5;
                        } else {
                            GameState.languageIndex = (GameState.languageIndex + 1) % 5;
                        }
                        GameState.loadLanguage();
                        openMenu(3);
                        menuCursor = 1;
                    } else if (menuLabels[selected] == strings[63]) {
                        GameState.vibration = GameState.vibration == 1 ? 0 : 1;
                    } else if (menuLabels[selected] == strings[66]) {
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
                soundEnabled = false;
                clearSlots();
                openMenu(0);
                enterState(0);
                return false;
            }
            if ((keys & 0x400000) != 0) {
                soundEnabled = true;
                clearSlots();
                openMenu(0);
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
                if (++galleryIndex == "".length()) {
                    galleryIndex = 0;
                }
                stepForward = true;
                galleryTextWidth = layoutStringIndex("".charAt(pictureOrder[galleryIndex]), screenWidth - 2, screenHeight - 14 - fontHeight(1) - 123, 1,
                        false);
                return false;
            }
            if ((keys & 0x1000) != 0) {
                if (--galleryIndex == -1) {
                    galleryIndex = "".length() - 1;
                }
                stepBack = true;
                galleryTextWidth = layoutStringIndex("".charAt(pictureOrder[galleryIndex]), screenWidth - 2, screenHeight - 14 - fontHeight(1) - 123, 1,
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
                letterIndex = GameState.highScoreNames[currentLetter] - 32;
            } else if ((keys & 0x2000) != 0) {
                currentLetter = (currentLetter + 1) % 3;
                letterIndex = GameState.highScoreNames[currentLetter] - 32;
            } else if ((keys & 0x10000) != 0) {
                currentLetter = (currentLetter + 1) % 3;
                letterIndex = GameState.highScoreNames[currentLetter] - 32;
            } else if ((keys & 0x400000) != 0) {
                currentLetter = 0;
                clearSlots();
                GameState.resetProgress();
                GameState.saveGame();
                closeMenu(1);
                enterState(9);
                assignSlot(1);
                return false;
            }
            GameState.highScoreNames[currentLetter] = (char) (32 + letterIndex);
        }
        return true;
    }

    private static boolean isKeyPressed(int gameActionKey, int hexKeyValue) {
        // a held key repeats on every fifth frame
        if (frameCounter % 5 == 4 && (GameState.keyStates & gameActionKey) != 0) {
            return true;
        }
        return false;
    }

    static void enterState(int state) {
        menuTicks = 0;
        mode = state;
        GameState.menuActive = true;
        if (mode == 5) {
            layoutStringIndex(28, screenWidth - 4, bottomLimit, 1, false);
            clearSlots();
            assignSlot(8);
            assignSlot(9);
        } else if (mode == 8) {
            System.out.println("");
            layoutStringIndex(145, screenWidth - 4, screenHeight - 6 - fontHeight(1) - softKeyBarHeight(), 2, true);
            textColor = 15921664;
        } else if (mode == 10) {
            layoutStringIndex(83, screenWidth - 4, screenHeight - softKeyBarHeight() - 8 - fontHeight(1) - 123, 2, true);
            textColor = 15921664;
        } else if (mode == 11) {
            int y0 = screenHeight - softKeyBarHeight() - 6 - 61;
            layoutStringIndex(143, screenWidth - 4, y0, 2, false);
            scrollOffset = -y0;
        } else if (mode == 13) {
            letterIndex = 33;
            for (int i = 0; i < 3; i++) {
                GameState.highScoreNames[i] = 'A';
            }
            clearSlots();
            assignSlot(11);
        } else if (mode == 4) {
            // available entries first, then the others
            int j = 0;
            for (int k = 0; k < "".length(); k++) {
                if (unlockedPictures[k]) {
                    pictureOrder[j++] = k;
                }
            }
            for (int k = 0; k < "".length(); k++) {
                if (!unlockedPictures[k]) {
                    pictureOrder[j++] = k;
                }
            }
            galleryTextWidth = layoutStringIndex("".charAt(pictureOrder[galleryIndex]), screenWidth - 2, screenHeight - 14 - fontHeight(1) - 123, 1, false);
        } else if (mode == 9) {
            assignSlot(1);
        } else {
            GameState.menuActive = false;
        }
    }

    private static void drawPicture(Graphics g, int framesztIndex, int x, int y) {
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
        drawImage(g, imageindex, left - tx, top - ty, 20);
        g.setClip(0, 0, screenWidth, screenHeight);
    }

    private static void drawBackground(Graphics g) {
        for (int y = -100; y < screenHeight + 300; y += getImageHeight(124)) {
            drawImage(g, 152, 0, y, 20);
        }
    }

    private static void drawResults(Graphics g, boolean transition) {
        clearEffectTimers();
        g.setClip(108, 44, 150, 150);
        drawBackground(g);
        g.setClip(0, 0, screenWidth, 240);
        drawCaption(g, "");
        g.setClip(0, 0, screenWidth, screenHeight);
        drawCaption(g, "");
        g.setClip(0, 0, screenWidth, screenHeight);
        if (transition) {
            drawText(g, 136, 183, 55, 2, 2);
            drawTextBlock(g, 121, 70, 2);
        }
    }

    private static void drawBannerBackground(Graphics g) {
        if (GameState.cursorHidden) {
            return;
        }
        int _yz = boardY + (boardSize >> 1) - getImageHeight(206);
        int _y = boardY + (boardSize >> 1) - (saveLength << 2);
        int _x = boardX + (boardSize >> 1);
        int halfHeight = getImageHeight(206) >> 1;
        if (_y <= bottomLimit - halfHeight && _yz <= bottomLimit - halfHeight) {
            drawFigure(g, _x, _y > _yz ? _y : _yz, 6, 1, 2, false);
        }
    }

    private static void drawMessage(Graphics g, int sIndex, int line) {
        int widthstr;
        if (sIndex != -1) {
            widthstr = measureText(strings[sIndex], 1);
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
            drawImage(g, 13, xx, y, 20);
        }
        g.setClip(x, y, half, height);
        drawImage(g, 184, x, y, 20);
        g.setClip(x2, y, half, height);
        drawImage(g, 184, x2 - half, y, 20);
        g.setClip(0, 0, screenWidth, screenHeight);
        if (sIndex != -1) {
            drawText(g, sIndex, centerX + 24, line, 1, 2);
        }
    }

    static void openMenu(int type) {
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
        menuType = type;
        // each character of menuLabs is an index into strings
        String menuLabs = null;
        if (menuType == 0) {
            menuLabs = "";
        } else if (menuType == 1) {
            menuLabs = "$%&'";
            altLabels = "FGHI";
            assignSlot(1);
        } else if (menuType == 4) {
            menuLabs = "JKLM";
            assignSlot(1);
        } else if (menuType == 3) {
            menuLabs = "";
            assignSlot(1);
        } else if (menuType != 5 && menuType != 8 && menuType != 9 && menuType != 6) {
            if (menuType == 2) {
                menuLabs = "";
                assignSlot(1);
            } else if (menuType == 7) {
                layoutStringIndex(162, 165, 147, 1, false);
                menuLabs = "";
                assignSlot(1);
            }
        } else {
            menuLabs = "";
            if (menuType == 9) {
                layoutStringIndex(26, 155, 73, 1, false);
            }
            if (menuType == 8) {
                layoutStringIndex(25, 155, 73, 1, false);
            }
            if (menuType == 6) {
                layoutStringIndex(161, 207, 73, 1, false);
            }
        }
        menuCount = menuLabs.length();
        // positions of entries that are left out of the menu
        int[] phSub = new int[]{-1, -1, -1};
        if (menuType == 0) {
            if (GameState.gameMode < 1) {
                phSub[0] = 0;
                menuCount--;
            }
            if (GameState.linkUrl == null) {
                menuCount--;
            }
            assignSlot(12);
        } else if (menuType == 3 && "".length() <= 1) {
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
            menuLabels[i] = strings[menuLabs.charAt(i + phShift)];
            if (menuType == 1) {
                menuLabels[i + menuCount] = strings[altLabels.charAt(i + phShift)];
            }
        }
        fontHeight(1);
        menuFlags |= 1;
        menuCursor = 0;
        cacheSize |= 1;
        if (menuType == 1) {
            hintWidth = layoutWrapped(menuLabels[menuCursor + menuCount], 0, menuLabels[menuCursor + menuCount].length(), 90, viewHeight / 4 * 3, 2, true);
        }
    }

    private static void closeMenu(int v) {
        menuFlags = cacheSize &= ~1;
    }

    private static void resumeGame() {
        GameState.menuActive = false;
        clearEffectTimers();
        if (GameState.gameMode != 2) {
            drawnOnce = false;
            soundCommand(0, 1, 0);
            soundCommand(1, 0, 1);
        }
        if (GameState.gameMode >= 1) {
            boardVisible = true;
            enterState(savedMode);
            GameState.setPhase(GameState.savedState);
            GameState.subState = GameState.savedSubState;
            elapsedTime = savedElapsedTime;
            if (GameState.phase <= 1) {
                GameState.setPhase(4);
            }
            if (GameState.phase == 12) {
                GameState.queuedTip = -1;
                GameState.phase = GameState.previousState;
                GameState.restoreState();
            }
            clearSlots();
            assignSlot(0);
            if (GameState.gameMode == 2) {
                if (isFlag(GameState.level, GameState.stageIndex)) {
                    if (GameState.phase != 3) {
                        layoutStringIndex(158, 212, fontHeight(2) << 1, 2, false);
                    } else {
                        layoutStringIndex(156, 212, fontHeight(2) << 1, 2, false);
                    }
                }
                GameState.levelChanged = false;
                assignSlot(7);
            } else {
                if (moveCount <= 0 && !tryMove(flags)) {
                    GameState.setPhase(10);
                }
                assignSlot(2);
            }
            BEATstt = true;
        }
    }

// ── Game canvas ────────────────────────────────────────────────────────────────
    // ── Start a level ──────────────────────────────────────────────────────────────
    static void startLevel(int id) {
        GameState.levelCleared = false;
        GameState.levelFailed  = false;
        active    = false;
        GameState.gameMode = id;
        int effectiveLevel = id;
        GameState.score    = 0;
        backgroundIndex      = nextRandom(hintStrings.length);
        GameState.gameEnded = false;
        GameState.elapsed  = 0;
        cursors       = 0;
        pendingScore   = 0;
        GameState.level = 0;
        livesLeft       = 2;
        if( GameState.limitEnabled )
        	GameState.limitCount = 0;
        GameState.setPhase(4);
        if( effectiveLevel == 3 )
        	GameState.level = 4;

        nextLevel( effectiveLevel );
        if( effectiveLevel == 3 )
        {
        	GameState.level = 5;
        } else
            if( effectiveLevel == 2 )
            {
                int a = 0;
                int t;
                if(  (t=nextSetBit( ~(long) bitFlagsCount0_25 , 0 ))>= 0 && t < 25 )
                    a = t;
                else
                    if( (t=nextSetBit( ~(long) bitFlagsCount25_50 , 0 ))>= 0 && t < 25 )
                        a = t+25;
                    else
                        if( (t=nextSetBit( ~(long) bitFlagsCount50_75 , 0 ))>= 0 && t < 25 )
                            a = t+50;
                        else
                            if( (t=nextSetBit( ~(long) bitFlagsCount75_100 , 0 ))>= 0 && t < 25 )
                                a = t+75;
                GameState.level = a / 5;
                GameState.stageIndex = a % 5;
                if(  isFlag(GameState.level, GameState.stageIndex) )
                    layoutStringIndex(158, 212, fontHeight(2) * 0x2, 0x2, false);
                tileMap[0] = -1;
                getLevel_4(GameState.level, GameState.stageIndex, false);
            }
        if( effectiveLevel == 4 )
        	   bonusTotal = 0;
        borders       = 0;
        clearSlots();
        assignSlot(0);

        if( id == 2 )
        {
        	if( GameState.hintsEnabled )
        	    GameState.showHint(6);
        	assignSlot(3);
        }
        else
        {
          assignSlot(2);
            if( drawnOnce )
            {
                soundCommand(-1, 0x1, 0);
                drawnOnce = false;
                soundCommand(0x1, 0, 0x1);
            }
          }

        GameState.interrupted = false;
        boardVisible   = true;
        enterState(1);
    }

    // ── Picture unlocking ──────────────────────────────────────────────────────────
    static boolean unlockPicture(int picture)
    {
        if( unlockedPictures[picture] ) return false;
        GameState.unlockedMask |= 1 << picture;
        for( int i = 0; i < popupX.length; i++ ) popupAge[i] = -1;
        unlockedPictures[picture] = true;

        return true;
    }

    // ── Sprite rendering ───────────────────────────────────────────────────────────
    // Draws columns slotCount-1 down to slot1-1: a base frame plus two overlay layers each;
    // the randomly selected column is drawn with frame 96 instead of the overlays.
    private static void drawSprites( Graphics graphics, int slot1, int slotCount )
    {
        int frogFrame       = (cacheSize & 0x1) != 0 && menuType == 5 ? 1 : 0;
        int clipX     = graphics.getClipX();
        int clipY     = graphics.getClipY();
        int clipW     = graphics.getClipWidth();
        int clipH    = graphics.getClipHeight();
        int bullets_oldX  = 0;
        int oldX  = 0;
        int sy   = 0;
        int sx   = 0;
        int rowD      = 0;
         int nx      = 0;
         int col_aux  = 0;
         int ny      = 0;
         int framesPerColumn  = 0;
        int oldY = 0;

        // One frame in twenty, pick a column to draw with frame 96 and give it a new layer offset
        if( nextRandom(20) == 0 )
        {
            selectColumn  = slot1 + nextRandom( slot1 - slotCount ) - 1;
            offsetX[selectColumn] = (short)nextRandom(5);
        } else
        {
            selectColumn = -1;
        }

        for( int i = slotCount - 1; i >= slot1 - 1; i-- )
        {
            short destX    = (short)("".charAt(i << 1));
            int preferredY = Math.min(
                (short)("".charAt((i << 1) + 1)),
                (short)("".charAt((i << 1) + 1)) + offsetY[i]
            );
            // Grow this column's vertical offset, capped per step at 20
            if( ((short)("".charAt(i << 1))) < frameCounter2 && preferredY < ((short)("".charAt((i << 1) + 1))) )
            {
                offsetY[i] += (short)Math.min( offsetY[i] + 1, 20 );
            }

            // --- Base sprite ---
            graphics.setClip(
                destX,
                preferredY,
                getImageWidth("".charAt(i)),
                getImageHeight("".charAt(i))
            );
            drawImage(
                graphics,
                "".charAt(i),
                destX,
                preferredY,
                Graphics.TOP | Graphics.LEFT
            );

            if( i != selectColumn )
            {

                // --- Layer 1 ---
                short cellW = (short)("".charAt(i << 1));
                short clipW2  = (short)("".charAt((cellW << 1) + 1));
                short centreX = (short)("".charAt(cellW << 1));
                short cellH = (short)("".charAt((cellW << 1) + 1));

                int tx      = destX   + (short)("".charAt(i << 1));
                int ty      = preferredY + (short)("".charAt((i << 1) + 1));
                graphics.setClip( tx, ty,
                                             centreX,
                                             cellH );
                drawImage(
                    graphics,
                    frogFrame != 0 ? 7 : 169,
                    tx,
                    ty - clipW2,
                    Graphics.TOP | Graphics.LEFT
                );

                // --- Layer 2 ---
                short tongueShape = (short)("".charAt((i << 1) + 1));
                short clipW3   = (short)( "".charAt((tongueShape << 1) + 1) );
                short clipW4     = (short)( "".charAt(tongueShape << 1) );
                short clipW5     = (short)( "".charAt((tongueShape << 1) + 1) );
                int porcentajeStart  = cellW * ("".length() / spawnChance)
                                             + (offsetX[i] << 1);

                int hitX    = tx + (short)( "".charAt(
                    porcentajeStart) );
                int hitY    = ty + (short)( "".charAt(
                    porcentajeStart + 1) );
                graphics.setClip( hitX, hitY,
                                             clipW4,
                                             clipW5 );
                drawImage(
                    graphics,
                    23,
                    hitX,
                    hitY - clipW3,
                    Graphics.TOP | Graphics.LEFT
                );

                // --- Layer 3 ---
                int startY2 = tx + (short)( "".charAt(
                    porcentajeStart) );
                int startX2 = ty + (short)( "".charAt(
                    porcentajeStart + 1) );
                graphics.setClip( startY2, startX2,
                                             clipW4,
                                             clipW5 );
                drawImage(
                    graphics,
                    23,
                    startY2,
                    startX2 - clipW3,
                    Graphics.TOP | Graphics.LEFT
                );
            } else
            {

                "".charAt(((short)"".charAt(i << 1) << 1) + 1);

                int destX2     = destX   + (short)("".charAt(i << 1));
                int destY2     = preferredY + (short)("".charAt((i << 1) + 1));

                graphics.setClip( destX2, destY2,getImageWidth(96),getImageHeight(96) );

                drawImage(
                    graphics,
                    96,
                    destX2,
                    destY2,
                    Graphics.TOP | Graphics.LEFT
                );

            }
        }

        graphics.setClip( clipX, clipY, clipW, clipH );
    }

    /** Draws one column's base sprite and its two overlay layers at screen position (x, y). */
    private static void drawLogoLetter( Graphics graphics, int x, int y, int col)
    {
        int frogFrame      = (cacheSize & 0x1) != 0 && menuType == 5 ? 1 : 0;
        int clipX    = graphics.getClipX();
        int clipY    = graphics.getClipY();
        int clipW    = graphics.getClipWidth();
        int clipH   = graphics.getClipHeight();
        int oldY = 0, dstAx     = 0, dstAy     = 0, dstBx    = 0, bucketBase = 0;
        int oldX     = 0, sx     = 0, sy     = 0;

        // Base sprite
        graphics.setClip( x, y,
                                     getImageWidth("".charAt(col)),
                                     getImageHeight("".charAt(col)) );
        drawImage(
            graphics,
            "".charAt(col),
            x,
            y,
            Graphics.TOP | Graphics.LEFT
        );

        // Layer 1
        short tcol      = (short)("".charAt(col << 1));
        short pW       = (short)("".charAt((tcol << 1) + 1));
        short tRow      = (short)("".charAt(tcol << 1));
        short coShape   = (short)("".charAt((tcol << 1) + 1));

         int baseX    = x   + (short)("".charAt(col << 1));
         int diff  = y + (short)("".charAt((col << 1) + 1));

        graphics.setClip( baseX, diff,
                                     tRow,
                                     coShape );
        drawImage(
            graphics,
            frogFrame != 0 ? 7 : 169,
            baseX,
            diff - pW,
            Graphics.TOP | Graphics.LEFT
        );

        // Layer 2
        short ti  = (short)("".charAt((col << 1) + 1));
        short layerOffsetY = (short)("".charAt((ti << 1) + 1));
        short counterY     = (short)("".charAt(ti << 1));
        short counterX     = (short)("".charAt((ti << 1) + 1));
        int layerStart  = tcol * ("".length() / spawnChance)
                + (offsetX[col] << 1);

        int bullets   = baseX   + (short)("".charAt(layerStart));
         int coCol  = diff + (short)("".charAt(layerStart + 1));
        graphics.setClip( bullets, coCol, counterY, counterX );
        drawImage(
            graphics,
            23,
            bullets,
            coCol - layerOffsetY,
            Graphics.TOP | Graphics.LEFT
        );

        // Layer 3
        int newZ   = baseX  + (short)("".charAt(layerStart));
        int pw   = diff + (short)("".charAt(layerStart + 1));
        graphics.setClip( newZ, pw, counterY, counterX );
        drawImage(
            graphics,
            23,
            newZ,
            pw - layerOffsetY,
            Graphics.TOP | Graphics.LEFT
        );

        graphics.setClip( clipX, clipY, clipW, clipH );
    }

    // ── Table reset ────────────────────────────────────────────────────────────────
    static void resetTables()
    {
        loadState        = 0;
        loadProgress        = 0;
        baseHeight = 0x19;
        boardX       = 0x4b;
        boardY       = 0xd;
        for( int i = 0; i < 30; i++ )
        {
            twinkleCells[i]  = -1;
            twinkleX[i]  = -1;
            twinkleY[i] = -1;
            twinkleFrames[i]    = -1;
        }
        for( int i = 0; i < 40; i++ )
            bubbleEffects[i] = -1;
        for( int i = 0; i < 40; i++ )
            levelScores[i] = -1;
        for( int i = 0; i < 16; i++ )
            curveIndex[i] = -1;
        // Pairs of fixedSin(1608 - angle) and fixedSin(angle), angle stepping by 402
        int   scale = 16384, fullTurn = 6432, step = 402, angle = 0;
        for( int i = 0; i < directions.length; i += 2 )
        {
            directions[i]     = fixedSin( 1608 - angle );
            directions[i + 1] = fixedSin( angle );
            angle += step;
        }
    }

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
                if (mode == 11 || mode == 4 || mode == 9 || mode == 8 || mode == 10) {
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
                                        if ((layer = findSlot(bit = 1L << cell, flags)) >= 0) {
                                            int offsetX = 0;
                                            int offsetY = 0;
                                            boolean selected = false;
                                            int column = cell % 6;
                                            int cellX = x0 + column * 36;
                                            int extra = 0;
                                            if (selectedIndex == cell) {
                                                selected = true;
                                            } else if ((flags[selectedLayer] & bit) != 0L) {
                                                continue;
                                            }
                                            int shift = 0;
                                            int limit;
                                            int travel;
                                            int cellY;
                                            if (cellLinks[cell] >= 0) {
                                                if ((flags[fallingLayer] & 1L << cell) == 0L) {
                                                    limit = cellLinks[cell] * 36;
                                                    travel = dropTicks;
                                                    cellY = top + cell / 6 * 36 + Math.min(travel, limit);
                                                } else {
                                                    limit = cellLinks[cell] * 36;
                                                    travel = -frozenOffset;
                                                    cellY = top + cell / 6 * 36 + Math.min(travel, limit);
                                                }
                                            } else {
                                                int rows = -cellLinks[cell] >> 16;
                                                int distance = -cellLinks[cell] & 0xffff;
                                                int delay = Math.min(20 * -rows + step * 3, 0);
                                                if (dialogOpen && column == extraStart) {
                                                    limit = (distance + hoverIndex) * 36;
                                                    travel = dropTicks + delay;
                                                    cellY = top - rows * 36 + Math.min(travel, limit) - hoverIndex * 36;
                                                } else if ((flags[fallingLayer] & bitMask << cell % 6) == 0L) {
                                                    limit = distance * 36;
                                                    travel = dropTicks + delay;
                                                    cellY = top - rows * 36 + Math.min(dropTicks + delay, distance * 36);
                                                } else {
                                                    limit = distance * 36;
                                                    travel = -frozenOffset - rows * 20;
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
                                                g.clipRect(cellX, cellY, getImageWidth(162), getImageHeight(162));
                                                drawImage(g, 162, cellX, cellY, 20);
                                            }
                                        }
                                    }
                                    if (!dialogOpen && selectedIndex >= 0 && extraStart >= 0) {
                                        for (int row = 0; row < hoverIndex; row++) {
                                            int dropX = x0 + extraStart * 36;
                                            int above = hoverIndex - row + focusBase;
                                            int total = focusBase + hoverIndex;
                                            int dropY = top - above * 36 + Math.min(dropTicks, total * 36);
                                            drawEdgeCell(g, row * 6 + extraStart, dropX, dropY, columnHeights[hoverIndex - row - 1], false);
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
                                        if (movesGot > 0 && displayMode < 2 && GameState.phase != 5) {
                                            Graphics chainG = target;
                                            int size;
                                            int half = (size = getImageWidth(75)) >> 1;
                                            for (int chain = 0; chain < moveCount; chain++) {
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
                                                        drawImage(chainG, "".charAt(eventCounts[chain]),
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
                                    alphabetValid = true;
                                    g.setClip(x0 + 10, top + 10, boardSize, boardSize);
                                    for (int cell = 0; cell < 36; cell++) {
                                        long bit = 1L << cell;
                                        boolean selected = (flags[selectedLayer] & bit) != 0L;
                                        if (findSlot(bit, flags) != -1 || inLayer(bit, pendingLayer, flags)) {
                                            int column = cell % 6;
                                            int row = cell / 6;
                                            int offsetX = 0;
                                            int offsetY = 0;
                                            int relX = column * 36;
                                            int cellY = top + row * 36;
                                            int cellX = x0 + relX;
                                            // Shifted columns wrap around the board edge
                                            if (animating || hoverColumn == column || cursorSlot == column) {
                                                offsetY = columnShift;
                                                if (animating && column % 2 == 0) {
                                                    offsetY = -offsetY;
                                                }
                                                if (row == 5 && offsetY < 0) {
                                                    int wrapped = cell - 30;
                                                    if (cell - 6 == selectedIndex) {
                                                        drawEdgeCell(g, wrapped, cellX, offsetY + cellY + 36, -1, false);
                                                        drawEdgeCell(g, wrapped + 1, cellX + 36, offsetY + cellY + 36, -1, false);
                                                    } else {
                                                        drawEdgeCell(g, wrapped, cellX, offsetY + cellY + 36, -1, selected);
                                                    }
                                                } else if (row == 0 && offsetY > 0) {
                                                    int wrapped = cell + 30;
                                                    if (cell == selectedIndex) {
                                                        drawEdgeCell(g, wrapped, cellX, top - 36 + offsetY, -1, false);
                                                        drawEdgeCell(g, wrapped + 1, cellX + 36, top - 36 + offsetY, -1, false);
                                                    } else {
                                                        drawEdgeCell(g, wrapped, cellX, top - 36 + offsetY, -1, selected);
                                                    }
                                                }
                                            }
                                            // Shifted rows wrap around the board edge
                                            if (hoverRow == row || endSlot == row) {
                                                offsetX = rowShift;
                                                if (column == 5 && rowShift < 0) {
                                                    if (cell - 1 == selectedIndex) {
                                                        drawEdgeCell(g, cell - 5, offsetX + cellX + 36, cellY, -1, false);
                                                        drawEdgeCell(g, cell - 5 + 6, offsetX + cellX + 36, offsetY + cellY + 36, -1,
                                                                false);
                                                    } else {
                                                        drawEdgeCell(g, cell - 5, offsetX + cellX + 36, cellY, -1, selected);
                                                    }
                                                } else if (column == 0 && rowShift > 0) {
                                                    if (cell == selectedIndex) {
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
                                    if ((marked = countBlocked(flags)) != 0) {
                                        int markCell = -1;
                                        for (int index = 0; index < marked; index++) {
                                            markG.setClip(boardX, boardY, boardSize, boardSize);
                                            int markLeft = boardX;
                                            int markTop = boardY;
                                            if ((markCell = nextSetBit(flags[markedLayer], markCell + 1)) == -1) {
                                                break cellSection;
                                            }
                                            int markY = markTop + markCell / 6 * 36;
                                            int markX = markLeft + markCell % 6 * 36;
                                            if (GameState.phase == 9) {
                                                if (hoverColumn != markCell % 6 && cursorSlot != markCell % 6) {
                                                    if (hoverRow == markCell / 6 || endSlot == markCell / 6) {
                                                        markX += rowShift;
                                                    }
                                                } else {
                                                    markY += columnShift;
                                                }
                                            }
                                            if ((markedMask & 1L << markCell) == 0L) {
                                                markG.clipRect(markX, markY, getImageWidth(162), getImageHeight(162));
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
                                                    drawBadge(markG, markX + twinkleX[slot], markY + twinkleY[slot], twinkleFrames[slot]);
                                                    twinkleFrames[slot]++;
                                                }
                                            } else if (nextRandom(7) == 1) {
                                                for (int slotIndex = 0; slotIndex < 30; slotIndex++) {
                                                    if (twinkleCells[slotIndex] == -1) {
                                                        twinkleCells[slotIndex] = markCell;
                                                        twinkleFrames[slotIndex] = 0;
                                                        int pick = nextRandom(""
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
                                        if (hoverColumn != column && cursorSlot != column) {
                                            if (hoverRow == row || endSlot == row) {
                                                offsetX = rowShift;
                                                if (column == 5 && rowShift < 0) {
                                                    drawSparkle(target, cell - 5, cellX + offsetX + 36, cellY);
                                                } else if (column == 0 && rowShift > 0) {
                                                    drawSparkle(target, cell + 6 - 1, cellX - 36 + offsetX, cellY);
                                                }
                                            }
                                        } else {
                                            offsetY = columnShift;
                                            if (row == 5 && columnShift < 0) {
                                                drawSparkle(target, cell - 30, cellX, cellY + offsetY + 36);
                                            } else if (row == 0 && columnShift > 0) {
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
                            int spriteWidth = getImageWidth(47);
                            int sliceHeight = getImageHeight(47) / 8;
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
                                    if ((frame = dropFrames[dropCell]) < 0 || dropSlots[dropCell] == -1) {
                                        break;
                                    }
                                    int frameOffset = frame << 2;
                                    char sprite = "".charAt(dropSlots[dropCell]);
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
                                    drawImage(dropG, sprite, cellX + 3, cellY, 20);
                                    dropG.setClip(0, 0, screenWidth, screenHeight);
                                    dropG.clipRect(cellX + 36 - 9 + inset, cellY - 3 - sliceHeight + frameOffset, spriteWidth - (inset << 1), sliceHeight);
                                    drawImage(dropG, sprite, cellX + 36 - 9, cellY - 3, 20);
                                    dropG.setClip(0, 0, screenWidth, screenHeight);
                                    dropG.clipRect(cellX + 18 + inset, cellY + frameOffset, spriteWidth - (inset << 1), sliceHeight);
                                    drawImage(dropG, sprite, cellX + 18, cellY, 20);
                                    dropG.setClip(0, 0, screenWidth, screenHeight);
                                    dropG.clipRect(cellX + 14 + inset, cellY + 17 + frameOffset + sliceHeight, spriteWidth - (inset << 1), sliceHeight);
                                    drawImage(dropG, sprite, cellX + 14, cellY + 17, 20);
                                    dropG.setClip(0, 0, screenWidth, screenHeight);
                                    dropG.clipRect(cellX + 36 - 15 + inset, cellY + 23 - sliceHeight + frameOffset, spriteWidth - (inset << 1), sliceHeight);
                                    drawImage(dropG, sprite, cellX + 36 - 15, cellY + 23, 20);
                                    dropG.setClip(0, 0, screenWidth, screenHeight);
                                    dropG.clipRect(cellX + 7 + inset, cellY + 36 - 7 + frameOffset, spriteWidth - (inset << 1), sliceHeight);
                                    drawImage(dropG, sprite, cellX + 7, cellY + 36 - 7, 20);
                                    dropG.setClip(0, 0, screenWidth, screenHeight);
                                    dropG.clipRect(cellX + inset + 36 - 3, cellY + 36 - 11 + frameOffset + (sliceHeight << 1),
                                            spriteWidth - (inset << 1), sliceHeight);
                                    drawImage(dropG, sprite, cellX + 36 - 3, cellY + 36 - 11, 20);
                                }
                                dropCell++;
                            }
                            Graphics sparkG = target;
                            if (sparkTimer >= 0) {
                                int sparkSize;
                                int sparkHalf = (sparkSize = getImageWidth(75)) >> 1;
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
                                            int sparkX = middleX + fixedToInt(fixedMul(directions[part], 1024 * ((sparkTimer << 1) + 18)));
                                            int sparkY = middleY + fixedToInt(fixedMul(directions[part + 1], 1024 * ((sparkTimer << 1) + 18)));
                                            sparkG.clipRect(sparkX - sparkHalf, sparkY - sparkHalf, sparkSize, sparkSize);
                                            drawImage(sparkG, "".charAt((part >> 1) % 5), sparkX - sparkHalf,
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
                                    if ((burstFrame = burstFrames[burstCell]) == -1 || burstSlots[burstCell] == -1) {
                                        break;
                                    }
                                    burstG.setClip(0, 0, screenWidth, screenHeight);
                                    char burstSprite = "".charAt(burstSlots[burstCell]);
                                    char burstHeight = "".charAt(1);
                                    int burstWidth = getImageWidth(burstSprite);
                                    int burstX = boardX + burstCell % 6 * 36 - 9;
                                    int burstY = boardY + burstCell / 6 * 36 - (burstHeight - 36) / 2;
                                    burstG.clipRect(burstX, burstY, burstWidth, burstHeight);
                                    drawImage(burstG, burstSprite, burstX, burstY, 20);
                                }
                                burstCell++;
                            }
                            if (GameState.gameMode == 2 && GameState.phase != 12 && isFlag(GameState.level, GameState.stageIndex) && !GameState.stageLocked) {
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
                                        saveLength = transitionTicks;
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
                                        if (dropChance == -1 && transitionTicks == 45) {
                                            transitionTicks = 0;
                                            GameState.introState = 4;
                                        }
                                    } else if (GameState.introState == 4) {
                                        introG.setColor(254);
                                        introG.fillRect(75, 12, 228, 216);
                                        saveLength -= transitionTicks;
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
                                        if (livesLeft > 0) {
                                            int livesY = 120 + (fontHeight(1) << 1) / 2;
                                            drawMessage(introG, -1, 0);
                                            int textX = centerX + 25;
                                            drawText(introG, 14, textX, 104, 1, 2);
                                            drawText(introG, 15, textX, livesY - 16, 1, 2);
                                            int numberX = textX + (measureText(strings[15], 1) >> 1) + charWidth2(' ', 1);
                                            drawNumber(introG, livesLeft - 1, numberX, livesY - 16, 1);
                                        } else {
                                            drawMessage(introG, 16, messageY);
                                            if (!GameState.gameEnded) {
                                                GameState.gameEnded = true;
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
                                            GameState.setPhase(4);
                                            enterState(1);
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
                                drawImage(hudG, "".charAt(backgroundIndex), 0, -20, 20);
                            } else {
                                drawImage(hudG, "".charAt(backgroundIndex), 0, -20, 20);
                                drawImage(hudG, "".charAt(backgroundIndex), 0, -20, 20);
                            }
                            if (GameState.gameMode == 2) {
                                drawCaption(hudG, bonusTitles[backgroundIndex]);
                                drawCaption(hudG,
                                        "");
                                Graphics stageG = hudG;
                                for (int entry = 0; entry < columnCount; entry++) {
                                    int stage = entry % columnCount;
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
                                    int titleFrame = endlessLevel() / 10 % 4;
                                    drawImage(modeG, "".charAt(titleFrame), 0, -20, 20);
                                    drawCaption(modeG, stageTitles[titleFrame]);
                                    drawCaption(modeG,
                                            "");
                                } else {
                                    drawCaption(modeG, stageTitles[backgroundIndex]);
                                    drawCaption(modeG,
                                            "");
                                    Graphics livesG = modeG;
                                    getImageWidth(45);
                                    int lifeY = 130;
                                    for (int life = 0; life < livesLeft; life++) {
                                        if (lostLifeFrame != -1 && (lostLifeFrame == -1 || life == livesLeft - 1)) {
                                            if (lostLifeFrame != -1) {
                                                char frameHeight;
                                                int frameShift = (frameHeight = ""
                                                        .charAt(2 * lostLifeFrame + 1)) - getImageHeight(45);
                                                char frameOffset = "".charAt(2 * lostLifeFrame + 1);
                                                char frameWidth = ""
                                                        .charAt(2 * lostLifeFrame);
                                                livesG.setClip(301 - (lineGap - getImageWidth(45)) / 2, lifeY - frameShift / 2, frameWidth,
                                                        frameHeight);
                                                drawImage(livesG, 8, 301 - (lineGap - getImageWidth(45)) / 2, lifeY - frameShift / 2 - frameOffset, 20);
                                                lostLifeFrame--;
                                            }
                                        } else {
                                            drawImage(livesG, 45, 301, lifeY, 20);
                                        }
                                        lifeY += getImageHeight(45);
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
                                            bubbleG.clipRect(bubbleEffects[slot] - (lineGap >> 1), bubbleEffects[slot + 1], frameWidth, frameHeight);
                                            drawImage(bubbleG, 8, bubbleEffects[slot] - (lineGap >> 1), bubbleEffects[slot + 1] - frameOffset, 20);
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
                                        for (; total <= bonusTotal; total += 200 + levels * 10) {
                                            levels++;
                                        }
                                        int levelStart = total - (200 + levels * 10);
                                        levels--;
                                        percent = (bonusTotal - levelStart) * 100 / (200 + (levels + 1) * 10);
                                    } else {
                                        percent = dropChance * 100 / dropCount;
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
                                for (int popup = 0; popup < popupX.length; popup++) {
                                    popupG.setClip(0, 0, screenWidth, screenHeight);
                                    if (popupAge[popup] != -1) {
                                        popupAge[popup]++;
                                        int rise = -popupAge[popup];
                                        if (popupAge[popup] == 20) {
                                            popupAge[popup] = -1;
                                        }
                                        if (!popupPlaced[popup]) {
                                            // Move the popup above, below, left or right until it overlaps no other one
                                            int current = popup;
                                            int attempt = 0;
                                            int px = popupX[current];
                                            int py = popupY[current];
                                            int pw = popupWidth[current];
                                            int ph = popupHeight[current];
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
                                                        if (other < popupX.length) {
                                                            if (popupAge[other] == -1 || other == current) {
                                                                other++;
                                                                continue;
                                                            }
                                                            int otherX = popupX[other];
                                                            int otherY = popupY[other] - popupAge[other];
                                                            if (((otherX < px || otherX > px + pw)
                                                                    && (px < otherX || px > otherX + popupWidth[other]) || (otherY < py
                                                                    || otherY > py + ph)
                                                                    && (py < otherY || py > otherY + popupHeight[other])) && px >= boardX
                                                                    && py >= boardY && px + pw <= right && py + ph <= bottom) {
                                                                other++;
                                                                continue;
                                                            }
                                                            overlapping = 1;
                                                            attempt++;
                                                            px = popupX[current];
                                                            py = popupY[current];
                                                            pw = popupWidth[current];
                                                            ph = popupHeight[current];
                                                            if (attempt == 1) {
                                                                py -= ph + 6 + popupHeight[other];
                                                            } else if (attempt == 2) {
                                                                py += ph + 6 + popupHeight[other];
                                                            } else if (attempt == 3) {
                                                                px -= pw + 6 + popupWidth[other];
                                                            } else {
                                                                if (attempt != 4) {
                                                                    popupAge[current] = -1;
                                                                    placed = 0;
                                                                    break;
                                                                }
                                                                px += pw + 6 + popupWidth[other];
                                                            }
                                                        }
                                                        tries++;
                                                        continue placement;
                                                    }
                                                } else {
                                                    popupX[current] = px;
                                                    popupY[current] = py;
                                                    popupWidth[current] = pw;
                                                    popupHeight[current] = ph;
                                                    placed = 1;
                                                }
                                                if (placed != 0) {
                                                    popupPlaced[popup] = true;
                                                }
                                                break;
                                            }
                                        }
                                        if (popupPlaced[popup]) {
                                            if (popupValue[popup] == -2000) {
                                                popupG.clipRect(popupX[popup], popupY[popup] + rise, getImageWidth(67), 16);
                                                drawImage(popupG, 67, popupX[popup], popupY[popup] + rise, 20);
                                            } else if (popupValue[popup] == -1000) {
                                                popupG.clipRect(popupX[popup], popupY[popup] + rise, getImageWidth(183), 16);
                                                drawImage(popupG, 183, popupX[popup], popupY[popup] + rise, 20);
                                            } else if (popupValue[popup] <= 0) {
                                                popupG.clipRect(popupX[popup] - 1, popupY[popup] + rise, cellWidth, cellHeight - -2);
                                                drawImage(popupG, 24, popupX[popup] - cellWidth * 10, popupY[popup] + rise - 0 * cellHeight, 20);
                                                popupG.setClip(0, 0, screenWidth, screenHeight);
                                                drawNumber(popupG, -popupValue[popup], popupX[popup] + cellWidth, popupY[popup] + rise, 3, 0);
                                            } else {
                                                drawNumber(popupG, popupValue[popup], popupX[popup], popupY[popup] + rise, 3, 0);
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
                                int points = GameState.score - pendingScore;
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
                                if (tileMap[0] > 0 && chainLength > 0) {
                                    short fieldCount = tileMap[0];
                                    for (int pos = 1; pos <= entryStart + fieldCount + 1; pos++) {
                                        if (pos + 1 < tileMap.length) {
                                            if (pos == entryStart + fieldCount + 1) {
                                                entryNumber++;
                                                if ((entryStart = pos + (fieldCount << 3) - fieldCount) + 1 >= tileMap.length || entryNumber > chainLength) {
                                                    effectG.setClip(savedX, savedY, savedWidth, savedHeight);
                                                    break effectSection;
                                                }
                                                if ((fieldCount = tileMap[entryStart]) <= 0 || entryNumber > chainLength) {
                                                    effectG.setClip(savedX, savedY, savedWidth, savedHeight);
                                                    break effectSection;
                                                }
                                                pos = entryStart;
                                            } else if (tileMap[pos + fieldCount * 1 - fieldCount] != -1) {
                                                effectG.setClip(0, 0, screenWidth, screenHeight);
                                                short effectFrame = tileMap[pos + fieldCount * 1 - fieldCount];
                                                short effectType = tileMap[pos + fieldCount * 8 - fieldCount];
                                                short effectX = tileMap[pos + fieldCount * 2 - fieldCount];
                                                short effectY = tileMap[pos + fieldCount * 3 - fieldCount];
                                                short effectTime = tileMap[pos + fieldCount * 4 - fieldCount];
                                                int barEdge = 31 + dropChance * 100 / dropCount * 130 / 100;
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
                                                            int frameX = frame * (getImageWidth(42) / 3);
                                                            effectG.clipRect(Math.max(effectX, barEdge), effectY, getImageWidth(42) / 3, getImageHeight(42));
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
                                if ((gemCount = endlessLevel() % ("".length() + 1)) == 0) {
                                    if (endlessLevel() > 0 && gemsCollected != 0) {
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
                                    drawImage(gemG, "".charAt(gem), 289, 190 - gemOffset - 1, 20);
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
                                    drawImage(flyG, "".charAt(flyingGem), 289, 0 - flyOffset - 1, 20);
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
                                            drawImage(releaseG, "".charAt(gem), gemX + 290 - 1, 189, 20);
                                            finished = 0;
                                        } else {
                                            int gemX = gem * 18;
                                            int gemRise = -lift;
                                            if (lift < 86 + gem * 36) {
                                                releaseG.setClip(gemX + 290, 190 - gemRise, 36, 36);
                                                drawImage(releaseG, "".charAt(gem), gemX + 290 - 1,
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
                            if (GameState.phase != 3 && GameState.phase != 0 && markedMask != 0L) {
                                Graphics ringG = target;
                                int ringClipX = target.getClipX();
                                int ringClipY = ringG.getClipY();
                                int ringClipWidth = ringG.getClipWidth();
                                int ringClipHeight = ringG.getClipHeight();
                                ringG.setClip(0, 0, screenWidth, screenHeight);
                                int markedCount = countBlocked(flags);
                                int ringCell = -1;
                                int ringNumber = 0;
                                for (int index = 0; index < markedCount; index++) {
                                    int ringLeft = boardX;
                                    int ringTop = boardY;
                                    int ringSize = 36;
                                    if ((ringCell = nextSetBit(flags[markedLayer], ringCell + 1)) == -1) {
                                        break;
                                    }
                                    int ringY = ringTop + ringCell / 6 * 36;
                                    int ringX = ringLeft + ringCell % 6 * 36;
                                    if ((markedMask & 1L << ringCell) != 0L) {
                                        if (++ringNumber != 2 && firstBonus != -1) {
                                            if (ringNumber == 1) {
                                                ringSize = 36 + firstBonus;
                                            }
                                        } else {
                                            ringSize = 36 + nextSelected;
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
                    frameCounter2++;
                    drawSprites(menuG, 10, 20);
                    menuG.fillRect(55, 38, 207, 147);
                    drawCaption(menuG,
                            "");
                    int logoWidth = getImageWidth(198);
                    drawImage(menuG, 198, (screenWidth - logoWidth) / 2, 0, 20);
                    menuG.setClip(0, 0, screenWidth, screenHeight);
                    int lineHeight = fontHeight(1) - 5;
                    int menuX = centerX;
                    int logoHeight;
                    int itemY = (logoHeight = getImageHeight(198)) - 5;
                    if (menuType == 3) {
                        // Options menu: each item shows its current value below it
                        Graphics optionsG = menuG;
                        int optionLine = fontHeight(1) - 5;
                        int optionX = centerX;
                        int optionY = 52 + optionLine / 2;
                        for (int item = 0; item < menuCount; item++) {
                            if (item == menuCursor) {
                                int arrowSize = getImageWidth(75);
                                int arrowY = optionY + (optionLine - arrowSize) / 2;
                                int labelWidth = measureText(menuLabels[item], 1);
                                int arrowX = optionX - labelWidth / 2 - arrowSize - arrowSize / 2;
                                int arrowSpare = 0;
                                optionsG.setClip(arrowX, arrowY + 3, arrowSize, arrowSize);
                                int arrowFrame;
                                int arrowShift;
                                if ((arrowFrame = 2 + menuTicks / 3 % 5) < 5) {
                                    arrowShift = arrowFrame * arrowSize;
                                } else {
                                    arrowShift = (10 - arrowFrame - 1) * getImageWidth(75);
                                }
                                drawImage(optionsG, "".charAt(2), arrowX, arrowY + 3 - arrowShift, 20);
                                optionsG.setClip(0, 0, screenWidth, screenHeight);
                                int rightArrowX = arrowX + (labelWidth + arrowSize * 2);
                                optionsG.setClip(rightArrowX, arrowY + 3, arrowSize, arrowSize);
                                drawImage(optionsG, "".charAt(2), rightArrowX, arrowY + 3 - arrowShift, 20);
                                optionsG.setClip(0, 0, screenWidth, screenHeight);
                            }
                            drawStringAligned(optionsG, menuLabels[item], 0, menuLabels[item].length(), optionX, optionY, 1, 2);
                            optionY += optionLine;
                            if (item == menuCursor) {
                                String value = null;
                                if (menuLabels[item] == strings[56]) {
                                    value = strings[soundEnabled ? 57 : 58];
                                } else {
                                    String[] table;
                                    char valueIndex;
                                    if (menuLabels[item] == strings[59]) {
                                        table = strings;
                                        valueIndex = "".charAt(GameState.languageIndex);
                                        value = table[valueIndex];
                                    } else if (menuLabels[item] == strings[63]) {
                                        value = strings[GameState.vibration == 0 ? 64 : 65];
                                    } else if (menuLabels[item] == strings[66]) {
                                        table = strings;
                                        valueIndex = !GameState.hintsEnabled ? 'D' : 'C';
                                        value = table[valueIndex];
                                    }
                                }
                                if (value != null) {
                                    optionsG.setColor(16777215);
                                    drawStringAligned(optionsG, value, 0, value.length(), optionX, optionY, 5, 2);
                                    int valueWidth = measureText(value, 5);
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
                        for (int item = 0; item < menuCount; item++) {
                            if (item == menuCursor) {
                                int arrowSize = getImageWidth(75);
                                int arrowY = itemY + (lineHeight - arrowSize) / 2;
                                int labelWidth = measureText(menuLabels[item], 1);
                                int arrowX = menuX - labelWidth / 2 - arrowSize - arrowSize / 2;
                                menuG.setClip(arrowX, arrowY + 3, arrowSize, arrowSize);
                                int arrowFrame;
                                int arrowShift;
                                if ((arrowFrame = 2 + menuTicks / 3 % 5) < 5) {
                                    arrowShift = arrowFrame * arrowSize;
                                } else {
                                    arrowShift = (10 - arrowFrame - 1) * arrowSize;
                                }
                                drawImage(menuG, "".charAt(2), arrowX, arrowY + 3 - arrowShift, 20);
                                menuG.setClip(0, 0, screenWidth, screenHeight);
                                int rightArrowX = arrowX + (labelWidth + arrowSize * 2);
                                menuG.setClip(rightArrowX, arrowY + 3, arrowSize, arrowSize);
                                drawImage(menuG, "".charAt(2), rightArrowX, arrowY - arrowShift + 3, 20);
                                menuG.setClip(0, 0, screenWidth, screenHeight);
                            }
                            drawStringAligned(menuG, menuLabels[item], 0, menuLabels[item].length(), menuX, itemY, 1, 2);
                            itemY += lineHeight;
                        }
                        if (menuType == 1) {
                            drawTextBlock(menuG, centerX - (hintWidth >> 1), (viewHeight / 3 << 1) - 12, 2);
                        }
                    }
                    drawSprites(menuG, 1, 9);
                } else if (mode == 5) {
                    menuTarget.setClip(0, 0, screenWidth, screenHeight);
                    menuTarget.setColor(0);
                    menuTarget.fillRect(0, 0, screenWidth, screenHeight);
                    drawTextBlock(menuTarget, 2, bottomLimit, 2);
                } else if (mode != 9 && mode != 13) {
                    if (mode == 4) {
                        // Picture gallery
                        Graphics galleryG = menuTarget;
                        int picture = pictureOrder[galleryIndex];
                        int starRangeX = getImageWidth(46) / 2;
                        int starRangeY = getImageHeight(46) / 4;
                        drawBackground(galleryG);
                        if (unlockedPictures[picture]) {
                            drawPicture(galleryG, picture, centerX, 85);
                            for (int star = 0; star < 16; star += 4) {
                                if (galleryStars[star + 2] < 0) {
                                    galleryStars[star + 2] = 10 * (nextRandom(2) + 1);
                                    galleryStars[star] = nextRandom(starRangeX) - (starRangeX >> 1);
                                    galleryStars[star + 1] = nextRandom(starRangeY);
                                    galleryStars[star + 3] = 0;
                                } else {
                                    galleryStars[star + 3] = galleryStars[star + 2] / 3;
                                    drawBadge(galleryG, centerX + galleryStars[star], 40 + galleryStars[star + 1], galleryStars[star + 3]);
                                    galleryStars[star + 2]--;
                                }
                            }
                        } else {
                            drawImage(galleryG, 141, centerX, 40, 17);
                        }
                        drawSprites(galleryG, 1, 9);
                        galleryG.setClip(0, 0, screenWidth, screenHeight);
                        int arrowY = 40 + getImageHeight(141) / 2 - getImageHeight(207) / 2;
                        if (stepForward) {
                            drawImage(galleryG, 208, centerX + screenWidth / 4, arrowY, 20);
                        } else {
                            drawImage(galleryG, 103, centerX + screenWidth / 4, arrowY, 20);
                        }
                        if (stepBack) {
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
                        int unlockedLabel = measureText(strings[84], 2);
                        int unlockedDigits;
                        if (unlocked > 9) {
                            unlockedDigits = charWidth2((char) (48 + unlocked / 10), 2) + charWidth2((char) (48 + unlocked % 10), 2);
                        } else {
                            unlockedDigits = charWidth2((char) (unlocked + 48), 2);
                        }
                        int unlockedX;
                        int unlockedNumberX = (unlockedX = centerX - (unlockedLabel + unlockedDigits >> 1)) + unlockedLabel + charWidth2(' ', 2);
                        int unlockedY = textY + screenHeight / 5;
                        drawText(galleryG, 84, unlockedX, unlockedY, 2, 1);
                        drawNumber(galleryG, unlocked, unlockedNumberX, unlockedY, 2);
                        int lockedLabel = measureText(strings[85], 2);
                        int lockedDigits;
                        if ("".length() - unlocked > 9) {
                            lockedDigits = charWidth2((char) (48 + ("".length() - unlocked) / 10), 2)
                                    + charWidth2((char) (48 + ("".length() - unlocked) % 10),
                                    2);
                        } else {
                            lockedDigits = charWidth2((char) (48 + ("".length() - unlocked)), 2);
                        }
                        int lockedX;
                        int lockedNumberX = (lockedX = centerX - (lockedLabel + lockedDigits >> 1)) + lockedLabel + charWidth2(' ', 2);
                        int lockedY = unlockedY + fontHeight(2);
                        drawText(galleryG, 85, lockedX, lockedY, 2, 1);
                        drawNumber(galleryG, "".length() - unlocked, lockedNumberX, lockedY, 2);
                    } else if (mode == 3) {
                        if (GameState.phase != 12 && GameState.phase != 11) {
                            // Cursor and the arrows toward the move target
                            Graphics cursorG = menuTarget;
                            menuTarget.setClip(0, 0, screenWidth, screenHeight);
                            if (GameState.phase != 3 && GameState.phase != 10) {
                                long cursorBit;
                                boolean onSelected;
                                int cursorSize;
                                int cursorHalf = (cursorSize = (onSelected = inLayer(cursorBit = cellBit(colA, cursorRow), selectedLayer, flags)) ? getImageWidth(132) << 1 : getImageWidth(176)) >> 1;
                                int relX = onSelected ? selectedIndex % 6 * 36 + 36 : colA * 36 + 18;
                                int relY = onSelected ? selectedIndex / 6 * 36 + 36 : cursorRow * 36 + 18;
                                int relTargetX = onSelected ? colB * 36 + 36 : colB * 36 + 18;
                                int relTargetY = onSelected ? ringHead * 36 + 36 : ringHead * 36 + 18;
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
                                if (cursorRow <= ringHead && cursorRow >= ringHead) {
                                    if (colA < colB || colA > colB) {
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
                    } else if (mode == 8) {
                        Graphics creditsG = menuTarget;
                        menuTarget.setClip(0, 0, screenWidth, screenHeight);
                        creditsG.setColor(0);
                        creditsG.fillRect(0, 0, screenWidth, screenHeight);
                        drawText(creditsG, 81, centerX, 2, 1, 2);
                        drawTextBlock(creditsG, 2, 4 + fontHeight(1), 1);
                    } else if (mode == 10) {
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
                        int versionPrefixWidth = charWidth2('v', 5);
                        int promptWidth = measureText(strings[82], 1);
                        drawText(titleG, 82, (screenWidth - promptWidth) / 2, promptY, 1, 1);
                        titleG.setColor(16776960);
                        drawStringAligned(titleG, "", 0, 1, 1, 0, 5, 1);
                        drawStringAligned(titleG, GameState.version, 0, GameState.version.length(), 1 + (versionPrefixWidth + 1), 0, 5, 1);
                        drawTextBlock(titleG, 2, line + 6 + 123 - line * 2 + 30, 2);
                    } else if (mode == 11) {
                        Graphics scrollG = menuTarget;
                        menuTarget.setClip(0, 0, screenWidth, screenHeight);
                        scrollG.setColor(0);
                        scrollG.fillRect(0, 0, screenWidth, screenHeight);
                        int logoLeft = (screenWidth - 240) / 2;
                        scrollG.setClip(0, 65, screenWidth, screenHeight - 65 - softKeyBarHeight());
                        drawTextBlock(scrollG, 2, 65 - scrollOffset, 2);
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
                    int spaceWidth = charWidth2(' ', 4);
                    drawBackground(scoreG);
                    drawSprites(scoreG, 1, 9);
                    drawImage(scoreG, 199, 0, 0, 20);
                    drawImage(scoreG, 200, screenWidth, 0, 24);
                    drawText(scoreG, 78, centerX, 16, 4, 2);
                    int rowY = 25;
                    if (mode == 9) {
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
                    } else if (mode == 13) {
                        int titleY = rowHeight + 25;
                        drawText(scoreG, 80, centerX, titleY, 4, 2);
                        int entryY = titleY + (rowHeight + rowHeight);
                        int nameWidth = charsWidth(GameState.highScoreNames, 0, 3, 4) + spaceWidth;
                        int caretX = centerX - nameWidth + charsWidth(GameState.highScoreNames, 0, currentLetter, 4);
                        drawNumber(scoreG, GameState.highScores[0], centerX, entryY, 4);
                        drawChars(scoreG, GameState.highScoreNames, 0, 3, centerX - nameWidth, entryY, 4);
                        int caretHalf = getImageWidth(30) >> 1;
                        scoreG.setClip(caretX, entryY - getImageHeight(30), caretHalf, getImageHeight(30));
                        drawImage(scoreG, 30, caretX - caretHalf, entryY - getImageHeight(30), 20);
                        scoreG.setClip(caretX, entryY + rowHeight, caretHalf, getImageHeight(30));
                        drawImage(scoreG, 30, caretX, entryY + rowHeight, 20);
                    }
                }
                // Dialog box over the board
                if (GameState.dialogOpen) {
                    bonusTotal = 0;
                    Graphics dialogG = graphics;
                    if (GameState.dialogTitle >= 0) {
                        int line = fontHeight(2);
                        int boxHeight;
                        if (GameState.dialogExtra < 0) {
                            boxHeight = line * 2 + 4 * getImageHeight(166) + getImageHeight(55) + 15;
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
                            int leftWidth = getImageWidth(149) >> 1;
                            int leftFrame;
                            if ((GameState.keyStates & 0x1000) != 0) {
                                leftFrame = leftWidth + 1;
                            } else {
                                leftFrame = 0;
                            }
                            int leftX = centerX - leftWidth * 2 + 22;
                            int leftY = bottomLimit - leftWidth / 2 + 15;
                            dialogG.setClip(leftX, leftY, leftWidth, getImageHeight(149));
                            drawImage(dialogG, 149, leftX - leftFrame, leftY, 20);
                            int rightWidth = getImageWidth(148) >> 1;
                            int rightFrame;
                            if ((GameState.keyStates & 0x2000) != 0) {
                                rightFrame = 0;
                            } else {
                                rightFrame = rightWidth;
                            }
                            int rightX = centerX + rightWidth + 22;
                            int rightY = bottomLimit - rightWidth / 2 + 15;
                            dialogG.setClip(rightX, rightY, rightWidth, getImageHeight(148));
                            drawImage(dialogG, 148, rightX - rightFrame, rightY, 20);
                            int downWidth = getImageWidth(166) >> 1;
                            int downX = centerX - downWidth / 2 + 22;
                            int downY = bottomLimit + downWidth + 15;
                            int downFrame;
                            if ((GameState.keyStates & 0x8000) != 0) {
                                downFrame = downWidth;
                            } else {
                                downFrame = 0;
                            }
                            dialogG.setClip(downX, downY, downWidth, getImageHeight(166));
                            drawImage(dialogG, 166, downX - downFrame, downY, 20);
                            int upWidth = getImageWidth(165) >> 1;
                            int upX = centerX - upWidth / 2 + 22;
                            int upY = bottomLimit - (upWidth << 1) + 15;
                            int upFrame;
                            if ((GameState.keyStates & 0x4000) != 0) {
                                upFrame = upWidth;
                            } else {
                                upFrame = 0;
                            }
                            dialogG.setClip(upX, upY, upWidth, getImageHeight(165));
                            drawImage(dialogG, 165, upX - upFrame, upY, 20);
                            int fireWidth = getImageWidth(55) >> 1;
                            int fireX = centerX - fireWidth / 2 + 22;
                            int fireY = bottomLimit - fireWidth / 2 + 15;
                            int fireFrame;
                            if ((GameState.keyStates & 0x10000) != 0) {
                                fireFrame = fireWidth;
                            } else {
                                fireFrame = 0;
                            }
                            dialogG.setClip(fireX, fireY, fireWidth, getImageHeight(55));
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

  private static void drawCaption(final Graphics graphics, final String s) {
    for (int i = 0; i < s.length(); i += 3) {
      PuzzleCanvas.drawImage(graphics, (short) s.charAt(i),
          (short) s.charAt(i + 1), (short) s
              .charAt(i + 2),
          20);
    }
  }

  private static void drawStageEntry(final Graphics graphics, final int n, int n2, final int n3,
      final int n4, final int n5) {
    final int n6 = n3 + 1;
    final int n7 = PuzzleCanvas.cellCount2 * 3;
    final int n8 = 6 * (n3 + 1);
    final int n9 = n5 * 50;
    final String s = PuzzleCanvas.levelStrings[n4];
    final int n10 = 33 - (n8 >> 1) - 4 - 1;
    final int n11 = 33 + (n8 >> 1) - 4 + 1;
    final int n12 = n3 << 1;
    final int n13 = n2 + (n8 >> 1);
    graphics.setColor(15865875);
    graphics.fillRect(n10, n2, n8 + 2 + 2, n8 + 2 + 1);
    n2 += 2;
    graphics.setColor(0);
    graphics.fillRect(n10 + 2, n2, n8 + 1, n8);
    graphics.setClip(0, 0, PuzzleCanvas.screenWidth, PuzzleCanvas.screenHeight);
    short n14;
    if (s.charAt(n9 + PuzzleCanvas.dataOffset) != 0xFFFF) {
      n14 = (short) s.charAt(n9 + PuzzleCanvas.dataOffset + 1);
    } else {
      n14 = -1;
    }
    for (int i = 0; i < PuzzleCanvas.cellCount2; ++i) {
      final int n15 = i * 3 + n7 + n9;
      final long n16 = s.charAt(n15) | (long) s.charAt(n15 + 1) << 16
          | (long) s.charAt(n15 + 2) << 32;
      final int n17 = PuzzleCanvas.emptyLevelA[i];
      final int n18 = PuzzleCanvas.preW[i];
      for (int j = 0; j < 36; ++j) {
        final int n19 = 1 + (n10 + 2) + j % 6 * n6;
        final int n20 = n2 + j / 6 * n6;
        final boolean b = n14 != -1 && (j == n14 + 1 || j == n14 + 6 || j == n14 + 6 + 1);
        if (j == n14 && (n16 & 1L << j) != 0x0L) {
          graphics.setColor(n18);
          graphics.fillRect(n19, n20, n12 + 1, n12 + 1);
          graphics.setColor(n17);
          graphics.fillRect(n19 + 2, n20, n12 + 1 - 3, n12 + 1);
          graphics.fillRect(n19, n20 + 2, n12 + 1, n12 + 1 - 3);
        } else if (!b && (n16 & 1L << j) != 0x0L) {
          graphics.setColor(n18);
          graphics.fillRect(n19, n20, n3, n3);
          graphics.setColor(n17);
          graphics.fillRect(n19 + 1, n20, n3 - 2, n3);
          graphics.fillRect(n19, n20 + 1, n3, n3 - 2);
        }
      }
    }
    if (PuzzleCanvas.isFlag(n4, n5)
        && (GameState.dragging || GameState.stageIndex != n5)) {
      drawImage(graphics, 19, 33, n2 + (n8 >> 1), 3);
    }
    int n21 = 0;
    int n22 = 0;
    if (n5 == GameState.stageIndex && GameState.dragging) {
      if (PuzzleCanvas.fpsCurrent == 1) {
        n21 = getImageWidth(195) >> 1;
        n22 = getImageWidth(16) >> 1;
        PuzzleCanvas.fpsCurrent = 0;
      } else {
        ++PuzzleCanvas.fpsCurrent;
      }
      final int n23 = n2 + n8;
      final int n24 = n2 - 8;
      graphics.setClip(31 - (getImageWidth(16) >> 2) - 1, n24, getImageWidth(16) >> 1,
          getImageHeight(16));
      drawImage(graphics, 16, 31 + (getImageWidth(16) >> 2) - n22, n24, 17);
      final int n25 = n23 + 8;
      graphics.setClip(31 - (getImageWidth(15) >> 2) - 1, n25 - getImageHeight(15),
          getImageWidth(15) >> 1, getImageHeight(15));
      drawImage(graphics, 15, 31 + (getImageWidth(15) >> 2) - n22, n25 - getImageHeight(15), 17);
      if (n4 != 0) {
        graphics.setClip(n10 - 7, n13 - (getImageHeight(195) >> 1), getImageWidth(195) >> 1,
            getImageHeight(195));
        drawImage(graphics, 195, n10 - 7 - n21, n13, 6);
      }
      if (PuzzleCanvas.isSetThreeFlag(n4) && n4 != PuzzleCanvas.labelCount) {
        graphics.setClip(n11 + 7 - (getImageWidth(194) >> 1),
            n13 - (getImageHeight(194) >> 1) - 1, getImageWidth(194) >> 1,
            getImageHeight(194));
        drawImage(graphics, 194, n11 + 7 + n21, n13, 10);
      }
    }
    graphics.setClip(0, 0, PuzzleCanvas.screenWidth, PuzzleCanvas.screenHeight);
  }

  private static void drawBoardBackground(final Graphics graphics) {
    final int n = 6;
    final int n2 = 36;
    final int n3 = 24;
    final int screenWidth = PuzzleCanvas.screenWidth;
    final int screenHeight = PuzzleCanvas.screenHeight;
    graphics.setClip(0, 0, screenWidth, screenHeight);
    graphics.setColor(0);
    graphics.fillRect(0, 0, screenWidth, screenHeight);
    if (!PuzzleCanvas.animating && !GameState.dragging) {
      final int cursorIndex = PuzzleCanvas.cursorIndex;
      final int heroIndex = PuzzleCanvas.heroIndex;
      if (GameState.phase == 9) {
        graphics.setColor(8323072);
        if (cursorIndex > -1) {
          final int horizontalSlide = horizontalSlide(cursorIndex, PuzzleCanvas.flags);
          if (horizontalSlide != 0) {
            graphics.fillRect(PuzzleCanvas.boardX + PuzzleCanvas.selectedIndex % 6 * n2 + 4,
                PuzzleCanvas.boardY, n2 * 2 - 8, n2 * 6);
          } else {
            graphics.fillRect(PuzzleCanvas.boardX + cursorIndex * n2 + 4, PuzzleCanvas.boardY,
                n2 - 8, n2 * 6);
          }
        } else {
          final int verticalSlide = verticalSlide(heroIndex, PuzzleCanvas.flags);
          if (verticalSlide != 0) {
            graphics.fillRect(PuzzleCanvas.boardX,
                PuzzleCanvas.boardY + PuzzleCanvas.selectedIndex / 6 * n2 + 4, n2 * 6,
                n2 * 2 - 8);
          } else {
            graphics.fillRect(PuzzleCanvas.boardX, PuzzleCanvas.boardY + heroIndex * n2 + 4,
                n2 * 6, n2 - 8);
          }
        }
      } else if (GameState.phase == 5 || PuzzleCanvas.mode == 1 || PuzzleCanvas.mode == 3) {
        if (PuzzleCanvas.hidden) {
          return;
        }
        if (cursorIndex > -1) {
          if (GameState.difficulty != 2) {
            Math.abs(3 - Math.abs(PuzzleCanvas.animX % 6));
          }
          final int horizontalSlide2 = horizontalSlide(cursorIndex, PuzzleCanvas.flags);
          int n6 = -1;
          while (n6 < 6) {
            final int n7 = PuzzleCanvas.boardX + cursorIndex * n2 + 3;
            final int n8 = PuzzleCanvas.boardY + n6 * 36 + n3 + PuzzleCanvas.columnShift;
            if (horizontalSlide2 == 0) {
              graphics.setClip(0, 0, screenWidth, screenHeight);
              graphics.clipRect(n7, n8, n2 - 6, n2 - 11);
              drawImage(graphics, 160, n7, n8, 20);
            } else {
              graphics.setClip(0, 0, screenWidth, screenHeight);
              graphics.clipRect(n7, n8, n2 - 6, n2 - 11);
              drawImage(graphics, 160, n7, n8, 20);
              final int n9 = PuzzleCanvas.boardX + (cursorIndex + horizontalSlide2) * n2 + 3;
              graphics.setClip(0, 0, screenWidth, screenHeight);
              graphics.clipRect(n9, n8, n2 - 6, n2 - 11);
              drawImage(graphics, 161, n9, n8, 20);
            }
            ++n6;
          }
          if (horizontalSlide2 != 0) {
            final int n10 = PuzzleCanvas.boardX + PuzzleCanvas.selectedIndex % n * n2;
            final int n11 = PuzzleCanvas.boardY + PuzzleCanvas.selectedIndex / n * n2;
            final int n12 = n10 + 3;
            final int n13 = n11 - 16 + PuzzleCanvas.columnShift;
            final int n14 = n10 + n2 * 2 - 3;
            final int n15 = n11 + 5 + n2 + PuzzleCanvas.columnShift;
            graphics.setClip(0, 0, screenWidth, screenHeight);
            graphics.clipRect(n12, n13, 30, n2 + 12);
            drawImage(graphics, 154, n12, n13, 20);
            graphics.setClip(0, 0, screenWidth, screenHeight);
            graphics.clipRect(n12, n15, 30, n2 + 12);
            drawImage(graphics, 153, n12, n15, 20);
            graphics.setClip(0, 0, screenWidth, screenHeight);
            graphics.clipRect(n14 - 30, n13, 30, n2 + 12);
            drawImage(graphics, 156, n14, n13, 24);
            graphics.setClip(0, 0, screenWidth, screenHeight);
            graphics.clipRect(n14 - 30, n15, 30, n2 + 12);
            drawImage(graphics, 155, n14, n15, 24);
          }
        } else if (heroIndex > -1) {
          if (GameState.difficulty != 2) {
            Math.abs(3 - Math.abs(PuzzleCanvas.animY % n));
          }
          final int verticalSlide2 = verticalSlide(heroIndex, PuzzleCanvas.flags);
          for (int i = -1; i < n; ++i) {
            final int n18 = PuzzleCanvas.boardX + i * n2 + n3 + PuzzleCanvas.rowShift;
            final int n19 = PuzzleCanvas.boardY + heroIndex * n2 + 3;
            if (verticalSlide2 == 0) {
              final int n20 = 0;
              graphics.setClip(0, 0, screenWidth, screenHeight);
              graphics.clipRect(n18, n19, n2 - 11, n2 - 6);
              drawImage(graphics, 142, n18, n19, 20);
            } else {
              graphics.setClip(0, 0, screenWidth, screenHeight);
              graphics.clipRect(n18, n19, n2 - 11, n2 - 6);
              drawImage(graphics, 142, n18, n19, 20);
              final int n21 = PuzzleCanvas.boardY + (heroIndex + verticalSlide2) * n2 + 3;
              graphics.setClip(0, 0, screenWidth, screenHeight);
              graphics.clipRect(n18, n21, n2 - 11, n2 - 6);
              drawImage(graphics, 143, n18, n21, 20);
            }
          }
          if (verticalSlide2 != 0) {
            final int n22 = PuzzleCanvas.boardX + PuzzleCanvas.selectedIndex % n * n2;
            final int n23 = PuzzleCanvas.boardY + PuzzleCanvas.selectedIndex / n * n2;
            final int n24 = n22 - 16 + PuzzleCanvas.rowShift;
            final int n25 = n23 + 3;
            final int n26 = n22 + n2 * 2 + PuzzleCanvas.rowShift + 16;
            final int n27 = n23 + n2 + 3;
            graphics.setClip(0, 0, screenWidth, screenHeight);
            graphics.clipRect(n24, n25, n2 + 12, 30);
            drawImage(graphics, 83, n24, n25, 20);
            graphics.setClip(0, 0, screenWidth, screenHeight);
            graphics.clipRect(n24, n27, n2 + 12, 30);
            drawImage(graphics, 84, n24, n27, 20);
            graphics.setClip(0, 0, screenWidth, screenHeight);
            graphics.clipRect(n26 - (n2 + 12), n25, n2 + 12, 30);
            drawImage(graphics, 85, n26, n25, 24);
            graphics.setClip(0, 0, screenWidth, screenHeight);
            graphics.clipRect(n26 - (n2 + 12), n27, n2 + 12, 30);
            drawImage(graphics, 86, n26, n27, 24);
          }
        }
      }
      graphics.setClip(0, 0, PuzzleCanvas.screenWidth, PuzzleCanvas.screenHeight);
    }
  }

  private static void drawSparkle(final Graphics graphics, final int cell, final int x,
      int y) {
    if (inLayer(1L << cell, PuzzleCanvas.flagFrozen, PuzzleCanvas.flags)) {
      y -= PuzzleCanvas.frozenOffset;
    }
    for (int i = 0; i < 40; i += 5) {
      graphics.setClip(0, 0, PuzzleCanvas.screenWidth, PuzzleCanvas.screenHeight);
      final int frameX = PuzzleCanvas.levelScores[i + 4] / 3 * 9;
      graphics.clipRect(x + 18 + PuzzleCanvas.levelScores[i],
          y + 18 + PuzzleCanvas.levelScores[i + 1], 9, 9);
      drawImage(graphics, 42, x + 18 + PuzzleCanvas.levelScores[i] - frameX,
          y + 18 + PuzzleCanvas.levelScores[i + 1], 20);
    }
    graphics.setClip(0, 0, PuzzleCanvas.screenWidth, PuzzleCanvas.screenHeight);
  }

  private static void drawCell(final Graphics graphics, final int cell, final int x,
      final int y, final int shownType, final boolean selected) {
    drawEdgeCell(graphics, cell, x, y, shownType, selected);
  }

  private static void drawEdgeCell(final Graphics graphics, final int cell,
      int x, int y, final int shownType, final boolean selected) {
    graphics.setClip(PuzzleCanvas.boardX, PuzzleCanvas.boardY, PuzzleCanvas.boardSize,
        PuzzleCanvas.boardSize);
    int pieceType = findSlot(1L << cell, PuzzleCanvas.flags);
    if (pieceType == -1) {
      return;
    }
    int size;
    if (shownType < 0 && selected) {
      size = 36 * 2;
    } else {
      size = 36;
    }
    int frameOffset = 0;
    if (!selected) {
      int frame = cellFrames[cell];
      if (frame > PuzzleCanvas.cellLastFrame) {
        frame = PuzzleCanvas.cellFrameCycle - frame;
      }
      frameOffset = frame * size;
    }
    if (pieceType >= 0) {
      if (shownType < 0 && selected) {
        if (cell == PuzzleCanvas.selectedIndex) {
          graphics.clipRect(x, y, size, size);
          drawImage(graphics, "".charAt(pieceType), x, y, 20);
        }
      } else {
        if (shownType >= 0) {
          pieceType = shownType;
        }
        graphics.clipRect(x, y, size, size);
        drawImage(graphics, "".charAt(pieceType), x, y - frameOffset, 20);
      }
      if (GameState.dragging) {
        if (!selected) {
          graphics.clipRect(x, y, size, size);
          x += 8;
          y += 8 + 9;
        } else if (PuzzleCanvas.alphabetValid) {
          // Drawn only once while dragging
          graphics.clipRect(x, y, size, size);
          x += 28;
          drawImage(graphics, "".charAt(pieceType), x, y += 48, 20);
          PuzzleCanvas.alphabetValid = false;
        }
        if (!selected) {
          drawImage(graphics, "".charAt(pieceType), x, y, 20);
        }
      }
    }
    graphics.setClip(0, 0, PuzzleCanvas.screenWidth, PuzzleCanvas.screenHeight);
  }

  private static void drawStreak(final Graphics graphics, final int x, final int y,
      final int leftEdge) {
    final int clipX = graphics.getClipX();
    final int clipY = graphics.getClipY();
    final int clipWidth = graphics.getClipWidth();
    final int clipHeight = graphics.getClipHeight();
    if (leftEdge > 0) {
      graphics.clipRect(Math.max(leftEdge, x), y, getImageWidth(182), getImageHeight(182));
    } else {
      graphics.clipRect(x, y, getImageWidth(182), getImageHeight(182));
    }
    drawImage(graphics, 182, x, y, 20);
    graphics.setClip(clipX, clipY, clipWidth, clipHeight);
  }

  private static int drawNumber(final Graphics graphics, final int n, final int n2,
      final int n3, final int n4, final int n5) {
    int drawNumber = 0;
    if (n > 9) {
      drawNumber += drawNumber(graphics, n / 10, n2, n3, n4, n5);
    }
    final char char2 = "0123456789:;<=>?@ABCDEFGHIJKLMNOPQRSTUVWXYZ["
        .charAt(n % 10 + n5 * PuzzleCanvas.alphabetLength);
    drawImage(graphics, char2, n2 + drawNumber, n3, n4);
    drawNumber += charWidth2(char2, n4);
    return drawNumber;
  }

  static void spawnSprite(final int n, final int n2, final int n3) {
    int n4 = 0;
    while (PuzzleCanvas.bubbleEffects[n4] >= 0) {
      if ((n4 += 4) >= PuzzleCanvas.bubbleEffects.length) {
        return;
      }
    }
    PuzzleCanvas.bubbleEffects[n4] = n;
    PuzzleCanvas.bubbleEffects[n4 + 1] = n2;
    PuzzleCanvas.bubbleEffects[n4 + 2] = 8;
    PuzzleCanvas.bubbleEffects[n4 + 3] = nextRandom(4);
  }

  private static void drawBadge(final Graphics graphics, final int x, final int y,
      final int frame) {
    int back = 0;
    if (frame == 3) {
      back = 2;
    } else if (frame == 4) {
      back = 4;
    } else if (frame > 4) {
      return;
    }
    graphics.setClip(0, 0, PuzzleCanvas.screenWidth, PuzzleCanvas.screenHeight);
    graphics.clipRect(x, y, 9, 9);
    drawImage(graphics, 42, x - (frame - back) * 9, y, 20);
    graphics.setClip(0, 0, PuzzleCanvas.screenWidth, PuzzleCanvas.screenHeight);
  }

  // Each step needs 10 more points than the previous one, starting at 200.
  static int endlessLevel() {
    int level = 0;
    int points;
    for (points = 0; points <= PuzzleCanvas.bonusTotal; points += 200 + level * 10) {
      ++level;
    }
    --level;
    return level;
  }

  private static void drawFigure(final Graphics graphics, final int n, final int n2,
      final int n3, final int n4, final int n5, final boolean b) {
    final int clipX = graphics.getClipX();
    final int clipY = graphics.getClipY();
    final int clipWidth = graphics.getClipWidth();
    final int clipHeight = graphics.getClipHeight();
    boolean b2;
    if (nextRandom(80) == 0) {
      b2 = true;
    } else {
      b2 = false;
    }
    final char char1 = "".charAt(n3);
    final int n6 = n - (getImageWidth(char1) >> 1);
    final int imageHeight = getImageHeight(char1);
    final int n7 = n2 - (imageHeight >> 1);
    final short n8 = (short) "".charAt(((n4 << 1) + 1));
    final short n9 = (short) "".charAt((n4 << 1));
    final short n10 = (short) "".charAt(((n4 << 1) + 1));
    final int n11 = n - (getImageWidth(169) >> 1);
    final int n12 = n7 + imageHeight - n10 - n10 / 5;
    final short n13 = (short) "".charAt(((n5 << 1) + 1));
    final short n14 = (short) "".charAt((n5 << 1));
    final short n15 = (short) "".charAt(((n5 << 1) + 1));
    final int n16 = n4 * ("".length() / PuzzleCanvas.charsPerRow)
        + (n5 << 1);
    final int n17 = n11 + (short) "".charAt(n16);
    final int n18 = n12 + (short) "".charAt(n16 + 1);
    final int n19 = n4 * ("".length() / PuzzleCanvas.charsPerRow)
        + (n5 << 1);
    final int n20 = n11 + (short) "".charAt(n19);
    final int n21 = n12 + (short) "".charAt(n19 + 1);
    graphics.setClip(n6, n7, getImageWidth(char1), imageHeight);
    drawImage(graphics, char1, n6, n7, 20);
    if (!b2) {
      graphics.setClip(n11, n12, n9, n10);
      drawImage(graphics, b ? 7 : 169, n11, n12 - n8, 20);
      graphics.setClip(n17, n18, n14, n15);
      drawImage(graphics, 23, n17, n18 - n13, 20);
      graphics.setClip(n20, n21, n14, n15);
      drawImage(graphics, 23, n20, n21 - n13, 20);
    } else {
      graphics.setClip(n11, n12, getImageWidth(96), getImageHeight(96));
      drawImage(graphics, 96, n11, n12, 20);
    }
    if (b) {
      for (int i = 0; i < 16; i += 4) {
        if (PuzzleCanvas.curveIndex[i + 3] < 0 && nextRandom(20) == 0) {
          if (nextRandom(2) == 0) {
            PuzzleCanvas.curveIndex[i] = n17;
            PuzzleCanvas.curveIndex[i + 1] = n18 + n15;
            PuzzleCanvas.curveIndex[i + 2] = 20 + nextRandom(20);
            PuzzleCanvas.curveIndex[i + 3] = 0;
          } else {
            PuzzleCanvas.curveIndex[i] = n20;
            PuzzleCanvas.curveIndex[i + 1] = n21 + n15;
            PuzzleCanvas.curveIndex[i + 2] = 20 + nextRandom(20);
            PuzzleCanvas.curveIndex[i + 3] = 0;
          }
        }
        if (PuzzleCanvas.curveIndex[i + 3] >= 0) {
          ++PuzzleCanvas.curveIndex[i + 1];
          ++PuzzleCanvas.curveIndex[i + 3];
          if (PuzzleCanvas.curveIndex[i + 3] >= PuzzleCanvas.curveIndex[i + 2]) {
            PuzzleCanvas.curveIndex[i + 3] = -1;
          } else {
            int n22 = PuzzleCanvas.curveIndex[i + 3] / (PuzzleCanvas.curveIndex[i + 2] / 3);
            if (n22 > 2) {
              n22 = 2;
            }
            final char char2 = "".charAt(
                n22 << 1);
            final char char3 = "".charAt(
                (n22 << 1) + 1);
            graphics.setClip(PuzzleCanvas.curveIndex[i], PuzzleCanvas.curveIndex[i + 1],
                getImageWidth(138), char2);
            drawImage(graphics, 138, PuzzleCanvas.curveIndex[i],
                PuzzleCanvas.curveIndex[i + 1] - char3, 20);
            graphics.setClip(PuzzleCanvas.curveIndex[i], PuzzleCanvas.curveIndex[i + 1],
                getImageWidth(138), char2);
            drawImage(graphics, 138, PuzzleCanvas.curveIndex[i],
                PuzzleCanvas.curveIndex[i + 1] - char3, 20);
          }
        }
      }
    }
    graphics.setClip(clipX, clipY, clipWidth, clipHeight);
  }

  /**
 * Enables or disables sound for this program.
 *
 * @param argSound if argSound is true, this enables sound.
 */ public static void setSoundEnabled(
  final boolean argSound) {
    PuzzleCanvas     .soundEnabled =
        argSound;
  }

  /**
   * <p>Reports whether or not sound is enabled for this program.
   * </p>
   *
   * @return Whether or not sound is enabled.
   */
  public static boolean isSoundEnabled() {
    return soundEnabled;
  }

  /**
   * Stops playback and closes the media player.
   */
  public static void release() {
    soundCommand(-1, 1, 0);
    if (PuzzleCanvas.player != null) {
      PuzzleCanvas.player.close();
      PuzzleCanvas.player = null;
    }
  }

    private static void loadBundle(int index, boolean flag)
    {
        try
        {
            DataInputStream stream;
            stream = new DataInputStream(bundlePath.getClass().getResourceAsStream(bundlePath));
            int entryCount = stream.readUnsignedByte();
            stream.readUnsignedShort();

            for (int entry = 0; entry < entryCount; ++entry)
            {
                stream.readInt();
                int[] slots = new int[stream.readUnsignedByte()];
                int kind = stream.readUnsignedByte();
                int skipBytes = stream.readUnsignedByte();

                for (int slot = 0; slot < slots.length; ++slot)
                {
                    slots[slot] = stream.readUnsignedByte();
                    stream.skip(skipBytes);
                }

                byte[] data = null;
                if (kind == 2)
                {
                    String locator = stream.readUTF();

                    for (int slot = 0; slot < slots.length; ++slot)
                    {
                        pendingStrings[slots[slot]] = locator;
                    }
                }
                else
                {
                    int size = stream.readUnsignedShort();
                    data = new byte[size];
                    readFully(stream, data, 0, size);
                }

                for (int slot = 0; slot < slots.length; ++slot)
                {
                    pendingObjects[slots[slot]] = data;
                }
            }

            stream.close();
        }
        catch (Exception e)
        {
            ;
        }
    }

    public static void startSound(int soundId, int command)
    {
        soundCommand(soundId, command, 0);
    }

    public static void soundCommand(int soundId, int command, int flags)
    {
        switch (command)
        {
            case 1:
                currentSound = -1;
            case 2:
                try
                {
                    if (player != null)
                    {
                        player.stop();
                        player.deallocate();
                        player.close();
                        player = null;
                    }

                    if (isPendingClose)
                    {
                        savedSound = currentSound;
                    }

                    currentSound = -1;
                    return;
                }
                catch (Exception e)
                {
                    return;
                }

            case 0:
                if (!soundEnabled || soundId < 0 || soundId >= pendingObjects.length)
                {
                    break;
                }

                try
                {
                    char soundType;
                    if ((soundType = ("\u0000\u0000").charAt(soundId)) == -1)
                    {
                        currentSound = soundId;
                        return;
                    }

                    soundCommand(-1, 1, 0);
                    isPendingClose = (flags & 1) != 0;
                    ByteArrayInputStream input = null;
                    if (pendingObjects[soundId] == null)
                    {
                        player = Manager.createPlayer(pendingStrings[soundId]);
                    }
                    else
                    {
                        player = Manager.createPlayer(input = new ByteArrayInputStream((byte[]) pendingObjects[soundId]), buttonLabels[soundType]);
                    }

                    if (player != null)
                    {
                        player.realize();
                        player.prefetch();
                        if (isPendingClose)
                        {
                            player.setLoopCount(-1);
                        }
                        else
                        {
                            player.setLoopCount(1);
                        }

                        player.start();
                    }

                    if (input != null)
                    {
                        input.close();
                    }

                    currentSound = soundId;
                    return;
                }
                catch (Exception e)
                {
                    return;
                }

            case 3:
                if (soundEnabled)
                {
                    if (savedSound != -1)
                    {
                        if (isPendingClose)
                        {
                            soundCommand(savedSound, 0, 1);
                        }

                        savedSound = -1;
                        return;
                    }
                    break;
                }

                soundCommand(-1, 1, 0);
        }

    }

    private static void drawGradientLine(Graphics graphics, int x, int y, int width, int height, int red1, int green1, int blue1, int red2, int green2, int blue2, boolean vertical)
    {
        int scale = 10000;
        int steps = width;
        int redStep = scale * (red2 - red1) / steps;
        int greenStep = scale * (green2 - green1) / steps;
        int blueStep = scale * (blue2 - blue1) / steps;
        int red = red1 * scale;
        int green = green1 * scale;
        int blue = blue1 * scale;

        for (int step = 0; step < steps; ++step)
        {
            graphics.setColor(red / scale, green / scale, blue / scale);
            graphics.drawLine(x + step, y, x + step, y + 7);

            red += redStep;
            green += greenStep;
            blue += blueStep;
        }

    }

    static void resetState(boolean flag, int first, int second)
    {
        gameStarted = true;
        gameState = 2;
        overlayColor = -1;
        updateLayout();
    }

    private static int getKeyMask(int keyCode)
    {
        int mask = 0;

        int index;
        for (int position = 0; position < "".length(); ++position)
        {
            if ((char) keyCode == "".charAt(position))
            {
                return 0;
            }
        }

        switch (keyCode)
        {
            case 35:
                mask |= 1 << 11;
                break;
            case 42:
                mask |= 1 << 10;
                break;
            case 48:
            case 49:
            case 50:
            case 51:
            case 52:
            case 53:
            case 54:
            case 55:
            case 56:
            case 57:
                mask |= 1 << keyCode - 48;
        }

        boolean mapped = false;
        String keyChars = "\ufffa\ufff9123456789";

        for (int position = 0; position < keyChars.length(); ++position)
        {
            // Characters are compared as signed values so that negative key codes match.
            if (keyCode == (short) keyChars.charAt(position))
            {
                mask |= 1 << "".charAt(position);
                mapped = true;
            }
        }

        keyChars = "";

        for (index = 0; index < keyChars.length(); ++index)
        {
            if (keyCode == keyChars.charAt(index))
            {
                break;
            }
        }

        int gameAction = 0;
        if (instance != null)
        {
            try
            {
                gameAction = instance.getGameAction(keyCode);
            }
            catch (IllegalArgumentException e)
            {
                ;
            }
        }

        if (!mapped)
        {
            switch (gameAction)
            {
                case 1:
                    mask |= 1 << 14;
                    break;
                case 2:
                    mask |= 1 << 12;
                    break;
                case 5:
                    mask |= 1 << 13;
                    break;
                case 6:
                    mask |= 1 << 15;
                    break;
                case 8:
                    mask |= 1 << 16;
            }
        }

        if ((mask & 1 << 22) != 0)
        {
            if (hintPair[0] < 0)
            {
                mask &= ~(1 << 22);
            }
        }

        if ((mask & 1 << 23) != 0)
        {
            if (hintPair[1] < 0)
            {
                mask &= ~(1 << 23);
            }
        }

        return mask;
    }

    static int takePendingKeys()
    {
        int pending = keysPressed;
        keysPressed = 0;
        return pending;
    }

    static int getKeysDown()
    {
        return keysDown;
    }

    static void setKeyMapping(int[] stringIds, int[] slots)
    {
        if (hintLines == null || hintLines.length != stringIds.length)
        {
            hintLines = new String[stringIds.length];
        }

        hintIds = slots;

        for (int index = 0; index < stringIds.length; ++index)
        {
            hintLines[index] = strings[stringIds[index]];
        }

        System.arraycopy(slots, 0, hintIds, 0, hintIds.length);
    }

    static void clearSlots()
    {
        for (int index = 0; index < 2; ++index)
        {
            hintPair[index] = -1;
        }

    }

    static void assignSlot(int index)
    {
        hintPair[hintIds[index]] = index;
    }

    private static int softKeyBarHeight()
    {
        return gameStarted ? softKeyHeight : 0;
    }

    static boolean softKeyShows(int slot, int index)
    {
        return hintPair[slot] == index;
    }

    public static void loadResources()
    {
        try
        {
            backImage = Image.createImage("/l.png");
            eyeImage = Image.createImage("/l1.png");
            blinkImage = Image.createImage("/l2.png");
            faceImage = Image.createImage("/l3.png");
        }
        catch (Exception e)
        {
            ;
        }

        try
        {
            Runtime.getRuntime().gc();
            InputStream input = "".getClass().getResourceAsStream("");
            DataInputStream stream = new DataInputStream(input);
            bitmapFontCount = stream.readByte() & 255;
            if (bitmapFontCount > 0)
            {
                charMaps = new String[bitmapFontCount];
                charRanges = new String[bitmapFontCount];
                charHeights = new int[bitmapFontCount];
                upperCaseOnly = new boolean[bitmapFontCount];
                charImages = new int[bitmapFontCount];

                for (int index = 0; index < bitmapFontCount; ++index)
                {
                    charImages[index] = stream.readShort() & '\uffff';
                    charHeights[index] = stream.readByte() & 255;
                    upperCaseOnly[index] = (stream.readByte() & 255) != 0;
                    charMaps[index] = stream.readUTF();
                    charRanges[index] = stream.readUTF();
                }
            }

            int systemFontCount = stream.readByte() & 255;
            fontCount = systemFontCount;
            if (systemFontCount > 0)
            {
                fonts = new Font[systemFontCount];
                charColors = new int[fontCount];

                for (int index = 0; index < systemFontCount; ++index)
                {
                    byte sizeBits = stream.readByte();
                    int size = 0;

                    for (int bit = 0; bit < fontSizes.length; ++bit)
                    {
                        if ((sizeBits & 1 << bit) != 0)
                        {
                            size = fontSizes[bit];
                            break;
                        }
                    }

                    int style = 0;
                    byte styleBits = stream.readByte();

                    for (int bit = 0; bit < fontStyles.length; ++bit)
                    {
                        if ((styleBits & 1 << bit) != 0)
                        {
                            style |= fontStyles[bit];
                        }
                    }

                    int face = 0;
                    byte faceBits = stream.readByte();

                    for (int bit = 0; bit < fontFaces.length; ++bit)
                    {
                        if ((faceBits & 1 << bit) != 0)
                        {
                            face = fontFaces[bit];
                            break;
                        }
                    }

                    charColors[index] = stream.readInt();
                    fonts[index] = Font.getFont(face, style, size);
                }
            }

            stream.close();
            Runtime.getRuntime().gc();
        }
        catch (Exception e)
        {
            ;
        }

        loadBundle(1, true);
        loadHeader();
        loadImages(0, true);
        softKeyHeight = fontHeight(2);
        updateLayout();
        lineGap = getImageWidth(8);
        int rows = getImageHeight(87) / 36;
        cellLastFrame = (cellFrameCycle = (rows << 1) - 2) / 2;
        cursorX = fontHeight(1);
        cellWidth = getImageWidth(24) / cellDivisor;
        cellHeight = getImageHeight(24);
    }

    private static void updateProgress(int progress)
    {
        if (activeScreen < 0 && progress >= 0)
        {
            lastInputMs = System.currentTimeMillis();
        }

        if (progress >= 0 && !paused)
        {
            activeScreen = progress;
            long now = System.currentTimeMillis();
            long delay;
            // Paces loading so that it takes at least five seconds in total.
            if ((delay = progress * 5000 / 100 - (now - lastInputMs)) > 0L)
            {
                try
                {
                    Thread.sleep(delay);
                }
                catch (Exception e)
                {
                    ;
                }
            }

            if (now - idleMs > 100L)
            {
                instance.repaint();
                instance.serviceRepaints();
                idleMs = now;
            }
        }

        if (progress < 0)
        {
            activeScreen = 100;
            instance.repaint();
            instance.serviceRepaints();
            activeScreen = progress;
            backImage = null;
            eyeImage = null;
            blinkImage = null;
            faceImage = null;
        }

    }

    public static boolean saveRecord(String name, byte[] data, int offset, int length)
    {
        boolean saved = false;
        RecordStore store = null;

        try
        {
            RecordStore.deleteRecordStore(name);
        }
        catch (Exception e)
        {
            ;
        }

        try
        {
            (store = RecordStore.openRecordStore(name, true)).addRecord(data, 0, length);
            store.closeRecordStore();
            saved = true;
        }
        catch (Exception e)
        {
            ;
        }

        return saved;
    }

    public static boolean deleteRecord(String name)
    {
        boolean deleted = false;

        try
        {
            RecordStore.deleteRecordStore(name);
            deleted = true;
        }
        catch (Exception e)
        {
            ;
        }

        return deleted;
    }

    public static byte[] loadRecord(String name)
    {
        RecordStore store = null;
        byte[] data = null;

        try
        {
            data = (store = RecordStore.openRecordStore(name, false)).getRecord(1);
            store.closeRecordStore();
        }
        catch (Exception e)
        {
            ;
        }

        return data;
    }

    private static boolean recordExists(String name)
    {
        boolean exists = true;
        RecordStore store = null;

        try
        {
            (store = RecordStore.openRecordStore(name, false)).closeRecordStore();
        }
        catch (Exception e)
        {
            exists = false;
        }

        return exists;
    }

    private static int readFully(InputStream input, byte[] buffer, int offset, int length)
    {
        int read = 0;
        int total = 0;

        try
        {
            if (input != null && buffer != null && length <= buffer.length)
            {
                // Data is always stored from the start of the buffer.
                for (; total < length; total += read)
                {
                    read = input.read(buffer, total, length - total);
                    if (read <= 0)
                    {
                        break;
                    }
                }
            }
        }
        catch (Exception e)
        {
            ;
        }

        return total > 0 ? total : -1;
    }

    static int nextRandom(int bound)
    {
        return (random.nextInt() & Integer.MAX_VALUE) % bound;
    }

    private static void loadImages(int index, boolean flag)
    {
        InputStream input = dataPath.getClass().getResourceAsStream(dataPath);
        DataInputStream stream = new DataInputStream(input);

        try
        {
            byte[] buffer = new byte[11068];
            int size = 0;

            for (int image = 0; image < 209; ++image)
            {
                stream.readInt();
                int chunkSize;
                if ((chunkSize = stream.readUnsignedShort()) != 0)
                {
                    stream.readInt();
                    size = chunkSize;
                    readFully(stream, buffer, 0, chunkSize);
                }

                // An entry without data reuses the bytes read for the previous one.
                if (images[image] == null)
                {
                    loadImage(image, buffer, 0, size);
                    updateProgress(image * 100 / 209);
                }
            }

            stream.close();
        }
        catch (Exception e)
        {
            ;
        }

        updateProgress(-1);
    }

    private static void loadHeader()
    {
        InputStream input = "".getClass().getResourceAsStream("");
        colorTable = new byte[1456];
        readFully(input, colorTable, 0, 1456);
        byte count = colorTable[0];
        short offset = 1;
        colorTableOffsets = new short[count];

        for (int index = 0; index < count; ++index)
        {
            byte entries = colorTable[offset];
            colorTableOffsets[index] = offset;
            offset += 1 + entries * 6;
        }

    }

    public static final int readInt(byte[] buffer, int offset, int length)
    {
        int value = 0;
        int shift = length - 1 << 3;

        for (int index = 0; index < length; ++index)
        {
            value |= (buffer[offset + index] & 255) << shift - (index << 3);
        }

        return value;
    }

    public static void writeInt(byte[] buffer, int value, int offset, int length)
    {
        int shift = length - 1 << 3;

        for (int index = 0; index < length; ++index)
        {
            buffer[offset + index] = (byte) (value >> shift - (index << 3));
        }

    }

    public static final long readLong(byte[] buffer, int offset, int length)
    {
        long value = 0L;
        int shift = length - 1 << 3;

        for (int index = 0; index < length; ++index)
        {
            value |= (long) (buffer[offset + index] & 255) << shift - (index << 3);
        }

        return value;
    }

    public static void writeLong(byte[] buffer, long value, int offset, int length)
    {
        for (int index = 0; index < 8; ++index)
        {
            buffer[offset + index] = (byte) ((int) (value >> 56 - (index << 3) & 255L));
        }

    }

    public static char readChar(byte[] buffer, int offset)
    {
        return (char) ((buffer[offset] & 255) + (buffer[offset + 1] << 8));
    }

    public static void writeChar(byte[] buffer, char value, int offset)
    {
        buffer[offset] = (byte) value;
        buffer[offset + 1] = (byte) (value >> 8);
    }

    private static int computeCrc(byte[] data, int offset, int length)
    {
        if (crcTable == null)
        {
            crcTable = new int[256];

            for (int entry = 0; entry <= 255; ++entry)
            {
                int value = entry;

                for (int bit = 8; bit > 0; --bit)
                {
                    if ((value & 1) == 1)
                    {
                        value >>>= 1;
                        value ^= -306674912;
                    }
                    else
                    {
                        value >>>= 1;
                    }
                }

                crcTable[entry] = value;
            }
        }

        int crc = -1;

        int position;
        for (position = offset; length-- != 0; crc = crc >>> 8 ^ crcTable[(crc ^ data[position++]) & 255])
        {
            ;
        }

        return ~crc;
    }

    private static int bitCount(int value)
    {
        int count = 0;
        if (value < 0)
        {
            ++count;
            value &= Integer.MAX_VALUE;
        }

        for (; value != 0; ++count)
        {
            value = value - 1 & value;
        }

        return count;
    }

    static int nextSetBit(long bits, int start)
    {
        long shifted = bits >> start;

        int index;
        for (index = 0; shifted != 0L; ++index)
        {
            if ((shifted & 1L) == 1L)
            {
                return start + index;
            }

            shifted >>= 1;
        }

        return -1;
    }

    static int highestSetBit(long bits)
    {
        if (bits == 0L)
        {
            return -1;
        }
        else
        {
            bits |= bits >> 1;
            bits |= bits >> 2;
            bits |= bits >> 4;
            bits |= bits >> 8;
            bits |= bits >> 16;
            return bitCount64((bits |= bits >> 32) >> 1);
        }
    }

    static int bitCount64(long bits)
    {
        bits -= bits >>> 1 & 6148914691236517205L;
        bits = (bits >>> 2 & 3689348814741910323L) + (bits & 3689348814741910323L);
        bits = (bits >>> 4) + bits & 1085102592571150095L;
        bits *= 72340172838076673L;
        bits >>>= 56;
        return (int) bits;
    }
}
