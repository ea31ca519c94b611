package com.telredex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.quatabex.Phone;

import org.junit.Test;

/** The pause list in play: Resume, Options, Help and Exit. */
public class GemPauseTest {

    private static long clock() throws Exception {
        return System.currentTimeMillis() - (Long) Phone.field(Gems.timer(), "startTime");
    }

    @Test
    public void pauseListResumesOpensOptionsAndHelpAndExits() throws Exception {
        ChoiceMenu menu = Gems.startToMenu();
        // Advanced, so that the bar's clock runs in play and must stand still on the list.
        Gems.screen().setMultiplier(1);
        BoardView board = Gems.play();
        String gems = Gems.text(Gems.kinds());
        Object cursor = Phone.field(board, "cursor");
        long clock = clock();
        // Sounds that failed to load leave empty slots, which the pause must pass over.
        Phone.set(Game.getInstance(), "sounds", new javax.microedition.media.Player[6]);
        Phone.press("SOFT1");
        Object list = Phone.field(MainMenuScreen.class, "pauseList");
        Phone.waitUntil(() -> Phone.current() == list, 3000);
        assertEquals(4, ((Object[]) Phone.field(list, "itemLabels")).length);

        // Options opens slot 1; back returns to the list.
        Phone.press("DOWN");
        Phone.press("SELECT");
        Phone.waitUntil(() -> Phone.current() == Game.getInstance().getScreen((byte) 1).getDisplayable(), 3000);
        Phone.press("SOFT2");
        Phone.waitUntil(() -> Phone.current() == list, 3000);
        Thread.sleep(4000);
        // Help shows the help topics; back returns to the list.
        Phone.press("DOWN");
        Phone.press("SELECT");
        Object topics = Phone.field(MenuManager.getInstance(), "helpMenu");
        Phone.waitUntil(() -> Phone.current() == topics, 3000);
        Phone.press("SOFT2");
        Phone.waitUntil(() -> Phone.current() == list, 3000);
        // Resume: the board where it was, and no time lost on the list.
        Phone.press("SELECT");
        Phone.waitUntil(() -> Phone.current() == Game.getInstance(), 3000);
        assertEquals(4, Gems.screen().getState());
        assertEquals(2, board.getState());
        assertEquals(gems, Gems.text(Gems.kinds()));
        assertEquals(cursor, Phone.field(board, "cursor"));
        assertTrue("clock moved " + (clock() - clock) + " ms", clock() - clock < 1500);

        // Exit asks: no returns to the list, yes to the main menu.
        MenuManager manager = MenuManager.getInstance();
        Phone.press("SOFT1");
        Phone.waitUntil(() -> Phone.current() == list, 3000);
        for (String key : new String[] {"DOWN", "DOWN", "DOWN", "SELECT"}) {
            Phone.press(key);
        }
        Phone.waitUntil(() -> Phone.current() == Phone.field(manager, "messagePage"), 3000);
        assertEquals(2, manager.mode);
        Phone.press("SOFT2");
        Phone.waitUntil(() -> Phone.current() == list, 3000);
        for (String key : new String[] {"DOWN", "DOWN", "DOWN", "SELECT", "SOFT1"}) {
            Phone.press(key);
        }
        Phone.waitUntil(() -> Phone.current() == menu, 3000);
    }
}
