/*
 * Checks that leaving the pet screen saves the pet to "simdata" and that a restart restores it,
 * catching up the ticks missed while off. The saved last simulation time is wound back two hours,
 * then name, gender and money must come back and meters must fall by at least the per-tick drain.
 */
import static org.junit.Assert.*;

import java.nio.ByteBuffer;

import org.junit.Test;

public class SimulationTest {
    @Test
    public void petIsSavedWhenThePetScreenExitsAndRestoredWithTheMissedTicksCaughtUp() throws Exception {
        Handset.startToMenu();
        Handset.pet().addMoney(42);
        Handset.press(Handset.LEFT_SOFT);
        Handset.waitFor(PetCanvas.class);
        Handset.press(Handset.LEFT_SOFT);
        assertNotSame(Handset.midlet, org.microemu.MIDletBridge.getCurrentMIDlet());

        // the phone stays off for two hours of daytime
        byte[] saved = RecordStoreUtil.loadRecord("simdata");
        ByteBuffer data = ByteBuffer.wrap(saved);
        // The first short gives the size of the block before the meters, so meters start 2 plus
        // that value in; the time follows eight four-byte values and eight more bytes.
        int meters = 2 + data.getShort(0), lastSimTime = meters + 8 * 4 + 8;
        int happiness = data.getInt(meters + 12), grooming = data.getInt(meters + 16);
        data.putLong(lastSimTime, data.getLong(lastSimTime) - 2 * 3600000L);
        RecordStoreUtil.saveRecord(saved, "simdata");

        Handset.start();
        PetSimulator pet = Handset.pet();
        assertEquals("Cuddles", pet.getName());
        assertEquals(0, pet.getGender());
        assertEquals(42, pet.getMoney());
        // At one tick per 20 seconds two hours give 7200 / 20 = 360 ticks, so happiness must drop
        // at least 83160 and grooming at least 27720.
        int ticks = 2 * 3600 / 20;
        assertTrue(Handset.meter("happiness") <= happiness - ticks * 231);
        assertTrue(Handset.meter("grooming") <= grooming - ticks * 77);
    }
}
