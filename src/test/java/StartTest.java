/*
 * Walks the launch: the left soft key answers the sound question with no, the right with yes, then
 * the portrait splash appears; fire leads to a message, and its left soft key to the pet screen.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class StartTest {
    @Test
    public void noSoundThenSplashAndMessageLeadToThePetScreen() {
        Handset.start();
        Handset.press(Handset.LEFT_SOFT);
        assertFalse(Handset.game().soundEnabled);
        Handset.waitFor(PortraitCanvas.class);
        Handset.press(Handset.FIRE);
        Handset.waitFor(MessageCanvas.class);
        Handset.press(Handset.LEFT_SOFT);
        Handset.waitFor(PetCanvas.class);
    }

    @Test
    public void yesEnablesSound() {
        Handset.start();
        // Sound is cleared first so the assertion proves the right soft key set it.
        Handset.game().soundEnabled = false;
        Handset.press(Handset.RIGHT_SOFT);
        assertTrue(Handset.game().soundEnabled);
        Handset.waitFor(PortraitCanvas.class);
    }
}
