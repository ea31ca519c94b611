package com.telredex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.quatabex.Phone;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

/** A record store that cannot be read is reset, and the player is told once the menu is up. */
public class GemStoreFailTest {

    @Test
    public void resetsAnUnreadableStoreAndSaysSo() throws Exception {
        Phone.start();
        RecordStore store = RecordStore.openRecordStore("records", true);
        // Four records, one per slot, but the first is one byte where an int is due.
        store.addRecord(new byte[] {7}, 0, 1);
        for (int i = 0; i < 3; i++) {
            store.addRecord(new byte[4], 0, 4);
        }
        store.closeRecordStore();
        Phone.press("DOWN");
        Phone.press("SELECT");
        // the menus exist once loading is done and the first menu is up
        Phone.waitUntil(() -> Phone.current() instanceof ChoiceMenu, 15000);
        MenuManager manager = MenuManager.getInstance();
        Object notice = Phone.field(manager, "messagePage");
        Phone.waitUntil(() -> Phone.current() == notice, 15000);
        assertEquals(0, manager.mode);
        String text = GemMenuTest.pageText().replace('\n', ' ');
        assertTrue(text, text.indexOf(Strings.rmsFailureText) >= 0);
        store = RecordStore.openRecordStore("records", false);
        assertEquals(4, store.getNumRecords());
        assertEquals(4, store.getRecordSize(1));
        store.closeRecordStore();
    }
}
