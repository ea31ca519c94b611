package unnamed;

import static org.junit.Assert.assertSame;

import javax.microedition.lcdui.Image;

import org.junit.Test;

import com.quatabex.Phone;

/**
 * The launcher's first entry starts the puzzle game through the program's own start.
 */
public class PuzzleTest {
    @Test
    public void firstEntryShowsThePuzzleCanvasAndRunsTheLauncherThread() throws Exception {
        Phone.start();
        Phone.press("SELECT");
        Phone.waitUntil(() -> Phone.current() instanceof PuzzleCanvas, 5000);
        assertSame(PuzzleCanvas.instance, Phone.current());
        // The launcher thread reads the JAD's version right after showing the canvas, before loading.
        Phone.waitUntil(() -> GameState.version != null, 5000);
        // The loading screen painted while only some of its images are in, on a blink step and another,
        // once loading has stopped on the hidden data.
        Phone.waitUntil(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t instanceof LauncherThread), 10000);
        Phone.set(PuzzleCanvas.class, "backImage", Image.createImage(32, 120));
        Phone.set(PuzzleCanvas.class, "eyeImage", Image.createImage(6, 30));
        for (int step : new int[] {10, 11}) {
            PuzzleCanvas.activeScreen = step;
            PuzzleCanvas.instance.paint(Image.createImage(320, 240).getGraphics());
        }
    }
}
