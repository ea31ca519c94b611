package unnamed;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Font;

import org.junit.BeforeClass;
import org.junit.Test;

import com.quatabex.Phone;

/**
 * The answers to the menus' prompts, with test labels and fonts in place of the game's hidden
 * tables: entry 42 of the strings is yes and 43 is no.
 */
public class MenuTest {
    @BeforeClass
    public static void labels() throws Exception {
        Phone.start();
        Phone.set(PuzzleCanvas.class, "fonts", new Font[] {Font.getDefaultFont(), Font.getDefaultFont(), Font.getDefaultFont()});
        Phone.set(PuzzleCanvas.class, "hintIds", new int[16]);
        for (int i = 0; i < PuzzleCanvas.strings.length; i++) {
            PuzzleCanvas.strings[i] = new String("s" + i);
        }
    }

    @Test
    public void noToTheExitOrTheLinkPromptReturnsToTheMainMenu() throws Exception {
        for (int prompt : new int[] {5, 6}) {
            Phone.set(PuzzleCanvas.class, "menuType", prompt);
            Phone.set(PuzzleCanvas.class, "menuFlags", 1);
            Phone.set(PuzzleCanvas.class, "menuCursor", 0);
            ((String[]) Phone.field(PuzzleCanvas.class, "menuLabels"))[0] = PuzzleCanvas.strings[43];
            GameState.buttonBits = 0x10000;
            PuzzleCanvas.handleKeyInput();
            assertEquals("prompt " + prompt, 0, Phone.field(PuzzleCanvas.class, "menuType"));
        }
    }
}
