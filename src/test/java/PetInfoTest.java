/*
 * Opens the pet information screen, main menu entry 0, to use a bought item from the suitcase and
 * to read the grooming gauge's pixels from a painted screen.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Image;

import org.junit.Test;

public class PetInfoTest {
    @Test
    public void usingAnItemFromTheSuitcaseChangesTheMeters() {
        Handset.startToMenu();
        PetSimulator pet = Handset.pet();
        pet.addMoney(40);
        // Two of item 0 are bought at 20 each, so one is left after using one.
        pet.buyItem(0, 20);
        pet.buyItem(0, 20);
        PetInfoCanvas info = Handset.menu(0, PetInfoCanvas.class);
        int grooming = Handset.meter("grooming"), cuddliness = Handset.meter("cuddliness");

        Handset.press(Handset.RIGHT_SOFT);
        assertEquals(Boolean.TRUE, Handset.get(info, "suitcaseOpen"));
        Handset.press(Handset.RIGHT_SOFT);
        assertEquals(Boolean.TRUE, Handset.get(info, "confirmDialog"));
        Handset.press(Handset.RIGHT_SOFT);
        assertEquals(1, pet.getItemCount(0));
        // Bamboo Shoots: grooming +20%, cuddliness +5%
        assertTrue(Handset.meter("grooming") > grooming + 199000);
        assertTrue(Handset.meter("cuddliness") > cuddliness + 49000);

        Handset.press(Handset.RIGHT_SOFT);
        Handset.press(Handset.LEFT_SOFT);
        Handset.press(Handset.LEFT_SOFT);
        Handset.waitFor(MenuCanvas.class);
    }

    @Test
    public void theGroomingGaugeGrowsWithGrooming() {
        Handset.startToMenu();
        Handset.menu(0, PetInfoCanvas.class);
        // the Grooming bar starts at (108, 139) and is 80 pixels long when full
        Image screen = Handset.draw();
        // scaledGrooming(80) maps the meter onto the 80-pixel bar. A value between 40 and 60 means
        // x 110 is filled while x 178, 70 pixels in, is still white.
        int scaled = Handset.pet().scaledGrooming(80);
        assertTrue(scaled > 40 && scaled < 60);
        assertEquals(0x3cb43c, pixel(screen, 110, 142));
        assertEquals(0xffffff, pixel(screen, 108 + 70, 142));

        // Adding grooming lengthens the bar until pixel 70 turns green too.
        Handset.pet().addGrooming(100);
        assertEquals(0x3cb43c, pixel(Handset.draw(), 108 + 70, 142));
    }

    private static int pixel(Image image, int x, int y) {
        int[] rgb = new int[1];
        image.getRGB(rgb, 0, 1, x, y, 1, 1);
        // getRGB gives ARGB, and the mask drops alpha so colours compare as 0xRRGGBB.
        return rgb[0] & 0xffffff;
    }
}
