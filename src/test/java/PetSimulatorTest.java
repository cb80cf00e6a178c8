/*
 * Exercises PetSimulator directly on a new PetGame, without the phone screens. Covers meter decay
 * per tick by time of day, the health rule, how meters map to a state, the caps on care routines,
 * shop purchases and their effects, and saving to bytes then restoring with catch-up.
 * Handset.setHour fixes the local hour, and the private meter fields are read and written by
 * reflection.
 */
import static org.junit.Assert.*;

import java.util.Calendar;
import java.util.Vector;

import org.junit.Test;

public class PetSimulatorTest {
    /**
     * JUnit makes a new instance per test method, so each test gets its own game and pet.
     */
    private final PetGame game = new PetGame();
    private final PetSimulator pet = new PetSimulator(game);

    private int meter(String name) {
        return ((Integer) Handset.get(pet, name)).intValue();
    }

    /**
     * Sets the five meters directly, on the 0 to 1,000,000 scale.
     */
    private void meters(int grooming, int cuddliness, int naughtiness, int happiness, int health) {
        Handset.set(pet, "grooming", Integer.valueOf(grooming));
        Handset.set(pet, "cuddliness", Integer.valueOf(cuddliness));
        Handset.set(pet, "naughtiness", Integer.valueOf(naughtiness));
        Handset.set(pet, "happiness", Integer.valueOf(happiness));
        Handset.set(pet, "health", Integer.valueOf(health));
    }

    @Test
    public void metersDecaySlowerAtNight() {
        Handset.setHour(12);
        pet.tick();
        // A noon tick takes 77 from grooming, 231 from happiness and 115 each from cuddliness and
        // naughtiness. Their starting values are 600,000, 1,000,000, 600,000 and 800,000.
        assertEquals(600000 - 77, meter("grooming"));
        assertEquals(1000000 - 231, meter("happiness"));
        assertEquals(600000 - 115, meter("cuddliness"));
        assertEquals(800000 - 115, meter("naughtiness"));

        // At 23:00 the drops are 38, 77 and 28: about a half, a third and a quarter of the noon
        // rates.
        Handset.setHour(23);
        pet.tick();
        assertEquals(600000 - 77 - 38, meter("grooming"));
        assertEquals(1000000 - 231 - 77, meter("happiness"));
        assertEquals(600000 - 115 - 28, meter("cuddliness"));

        // catching up three ticks that started at 22:00
        Calendar ten = Calendar.getInstance();
        ten.set(Calendar.HOUR_OF_DAY, 22);
        // Three ticks from 22:00 each take the night grooming drop of 38, while happiness loses 57
        // per tick, about a quarter of 231, rather than the 77 seen at 23:00.
        pet.simulate(3, ten.getTime().getTime());
        assertEquals(600000 - 77 - 38 * 4, meter("grooming"));
        assertEquals(1000000 - 231 - 77 - 57 * 3, meter("happiness"));
    }

    @Test
    public void healthDecaysOnlyWhenEveryOtherMeterIsLowAndMetersStopAtZero() {
        Handset.setHour(12);
        // Happiness at 100 drops to 0, not below, on the first tick, while health holds. Health
        // loses 16 only on the second tick, once happiness is already at zero.
        meters(299999, 299999, 300200, 100, 1000000);
        pet.tick();
        assertEquals(1000000, meter("health"));
        assertEquals(0, meter("happiness"));
        pet.tick();
        assertEquals(1000000 - 16, meter("health"));
    }

    @Test
    public void stateFollowsTheMetersInOrderOfImportance() {
        Handset.setHour(12);
        // A fresh pet is in state 5, and a gender alone keeps it there. A last simulation time
        // then gives 6, and only after the first feeding do the meters decide.
        assertEquals(5, state(600000, 1000000, 1000000, 1000000, 1000000));
        Handset.set(pet, "gender", Integer.valueOf(0));
        assertEquals(5, state(600000, 1000000, 1000000, 1000000, 1000000));
        Handset.set(pet, "lastSimTime", Long.valueOf(System.currentTimeMillis()));
        assertEquals(6, state(600000, 1000000, 1000000, 1000000, 1000000));
        Handset.set(pet, "hadFirstFeeding", Boolean.TRUE);
        assertEquals(0, state(600000, 1000000, 1000000, 1000000, 1000000));
        // From here the meters are checked in order. Grooming at or below 400,000 gives 2 first,
        // then cuddliness gives 4, naughtiness 3, and happiness at 500,000 gives 1. Health under
        // 200,000 gives 7 even with every other meter full.
        assertEquals(2, state(400000, 0, 0, 0, 1000000));
        assertEquals(4, state(400001, 400000, 0, 0, 1000000));
        assertEquals(3, state(400001, 400001, 400000, 0, 1000000));
        assertEquals(1, state(400001, 400001, 400001, 500000, 1000000));
        assertEquals(7, state(1000000, 1000000, 1000000, 1000000, 199999));

        // At 21:00 and at 3:00 full meters give 7. At 21:00 low naughtiness still wins with 3,
        // while at 3:00 it does not.
        Handset.setHour(21);
        assertEquals(7, state(1000000, 1000000, 1000000, 1000000, 1000000));
        assertEquals(3, state(1000000, 1000000, 400000, 1000000, 1000000));
        Handset.setHour(3);
        assertEquals(7, state(1000000, 1000000, 400000, 1000000, 1000000));
    }

