/*
 * Shows a seven-entry biorhythm help menu over an optional cloud scene and hands the chosen entry
 * to one of two biorhythm screens. Key releases move selectedIndex with wrap-around, and the right
 * softkey or FIRE calls activateSelected, which sets up the pages screen or the chart and makes it
 * current on context.display. loadResources must run before the first paint, because paint uses
 * titleImage without a null check. The scene, pages screen and chart come in through setters, and
 * the pages screen and chart must be set before an entry is activated. showNotify and hideNotify
 * start and stop a worker thread that moves the clouds and repaints about every 50 ms.
 */
import java.util.Date;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class HelpMenuCanvas extends Canvas implements Runnable {
    private MobilePet app = null;
    private PetGame context = null;
    private PetSimulator inventory = null;
    private CloudLayer scene = null;
    /**
     * Target for the Overview, Power Days and Settings entries, and the fallback for graph entries
     * when hasDob() is false.
     */
    private BiorhythmCanvas2 biorhythmPages = null;
    /**
     * Chart shown by the four graph entries (indexes 1 to 4) once a date of birth exists.
     */
    private BiorhythmCanvas chart = null;
    private Image titleImage = null;
    private Image panelImage = null;
    private int itemIndex = 0;
    /**
     * Highlighted row, kept in the range 0 to strMenuItem.length - 1 by the wrapping in
     * keyReleased.
     */
    private int selectedIndex = 0;
    /**
     * activateSelected relies on this order: index 0 is Overview, 1 to 4 are graphs, 5 is Power
     * Days, and anything higher falls to Settings.
     */
    private String[] strMenuItem = {
            "Overview",
            "Combined Graph",
            "Emotional Graph",
            "Physical Graph",
            "Intellectual Graph",
            "Power Days",
            "Settings"
    };
    /**
     * Doubles as the run flag; run keeps looping only while this still refers to the running
     * thread.
     */
    public Thread thread = null;

    /**
     * Full-screen mode is turned on before any paint, so getWidth and getHeight cover the whole
     * display, including the softkey labels.
     */
    public HelpMenuCanvas(MobilePet midlet, PetSimulator inv, PetGame ctx) {
        setFullScreenMode(true);
        app = midlet;
        context = ctx;
        inventory = inv;
    }// HelpMenuCanvas

    /**
     * Loads the title and panel images this menu holds, logging before and after when debugLogging
     * is on.
     */
    public void loadResources() {
        if (context.debugLogging)
            context.log("HelpMenuCanvas.loadResources()", true);

        titleImage = context.loadImage("/bio_title.png");
        panelImage = context.loadImage("/game_panel.png");

        if (context.debugLogging)
            context.log("HelpMenuCanvas.loadResources(): Resources loaded", true);
    }// loadResources

    /**
     * Drops the image references so they can be collected; System.gc() is only requested when
     * context.soundEnabledDefault is true.
     */
    public void purgeResources() {
        if (context.debugLogging)
            context.log("HelpMenuCanvas.purgeResources()", true);

        titleImage = null;
        panelImage = null;

        if (context.soundEnabledDefault)
            System.gc();

        if (context.debugLogging)
            context.log("HelpMenuCanvas.purgeResources(): Resources purged.", true);
    }// purgeResources

    public void setScene(CloudLayer s) {
        scene = s;
    }

    public void setBiorhythmPages(BiorhythmCanvas2 b) {
        biorhythmPages = b;
    }

    public void setChart(BiorhythmCanvas b) {
        chart = b;
    }

    /**
     * In landscape (width greater than height), paint only shows a centred prompt and returns;
     * otherwise it draws the clouds, the shared panel, the title and the menu rows.
     */
    public void paint(Graphics g) {
        // orientation check
        if (getWidth() > getHeight()) {
            // landscape: ask for portrait mode
            g.setColor(0x00000000);
            // clear background
            g.fillRect(0, 0, getWidth(), getHeight());
            g.setColor(0x00ffffff);

            Font f = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,
                    Font.SIZE_SMALL);
            g.setFont(f);

            g.drawString("Return handset to portrait mode to continue.",
                    (getWidth() - f.stringWidth("Return handset to portrait mode to continue.")) / 2,
                    (getHeight() - f.getHeight()) / 2, Graphics.TOP
                            | Graphics.LEFT);
            return;
        }

        // clear background
        if (scene != null)
            scene.paintClouds(g);

        // The panel is centred on the screen; for example, a 240x320 screen and a 200x260 panel
        // give panelX 20 and panelY 30.
        int panelX = (getWidth() - context.panelImage.getWidth()) / 2;
        int panelY = (getHeight() - context.panelImage.getHeight()) / 2;
        g.drawImage(context.panelImage, panelX, panelY, Graphics.TOP
                | Graphics.LEFT);

        // draw title
        int titleY = panelY - titleImage.getHeight() / 2;

        // offset y coordinate so that title doesn't overlap edge of screen
        if (titleY < 2)
            titleY = 2;

        // The title is centred on the panel's top edge, half above and half below, and is clamped
        // to y = 2 so it stays on screen.
        g.drawImage(titleImage, (getWidth() - titleImage.getWidth()) / 2,
                titleY, Graphics.TOP | Graphics.LEFT);

        // draw menu
        int itemY = panelY
                + titleImage.getHeight() / 2 + 10;

        // Rows sit 13 px apart and start 10 px below the lower half of the title image.
        for (int i = 0; i < strMenuItem.length; i++) {
            if (selectedIndex == i) {
                // The selected row uses cartoonFont and is raised 2 px. The other rows use
                // outlineFont at the plain row position. Each row is centred horizontally by its
                // own width.
                context.cartoonFont.drawString(g, strMenuItem[i],
                        (getWidth() - context.cartoonFont.stringWidth(strMenuItem[i])) / 2,
                        itemY - 2);
                itemY += 13;
            } else {
                context.outlineFont.drawString(g, strMenuItem[i],
                        (getWidth() - context.outlineFont.stringWidth(strMenuItem[i])) / 2,
                        itemY);
                itemY += 13;
            }// else
        }// for

        // draw buttons text
        context.drawBottomLeft(g, this, "Back");
        context.drawBottomRight(g, this, "Select");
    }// paint

    /**
     * Each branch sets up the target screen before display.setCurrent, so the screen is already
     * configured when it first paints.
     */
    public void activateSelected() {
        System.out.println("selectedIndex=" + selectedIndex);

        // Without a date of birth, setReturnState(2) is recorded on the pages screen instead of
        // opening the result page. Either way the pages screen is shown.
        if (selectedIndex == 0) {
            // overview button
            if (biorhythmPages.hasDob())
                biorhythmPages.showResultPage();
            else
                biorhythmPages.setReturnState(2);

            context.display.setCurrent(biorhythmPages);
        } else if (selectedIndex >= 1 && selectedIndex <= 4) {
            // graph view type buttons
            switch (selectedIndex) {
                // The chart type is 4 - selectedIndex. Combined (1) gives 3, Emotional (2) gives
                // 2, Physical (3) gives 1 and Intellectual (4) gives 0.
                case 1:
                    // combined
                    chart.setChartType(3);
                    break;
                case 2:
                    // emotional
                    chart.setChartType(2);
                    break;
                case 3:
                    // physical
                    chart.setChartType(1);
                    break;
                case 4:
                    // intellectual
                    chart.setChartType(0);
                    break;
            }// switch

            // Mode 0 is set before the date-of-birth check, so it also applies when the date page
            // is shown instead.
            chart.setMode(0);

            if (biorhythmPages.hasDob()) {
                Date d = new Date();
                // The start date is three days back from now. 24 * 60 * 60 * 1000 ms is 86,400,000
                // ms per day, times 3 gives 259,200,000 ms subtracted from the current time. The
                // long literals keep the product out of int range.
                chart.setStartDate(d.getTime() - (24l * 60l * 60l * 1000l)
                        * 3l);
                // The base time is the pages screen's day offset minus 2, and the selected date is
                // reset to 0 before the chart is shown.
                chart.setBaseTime(biorhythmPages.getDayOffset() - 2l);
                chart.setSelectedDate(0l);
                context.display.setCurrent(chart);
            } else {
                // Without a date of birth, the graph entries go to the date entry page instead of
                // the chart.
                biorhythmPages.showDatePage();
                context.display.setCurrent(biorhythmPages);
            }
        } else if (selectedIndex == 5) {
            // power days

            if (biorhythmPages.hasDob())
                biorhythmPages.showPowerDaysPage();
            else
                biorhythmPages.setReturnState(3);

            context.display.setCurrent(biorhythmPages);
        } else {
            // settings
            biorhythmPages.showDatePage();
            context.display.setCurrent(biorhythmPages);
        }// else
    }

    /**
     * Softkeys are matched on raw key codes: -6 and -7 normally, or -21/21 and -22/22 when
     * context.debugMode is on. Any other key falls through to game-action navigation.
     */
    public void keyReleased(int keyCode) {
        if ((!context.debugMode && keyCode == -6)
                || (context.debugMode && (keyCode == -21 || keyCode == 21))) {
            // left softkey: back to the main menu
            app.showMenuScreen();
            // The return keeps the back key from also being read as a game action below.
            return;
        } else if ((!context.debugMode && keyCode == -7)
                || (context.debugMode && (keyCode == -22 || keyCode == 22))) {
            // select menu item

            activateSelected();

            return;
        }// else

        // getGameAction maps the key code to a game action, so both arrow keys and number-pad
        // equivalents reach UP, DOWN and FIRE.
        int action = getGameAction(keyCode);

        // nav keys, move selection
        if (action == UP) {
            // UP from the first row wraps to the last row, index 6 for the seven items.
            if (selectedIndex == 0)
                selectedIndex = strMenuItem.length - 1;
            else
                --selectedIndex;

        } else if (action == DOWN) {
            // DOWN from the last row wraps to index 0.
            if (selectedIndex == strMenuItem.length - 1)
                selectedIndex = 0;
            else
                ++selectedIndex;

        } else if (action == FIRE)
            activateSelected();
    }// keyReleased

    // ANIMATION METHODS ************************************************
    // ------------------------------------------------------------
    public void start() {
        // The null check stops a second worker from starting if showNotify runs again while one is
        // still active.
        if (thread == null) {
            thread = new Thread(this);
            thread.start();
        }// if
    }// start

    // ------------------------------------------------------------
    public void stop() {
        // Clearing the field ends the loop in run after the current pass; the thread is not
        // interrupted.
        thread = null; // use the thread as the stop flag
    }// stop

    // ------------------------------------------------------------
    public void run() {
        Thread me = Thread.currentThread();
        // Once stop or a later start replaces the field, this thread sees thread != me and exits.
        while (thread == me) {
            if (scene != null)
                scene.moveClouds();

            repaint(); // repaint the screen
            // serviceRepaints blocks until the paint queued by repaint has finished, so each pass
            // draws one frame before sleeping.
            serviceRepaints(); // force display update
            try {
                // The 50 ms sleep gives at most about 20 frames a second; an interrupt only ends
                // the sleep early.
                Thread.sleep(50);
            } catch (Exception e) {
            }// try
        }// while
    }// run

    /**
     * The display calls this when the canvas becomes visible, so the animation runs only while it
     * is on screen.
     */
    public void showNotify() {
        start();
    }

    public void hideNotify() {
        stop();
    }
}// HelpMenuCanvas
