package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;

/**
 * The board rules that run without the game's hidden data: sliding a row or a column, and how far
 * the cells fall into the cleared cells below them. Cells are numbered row * 6 + column.
 */
public class BoardTest {
    private final long[] board = new long[PuzzleCanvas.COORD_SIZE];

    @Before
    public void clearBoard() {
        PuzzleCanvas.selectedIndex = -1;
        for (int i = 0; i < PuzzleCanvas.flags.length; i++) {
            PuzzleCanvas.flags[i] = 0L;
        }
    }

    @Test
    public void slidingARowOrAColumnShiftsItsCellsByOneAndWrapsTheLast() {
        int layer = PuzzleCanvas.SPARE_LAYER;
        PuzzleCanvas.setExclusive(board, layer, 1L | 1L << 12 | 1L << 17 | 1L << 18);
        PuzzleCanvas.movePieceX(2, true, board, false);
        assertEquals(1L | 1L << 12 | 1L << 13 | 1L << 18, board[layer]);
        PuzzleCanvas.movePieceY(0, false, board, false);
        assertEquals(1L << 6 | 1L << 12 | 1L << 13 | 1L << 30, board[layer]);
    }

    // a block left half-moved makes the match search after the slide loop for ever
    @Test(timeout = 5000)
    public void slidingARowOfTheBlockMovesItsOtherRowAndTheBlock() {
        PuzzleCanvas.selectedIndex = 12;
        PuzzleCanvas.setExclusive(board, PuzzleCanvas.COORD_GARBAGE, 195L << 12);
        PuzzleCanvas.movePieceX(3, true, board, false);
        assertEquals(13, PuzzleCanvas.selectedIndex);
        assertEquals(195L << 13, board[PuzzleCanvas.COORD_GARBAGE]);
    }

    @Test
    public void cellsAboveClearedCellsFallByTheClearedCountBelowThem() {
        PuzzleCanvas.setExclusive(PuzzleCanvas.flags, PuzzleCanvas.clearedLayer, 1L << 30 | 1L << 18);
        PuzzleCanvas.computeLayout();
        assertEquals(2, PuzzleCanvas.cellLinks[0]);
        assertEquals(2, PuzzleCanvas.cellLinks[12]);
        assertEquals(1, PuzzleCanvas.cellLinks[24]);
        assertEquals(0, PuzzleCanvas.cellLinks[1]);
        // the cleared cells are refilled from above: their rank from the bottom and the column's count
        assertEquals(-(1 << 16 | 2), PuzzleCanvas.cellLinks[30]);
        assertEquals(-(2 << 16 | 2), PuzzleCanvas.cellLinks[18]);
    }
}
