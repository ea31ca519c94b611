package com.quatabex;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Image;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** The bundle's first screen: two entries, a frame that follows up and down, exit. */
public class LauncherTest {

    /** The launcher as it paints now; the frame around the selected entry is red. */
    private static int[] frameAt(LauncherCanvas launcher) {
        Image screen = Image.createImage(320, 240);
        launcher.paint(screen.getGraphics());
        int[] pixels = new int[2];
        screen.getRGB(pixels, 0, 1, 3, 22, 1, 1);
        screen.getRGB(pixels, 1, 1, 3, 69, 1, 1);
        return new int[] {pixels[0] & 0xffffff, pixels[1] & 0xffffff};
    }

    @Test
    public void framesFollowUpAndDownAndTheRightSoftKeyEnds() throws Exception {
        Phone.start();
        LauncherCanvas launcher = (LauncherCanvas) Phone.current();
        assertEquals(0xff0000, frameAt(launcher)[0]);
        Phone.press("DOWN");
        assertEquals(0xff0000, frameAt(launcher)[1]);
        assertEquals(0, frameAt(launcher)[0]);
        Phone.press("UP");
        assertEquals(0xff0000, frameAt(launcher)[0]);
        Phone.press("UP");
        assertEquals(0xff0000, frameAt(launcher)[1]);
        Phone.press("SOFT2");
        Phone.waitUntil(() -> !(MIDletBridge.getCurrentMIDlet() instanceof BundleMidlet), 2000);
    }
}
