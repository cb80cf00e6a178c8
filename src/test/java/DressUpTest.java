/*
 * Plays the dress-up screen, main menu entry 4, through its phases: it opens in phase 2, FIRE
 * moves it to phase 0 for choosing clothes, and the left soft key moves it to phase 1 with a
 * reward. Leaving pays the reward into the pet's money and raises grooming and happiness. A second
 * test shows that bought shop items add a sixth choice to the hair, glasses and jacket lists.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class DressUpTest {
    @Test
    public void dressingUpEndsWithAQuoteAMoneyRewardAndPlay() {
        Handset.startToMenu();
        PetSimulator pet = Handset.pet();
        int happiness = Handset.meter("happiness"), grooming = Handset.meter("grooming");
        DressUpCanvas game = Handset.menu(4, DressUpCanvas.class);
        assertEquals(Integer.valueOf(2), Handset.get(game, "phase"));
        Handset.press(Handset.FIRE);
        assertEquals(Integer.valueOf(0), Handset.get(game, "phase"));
        Handset.press(Handset.RIGHT);
        assertNotNull(Handset.get(game, "hairImage"));

        Handset.press(Handset.LEFT_SOFT);
        assertEquals(Integer.valueOf(1), Handset.get(game, "phase"));
        int reward = ((Integer) Handset.get(game, "rewardMoney")).intValue();
        assertTrue(reward >= 50 && reward < 150);
        Handset.draw();
        Handset.press(Handset.LEFT_SOFT);
        Handset.waitFor(MenuCanvas.class);
        assertEquals(reward, pet.getMoney());
        assertTrue(Handset.meter("grooming") > grooming + 90000);
        // Happiness cannot pass 1,000,000, so the expected rise of 190,000 is clipped to that cap.
        assertTrue(Handset.meter("happiness") >= Math.min(1000000, happiness + 190000));
    }

    @Test
    public void shopItemsUnlockTheLastOutfitOfTheirKind() {
        Handset.startToMenu();
        DressUpCanvas game = Handset.menu(4, DressUpCanvas.class);
        Handset.press(Handset.FIRE);
        // With nothing bought, LEFT from the starting hair choice lands on index 5.
        Handset.press(Handset.LEFT);
        assertEquals(Integer.valueOf(5), Handset.get(game, "hairIndex"));
        Handset.press(Handset.LEFT_SOFT);
        Handset.press(Handset.LEFT_SOFT);

        PetSimulator pet = Handset.pet();
        // Items 4, 5 and 6 are bought at price 0, so no money is needed.
        pet.buyItem(4, 0);
        pet.buyItem(5, 0);
        pet.buyItem(6, 0);
        Handset.menu(4, DressUpCanvas.class);
        Handset.press(Handset.FIRE);
        int[] categories = { 0, 1, 4 };
        String[] fields = { "hairIndex", "glassesIndex", "jacketIndex" };
        for (int i = 0; i < fields.length; i++) {
            while (((Integer) Handset.get(game, "category")).intValue() < categories[i]) Handset.press(Handset.DOWN);
            Handset.press(Handset.LEFT);
            assertEquals(Integer.valueOf(6), Handset.get(game, fields[i]));
            // With the item owned, LEFT reaches index 6, and RIGHT from there goes round to -1.
            Handset.press(Handset.RIGHT);
            assertEquals(Integer.valueOf(-1), Handset.get(game, fields[i]));
        }
    }
}
