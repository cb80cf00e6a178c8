/*
 * Follows a first start: the pet screen waits in state 5 with its animation loaded, and LEFT, DOWN
 * and FIRE choose gender 1, which names the pet Cuddles and moves it to state 6. An animation
 * loader that finishes for a state the screen has left must not start a thread.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class PetScreenTest {
    @Test
    public void firstStartAsksForTheGenderAndOkHatchesThePet() {
        PetCanvas screen = Handset.startToPetScreen();
        Handset.until(screen, "namingPending", Boolean.TRUE);
        Handset.until(screen, "animationLoaded", Boolean.TRUE);
        PetSimulator pet = Handset.pet();
        assertEquals(5, pet.getState());
        assertNotNull(((PetAnimation) Handset.get(screen, "animation")).currentImage());

        Handset.press(Handset.LEFT);
        Handset.press(Handset.DOWN);
        Handset.press(Handset.FIRE);
        assertEquals(1, pet.getGender());
        assertEquals("Cuddles", pet.getName());
        assertEquals(6, pet.getState());
        // The screen catches up with the simulator's state on its own, so the test polls rather
        // than reading it once.
        Handset.until(screen, "currentState", Integer.valueOf(6));
        Handset.until(screen, "animationLoaded", Boolean.TRUE);

        // a loader that finishes after the state has moved on starts nothing
        PetAnimation stale = new PetAnimation(Handset.game(), "/egg");
        stale.loadResources();
        screen.onEvent(stale);
        assertNull(Handset.get(stale, "thread"));

        Handset.press(Handset.RIGHT_SOFT);
        Handset.waitFor(MenuCanvas.class);
    }
}
