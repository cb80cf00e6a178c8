/*
 * Holds shared game resources and helpers. loadResources creates the sound player, loads the panel
 * images and two bitmap fonts, and parses shop items from a text resource. Sound calls pick a file
 * either by index into soundFiles and the parallel soundMimeTypes array, or by a case-insensitive
 * substring of the file name. They do nothing while soundEnabled is false. log echoes each message
 * to the console and appends it to logBuffer. loadResources must run before the drawing and sound
 * methods, because those use the fonts and soundPlayer it creates.
 */
import java.io.InputStream;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
* Shared game resources: fonts, images, shop items, sounds and logging.
*
*/
public class PetGame
{
    // master debug flag for turning debug modes on/off globally
    public boolean debugMode = false;
    public boolean soundEnabledDefault = true;

    public boolean debugLogging = false;

    // hard coded default messages
    public String congratsMessage = "Congratulations!!";
    public String newPetMessage = "You have a new pet, select its gender and name below.";

    public Display display = null;

    // core user interface components
    public Image panelImage = null;
    public Image smallPanelImage = null;
    public BitmapFont cartoonFont = null; // our cartoon style font
    public BitmapFont outlineFont = null;

    // items the player can buy
    public Vector shopItems;

    // sounds
    public boolean soundEnabled = true;
    public SoundPlayer soundPlayer;
    // a list of sounds that act as index values that can be looked up
    public String[] soundFiles = { "/sounds/giggle0.mp3", "/sounds/giggle1.mp3", "/sounds/giggle2.mp3", "/sounds/fanfare.mp3", "/sounds/cashreg.mp3", "/sounds/chime_up.mp3", "/sounds/showpet.mp3", "/sounds/splash.mp3", "/sounds/bathtime.mp3", "/sounds/kiss.mp3", "/sounds/click.mp3" };
    public String[] soundMimeTypes = { "audio/mpeg", "audio/mpeg", "audio/mpeg", "audio/mpeg", "audio/mpeg", "audio/mpeg", "audio/mpeg", "audio/mpeg", "audio/mpeg", "audio/mpeg", "audio/mpeg" };

    // source of randomness
    private Random random = new Random();

    /**
     * Grows by one line for every log call and is never trimmed.
     */
    public StringBuffer logBuffer = new StringBuffer();

    // used to report memory usage in log messages
    private Runtime runtime = Runtime.getRuntime();

    // convenience methods used for randomness
    public int randomInt(int max) {
        // For a positive max this returns 0 to max-1, and Math.abs folds negative remainders into
        // that range: nextInt -7 with max 5 gives -2, which becomes 2. A max of 0 returns 0
        // instead of dividing by zero.
        if(max == 0) {
            System.out.println("Sanity check " + max);
            return 0;
        }
        return Math.abs(random.nextInt() % max);
    }

