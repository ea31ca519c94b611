package unnamed;

import static org.junit.Assert.assertSame;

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
    }
}
