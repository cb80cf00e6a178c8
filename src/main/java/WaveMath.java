/**
 * Static helpers give periodic wave values from -100 to 100, plus month and weekday name tables.
 * waveValue works for any wave length and time: it finds the quarter of the wave and the position
 * inside it, then reads the quarter-wave table forward or backward with the matching sign. value
 * looks up a whole table with one entry per day for the 23, 28 or 33 day lengths.
 */
public class WaveMath
{
  private static final int[] WAVE_23 = { 0, 27, 52, 73, 89, 98, 100, 94, 82, 63, 40, 14, -14, -40, -63, -82, -94, -100, -98, -89, -73, -52, -27 };
  private static final int[] WAVE_28 = { 0, 22, 43, 62, 78, 90, 97, 100, 97, 90, 78, 62, 43, 22, 0, -22, -43, -62, -78, -90, -97, -100, -97, -90, -78, -62, -43, -22 };
  private static final int[] WAVE_33 = { 0, 19, 37, 54, 69, 81, 91, 97, 100, 99, 95, 87, 76, 62, 46, 28, 10, -10, -28, -46, -62, -76, -87, -95, -99, -100, -97, -91, -81, -69, -54, -37, -19 };

  private static final int[] QUARTER_WAVE = { 0, 16, 31, 47, 63, 78, 94, 110, 125, 141, 156, 172, 187, 203, 218, 233, 249, 264, 279, 290, 309, 324, 339, 353, 368, 383, 397, 412, 426, 440, 454, 468, 482, 495, 509, 522, 536, 549, 562,

575, 588, 600, 613, 625, 637, 649, 661, 673, 685, 696, 707, 718, 729, 740, 750, 760, 771, 780, 790, 800, 809, 818, 827, 836, 844, 853, 861, 869, 876, 884, 891, 898, 905, 911, 918, 924, 930, 935, 941, 946, 951, 956, 960, 965, 969, 972, 976, 979, 982, 985, 988, 990, 992, 994, 996, 997, 998, 999, 1000, 1000 };

  public static final String[] MONTH_SHORT = { "Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec" };
  public static final String[] MONTH_LONG = { "January", "February", "March", "April", "May", "June", "July", "August", "September", "October", "November", "December" };
  public static final String[] MONTH_LOWER = { "jan", "feb", "mar", "apr", "may", "jun", "jul", "aug", "sep", "oct", "nov", "dec" };
  public static final String[] WEEKDAY_SHORT = { "Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat" };

  // Sine-like value in -100..100 for the given wave length, built from a quarter-wave table.
  public static int waveValue(int waveLength, long time)
  {
    if (time < 0L) {
      // Negative time is made positive and moved on by half a wave length, rounded down, which
      // lands in the other half of the wave.
      time = -1L * time + (waveLength >> 1);
    }
    // Scaling by 100 keeps precision in the integer division when the wave length is not a
    // multiple of 4.
    long scaledTime = time * 100L;
    int scaledLength = waveLength * 100;
    // Position inside the current quarter, scaled to 0..99: for waveLength 28 and time 3,
    // scaledTime is 300, a quarter is 700, and index is 300 * 396 / 2800 = 42.
    int index = (int)(scaledTime % (scaledLength >> 2)) * 99 * 4 / scaledLength;
    if (index > 99) {
      index = 99;
    }
    if (index < 0) {
      index = 0;
    }
    // Quarters 0 and 1 read the table forward and then backward, and quarters 2 and 3 do the same
    // negated; in the example quad is 300 / 700 = 0, so the result is QUARTER_WAVE[42] / 10 = 61.
    int quad = (int)(scaledTime % scaledLength / (scaledLength >> 2));
    if (quad == 0) {
      return QUARTER_WAVE[index] / 10;
    }
    if (quad == 1) {
      return QUARTER_WAVE[(99 - index)] / 10;
    }
    if (quad == 2) {
      return -1 * QUARTER_WAVE[index] / 10;
    }
    return -1 * QUARTER_WAVE[(99 - index)] / 10;
  }

  // Day-precision value in -100..100 of the 23, 28 or 33 day cycle for the given day offset.
  public static int value(int waveLength, long day)
  {
    int[] wave = WAVE_23;
    if (waveLength == 28) {
      wave = WAVE_28;
    } else if (waveLength == 33) {
      wave = WAVE_33;
    }
    // Any length other than 28 or 33 uses the 23 table; negative days are shifted up, so day -1 on
    // the 23 table reads WAVE_23[22] = -27.
    int index = (int)(day % wave.length);
    if (index < 0) {
      index += wave.length;
    }
    return wave[index];
  }
}
