/*
 * Plays the bath screen, main menu entry 3, on a newly hatched pet. Leaving it pays the screen's
 * earnings into the pet's money, raises grooming and puts the pet back in state 0.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class BathTimeTest {
    @Test
    public void theBathFeedsThePetAndPaysForItsLength() {
        Handset.startToMenu();
        PetSimulator pet = Handset.pet();
        int grooming = Handset.meter("grooming");
        BathTimeCanvas bath = Handset.menu(3, BathTimeCanvas.class);
        // The bath runs for 1.5 seconds before the first left soft key press, and by then earnings
        // of at least 15 are expected.
        Handset.sleep(1500);
        Handset.press(Handset.LEFT_SOFT);
        long earnings = ((Long) Handset.get(bath, "earnings")).longValue();
        assertTrue(earnings >= 15);

        Handset.press(Handset.LEFT_SOFT);
        Handset.waitFor(MenuCanvas.class);
        assertEquals(earnings, pet.getMoney());
        assertTrue(Handset.meter("grooming") > grooming + 390000);
        assertEquals(0, pet.getState());
    }
}
