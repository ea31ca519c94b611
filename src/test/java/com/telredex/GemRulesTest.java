/*
 * Checks, on a started emulated phone, the rules the game's menus depend on: the Strings table
 * read from a text resource, numbered entries read by Game.readEntry, word wrap in
 * MenuManager.wrapText, and a Widget's clipped painting. The phone is started once, before any
 * test of the class runs.
 */
package com.telredex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.quatabex.Phone;

import java.lang.reflect.Constructor;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/** The text rules the gem game's menus rest on: strings.txt lines, '~' entries, word wrap. */
public class GemRulesTest {

    @BeforeClass
    public static void startPhone() throws Exception {
        Phone.start();
    }

    @Test
    public void stringsTrimValuesAndTurnUnderscoreAndBarIntoSpaceAndBreak() throws Exception {
        // The constructor that takes a resource name is reached by reflection; its "entries" field
        // gives the loaded Hashtable directly.
        Constructor<Strings> load = Strings.class.getDeclaredConstructor(String.class);
        load.setAccessible(true);
        Object table = Phone.field(load.newInstance("rules.txt"), "entries");
        assertEquals("Two words\nsecond line", ((java.util.Hashtable<?, ?>) table).get("TITLE"));
        assertEquals("", ((java.util.Hashtable<?, ?>) table).get("EMPTY"));
        assertEquals("end", ((java.util.Hashtable<?, ?>) table).get("LAST"));
    }

    @Test
    public void entriesFollowTheirTildeAndTakeTheVersions() throws Exception {
        Game game = Game.getInstance();
        game.initialize();
        // Entries are numbered from 0, in file order.
        assertEquals("first\nentry", game.readEntry("entries.txt", 0));
        assertEquals("version 1.1.0 build 1.1.0.0008", game.readEntry("entries.txt", 1));
        assertEquals("third", game.readEntry("entries.txt", 2));
    }

    @Test
    public void wrapCutsAtTheLastBlankThatFitsAndKeepsBreaks() {
        Font font = Font.getDefaultFont();
        // The width fits "ab cd" exactly, so a third word must go to a new line, and each wrapped
        // line ends with a newline.
        int width = font.stringWidth("ab cd");
        assertEquals("ab cd\nef\n", MenuManager.wrapText("ab cd ef", font, width));
        assertEquals("ab\ncd ef\n", MenuManager.wrapText("ab\ncd ef", font, width));
        // A word wider than the width takes a line of its own.
        assertEquals("ab\nabcdefgh\ncd\n", MenuManager.wrapText("ab abcdefgh cd", font, width));
    }

    @Test
    public void aWidgetPaintsInsideItsBoundsWithinTheRepaintAreaAndLeavesThatArea() {
        int[] clip = new int[4];
        Widget widget = new Widget(null, 10, 10, 50, 20) {
            void paintContent(Graphics g) {
                clip[0] = g.getClipX();
                clip[1] = g.getClipY();
                clip[2] = g.getClipWidth();
                clip[3] = g.getClipHeight();
            }
        };
        // The widget spans x 10 to 60 and y 10 to 30, so within the repaint area (y from 20) its
        // clip is x 10, y 20, 50 wide and 10 high.
        Graphics g = Image.createImage(320, 240).getGraphics();
        g.setClip(0, 20, 100, 100);
        widget.paintClipped(g, 0, 20, 100, 100);
        assertArrayEquals(new int[] {10, 20, 50, 10}, clip);
        // After painting, the Graphics clip must again be the repaint area passed in.
        assertArrayEquals(new int[] {0, 20, 100, 100}, new int[] {g.getClipX(), g.getClipY(), g.getClipWidth(), g.getClipHeight()});
    }
}
