/*
 * Drives the shop screen with simulated key presses, reading the pet's money, its suitcase counts
 * and the shop's private fields. The right soft key first asks for confirmation, then buys, then
 * dismisses the purchase notice. A buy is refused when money is short, and an item that can be
 * owned only once cannot be bought again.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class ShopTest {
    @Test
    public void buyingAnItemPaysItsPriceAndPutsItInTheSuitcase() {
        Handset.startToMenu();
        PetSimulator pet = Handset.pet();
        pet.addMoney(100);
        // Menu entry 6 opens the shop with item 0 selected; starting from 100, one purchase leaves
        // 80, so that item costs 20.
        ShopCanvas shop = Handset.menu(6, ShopCanvas.class);
        Handset.press(Handset.RIGHT_SOFT);
        assertEquals(Boolean.TRUE, Handset.get(shop, "confirmingBuy"));
        Handset.press(Handset.RIGHT_SOFT);
        assertEquals(80, pet.getMoney());
        assertEquals(1, pet.getItemCount(0));
        Handset.press(Handset.RIGHT_SOFT);
        assertEquals(Boolean.FALSE, Handset.get(shop, "purchased"));
        Handset.press(Handset.LEFT_SOFT);
        Handset.waitFor(MenuCanvas.class);
    }

    @Test
    public void noBuyWhereMoneyIsShortAndSingleItemsSellOut() {
        Handset.startToMenu();
        PetSimulator pet = Handset.pet();
        pet.addMoney(250);
        ShopCanvas shop = Handset.menu(6, ShopCanvas.class);

        // Three presses up land on Space Suit, and with 250 in hand the right soft key does not
        // even enter confirmation, so it costs more than 250.
        Handset.press(Handset.UP);
        Handset.press(Handset.UP);
        Handset.press(Handset.UP);
        assertEquals("Space Suit", ((ShopItem) Handset.get(shop, "selectedItem")).name);
        Handset.press(Handset.RIGHT_SOFT);
        assertEquals(Boolean.FALSE, Handset.get(shop, "confirmingBuy"));

        Handset.press(Handset.DOWN);
        Handset.press(Handset.DOWN);
        assertEquals("Pirate Hat", ((ShopItem) Handset.get(shop, "selectedItem")).name);
        Handset.press(Handset.RIGHT_SOFT);
        Handset.press(Handset.RIGHT_SOFT);
        Handset.press(Handset.RIGHT_SOFT);
        // Pirate Hat took 200 of the 250, leaving 50; a further press finds no confirmation, and
        // the count stays at 1.
        assertEquals(50, pet.getMoney());
        Handset.press(Handset.RIGHT_SOFT);
        assertEquals(Boolean.FALSE, Handset.get(shop, "confirmingBuy"));
        assertEquals(1, pet.getItemCount(6));

        Handset.press(Handset.DOWN);
        // Each pass selects, confirms and dismisses; two buys of item 0 at 20 each take money from
        // 50 to 10.
        for (int i = 0; i < 2; i++) {
            Handset.press(Handset.RIGHT_SOFT);
            Handset.press(Handset.RIGHT_SOFT);
            Handset.press(Handset.RIGHT_SOFT);
        }
        assertEquals(2, pet.getItemCount(0));
        assertEquals(10, pet.getMoney());
    }
}
