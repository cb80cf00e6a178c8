import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.TimeZone;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Runs MobilePet on MicroEmulator's window-less 240 x 320 device, started as the
 * host starts it, with its record stores in a fresh folder, and plays its screens
 * with the phone's keys.
 */
public class Handset {
    /**
     * These are the soft key and direction key codes that MicroEmulator reports.
     */
    public static final int LEFT_SOFT = -6, RIGHT_SOFT = -7;
    public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5;

    static MobilePet midlet;

    static {
        try {
            // The "file" record stores live under user.home, so every JVM run starts with no saved
            // pet; tests in the same run do see each other's saves.
            File home = Files.createTempDirectory("cuddles-home").toFile();
            System.setProperty("user.home", home.getPath());
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        // Tests default to noon, so the night rules for decay and state stay out of the way unless
        // a test asks for them.
        setHour(12);
    }

    /** Moves the time zone so that the local time is now the given hour of the day. */
    static void setHour(int hour) {
        // The offset, in minutes, puts local time at hour:30, within -12:00 to +11:59; e.g. at
        // 09:10 UTC, hour 12 gives (750 - 550 + 2160) % 1440 - 720 = 200, so GMT+3:20.
        long minutes = (hour * 60 + 30 - System.currentTimeMillis() / 60000 % 1440 + 2160) % 1440 - 720;
        // Aiming at minute 30 keeps the local hour correct for about 30 minutes after this call.
        TimeZone.setDefault(TimeZone.getTimeZone((minutes < 0 ? "GMT-" : "GMT+") + Math.abs(minutes) / 60 + ":" + (Math.abs(minutes) % 60 < 10 ? "0" : "") + Math.abs(minutes) % 60));
        // getTimeZone returns GMT for an ID it does not understand, so the hour is checked instead
        // of trusted.
        if (Calendar.getInstance().get(Calendar.HOUR_OF_DAY) != hour) throw new IllegalStateException("clock");
    }

    /** Starts the MIDlet (again) and waits for its first screen, the sound prompt. */
    static MobilePet start() {
        // Only a run that is still current is ended; a test that already exited the MIDlet leaves
        // nothing to end.
        if (midlet != null && MIDletBridge.getCurrentMIDlet() == midlet) midlet.notifyDestroyed();
        // These static flags outlive a run in this JVM, so they are cleared before each start.
        MobilePet.isStartInstanceRunning = false;
        VservManager.startMainApp = false;
        // The system class loader gives the MIDlet the test's own classes, which the MobilePet
        // cast and the reflective field access depend on.
        Headless.main(new String[] { "--rms", "file", "--resizableDevice", "240", "320", "--usesystemclassloader", "MobilePet" });
        midlet = (MobilePet) MIDletBridge.getCurrentMIDlet();
        waitFor(SoundPromptCanvas.class);
        return midlet;
    }

    /** Starts the MIDlet and answers the prompts up to the pet screen. */
    static PetCanvas startToPetScreen() {
        start();
        press(LEFT_SOFT);
        waitFor(PortraitCanvas.class);
        press(FIRE);
        waitFor(MessageCanvas.class);
        press(LEFT_SOFT);
        return waitFor(PetCanvas.class);
    }

    /** Starts the MIDlet, hatches the pet as a boy and opens the main menu. */
    static MenuCanvas startToMenu() {
        PetCanvas petScreen = startToPetScreen();
        // The naming prompt only comes up once the hatching has played out, which can take up to a
        // minute.
        until(petScreen, "namingPending", Boolean.TRUE);
        press(RIGHT_SOFT);
        press(RIGHT_SOFT);
        return waitFor(MenuCanvas.class);
    }

    /** From the main menu, moves to the entry, selects it and waits for the screen it opens. */
    static <T> T menu(int entry, Class<T> screen) {
        MenuCanvas menu = waitFor(MenuCanvas.class);
        while (((Integer) get(menu, "selectedIndex")).intValue() != entry) press(DOWN);
        press(RIGHT_SOFT);
        return waitFor(screen);
    }

    static PetGame game() {
        return (PetGame) get(midlet, "context");
    }

    static PetSimulator pet() {
        return (PetSimulator) get(midlet, "simulation");
    }

    /** One of the pet's meters (0 to 1,000,000), e.g. "grooming". */
    static int meter(String name) {
        return ((Integer) get(pet(), name)).intValue();
    }

    static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
    }

    static Displayable current() {
        return display().getCurrent();
    }

    /** Shows the current screen, as the phone does between key presses, then presses the key. */
    static void press(int key) {
        draw();
        DisplayAccess access = display();
        access.keyPressed(key);
        // Both the press and the release are sent, so no key is left held down.
        access.keyReleased(key);
        settle(access);
    }

    /**
     * Waits until the phone has handled the events queued so far, or until the MIDlet
     * has ended: a key that ends it leaves no context to ask for its display.
     */
    static void settle(DisplayAccess access) {
        final boolean[] done = { false };
        // The runnable is queued behind the key events, so once it runs, those events have been
        // handled.
        access.getDisplay().callSerially(new Runnable() {
            public void run() {
                synchronized (done) {
                    done[0] = true;
                    done.notifyAll();
                }
            }
        });
        synchronized (done) {
            long end = System.currentTimeMillis() + 10000;
            // Waiting gives up after 10 s, or as soon as this MIDlet is no longer current.
            while (!done[0] && System.currentTimeMillis() < end && MIDletBridge.getCurrentMIDlet() == midlet) {
                try {
                    // The wait is timed, so the time limit and the MIDlet check are looked at
                    // again even if the runnable never runs.
                    done.wait(100);
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
            }
        }
    }

    /** Paints the current screen onto an image of the phone's screen size. */
    static Image draw() {
        Image screen = Image.createImage(240, 320);
        display().paint(screen.getGraphics());
        return screen;
    }

    static <T> T waitFor(Class<T> screen) {
        long end = System.currentTimeMillis() + 20000;
        // A wrong screen fails after 20 s with an error that names what is shown instead.
        while (!screen.isInstance(current())) {
            if (System.currentTimeMillis() > end) throw new AssertionError("expected " + screen.getName() + " but " + current() + " is shown");
            sleep(20);
        }
        return screen.cast(current());
    }

    /** Waits until the object's field holds the value. */
    static void until(Object o, String field, Object value) {
        // Waiting here is allowed a full minute.
        long end = System.currentTimeMillis() + 60000;
        while (!value.equals(get(o, field))) {
            if (System.currentTimeMillis() > end) throw new AssertionError(field + " never became " + value);
            sleep(20);
        }
    }

    static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    static Object get(Object o, String name) {
        try {
            Field f = field(o.getClass(), name);
            return f.get(o);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    static void set(Object o, String name, Object value) {
        try {
            field(o.getClass(), name).set(o, value);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static Field field(Class c, String name) throws NoSuchFieldException {
        // getDeclaredField sees only fields declared on the object's own class, not ones it
        // inherits.
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }
}
