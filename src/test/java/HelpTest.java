/*
 * Uses the help screen, main menu entry 7, which reaches hibernate and reset actions with UP from
 * its starting entry. The tests open and scroll a help page and check that the hibernate question
 * ignores other keys. They also check that confirming a reset wipes the pet in memory and in its
 * saved state, so it must be named again before it plays.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class HelpTest {
    @Test
    public void aHelpPageOpensAndScrolls() {
        Handset.startToMenu();
        PetHelpCanvas help = Handset.menu(7, PetHelpCanvas.class);
        Handset.press(Handset.DOWN);
        Handset.press(Handset.DOWN);
        Handset.press(Handset.RIGHT_SOFT);
        assertEquals(Boolean.TRUE, Handset.get(help, "showingHelp"));
        Handset.press(Handset.DOWN);
        Handset.press(Handset.DOWN);
        // Two DOWN presses give a scroll offset of 2, and UP takes it back to 1.
        assertEquals(Integer.valueOf(2), Handset.get(help, "scrollOffset"));
        Handset.press(Handset.UP);
        assertEquals(Integer.valueOf(1), Handset.get(help, "scrollOffset"));
        Handset.press(Handset.LEFT_SOFT);
        assertEquals(Boolean.FALSE, Handset.get(help, "showingHelp"));
        Handset.press(Handset.LEFT_SOFT);
        Handset.waitFor(MenuCanvas.class);
    }

    @Test
    public void keysOtherThanNoAndYesLeaveTheHibernateQuestionAlone() {
        Handset.startToMenu();
        PetSimulator pet = Handset.pet();
        // The 50 added here must still be there after hibernating.
        pet.addMoney(50);
        PetHelpCanvas help = Handset.menu(7, PetHelpCanvas.class);
        Handset.press(Handset.UP);
        Handset.press(Handset.UP);
        Handset.press(Handset.RIGHT_SOFT);
        assertEquals(Boolean.TRUE, Handset.get(help, "confirmingHibernate"));
        // DOWN and FIRE must neither answer the question nor switch to the reset question. The
        // right soft key then confirms hibernation.
        Handset.press(Handset.DOWN);
        Handset.press(Handset.FIRE);
        assertEquals(Boolean.FALSE, Handset.get(help, "confirmingReset"));
        Handset.press(Handset.RIGHT_SOFT);
        assertEquals(Boolean.TRUE, Handset.get(help, "hibernated"));
        assertEquals(50, pet.getMoney());
    }

    @Test
    public void resetStartsANewPetThatMustBeNamedBeforeItPlays() throws Exception {
        MenuCanvas menu = Handset.startToMenu();
        PetSimulator pet = Handset.pet();
        pet.addMoney(50);
        // Spends 20 of the 50 on item 0, so the reset has money and an item to clear.
        pet.buyItem(0, 20);
        PetHelpCanvas help = Handset.menu(7, PetHelpCanvas.class);
        Handset.press(Handset.UP);
        Handset.press(Handset.RIGHT_SOFT);
        assertEquals(Boolean.TRUE, Handset.get(help, "confirmingReset"));
        Handset.press(Handset.RIGHT_SOFT);
        assertEquals(0, pet.getMoney());
        assertEquals(0, pet.getItemCount(0));
        assertEquals(-1, pet.getGender());
        // A separate simulator loading the saved state shows the reset was written to storage, not
        // only applied in memory.
        PetSimulator saved = new PetSimulator(new PetGame());
        saved.loadState();
        assertEquals(-1, saved.getGender());
        assertEquals(0, saved.getMoney());

        Handset.press(Handset.RIGHT_SOFT);
        Handset.press(Handset.LEFT_SOFT);
        // After the reset, entry 2 keeps the menu up and shows a message telling the player to
        // name the pet first.
        Handset.menu(2, MenuCanvas.class);
        assertTrue(((String) Handset.get(menu, "message")).indexOf("before you can play with it") > 0);
    }
}
