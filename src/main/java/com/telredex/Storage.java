package com.telredex;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * The saved values in the record store: one int record per slot, record id = slot + 1. Slots 0-2
 * are the option flags and slot 3 the best score (GameRecorder names them).
 */
final class Storage
{
    private static final String storeName = "records";
    /** Values at a fresh start: sound, vibration and the third option on, best score 0. */
    private static final int[] defaults = { 1, 1, 1, 0 };
    private final int[] values = new int[defaults.length];

    Storage() {
        System.arraycopy(defaults, 0, this.values, 0, defaults.length);
    }

    /**
     * Reads every slot; a new store gets the defaults. A missing or short record throws, and the
     * caller then resets the store.
     */
    public final void load() throws RecordStoreException {
        final RecordStore store = RecordStore.openRecordStore(storeName, true);
        try {
            if (store.getNumRecords() == 0) {
                for (int slot = 0; slot < this.values.length; ++slot) {
                    final byte[] data = toBytes(this.values[slot]);
                    store.addRecord(data, 0, data.length);
                }
                return;
            }
            for (int slot = 0; slot < this.values.length; ++slot) {
                try {
                    this.values[slot] = new DataInputStream(new ByteArrayInputStream(store.getRecord(slot + 1))).readInt();
                }
                catch (IOException e) {
                    throw new RecordStoreException("slot " + slot);
                }
            }
        }
        finally {
            store.closeRecordStore();
        }
    }

    /**
     * Puts the defaults back and, if erase is set, deletes the store so that the next write
     * builds it anew. Returns whether stored records were erased.
     */
    public final boolean reset(final boolean erase) {
        System.arraycopy(defaults, 0, this.values, 0, defaults.length);
        boolean erased = false;
        if (erase) {
            try {
                RecordStore.deleteRecordStore(storeName);
                erased = true;
            }
            catch (RecordStoreException e) {}
        }
        try {
            this.load();
        }
        catch (RecordStoreException e) {}
        return erased;
    }

    public final boolean read(final int slot) {
        return this.values[slot] != 0;
    }

    public final int readInt(final int slot) {
        return this.values[slot];
    }

    /**
     * Keeps the value and writes its record; a store that cannot be written keeps it in memory
     * only.
     */
    public final void write(final int slot, final int value) {
        this.values[slot] = value;
        try {
            final RecordStore store = RecordStore.openRecordStore(storeName, true);
            try {
                final byte[] data = toBytes(value);
                store.setRecord(slot + 1, data, 0, data.length);
            }
            finally {
                store.closeRecordStore();
            }
        }
        catch (RecordStoreException e) {}
    }

    private static byte[] toBytes(final int value) {
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            new DataOutputStream(bytes).writeInt(value);
        }
        catch (IOException e) {}
        return bytes.toByteArray();
    }
}
