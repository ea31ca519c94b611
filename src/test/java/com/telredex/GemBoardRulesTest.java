package com.telredex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.quatabex.Phone;

import javax.microedition.lcdui.Canvas;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The board's rules and the time bar's modes, on the board of a started game whose frame loop is
 * stopped, so that the test drives the board and the bar with its own clock.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GemBoardRulesTest {
    private static BoardView board;
    private static GameScreen game;

    @BeforeClass
    public static void startPlay() throws Exception {
        Gems.startToMenu();
        board = Gems.play();
        game = Gems.screen();
        Phone.set(Game.getInstance(), "paused", true);
        Thread.sleep(200);
    }

    @Before
    public void newCounts() throws Exception {
        Phone.set(game, "score", 0);
        game.matchCount = 0;
        game.cascadeCount = 0;
        game.longestCascade = 0;
        game.setState((byte) 4);
        board.setState((byte) 2);
        Gems.scriptRandom();
    }

    /** Selects gem (row, col) and moves it in the direction (a Canvas game action). */
    private static void swap(int row, int col, int action) throws Exception {
        Phone.set(board, "cursor", row * 9 + col);
        board.onKey(Game.getInstance().getKeyCode(Canvas.FIRE));
        board.onKey(Game.getInstance().getKeyCode(action));
    }

    /** Runs the board with a clock 2 s ahead, so each phase ends, until it waits for the player or ends. */
    private static void settle() {
        for (int i = 0; i < 20 && (i == 0 || board.getState() != 2 && board.getState() != 0); i++) {
            board.update(System.currentTimeMillis() + 2000);
        }
    }

    @Test
    public void a_linesOfThreeAndOfMoreClearOnceEach() throws Exception {
        // Gem (3,4) moved down makes 2 2 2 2 in row 4 and 2 2 2 in column 4, sharing gem (4,4).
        Gems.setBoard("012301230", "230123012", "012301230", "230123012", "012202130", "230123012", "012321230",
                "230103012", "012301230", "230123012");
        swap(3, 4, Canvas.DOWN);
        assertEquals(3, board.getState());
        board.update(System.currentTimeMillis() + 2000);
        assertEquals(5, board.getState());
        for (int i = 0; i < 90; i++) {
            boolean line = i / 9 == 4 && i % 9 >= 2 && i % 9 <= 5 || i % 9 == 4 && i / 9 >= 4 && i / 9 <= 6;
            assertEquals("cell " + i, line ? 6 : 2, Gems.cell(i / 9, i % 9).getState());
        }
        assertEquals(60, Gems.score());
        assertEquals(2, game.matchCount);
        assertEquals(0, game.cascadeCount);
    }

    @Test
    public void b_gemsFallingIntoALineClearAsACascade() throws Exception {
        // Gem (5,5) moved down makes 2 2 2 in row 5; gem (4,5) then falls into 1 1 1.
        Gems.setBoard("012301230", "230123012", "012301230", "230120012", "012301230", "230223112", "012302230",
                "230123012", "012301230", "230123012");
        swap(5, 5, Canvas.DOWN);
        settle();
        assertEquals(2, board.getState());
        assertEquals(60, Gems.score());
        assertEquals(2, game.matchCount);
        assertEquals(1, game.cascadeCount);
        assertEquals(1, game.longestCascade);
    }

    @Test
    public void c_aSwapThatMakesNoLineSlidesBack() throws Exception {
        // Gem (3,0) moved right puts a 3 after row 2's 3 3: in a row of the flat array, not on the board.
        String[] layout = Gems.NO_MOVE.clone();
        layout[2] = "012301233";
        Gems.setBoard(layout);
        swap(3, 0, Canvas.RIGHT);
        assertEquals(4, board.getState());
        // The gem moved right slides along x.
        Metrics gem = Gems.cell(3, 0);
        gem.onTick(System.currentTimeMillis() + 200);
        assertEquals(gem.originY, Phone.field(gem, "drawY"));
        assertTrue((Integer) Phone.field(gem, "drawX") > gem.originX);
        settle();
        assertEquals(2, board.getState());
        assertEquals(Gems.text(layout), Gems.text(Gems.kinds()));
        assertEquals(2, Gems.cell(3, 0).getState());
        assertEquals(0, Gems.score());
    }

    @Test
    public void d_playEndsWhenNoMoveIsLeft() throws Exception {
        // Only a move of the bottom-right gem up or down is left: play goes on.
        String[] layout = Gems.NO_MOVE.clone();
        layout[9] = "230123002";
        Gems.setBoard(layout);
        board.setState((byte) 6);
        board.update(System.currentTimeMillis());
        assertEquals(2, board.getState());
        // No move (a row's last gem and the next row's first are not neighbours): the gems vanish, play ends.
        Gems.setBoard(Gems.NO_MOVE);
        board.setState((byte) 6);
        board.update(System.currentTimeMillis());
        assertEquals(7, board.getState());
        assertEquals(Strings.noMovesText, ((String[]) Phone.field(game, "messageLines"))[0]);
        settle();
        assertEquals(0, board.getState());
        assertEquals(7, game.getState());
    }

    @Test
    public void e_timeBarModes() throws Exception {
        TimerBar bar = Gems.timer();
        long t = System.currentTimeMillis();
        // Normal: the bar fills only by the time the gems give; the clock does not move it.
        game.setMultiplier(0);
        bar.restart();
        bar.start();
        bar.onTick(t);
        bar.onTick(t + 100000);
        assertEquals(0, game.timeLeftPercent);
        bar.addTime(20);
        bar.onTick(t + 100001);
        assertEquals(20, game.timeLeftPercent, 1);
        assertEquals(4, game.getState());
        // Expert: half of 180 s, 40% left at the start; the clock runs once the gems are in.
        game.setMultiplier(2);
        bar.restart();
        bar.onTick(t);
        bar.onTick(t + 50000);
        assertEquals(40, game.timeLeftPercent, 1);
        bar.start();
        bar.onTick(t + 50000 + 9000);
        assertEquals(30, game.timeLeftPercent, 1);
        // Advanced: 60% of 180 s left; cleared gems give time back; when the time is up, play ends.
        game.setMultiplier(1);
        bar.restart();
        bar.start();
        bar.onTick(t);
        bar.onTick(t + 18000);
        assertEquals(50, game.timeLeftPercent, 1);
        bar.addTime(10);
        bar.onTick(t + 18001);
        assertEquals(60, game.timeLeftPercent, 1);
        assertEquals(4, game.getState());
        bar.onTick(t + 200000);
        assertEquals(0, game.timeLeftPercent);
        assertEquals(7, game.getState());
    }
}
