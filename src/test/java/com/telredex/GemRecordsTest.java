package com.telredex;

import static org.junit.Assert.assertEquals;

import com.quatabex.Phone;

import org.junit.Test;

/** Records: the best score, shown on the main menu after a game and kept across a restart. */
public class GemRecordsTest {

    private static int shownBest() {
        return ((Score) Game.getInstance().getScreen((byte) 0)).getHighScore();
    }

    @Test
    public void keepsTheBestScore() throws Exception {
        ChoiceMenu menu = Gems.startToMenu();
        assertEquals(0, shownBest());
        BoardView board = Gems.play();
        Gems.setOneMove();
        for (String key : Gems.TO_1_2) {
            Phone.press(key);
        }
        Phone.press("SELECT");
        Phone.press("UP");
        Phone.waitUntil(() -> Gems.screen().getState() == 100, 15000);
        Phone.press("SOFT1");
        Phone.waitUntil(() -> Phone.current() == menu, 3000);
        assertEquals(30, shownBest());

        // At a restart the stored best reaches the menu; a lower score does not replace it.
        // The emulator keeps the game's statics; a fresh Storage, as on a phone, must read the store.
        Phone.set(Game.getInstance(), "storage", null);
        Gems.startToMenu();
        assertEquals(30, shownBest());
        ((GameRecorder) Game.getInstance().getScreen((byte) 1)).record(20);
        assertEquals(30, shownBest());
        assertEquals(30, Game.getInstance().getStorage().readInt(3));
    }
}
