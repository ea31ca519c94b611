/*
 * Drives the gem game through the emulated phone from the bundle's first screen: picks the
 * launcher's second entry, waits out the splash, then walks the main menu's help topics, credits
 * and exit question by key presses. Each press returns once the emulator has handled it, and each
 * screen change is awaited by polling Phone.current(). Page contents are read by reflection
 * through pageText. The steps rely on the main menu keeping its selection, so after help one DOWN
 * reaches credits.
 */
package com.telredex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.quatabex.BundleMidlet;
import com.quatabex.Phone;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** The gem game's start: launcher entry, splash and loading, main menu, help, credits, exit. */
public class GemMenuTest {

    /**
     * Reads the text of the current screen's messageText object, so it works only while a text
     * page is shown.
     */
    static String pageText() throws Exception {
        return (String) Phone.field(Phone.field(Phone.current(), "messageText"), "text");
    }

    @Test
    public void startsFromTheLauncherAndRunsItsMenu() throws Exception {
        Phone.start();
        Phone.press("DOWN");
        long start = System.currentTimeMillis();
        Phone.press("SELECT");
        assertTrue(Phone.current() instanceof SplashCanvas);
        Phone.waitUntil(() -> Phone.current() instanceof ChoiceMenu, 10000);
        ChoiceMenu menu = (ChoiceMenu) Phone.field(Game.getInstance().getScreen((byte) 0), "menuList");
        assertSame(menu, Phone.current());
        // The splash and loading hold the screen for at least 6000 ms after SELECT.
        assertTrue(System.currentTimeMillis() - start >= 6000);
        assertEquals(5, ((Object[]) Phone.field(menu, "itemLabels")).length);

        // Help: the fourth entry lists four topics; each opens its page.
        MenuManager manager = MenuManager.getInstance();
        Object topics = Phone.field(manager, "helpMenu");
        // Three DOWN presses move from the first entry to the fourth, Help.
        for (int i = 0; i < 3; i++) {
            Phone.press("DOWN");
        }
        Phone.press("SELECT");
        Phone.waitUntil(() -> Phone.current() == topics, 2000);
        assertEquals(4, ((Object[]) Phone.field(topics, "itemLabels")).length);
        String[] pages = {"three or more", "Normal", "Arrow keys", "10 points"};
        for (int i = 0; i < 4; i++) {
            Phone.press("SELECT");
            Phone.waitUntil(() -> Phone.current() != topics, 2000);
            assertTrue(pageText(), pageText().indexOf(pages[i]) >= 0);
            Phone.press("SOFT1");
            Phone.waitUntil(() -> Phone.current() == topics, 2000);
            // Moves the selection to the next topic for the next round.
            Phone.press("DOWN");
        }
        Phone.press("SOFT2");
        Phone.waitUntil(() -> Phone.current() == menu, 2000);

        // Credits: the fifth entry; the version marker is replaced by the JAD's MIDlet-Version.
        Phone.press("DOWN");
        Phone.press("SELECT");
        Phone.waitUntil(() -> Phone.current() != menu, 2000);
        assertTrue(pageText(), pageText().indexOf("Version 1.1.0") >= 0);
        Phone.press("SOFT1");
        Phone.waitUntil(() -> Phone.current() == menu, 2000);

        // Exit: the right soft key asks; No returns to the menu, Yes ends the bundle.
        Phone.press("SOFT2");
        // Mode 2 is the exit question. The next SOFT2 answers No, and after asking again SOFT1
        // answers Yes.
        assertEquals(2, manager.mode);
        assertTrue(Phone.current() != menu);
        Phone.press("SOFT2");
        Phone.waitUntil(() -> Phone.current() == menu, 2000);
        Phone.press("SOFT2");
        Phone.press("SOFT1");
        Phone.waitUntil(() -> !(MIDletBridge.getCurrentMIDlet() instanceof BundleMidlet), 2000);
    }
}
