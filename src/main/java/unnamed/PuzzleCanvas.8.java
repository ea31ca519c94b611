package unnamed;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

// ── Game canvas ────────────────────────────────────────────────────────────────
public final class PuzzleCanvas extends GameCanvas {

    static Graphics graphics;
    static int screenWidth;
    static boolean paused = false;
    static String[] strings = new String[163];

    final static char lastChar = (char) (((PuzzleCanvas) null).cellCount - 1);

    static final int cellWidth2;
    static final int blockOffset2;
    static final int blockOffset;
    static final int cellHeight2;
    static final int cellHeight3;
    static final int paintTopBar2;
    static final int indexM;
    static final int colBase;
    static final int diagonalBase;
    static final int antiDiagonalBase;

    static final short[] tileMap = new short[400];

    static final int[] pendingCells = new int[36],
                   cellKinds    = new int[36],
                   cellOffsets  = new int[36];
    private static int[] edgeStartX = new int[30];
    private static int[] edgeOwner  = new int[30];
    static boolean active = false, active2 = false, fourHit = false;
    static int removed = 2;
    static int borders;
    static int cursors = 0;
    static int cursorsCopy;

    /** Completion bitmasks for the four groups of levels, scanned when mode 2 starts. */
    static int drawnCount = 0;
    static int check = 0;
    static int CEHCKED_copled = 0;
    static int copled = 0;

    private static int cacheSize;
    static boolean drawnOnce = false;
    private static int animPhase;
    static final boolean[] cleared = new boolean["".length()];
    private static boolean hasPendingInput = false;
    private static int spawnChance = 3;
    private static short[] offsetX = new short[20];
    private static short[] offsetY = new short[20];
    private static int selectColumn = -1;
    private static int frameCounter2 = 0;
    private static int loadState = 0;
    private static int loadProgress = 0;
    static int boardX = 0;
    static int boardY = 0;
    private static int baseHeight = 0;
    final static int[] effectSlots = new int[40];
    final static int[] levelScores = new int[40];
    final static String[] hintStrings = {"", "", "", ""};
    static int hintIndex = 0;
    private static int[] bubbleCell  = new int[32],
                     bubbleX     = new int[32],
                     bubbleY     = new int[32],
                     bubbleFrame = new int[32];
    static boolean animating2;
    static int knockupCount = 0;
    private static int[] colorBlue  = new int[32];
    private static int[] curveIndex = new int[16];


    // ── Start a level ──────────────────────────────────────────────────────────────
    static void startLevel(int id) {
        GameState.levelCleared = false;
        GameState.levelFailed  = false;
        active    = false;
        GameState.mode = id;
        int effectiveLevel = id;
        GameState.score    = 0;
        hintIndex      = nextRandom(hintStrings.length);
        hasPendingInput     = false;
        GameState.elapsed  = 0;
        cursors       = 0;
        cursorsCopy   = 0;
        GameState.stage = 0;
        removed       = 2;
        if( GameState.limitEnabled )
        	GameState.limitCount = 0;
        GameState.setPhase(4);
        if( effectiveLevel == 3 )
        	GameState.stage = 4;

        resetLevel( effectiveLevel );
        if( effectiveLevel == 3 )
        {
        	GameState.stage = 5;
        } else
            if( effectiveLevel == 2 )
            {
                int a = 0;
                int t;
                if(  (t=nextSetBit( ~(long) drawnCount , 0 ))>= 0 && t < 25 )
                    a = t;
                else
                    if( (t=nextSetBit( ~(long) check , 0 ))>= 0 && t < 50 )
                        a = t+25;
                    else
                        if( (t=nextSetBit( ~(long) CEHCKED_copled , 0 ))>= 0 && t < 75 )
                            a = t+50;
                        else
                            if( (t=nextSetBit( ~(long) copled , 0 ))>= 0 && t < 100 )
                                a = t+75;
                GameState.stage = a / 5;
                GameState.subStage = a % 5;
                if(  isMarked(GameState.stage, GameState.subStage) )
                    layoutText(158, 212, bonusFor(2) * 0x2, 0x2, false);
                tileMap[0] = -1;
                loadLevel(GameState.stage, GameState.subStage, false);
            }
        if( effectiveLevel == 4 )
        	   knockupCount = 0;
        borders       = 0;
        clearSlots();
        assignSlot(0);

        if( id == 2 )
        {
        	if( GameState.hintEnabled )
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
        animating2   = true;
        enterState(1);
    }

    // ── Slot assignment ────────────────────────────────────────────────────────────
    static boolean claimSlot(int slot)
    {
        if( cleared[slot] ) return false;
        GameState.unlockedMask |= 1 << slot;
        for( int i = 0; i < edgeStartX.length; i++ ) edgeOwner[i] = -1;
        cleared[slot] = true;

        return true;
    }

    // ── Sprite rendering ───────────────────────────────────────────────────────────
    // Draws columns slotCount-1 down to slot1-1: a base frame plus two overlay layers each;
    // the randomly selected column is drawn with frame 96 instead of the overlays.
    private static void drawSprites( Graphics graphics, int slot1, int slotCount )
    {
        int frogFrame       = (cacheSize & 0x1) != 0 && animPhase == 5 ? 1 : 0;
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
            drawFrame(
                graphics,
                (int) "".charAt(i),
                (int)destX,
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
                drawFrame(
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
                drawFrame(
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
                drawFrame(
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

                drawFrame(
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
    private static void drawSpriteAt( Graphics graphics, int x, int y, int col)
    {
        int frogFrame      = (cacheSize & 0x1) != 0 && animPhase == 5 ? 1 : 0;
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
        drawFrame(
            graphics,
            (int) "".charAt(col),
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
        drawFrame(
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
        drawFrame(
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
        drawFrame(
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
            bubbleCell[i]  = -1;
            bubbleX[i]  = -1;
            bubbleY[i] = -1;
            bubbleFrame[i]    = -1;
        }
        for( int i = 0; i < 40; i++ )
            effectSlots[i] = -1;
        for( int i = 0; i < 32; i++ )
            levelScores[i] = -1;
        for( int i = 0; i < 16; i++ )
            curveIndex[i] = -1;
        // Pairs of fixedSin(1608 - angle) and fixedSin(angle), angle stepping by 402
        int   scale = 16384, fullTurn = 6432, step = 402, angle = 0;
        for( int i = 0; i < colorBlue.length; i += 2 )
        {
            colorBlue[i]     = fixedSin( 1608 - angle );
            colorBlue[i + 1] = fixedSin( angle );
            angle += step;
        }
    }
}