    private int state(int grooming, int cuddliness, int naughtiness, int happiness, int health) {
        meters(grooming, cuddliness, naughtiness, happiness, health);
        pet.updateState();
        return pet.getState();
    }

    @Test
    public void careRoutinesStopAtTheMetersEnds() {
        Handset.setHour(12);
        // Each routine raises some meters and lowers others. Starting values near the ends show
        // both directions stop at 0 and 1,000,000.
        meters(900000, 990000, 990000, 990000, 1000000);
        pet.feed(100);
        assertEquals(1000000, meter("grooming"));
        assertEquals(1000000, meter("happiness"));
        assertEquals(1000000, meter("cuddliness"));

        meters(990000, 990000, 990000, 990000, 1000000);
        pet.play(100);
        assertEquals(1000000, meter("grooming"));
        assertEquals(1000000, meter("naughtiness"));

        meters(10000, 990000, 990000, 990000, 1000000);
        pet.cuddle(100);
        assertEquals(0, meter("grooming"));
        assertEquals(1000000, meter("cuddliness"));

        meters(10000, 990000, 990000, 50000, 1000000);
        pet.exercise(100);
        assertEquals(0, meter("happiness"));
        assertEquals(0, meter("grooming"));
        assertEquals(1000000, meter("naughtiness"));
        assertEquals(1000000, meter("cuddliness"));
    }

    @Test
    public void boughtItemsAreUsedUpOnlyWhenSoldAsMultiple() {
        // The shop list is replaced: item 0 is a multiple item at 30, item 1 a single item at 200.
        game.shopItems = new Vector();
        ShopItem honey = new ShopItem("Honey Cake", "", 30, true);
        honey.setEffects(1, 2, 3, 4, 5);
        game.shopItems.addElement(honey);
        game.shopItems.addElement(new ShopItem("Pirate Hat", "", 200, false));
        pet.addMoney(300);
        pet.buyItem(1, 200);
        pet.buyItem(0, 30);
        pet.buyItem(0, 30);
        // 300 - 200 - 30 - 30 = 40. Two honey cakes count as one owned type, and the name lookup
        // ignores case and the leading space.
        assertEquals(40, pet.getMoney());
        assertEquals(2, pet.getOwnedItemTypes());
        assertEquals(1, pet.getItemCountByName(" pirate HAT"));
        assertSame(honey, pet.getOwnedItem(0));

        // setEffects(1, 2, 3, 4, 5) times 10,000 lands on happiness, grooming, cuddliness,
        // naughtiness and health in that order.
        meters(0, 0, 0, 0, 0);
        assertEquals(1, pet.consumeItem(0));
        assertEquals(2 * 10000, meter("grooming"));
        assertEquals(3 * 10000, meter("cuddliness"));
        assertEquals(4 * 10000, meter("naughtiness"));
        assertEquals(1 * 10000, meter("happiness"));
        assertEquals(5 * 10000, meter("health"));

        // Consuming the single hat leaves grooming at 20,000.
        assertEquals(1, pet.consumeItem(1));
        assertEquals(2 * 10000, meter("grooming"));
    }

    @Test
    public void savedPetIsRestoredAndMissedTicksAreCaughtUpUnlessItRetired() {
        Handset.setHour(12);
        pet.setName("Mei");
        pet.hatch(1);
        pet.addMoney(12);
        // Spends 2 of the 12, so 10 is restored.
        pet.buyItem(3, 2);
        // With the last simulation an hour back, restore catches up 180 ticks, one per 20 seconds,
        // each taking the noon 77 from grooming.
        Handset.set(pet, "lastSimTime", Long.valueOf(System.currentTimeMillis() - 3600000L));
        byte[] data = pet.toByteArray();

        PetSimulator restored = new PetSimulator(game);
        restored.restore(data);
        assertEquals("Mei", restored.getName());
        assertEquals(1, restored.getGender());
        assertEquals(10, restored.getMoney());
        assertEquals(1, restored.getItemCount(3));
        assertEquals(600000 - 180 * 77, ((Integer) Handset.get(restored, "grooming")).intValue());

        // After shutDown the same hour gap is not simulated. Grooming stays at 600,000, the birth
        // time moves forward by at least the gap, and retiring is cleared.
        pet.shutDown();
        Handset.set(pet, "lastSimTime", Long.valueOf(System.currentTimeMillis() - 3600000L));
        long born = ((Long) Handset.get(pet, "bornTime")).longValue();
        restored = new PetSimulator(game);
        restored.restore(pet.toByteArray());
        assertEquals(600000, ((Integer) Handset.get(restored, "grooming")).intValue());
        assertTrue(((Long) Handset.get(restored, "bornTime")).longValue() >= born + 3600000L);
        assertEquals(Boolean.FALSE, Handset.get(restored, "retiring"));
    }
}
