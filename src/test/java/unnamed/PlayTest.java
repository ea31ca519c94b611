package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;

/**
 * The play step that runs without the game's hidden data: the cursor over rows and columns, and a
 * slide that reaches the board once its animation has run. Cells are numbered row * 6 + column.
 */
public class PlayTest {
    private static final int FIRE = 0x10000;
    private static final int RIGHT = 0x2000;
    private static final int DOWN = 0x8000;

    @Before
    public void startPlay() {
        for (int i = 0; i < PuzzleCanvas.flags.length; i++) {
            PuzzleCanvas.flags[i] = 0L;
        }
        PuzzleCanvas.selectedIndex = -1;
        PuzzleCanvas.cursorIndex = 3;
        PuzzleCanvas.heroIndex = -1;
        GameState.menuActive = false;
        GameState.setPhase(4);
    }

    // the frame loop hands the step the keys that no menu took, which are the frame's keys
    private static void press(int keys) {
        GameState.buttonBits = keys;
        GameState.update(keys);
    }

    @Test
    public void fireTurnsTheCursorToARowAndDownSkipsTheSecondRowOfTheBlock() {
        PuzzleCanvas.selectedIndex = 8;
        PuzzleCanvas.flags[PuzzleCanvas.COORD_GARBAGE] = 195L << 8;
        press(FIRE);
        assertEquals(3, PuzzleCanvas.heroIndex);
        assertEquals(-1, PuzzleCanvas.cursorIndex);
        press(DOWN);
        assertEquals(4, PuzzleCanvas.heroIndex);
        press(0x4000);
        press(0x4000);
        assertEquals(1, PuzzleCanvas.heroIndex);
        press(DOWN);
        assertEquals(3, PuzzleCanvas.heroIndex);
    }

    @Test
    public void aRowSlidesOnTheBoardWhenItsAnimationEnds() {
        PuzzleCanvas.heroIndex = 2;
        PuzzleCanvas.cursorIndex = -1;
        PuzzleCanvas.flags[PuzzleCanvas.TOP_LAYER] = 1L << 12 | 1L << 17;
        press(RIGHT);
        assertEquals(9, GameState.phase);
        for (int frame = 0; frame < 20 && GameState.phase == 9; frame++) {
            assertEquals(1L << 12 | 1L << 17, PuzzleCanvas.flags[PuzzleCanvas.TOP_LAYER]);
            press(0);
        }
        assertEquals(1L << 12 | 1L << 13, PuzzleCanvas.flags[PuzzleCanvas.TOP_LAYER]);
    }

    @Test
    public void aRowHeldByABlockedCellDoesNotSlide() {
        PuzzleCanvas.heroIndex = 2;
        PuzzleCanvas.cursorIndex = -1;
        PuzzleCanvas.flags[PuzzleCanvas.SPARE_LAYER] = 1L << 14;
        press(RIGHT);
        assertEquals(4, GameState.phase);
    }
}
