/*
 * Checks the main menu. Its selection wraps between entries 0 and 9, and entry 8 shows a message
 * over the menu. A naughty pet in state 3 is refused entries 2 to 4 while entry 5 still opens the
 * discipline screen, and the exit entry saves the pet before the MIDlet ends.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class MainMenuTest {
    @Test
    public void entriesWrapRoundAndAboutShowsAMessage() {
        MenuCanvas menu = Handset.startToMenu();
        Handset.press(Handset.UP);
        assertEquals(Integer.valueOf(9), Handset.get(menu, "selectedIndex"));
        Handset.press(Handset.DOWN);
        assertEquals(Integer.valueOf(0), Handset.get(menu, "selectedIndex"));

        assertSame(menu, Handset.menu(8, MenuCanvas.class));
        assertEquals(Boolean.TRUE, Handset.get(menu, "showingMessage"));
        assertTrue(((String) Handset.get(menu, "message")).startsWith("Cuddles the Panda"));
        Handset.press(Handset.FIRE);
        assertEquals(Boolean.FALSE, Handset.get(menu, "showingMessage"));
        assertSame(menu, Handset.current());
    }

    @Test
    public void aNaughtyPetMustBeTickledBeforeItPlays() {
        MenuCanvas menu = Handset.startToMenu();
        // Without hadFirstFeeding the state stays in the early ones. Naughtiness of 300,000 is at
        // or below 400,000 while grooming and cuddliness are above it, which gives state 3.
        Handset.set(Handset.pet(), "hadFirstFeeding", Boolean.TRUE);
        Handset.set(Handset.pet(), "naughtiness", Integer.valueOf(300000));
        Handset.pet().updateState();
        assertEquals(3, Handset.pet().getState());

        for (int entry = 2; entry <= 4; entry++) {
            Handset.menu(entry, MenuCanvas.class);
            assertTrue(((String) Handset.get(menu, "message")).startsWith("Oh Dear! Your pet is being naughty"));
            Handset.press(Handset.FIRE);
        }
        Handset.menu(5, DisciplineCanvas.class);
    }

    @Test
    public void exitSavesThePetAndEndsTheMidlet() throws Exception {
        Handset.startToMenu();
        Handset.pet().addMoney(7);
        // UP from entry 0 wraps to entry 9, the exit entry.
        Handset.press(Handset.UP);
        Handset.press(Handset.RIGHT_SOFT);
        assertNotSame(Handset.midlet, org.microemu.MIDletBridge.getCurrentMIDlet());

        // A new simulator reading the store shows that the name and the 7 added coins were saved.
        PetSimulator saved = new PetSimulator(new PetGame());
        saved.loadState();
        assertEquals("Cuddles", saved.getName());
        assertEquals(7, saved.getMoney());
    }
}
