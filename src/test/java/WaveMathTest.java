/*
 * Pins down WaveMath. waveValue(period, t) gives a rounded sine scaled to ±100: 0 at t=0, peak at
 * a quarter, trough at three quarters, repeating for later and negative t. value(cycle, day)
 * follows the same curve over days.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class WaveMathTest {
    @Test
    public void waveValueRisesToItsPeakAtAQuarterAndRepeats() {
        assertEquals(0, WaveMath.waveValue(28000, 0));
        assertEquals(100, WaveMath.waveValue(28000, 7000));
        assertEquals(0, WaveMath.waveValue(28000, 14000));
        assertEquals(-100, WaveMath.waveValue(28000, 21000));
        assertEquals(WaveMath.waveValue(28000, 3000), WaveMath.waveValue(28000, 31000));
        assertTrue(WaveMath.waveValue(28000, 3000) > 0);
        assertEquals(-100, WaveMath.waveValue(28000, -7000));
    }

    @Test
    public void valueFollowsEachCycleByTheDay() {
        assertEquals(0, WaveMath.value(23, 0));
        // For 23 days the quarter falls at 5.75, yet day 6 still rounds to 100 and day 17 to -100;
        // day -1 gives -27.
        assertEquals(100, WaveMath.value(23, 6));
        assertEquals(-100, WaveMath.value(23, 17));
        assertEquals(100, WaveMath.value(28, 7));
        assertEquals(100, WaveMath.value(33, 8));
        assertEquals(WaveMath.value(33, 5), WaveMath.value(33, 5 + 33 * 300));
        assertEquals(-100, WaveMath.value(28, -7));
        assertEquals(-27, WaveMath.value(23, -1));
    }
}
