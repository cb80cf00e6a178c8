/*
 * Plays the tickling game from menu entry 5. Fire leaves the intro, the right direction for the
 * current action raises the tickle count, and a wrong key starts a penalty cooldown. Once the game
 * finishes, returning to the menu must raise naughtiness by 190000, capped at 1000000, and lower
 * happiness by at least 100000.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class TickleTest {
    @Test
    public void ticklingRunsItsTimeAndExercisesThePet() {
        Handset.startToMenu();
        DisciplineCanvas game = Handset.menu(5, DisciplineCanvas.class);
        Handset.press(Handset.FIRE);
        assertEquals(Boolean.FALSE, Handset.get(game, "inIntro"));

        // press the direction passing through the box, then a wrong key
        int[] keys = { 0, Handset.UP, Handset.LEFT, 0, 0, Handset.RIGHT, Handset.DOWN };
        int action;
        while ((action = ((Integer) Handset.get(game, "currentAction")).intValue()) < 0) Handset.sleep(10);
        Handset.press(keys[action]);
        assertTrue(((Integer) Handset.get(game, "tickleCount")).intValue() > 0);
        Handset.press(Handset.FIRE);
        assertTrue(((Integer) Handset.get(game, "penaltyCooldown")).intValue() > 0);

        Handset.until(game, "finished", Boolean.TRUE);
        int naughtiness = Handset.meter("naughtiness"), happiness = Handset.meter("happiness");
        Handset.press(Handset.LEFT_SOFT);
        Handset.waitFor(MenuCanvas.class);
        // The baselines were read after finishing, so these checks show that the change is applied
        // on leaving.
        assertTrue(Handset.meter("naughtiness") >= Math.min(1000000, naughtiness + 190000));
        assertTrue(Handset.meter("happiness") <= happiness - 100000);
    }
}
