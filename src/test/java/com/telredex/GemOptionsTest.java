package com.telredex;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.quatabex.Phone;

import org.junit.Test;

/** Options: sound and vibration check boxes, kept in the record store across a restart. */
public class GemOptionsTest {

    private static ChoiceMenu openOptions() throws Exception {
        ChoiceMenu menu = Gems.startToMenu();
        Phone.press("DOWN");
        Phone.press("DOWN");
        Phone.press("SELECT");
        ChoiceMenu options = (ChoiceMenu) Game.getInstance().getScreen((byte) 1).getDisplayable();
        Phone.waitUntil(() -> Phone.current() == options, 3000);
        return options;
    }

    @Test
    public void togglesSoundAndVibrationAndKeepsThem() throws Exception {
        ChoiceMenu options = openOptions();
        assertTrue(options.isChecked(0));
        assertTrue(options.isChecked(1));
        Phone.press("SELECT");
        assertFalse(options.isChecked(0));
        assertFalse(Game.getInstance().musicEnabled);
        Phone.press("DOWN");
        Phone.press("SELECT");
        assertFalse(options.isChecked(1));
        assertFalse(Game.getInstance().vibrationEnabled);
        Phone.press("SOFT2");
        Object menu = Phone.field(Game.getInstance().getScreen((byte) 0), "menuList");
        Phone.waitUntil(() -> Phone.current() == menu, 3000);

        // A restart of the bundle reads the choice back from the record store.
        // The emulator keeps the game's statics; a fresh Storage, as on a phone, must read the store.
        Phone.set(Game.getInstance(), "storage", null);
        ChoiceMenu again = openOptions();
        assertFalse(again.isChecked(0));
        assertFalse(again.isChecked(1));
        Phone.press("SELECT");
        assertTrue(again.isChecked(0));
        assertTrue(Game.getInstance().musicEnabled);
    }
}
