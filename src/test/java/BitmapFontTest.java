import static org.junit.Assert.*;

import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

public class BitmapFontTest {
    private static BitmapFont font;

    @BeforeClass
    public static void loadFont() {
        Handset.start();
        // DejaVu Sans at 9 px: A 6, a-c 4, z 4, 9 4, @ 8, ! 1, [ 2, { 3, pound 4, ~ 6, - 2 pixels wide
        font = new BitmapFont("/fonts/pxlhgr_outline");
    }

    @Test
    public void splitKeepsEmptyPartsButNoTrailingOne() {
        Vector parts = BitmapFont.split(",", "a,b,,c");
        assertEquals(4, parts.size());
        assertEquals("", parts.elementAt(2));
        assertArrayEquals(new String[] { "a", "b" }, BitmapFont.splitArray(",", "a,b,"));
        assertArrayEquals(new String[] { "one", "two" }, BitmapFont.splitArray("--", "one--two"));
    }

    @Test
    public void widthsOfEachCharacterClass() {
        assertEquals(10, font.getHeight());
        assertEquals(7, font.stringWidth("A"));
        assertEquals(5, font.stringWidth("z"));
        assertEquals(5, font.stringWidth("9"));
        assertEquals(9, font.stringWidth("@"));
        assertEquals(2 + 3 + 4 + 5 + 7, font.stringWidth("![{\u00a3~"));
        assertEquals(4, font.stringWidth(" "));
        assertEquals(7 + 4 + 5, font.measureWidth("A a".toCharArray()));
    }

    @Test
    public void wrapTextBreaksAtWordsAndHyphenatesLongWords() {
        assertEquals("aaa bbb\nccc\n", font.wrapText("aaa bbb ccc", 50));
        assertEquals("one\ntwo\n", font.wrapText("one\ntwo", 100));
        assertEquals("\naaaa-\naaaa-\naa\n", font.wrapText("aaaaaaaaaa", 25));
    }
}
