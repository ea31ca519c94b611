package com.quatabex;

import java.util.concurrent.atomic.AtomicBoolean;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;
import org.microemu.device.DeviceFactory;
import org.microemu.device.j2se.J2SEButton;
import org.microemu.device.j2se.J2SEInputMethod;

/**
 * Test helper: starts the bundle in the headless emulator, the way the README's start command
 * does, and presses the phone's buttons through the emulator's input method.
 */
public final class Phone {
    private static boolean started;

    private Phone() {
    }

    /** Starts BundleMidlet; a second call starts it again in the same emulator (same record store). */
    public static void start() throws Exception {
        if (started) {
            ((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
        } else {
            started = true;
            Headless.main(new String[] {"--propertiesjad", System.getProperty("jad"), "--appclassloader", "system",
                    "--resizableDevice", "320", "240", "com.quatabex.BundleMidlet"});
        }
        waitUntil(() -> BundleMidlet.display != null && current() != null, 5000);
    }

    /**
     * Presses and releases a button: UP, DOWN, LEFT, RIGHT, SELECT (fire), SOFT1, SOFT2 or a digit.
     * Returns once the emulator's event thread has handled the key and what its handler queued,
     * such as a new current screen.
     */
    public static void press(String name) throws Exception {
        J2SEInputMethod input = (J2SEInputMethod) DeviceFactory.getDevice().getInputMethod();
        for (Object o : DeviceFactory.getDevice().getButtons()) {
            J2SEButton button = (J2SEButton) o;
            if (button.getName().equals(name)) {
                Object midlet = MIDletBridge.getCurrentMIDlet();
                Display display = BundleMidlet.display;
                input.buttonPressed(button, '\0');
                input.buttonReleased(button, '\0');
                AtomicBoolean handled = new AtomicBoolean();
                display.callSerially(() -> display.callSerially(() -> handled.set(true)));
                // a key that ends the bundle stops its event thread
                waitUntil(() -> handled.get() || MIDletBridge.getCurrentMIDlet() != midlet, 10000);
                return;
            }
        }
        throw new IllegalArgumentException(name);
    }

    public static Displayable current() {
        return MIDletBridge.getMIDletAccess() == null ? null : MIDletBridge.getMIDletAccess().getDisplayAccess().getCurrent();
    }

    /** Reads a field, private or inherited, of the object (or of the class, for a static one). */
    public static Object field(Object of, String name) throws Exception {
        return find(of, name).get(of instanceof Class ? null : of);
    }

    /** Sets a field, private or inherited, of the object (or of the class, for a static one). */
    public static void set(Object of, String name, Object value) throws Exception {
        find(of, name).set(of instanceof Class ? null : of, value);
    }

    private static java.lang.reflect.Field find(Object of, String name) throws NoSuchFieldException {
        for (Class<?> c = of instanceof Class ? (Class<?>) of : of.getClass(); c != null; c = c.getSuperclass()) {
            try {
                java.lang.reflect.Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }

    public interface Condition {
        boolean holds() throws Exception;
    }

    /** Waits until the condition holds, or fails after ms milliseconds. */
    public static void waitUntil(Condition condition, long ms) throws Exception {
        long end = System.currentTimeMillis() + ms;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(50);
        }
    }
}
