/*
 * Plays the kiss-chase maze by steering the player toward the first enemy along a shortest path,
 * found by breadth-first search over the game's tile map, until the game reports a kiss. It then
 * checks that leaving pays half the caught coins into the pet's money, raises cuddliness and
 * lowers grooming.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class KissChaseTest {
    /**
     * Each row is a tile step (dx, dy) and the key that makes it. Rows come in opposite pairs, so
     * index i ^ 1 is the reverse of step i: 0 and 1, or 2 and 3.
     */
    private static final int[][] STEPS = { { -1, 0, Handset.LEFT }, { 1, 0, Handset.RIGHT }, { 0, -1, Handset.UP }, { 0, 1, Handset.DOWN } };

    @Test
    public void catchingTheGirlfriendCuddlesThePetAndEarnsMoney() {
        Handset.startToMenu();
        PetSimulator pet = Handset.pet();
        int cuddliness = Handset.meter("cuddliness"), grooming = Handset.meter("grooming");
        KissChaseCanvas game = Handset.menu(2, KissChaseCanvas.class);
        Handset.press(Handset.FIRE);
        long start = System.currentTimeMillis();
        int held = 0;
        while (!Boolean.TRUE.equals(Handset.get(game, "kissing"))) {
            assertTrue("no kiss within a minute", System.currentTimeMillis() - start < 60000);
            int[][] enemies = (int[][]) Handset.get(game, "enemies");
            // Dividing a pixel position by 20 gives its tile index, so x 130 is tile 6.
            int key = firstStep((int[][]) Handset.get(game, "map"), ((Integer) Handset.get(game, "playerMapX")).intValue() / 20,
                    ((Integer) Handset.get(game, "playerMapY")).intValue() / 20, enemies[0][1] / 20, enemies[0][2] / 20);
            // A key is sent as a press only when the direction changes and is not released in this
            // loop, so the player keeps moving.
            if (key != 0 && key != held) {
                Handset.display().keyPressed(key);
                held = key;
            }
            Handset.sleep(10);
        }
        Handset.press(Handset.RIGHT_SOFT);
        Handset.press(Handset.LEFT_SOFT);
        int coins = ((Integer) Handset.get(game, "coinsCaught")).intValue();
        int money = pet.getMoney();
        Handset.press(Handset.RIGHT_SOFT);
        Handset.waitFor(MenuCanvas.class);
        // Integer division, so 7 coins pay 3.
        assertEquals(money + coins / 2, pet.getMoney());
        assertTrue(Handset.meter("cuddliness") > cuddliness);
        assertTrue(Handset.meter("grooming") < grooming);
    }

    /** The key for the first step of a shortest walk through the maze's open tiles. */
    private static int firstStep(int[][] map, int x, int y, int toX, int toY) {
        // from holds 0 for unvisited tiles, -1 for the start and i + 1 for the step that reached a
        // tile. Tiles with a map value above 0 are walls.
        int[][] from = new int[map.length][map[0].length];
        int[] queue = new int[map.length * map[0].length];
        int head = 0, tail = 0;
        // The search starts at the target, so when it first reaches the player, the reverse of
        // that step leads from the player along a shortest path.
        queue[tail++] = toY * map[0].length + toX;
        from[toY][toX] = -1;
        while (head < tail) {
            int cx = queue[head] % map[0].length, cy = queue[head++] / map[0].length;
            for (int i = 0; i < STEPS.length; i++) {
                int nx = cx + STEPS[i][0], ny = cy + STEPS[i][1];
                if (ny < 0 || nx < 0 || ny >= map.length || nx >= map[0].length || map[ny][nx] > 0 || from[ny][nx] != 0) continue;
                from[ny][nx] = i + 1;
                if (nx == x && ny == y) return STEPS[i ^ 1][2];
                queue[tail++] = ny * map[0].length + nx;
            }
        }
        // Returns 0 when the player's tile is unreachable or is the target itself, and the caller
        // then sends no key.
        return 0;
    }
}
