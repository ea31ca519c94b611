package com.telredex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.quatabex.Phone;

import org.junit.Test;

/** Play: the board, a swap that slides back, a swap that clears a line, the bar, the end of play. */
public class GemPlayTest {

    @Test
    public void playsOneLineUntilNoMoveIsLeft() throws Exception {
        ChoiceMenu menu = Gems.startToMenu();
        assertSame(menu, Phone.current());
        BoardView board = Gems.play();
        assertEquals(4, Gems.screen().getState());
        String[] layout = Gems.setOneMove();
        for (String key : Gems.TO_1_2) {
            Phone.press(key);
        }
        Phone.press("SELECT");
        Phone.press("DOWN");
        // (1,2) with (2,2) makes no line: the gems slide there and back, nothing changes.
        assertEquals(4, board.getState());
        Phone.waitUntil(() -> board.getState() == 2, 3000);
        assertEquals(Gems.text(layout), Gems.text(Gems.kinds()));
        assertEquals(0, Gems.score());

        Phone.press("SELECT");
        Phone.press("UP");
        Phone.waitUntil(() -> board.getState() == 5, 3000);
        for (int col = 0; col < 9; col++) {
            assertEquals("cell 0," + col, col < 3 ? 6 : 2, Gems.cell(0, col).getState());
        }
        assertEquals(30, Gems.score());
        assertTrue(Gems.screen().timeLeftPercent > 0);
        // Refilled, no move is left: the message shows and play ends with the statistics.
        Phone.waitUntil(() -> board.getState() == 7, 5000);
        assertEquals(Gems.text(Gems.NO_MOVE), Gems.text(Gems.kinds()));
        assertEquals(Strings.noMovesText, ((String[]) Phone.field(Gems.screen(), "messageLines"))[0]);
        Phone.waitUntil(() -> Gems.screen().getState() == 100, 10000);
        assertEquals(30, Gems.score());
        assertEquals(1, Gems.screen().matchCount);
        Phone.press("SOFT1");
        Phone.waitUntil(() -> Phone.current() == menu, 3000);
        assertEquals(30, ((Score) Game.getInstance().getScreen((byte) 0)).getHighScore());
    }
}
