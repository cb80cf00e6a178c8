/*
 * Drives the biorhythm screens reached through main menu entry 1. A date of birth typed as eight
 * digits (day, month, year) is saved under the "dob" record and turned into a whole-day count
 * since birth, a list of power days and a combined chart. Each result is checked against its own
 * recomputation with java.time and WaveMath, with the pages' private fields read through
 * Handset.get. Two more tests cover a daylight-saving shift between birth and today, and the
 * refusal of impossible or future dates.
 */
import static org.junit.Assert.*;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.Date;
import java.util.TimeZone;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class BiorhythmTest {
    @Test
    public void aDateOfBirthGivesResultsPowerDaysAndCharts() throws Exception {
        Handset.startToMenu();
        HelpMenuCanvas menu = Handset.menu(1, HelpMenuCanvas.class);
        Handset.press(Handset.RIGHT_SOFT);
        BiorhythmCanvas2 page = Handset.waitFor(BiorhythmCanvas2.class);
        // "25121985" is 25 December 1985 in day, month, year order, which matches the LocalDate
        // used for the expected day count.
        type(page, "25121985");
        Handset.press(Handset.RIGHT_SOFT);
        assertEquals("25121985", RecordStoreUtil.readUTF(RecordStoreUtil.loadRecord("dob")));
        assertEquals(Integer.valueOf(2), Handset.get(page, "state"));
        // Counting local dates gives a whole number of calendar days, whatever the time of day.
        long days = ChronoUnit.DAYS.between(LocalDate.of(1985, 12, 25), LocalDate.now());
        assertEquals(Long.valueOf(days), Handset.get(page, "dayOffset"));
        assertTrue(((String) Handset.get(page, "summaryText")).startsWith("You are emotionally "));
        Handset.press(Handset.LEFT_SOFT);
        assertSame(menu, Handset.waitFor(HelpMenuCanvas.class));

        // power days: the next four peaks of the combined cycles
        for (int i = 0; i < 5; i++) Handset.press(Handset.DOWN);
        Handset.press(Handset.RIGHT_SOFT);
        assertEquals(Integer.valueOf(3), Handset.get(page, "state"));
        Date[] powerDays = (Date[]) Handset.get(page, "powerDates");
        for (int i = 0; i < powerDays.length; i++) {
            // Turns each power date back into a day offset from birth by rounding the millisecond
            // gap to now over 86,400,000. A date 2.2 days ahead at a different hour still maps to
            // days + 2.
            long day = days + Math.round((powerDays[i].getTime() - System.currentTimeMillis()) / 86400000.0);
            // Each power day needs a sum of at least 240 and must be a local peak, not lower than
            // the day before and higher than the day after, so a flat top counts only on its last
            // day.
            assertTrue(combined(day) >= 240);
            assertTrue(combined(day) >= combined(day - 1) && combined(day) > combined(day + 1));
        }
        // Paints the power-day page once so its drawing code runs before leaving.
        Handset.draw();
        Handset.press(Handset.LEFT_SOFT);

        // the combined chart, its clouds moving by themselves
        for (int i = 0; i < 4; i++) Handset.press(Handset.UP);
        Handset.press(Handset.RIGHT_SOFT);
        BiorhythmCanvas chart = Handset.waitFor(BiorhythmCanvas.class);
        assertEquals(3, chart.chartType);
        Handset.draw();
        // The array reference is kept, so the later check sees positions that the background
        // changes in place during the 300 ms wait, with no key pressed.
        int[][] clouds = (int[][]) Handset.get(Handset.get(chart, "background"), "cloudPositions");
        int x = clouds[0][1];
        Handset.sleep(300);
        assertTrue(clouds[0][1] != x);
        Handset.press(Handset.LEFT_SOFT);
        assertSame(menu, Handset.waitFor(HelpMenuCanvas.class));
        // Asking the MIDlet for the biorhythm screen again while the menu is up must leave that
        // same menu instance showing once the queued display events have run.
        Handset.midlet.showBiorhythmScreen();
        Handset.settle(Handset.display());
        assertSame(menu, Handset.current());
    }

    @Test
    public void daysAreCountedWholeWhenBirthAndTodayDifferInDaylightSaving() throws Exception {
        BiorhythmCanvas2 page = openDatePage();
        // today in summer time, the birthday in winter time
        boolean london = TimeZone.getTimeZone("Europe/London").inDaylightTime(new Date());
        TimeZone.setDefault(TimeZone.getTimeZone(london ? "Europe/London" : "Australia/Sydney"));
        try {
            type(page, london ? "15011990" : "15071990");
            Handset.press(Handset.RIGHT_SOFT);
            long days = ChronoUnit.DAYS.between(LocalDate.of(1990, london ? 1 : 7, 15), LocalDate.now());
            assertEquals(Long.valueOf(days), Handset.get(page, "dayOffset"));
        } finally {
            // setHour sets the default zone back to a fixed GMT offset at local noon, replacing
            // the named zone chosen above.
            Handset.setHour(12);
        }
    }

    @Test
    public void dateEntryRefusesImpossibleAndFutureDates() throws Exception {
        BiorhythmCanvas2 page = openDatePage();
        // On a fresh page this number key must leave the cursor at 0.
        Handset.press(Canvas.KEY_NUM4);
        assertEquals(Integer.valueOf(0), Handset.get(page, "cursor"));

        // 31 February does not exist, so confirming must bring up the invalid-date message, which
        // FIRE then dismisses.
        type(page, "31021990");
        Handset.press(Handset.RIGHT_SOFT);
        assertEquals("Sorry, you must select a valid date.\n\nPress Any Key", Handset.get(page, "messageText"));
        Handset.press(Handset.FIRE);
        assertEquals(Boolean.FALSE, Handset.get(page, "showMessage"));

        // A date in 2099 lies in the future: the page stays in state 1, and any saved record must
        // not hold the refused date.
        type(page, "01012099");
        Handset.press(Handset.RIGHT_SOFT);
        assertEquals("Sorry, your date must be in the past.\n\nPress Any Key", Handset.get(page, "messageText"));
        assertEquals(Integer.valueOf(1), Handset.get(page, "state"));
        assertFalse(RecordStoreUtil.exists("dob") && "01012099".equals(RecordStoreUtil.readUTF(RecordStoreUtil.loadRecord("dob"))));
    }

    /** From a fresh start, opens the date of birth page through the biorhythm menu's last entry. */
    private static BiorhythmCanvas2 openDatePage() {
        Handset.startToMenu();
        Handset.menu(1, HelpMenuCanvas.class);
        Handset.press(Handset.UP);
        Handset.press(Handset.RIGHT_SOFT);
        return Handset.waitFor(BiorhythmCanvas2.class);
    }

    /**
     * Presses KEY_NUM0 plus each digit, so '7' sends KEY_NUM7. It then checks that dobDigits holds
     * the digits in the order typed, which means only digit characters may be passed.
     */
    private static void type(BiorhythmCanvas2 page, String digits) {
        for (int i = 0; i < digits.length(); i++) Handset.press(Canvas.KEY_NUM0 + digits.charAt(i) - '0');
        int[] dob = (int[]) Handset.get(page, "dobDigits");
        for (int i = 0; i < digits.length(); i++) assertEquals(digits.charAt(i) - '0', dob[i]);
    }

    /**
     * Sums the 23, 28 and 33-day cycle values for one day since birth, the sum the power-day
     * checks hold against 240.
     */
    private static int combined(long day) {
        return WaveMath.value(23, day) + WaveMath.value(28, day) + WaveMath.value(33, day);
    }
}
