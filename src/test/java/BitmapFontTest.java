/*
 * Checks BitmapFont against the known pixel widths of its outline font, loaded from a base path
 * whose .dat and .png files one test copies elsewhere. Covers string splitting, widths of single
 * characters and whole strings, a data file with CRLF line ends, and word wrapping with
 * hyphenation.
 */
import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

public class BitmapFontTest {
    /**
     * Built once in loadFont and shared by every test.
     */
    private static BitmapFont font;

    @BeforeClass
    public static void loadFont() {
        // Runs the MIDlet on the emulator before any font is built.
        Handset.start();
        // DejaVu Sans at 9 px: A 6, a-c 4, z 4, 9 4, @ 8, ! 1, [ 2, { 3, pound 4, ~ 6, - 2 pixels wide
        font = new BitmapFont("/fonts/pxlhgr_outline");
    }

    @Test
    public void splitKeepsEmptyPartsButNoTrailingOne() {
        // An empty part between two commas is kept, giving four parts. A trailing separator adds
        // no empty last part, and a separator may be longer than one character.
        Vector parts = BitmapFont.split(",", "a,b,,c");
        assertEquals(4, parts.size());
        assertEquals("", parts.elementAt(2));
        assertArrayEquals(new String[] { "a", "b" }, BitmapFont.splitArray(",", "a,b,"));
        assertArrayEquals(new String[] { "one", "two" }, BitmapFont.splitArray("--", "one--two"));
    }

    @Test
    public void widthsOfEachCharacterClass() {
        assertEquals(10, font.getHeight());
        // Each drawn width is one pixel more than the glyph widths listed above: A 6 gives 7, z 4
        // gives 5, @ 8 gives 9.
        assertEquals(7, font.stringWidth("A"));
        assertEquals(5, font.stringWidth("z"));
        assertEquals(5, font.stringWidth("9"));
        assertEquals(9, font.stringWidth("@"));
        // ! [ { pound ~ are 1, 2, 3, 4 and 6 pixels wide, each with the extra pixel.
        assertEquals(2 + 3 + 4 + 5 + 7, font.stringWidth("![{\u00a3~"));
        assertEquals(4, font.stringWidth(" "));
        // measureWidth on "A a" adds A (7), the space (4) and a (4 + 1 = 5).
        assertEquals(7 + 4 + 5, font.measureWidth("A a".toCharArray()));
    }

    @Test
    public void dataFileWithWindowsLineEndsGivesTheSameWidths() throws Exception {
        // The parent of the anim folder is the resource root on disk, so a "crlf" folder made
        // there resolves as /crlf/font on the classpath.
        File dir = new File(new File(BitmapFontTest.class.getResource("/anim/anim.txt").toURI()).getParentFile().getParentFile(), "crlf");
        dir.mkdirs();
        String dat = new String(Files.readAllBytes(Paths.get(BitmapFontTest.class.getResource("/fonts/pxlhgr_outline.dat").toURI())), "UTF-8");
        Files.write(new File(dir, "font.dat").toPath(), dat.replace("\n", "\r\n").getBytes("UTF-8"));
        Files.copy(Paths.get(BitmapFontTest.class.getResource("/fonts/pxlhgr_outline.png").toURI()), new File(dir, "font.png").toPath(), StandardCopyOption.REPLACE_EXISTING);
        BitmapFont crlf = new BitmapFont("/crlf/font");
        assertEquals(font.stringWidth("Az9@~"), crlf.stringWidth("Az9@~"));
    }

    @Test
    public void wrapTextBreaksAtWordsAndHyphenatesLongWords() {
        // "aaa bbb" is 15 + 4 + 15 = 34 pixels, within 50. Adding " ccc" would make 53, so ccc
        // starts a new line.
        assertEquals("aaa bbb\nccc\n", font.wrapText("aaa bbb ccc", 50));
        assertEquals("one\ntwo\n", font.wrapText("one\ntwo", 100));
        // At 25 pixels, "aaaa-" is 4 × 5 + 3 = 23 wide, so ten a's break into pieces of four. The
        // output starts with an empty line, and every line ends in a newline.
        assertEquals("\naaaa-\naaaa-\naa\n", font.wrapText("aaaaaaaaaa", 25));
    }
}