    /**
    * Loads the sound player, images, fonts and the shop items.
    */
    public void loadResources() {

        if(debugLogging) {
            log("PetGame.loadResources()", true);
        }

        String[] lines;
        int[] ints;
        // The sound player is created before anything else, so sound calls work even if a later
        // load fails.
        soundPlayer = new SoundPlayer();

        // load images
        panelImage = loadImage("/panel.png");
        smallPanelImage = loadImage("/panel_small.png");
        cartoonFont = new BitmapFont("/fonts/cartoon");
        outlineFont = new BitmapFont("/fonts/pxlhgr_outline");

        // load the shop items
        shopItems = new Vector();
        // Each item is a block that starts at a non-blank, non-"#" line holding the name. It is
        // followed by the description, the price, "multiple" or any other word, and a comma list
        // of effects.
        lines = readLines("/shop/items.txt");
        for(int i = 0; i < lines.length; i++) {
            if(lines[i].trim().length() != 0 && !lines[i].startsWith("#")) {
                ShopItem item = new ShopItem(lines[i].trim(),
                                             lines[i + 1].trim(),
                                             Integer.parseInt(lines[i + 2].trim()),
                                             lines[i + 3].trim().equals("multiple"));

                // The effects are read in setEffects order: happiness, grooming, cuddliness,
                // naughtiness, health. Fewer than five values leave the rest at zero, and more
                // than five throw ArrayIndexOutOfBoundsException.
                String[] values = BitmapFont.splitArray(",", lines[i + 4].trim());
                ints = new int[5];
                for(int j = 0; j < values.length; j++) {
                    ints[j] = Integer.parseInt(values[j].trim());
                }
                item.setEffects(ints[0], ints[1], ints[2], ints[3], ints[4]);
                shopItems.addElement(item);
                // Together with the loop's own increment, this moves i six lines forward. The line
                // right after the effects line is therefore skipped whatever it contains.
                i += 5;
            }
        }

        if(debugLogging) {
            log("Resources loaded.", true);
        }
    }
    /**
     * Returns null when the image cannot be created, after printing the file name.
     */
    public Image loadImage(String imageFile) {

        Image thisImage = null;
        try {
            thisImage = Image.createImage(imageFile);
        } catch(Exception e) {
            System.out.println("Unable to load image: " + imageFile);
        }
        return thisImage;
    }
    /**
     * Unlike BitmapFont.readText, this keeps carriage returns, so lines from CRLF files end with
     * "\r" and callers trim them. A missing resource yields an empty array.
     */
    public String[] readLines(String resourceName) {

        StringBuffer text = new StringBuffer();
        int ch;
        try {
            InputStream is = null;
            if((is = getClass().getResourceAsStream(resourceName)) != null) {
                
                while ((ch = is.read()) != -1) {
                    text.append((char)ch);
                }
                is.close();
            }
        } catch (Exception e) {
            System.out.println(e.toString());
        }
        return BitmapFont.splitArray("\n", text.toString());
    }
    /**
    * Draws text at the bottom left of the canvas
    */
    public void drawBottomLeft(Graphics graphics, Canvas source, String text) {
        // Leaves a 3-px left margin and places the text 1 px above the bottom edge.
        cartoonFont.drawString(graphics, text, 3, source.getHeight() - cartoonFont.getHeight() - 1);
    }
    /**
    * Draws text at the bottom right of the canvas
    */
    public void drawBottomRight(Graphics graphics, Canvas source, String text) {
        // Right-aligns the text by subtracting its measured width and a 3-px margin from the
        // canvas width.
        cartoonFont.drawString(graphics, text, source.getWidth() - 3 - cartoonFont.stringWidth(text), source.getHeight() - cartoonFont.getHeight() - 1);
    }
    /**
     * With memory set, a suffix such as free 200000 of total 800000 appends "(200000/800000  25%
     * free)". The total > 0 check avoids dividing by zero.
     */
    public void log(String message, boolean memory) {
        long free, total;
        if(memory) {
            free = runtime.freeMemory();
            total = runtime.totalMemory();
            if(total > 0) {
                message += " (" + free + "/" + total + "  " + (free * 100 / total) + "% free)";
            }
        }
        System.out.println(message);
        logBuffer.append(message);
        logBuffer.append("\n");
    }
    // plays the first sound whose file name contains the given name

    public void playSound(String soundFile) {
        if(!soundEnabled) {
            return;
        }
        for(int i = 0; i < soundFiles.length; i++) {
            if(soundFiles[i].toLowerCase().indexOf(soundFile.toLowerCase().trim()) >= 0) {
                playSound(i);
                return;
            }
        }
        System.out.println("Unable to play " + soundFile);
    }
    /**
     * Exceptions from the player, including an out-of-range index, are swallowed here.
     */
    public void playSound(int soundIndex) {
        if(!soundEnabled) {
            return;
        }
        try {
            soundPlayer.play(soundFiles[soundIndex], soundMimeTypes[soundIndex]);
        } catch(Exception e) {
        }
    }
    /**
     * Matches names the same way as playSound(String), but preloads the sound instead of playing
     * it.
     */
    public void cacheSound(String soundFile) {
        if(!soundEnabled) {
            return;
        }
        for(int i = 0; i < soundFiles.length; i++) {
            if(soundFiles[i].toLowerCase().indexOf(soundFile.toLowerCase().trim()) >= 0) {
                cacheSound(i);
                return;
            }
        }
        System.out.println("Unable to cache " + soundFile);
    }
    /**
     * Preload failures and bad indexes are swallowed, as in playSound(int).
     */
    public void cacheSound(int soundIndex) {
        if(!soundEnabled) {
            return;
        }
        try {
            soundPlayer.preload(soundFiles[soundIndex], soundMimeTypes[soundIndex]);
        } catch(Exception e) {
        }
    }
    // only expose the stop functionality if sound is enabled
    public void stopSound() {
        if(soundEnabled) {
            soundPlayer.stop();
        }
    }
}
