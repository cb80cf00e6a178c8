/*
 * Tests RecordStoreUtil against the emulator's record stores, which are started once for the
 * class. Saving to a store that already exists replaces its single record rather than adding a
 * second one. UTF text survives a save and a load. An unknown store loads as null, and readUTF
 * turns null into an empty string.
 */
import static org.junit.Assert.*;

import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.Test;

public class RecordStoreUtilTest {
    @BeforeClass
    public static void startPhone() {
        Handset.start();
    }

    @Test
    public void recordIsSavedThenUpdatedInPlace() throws Exception {
        assertFalse(RecordStoreUtil.exists("notes"));
        RecordStoreUtil.saveRecord(new byte[] { 1, 2, 3 }, "notes");
        assertTrue(RecordStoreUtil.exists("notes"));
        assertArrayEquals(new byte[] { 1, 2, 3 }, RecordStoreUtil.loadRecord("notes"));

        RecordStoreUtil.saveRecord(new byte[] { 9 }, "notes");
        assertArrayEquals(new byte[] { 9 }, RecordStoreUtil.loadRecord("notes"));
        // The store is opened without create so its record count can be read directly: one record
        // after two saves shows that the second save overwrote the first.
        RecordStore store = RecordStore.openRecordStore("notes", false);
        assertEquals(1, store.getNumRecords());
        store.closeRecordStore();
    }

    @Test
    public void textRoundTripsAndAnEmptyStoreReadsAsNothing() throws Exception {
        RecordStoreUtil.saveUTF("25121985", "text");
        assertEquals("25121985", RecordStoreUtil.readUTF(RecordStoreUtil.loadRecord("text")));
        assertNull(RecordStoreUtil.loadRecord("empty"));
        assertEquals("", RecordStoreUtil.readUTF(null));
    }
}
