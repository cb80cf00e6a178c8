/*
 * Loads PetAnimation resources from two resource folders and checks what comes out: the message
 * text, the current image with its anchor and alignment, the loop delay and frame, and one
 * settings row per frame.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Graphics;

import org.junit.BeforeClass;
import org.junit.Test;

public class PetAnimationTest {
    @BeforeClass
    public static void startPhone() {
        // Started once for the whole class.
        Handset.start();
    }

    @Test
    public void hungryAnimationIsReadWithItsMessageAndFrameRange() {
        PetAnimation animation = new PetAnimation(new PetGame(), "/hungry");
        animation.loadResources();
        assertEquals("I'm hungry!", animation.getMessage());
        assertNotNull(animation.currentImage());
        assertEquals(Graphics.BOTTOM, animation.currentAnchor());
        assertEquals(Graphics.HCENTER, animation.currentAlign());
        int[][] frames = (int[][]) Handset.get(animation, "frameSettings");
        // The first row's anchor and alignment are what currentAnchor and currentAlign report, so
        // frame 0 is current after loading.
        assertArrayEquals(new int[] { 0, 800, Graphics.BOTTOM, Graphics.HCENTER, 1200 }, frames[0]);
        assertArrayEquals(new int[] { 1, 400, Graphics.BOTTOM, Graphics.HCENTER, 0 }, frames[1]);
    }

    @Test
    public void anchorsAlignsAndLoopSettings() {
        PetAnimation animation = new PetAnimation(new PetGame(), "/anim");
        animation.loadResources();
        assertEquals("", animation.getMessage());
        // An empty message and a loop back to frame 1 after 500 ms are read from this folder's
        // settings.
        assertEquals(Integer.valueOf(500), Handset.get(animation, "loopDelay"));
        assertEquals(Integer.valueOf(1), Handset.get(animation, "loopFrame"));
        int[][] frames = (int[][]) Handset.get(animation, "frameSettings");
        assertArrayEquals(new int[] { 0, 100, Graphics.TOP, Graphics.LEFT, 0 }, frames[0]);
        assertArrayEquals(new int[] { 1, 250, Graphics.VCENTER, Graphics.HCENTER, 300 }, frames[1]);
    }
}
