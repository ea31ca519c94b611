package com.telredex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.quatabex.Phone;

import org.junit.Test;

/** Game mode: the second entry's check boxes; the choice sets the points and the time bar of play. */
public class GemModeTest {

    @Test
    public void advancedDoublesThePointsAndRunsTheBarDown() throws Exception {
        ChoiceMenu menu = Gems.startToMenu();
        Phone.press("DOWN");
        Phone.press("SELECT");
        ChoiceMenu modes = (ChoiceMenu) Game.getInstance().getScreen((byte) 3).getDisplayable();
        Phone.waitUntil(() -> Phone.current() == modes, 3000);
        assertEquals(3, ((Object[]) Phone.field(modes, "itemLabels")).length);
        assertTrue(modes.isChecked(0));
        Phone.press("DOWN");
        Phone.press("SELECT");
        assertFalse(modes.isChecked(0));
        assertTrue(modes.isChecked(1));
        assertFalse(modes.isChecked(2));
        Phone.press("SOFT2");
        Phone.waitUntil(() -> Phone.current() == menu, 3000);

        Phone.press("UP");
        BoardView board = Gems.play();
        // 60% of the time is left at the start, and the clock runs it down.
        assertEquals(60, Gems.screen().timeLeftPercent, 1);
        Phone.waitUntil(() -> Gems.screen().timeLeftPercent < 59, 5000);
        Gems.setOneMove();
        for (String key : Gems.TO_1_2) {
            Phone.press(key);
        }
        Phone.press("SELECT");
        Phone.press("UP");
        Phone.waitUntil(() -> board.getState() == 5, 3000);
        assertEquals(2 * 30, Gems.score());
    }
}
