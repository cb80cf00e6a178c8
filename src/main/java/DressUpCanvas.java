import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Full-screen dress-up minigame. It runs in three phases (2 instructions, 0 dressing up, 1
 * results). A Runnable loop sways the hands and repaints about every 50 ms.
 */
public class DressUpCanvas extends Canvas implements Runnable
{
    // Reference to the MobilePet MIDlet so we can call methods
    // on it
    private MobilePet game = null;
    private PetGame toolkit = null;
    private PetSimulator player = null;

    private Image panelImage;
    private Image greenUpImage;
    private Image redUpImage;
    private Image greenDownImage;
    private Image redDownImage;
    private Image moneyIcon;
    private Image frameImage;
    private Image hairImage;
    private Image glassesImage;
    private Image jacketImage;
    private Image faceImage;
    private Image neckImage;
    private Image baseImage;
    private Image smallPanelImage;
    /**
     * Offsets that centre the base image on the canvas. They are set in loadResources, and every
     * clothing item is placed relative to baseYOffset.
     */
    private int baseXOffset;
    private int baseYOffset;


    // current item index of each article of clothing:
    private int hairIndex = -1;
    private int glassesIndex = -1;
    private int neckIndex = -1;
    private int faceIndex = -1;
    private int jacketIndex = -1;

    // clothing images
    private Image[] hairImages = new Image[7];
    private Image[] glassesImages = new Image[7];
    private Image[] neckImages = new Image[8];
    private Image[] faceImages = new Image[5];
    private Image[] jacketImages = new Image[7];

    private Image rightHandImage;
    private Image leftHandImage;

    // vertical offsets for the different clothing items
    // correspond to clothing array order and depend on image height as well
    private int[] hairOffsets = new int[]{20, 48, 0, 20, 30, 60, 45};
    private int[] glassesOffsets = new int[] { 90, 95, 97, 100, 95, 97, 95 };
    private int[] faceOffsets = new int[] { 125, 113, 132, 120, 127 };
    private int[] neckOffsets = new int[] { 160, 160, 145, 160, 150, 163, 160, 145 };
    private int[] jacketOffsets = new int[] { 154, 156, 156, 156, 156, 156, 156 };

    // arrays holding names for the clothing items for display purposes
    private String[] hairNames = { "Funky Afro", "50s Throwback", "Wizard", "Top Hat", "Mexican Bandit", "Prince of Darkness", "Jolly Roger" };
    private String[] glassesNames = { "Elton", "Edna", "Monocle", "Zollo", "Elvis", "Pirate", "Rose Tinted Shades" };
    private String[] neckNames = { "Smart Tie", "Scarf", "Trendy Bow Tie", "Bling!", "Diamond Dog", "School Tie", "Stylish Chain", "Pokadot Bow Tie" };
    private String[] faceNames = { "Lips!", "Clown", "Vampire", "Moustache", "Goatie" };
    private String[] jacketNames = { "Priest", "Flouncy Shirt", "Hells Angel", "Admiral", "Glam Rock", "Camouflage", "Spacesuit" };

    // nb if player has these items:
    private boolean hasSpaceSuit = false;
    private boolean hasPirateHat = false;
    private boolean hasTintedShades = false;

    // index of the quote shown on the results screen
    private int quoteIndex = 0;

    private int rewardMoney = 0;

    // quotes shown on the results screen
    private String[] quotes = {
                                  "Great, that's a good look",
                                  "I look stupid!",
                                  "I look like a freak!",
                                  "Just the style I'm looking for!",
                                  "Now that's just silly!",
                                  "Panda style!",
                                  "Great choice!",
                                  "Top style!",
                                  "Nice look",
                                  "I look stupid!",
                                  "Not really what im after today",
                                  "That's perfect for my mood today",
                                  "What a lovely outfit",
                                  "Perfect! I Love It!",
                                  "I'm the most stylish panda in the world"
                              };

    private String instructionText = "Choose a look for your panda, by choosing what to wear on its hair, face and shoulders. You will be rewarded with points and money depending on how well your panda is dressed.\nPress Any Key";
    // current category of clothing selection (0 = hair etc)
    private int categoryCount = 5;
    private int category = 0;
    /**
     * Vertical position of the hands for each category, one entry per category, so it needs
     * categoryCount entries.
     */
    private int[] handOffsets = new int[] { 80, 100, 130, 150, 180 };

    private int handBaseX = 10;
    /**
     * Moves 0, 2, 4, 6, 8 and back down in steps of 2. It must stay even so the == 8 and == 0 turn
     * checks are hit.
     */
    private int handSway = 0;
    private boolean swayingRight = true;

    // valid values: 0 = dressing up, 1 = results, 2 = instructions
    private int phase = 0;

    private long startTime = 0L;
    private int canvasWidth;
    private int canvasHeight;
    private Thread thread = null;
    private int frameCount = 0;

    public DressUpCanvas(MobilePet game, PetSimulator _player, PetGame toolkit, int canvasWidth, int canvasHeight)
    {
        // Set the canvas to fullscreen
        setFullScreenMode(true);

        // Save a reference to the game that we can call back
        // to when this minigame is over
        this.game = game;

        // Save a reference to the toolkit
        this.toolkit = toolkit;
        
        player = _player;

        // Save the canvas' size
        this.canvasWidth = canvasWidth;
        this.canvasHeight = canvasHeight;
    }

    public void loadResources()
    {
        if (toolkit.debugLogging)
            toolkit.log("DressUpCanvas.loadResources()", true);

        panelImage = toolkit.loadImage("/game_panel.png");

        greenUpImage = toolkit.loadImage("/games/green_up.png");
        greenDownImage = toolkit.loadImage("/games/green_down.png");
        redUpImage = toolkit.loadImage("/games/red_up.png");
        redDownImage = toolkit.loadImage("/games/red_down.png");
        moneyIcon = toolkit.loadImage("/money.png");

        frameImage = toolkit.loadImage("/games/play/frame.png");
        

        
        baseImage = toolkit.loadImage("/games/play/base.png");

        rightHandImage = toolkit.loadImage("/games/play/hand_r.png");
        leftHandImage = toolkit.loadImage("/games/play/hand_l.png");

        // For a canvas 240 wide and a base 200 wide this gives 20. It goes negative if the base is
        // wider than the canvas.
        baseXOffset = (canvasWidth - baseImage.getWidth()) / 2;
        System.out.println("baseXOffset calc w:" + canvasWidth + " base.getWidth():" + baseImage.getWidth());
        baseYOffset = (canvasHeight - baseImage.getHeight()) / 2;
        System.out.println("baseYOffset calc h:" + canvasHeight + " base.getHeight():" + baseImage.getHeight());

        smallPanelImage = toolkit.loadImage("/panel_small.png");

        toolkit.cacheSound("click");

        if (toolkit.debugLogging)
            toolkit.log("DressUpCanvas.loadResources(): Resources loaded.", true);
    }

    public void purgeResources()
    {
        if (toolkit.debugLogging)
            toolkit.log("DressUpCanvas.purgeResources()", true);

        // Clearing the field makes the run loop exit on its next check.
        thread = null;
        
        panelImage = null;

        greenUpImage = null;
        redUpImage = null;
        greenDownImage = null;
        redDownImage = null;

        moneyIcon = null;
        
        frameImage = null;
        baseImage = null;
        hairImage = null;
        glassesImage = null;
        neckImage = null;
        faceImage = null;
        jacketImage = null;

        smallPanelImage = null;
        rightHandImage = null;
        leftHandImage = null;

        toolkit.stopSound();


        // Run the gc only if sound is enabled by default
        if (toolkit.soundEnabledDefault)
            System.gc();

        if (toolkit.debugLogging)
            toolkit.log("DressUpCanvas.purgeResources(): Resources purged.", true);
    }

    private void loadHair(int index)
    {
        hairImage = toolkit.loadImage("/games/play/hair" + index + ".png");
    }

    private void loadGlasses(int index)
    {
        glassesImage = toolkit.loadImage("/games/play/glasses" + index + ".png");
    }

    private void loadNeck(int index)
    {
        neckImage = toolkit.loadImage("/games/play/neck" + index + ".png");
    }

    private void loadFace(int index)
    {
        faceImage = toolkit.loadImage("/games/play/face" + index + ".png");
    }

    private void loadJacket(int index)
    {
        jacketImage = toolkit.loadImage("/games/play/jacket" + index + ".png");
    }


    /**
     * panelImage is the marker for the whole set. purgeResources clears it, so a null means
     * loadResources must run again before painting.
     */
    public boolean isResourcesUnloaded()
    {
        // If the panel image is null the resources need to be loaded
        // again on resume.
        if (panelImage == null)
            return true;
        else
            return false;
    }

    /** Runs the animation thread.  This sways the hands, repaints
     *  the canvas and then sleeps so each frame takes about 50 ms
     */
    public void run()
    {
        Thread t = Thread.currentThread();

        // The loop runs only while the field points at this thread. stop, reset and purgeResources
        // end it by clearing the field.
        while(thread == t)
        {
            if(swayingRight)
            {
                handSway += 2;

                if (handSway == 8)
                {
                    swayingRight = false;
                }
            }
            else
            {
                handSway -= 2;

                if(handSway == 0)
                {
                    swayingRight = true;
                }
            }

            // Get the time now
            long t0 = System.currentTimeMillis();

            // Repaint the canvas
            repaint();
            serviceRepaints();

            // Control frame rate
            long t1 = System.currentTimeMillis();
            // Sleeps for whatever is left of the 50 ms frame. If the repaint took 20 ms it sleeps
            // 30 ms, and at 50 ms or more it does not sleep at all.
            if(t1 - t0 < 50)
            {

                try
                {
                    Thread.sleep(50 - (t1 - t0));
                }
                catch (Exception ex)
                {
                    // Do nothing
                }
            }

            // Next frame
            frameCount++;
        }
    }

    public void start()
    {
        // reset() clears the thread field, so a new thread is always started here. Any earlier
        // loop ends at its next check.
        reset();

        // If there isn't a thread yet we'll create one now
        if(thread == null)
        {
            thread = new Thread(this);
            thread.start();
        }
    }

    /** Stops the thread at the end of this game iteration by destroying it */
    public void stop()
    {
        thread = null;
    }

    public void reset()
    {
        thread = null;
        frameCount = 0;

        startTime = System.currentTimeMillis();

        // Every round opens on the instructions with nothing worn and the hair category selected.
        phase = 2;
        hairIndex = -1;
        glassesIndex = -1;
        neckIndex = -1;
        faceIndex = -1;
        jacketIndex = -1;
        category = 0;

        // special items are only offered if the player owns them
        if (player.getItemCountByName("space suit") > 0)
        {
            hasSpaceSuit = true;
        }
        else
        {
            hasSpaceSuit = false;
        }
        if (player.getItemCountByName("tinted shades") > 0)
        {
            hasTintedShades = true;
        }
        else
        {
            hasTintedShades = false;
        }
        if (player.getItemCountByName("pirate hat") > 0)
        {
            hasPirateHat = true;
        }
        else
        {
            hasPirateHat = false;
        }
    }

    public void paint(Graphics g)
    {

        // Wider than tall is treated as landscape, and only the prompt is drawn until the handset
        // is turned back.
        if(getWidth() > getHeight())
        {
            g.setColor(0x000000);
            g.fillRect(0, 0, getWidth(), getHeight());

            g.setColor(0xFFFFFF);
            Font f = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
            g.setFont(f);
            g.drawString("Return handset to portrait mode to continue.", (getWidth() - f.stringWidth("Return handset to portrait mode to continue.")) / 2, (getHeight() - f.getHeight()) / 2, Graphics.TOP|Graphics.LEFT);
        }
        else
        {
            g.setColor(0xFFFFFF);
            g.fillRect(0, 0, canvasWidth, canvasHeight);

            g.drawImage(baseImage, baseXOffset, baseYOffset, Graphics.TOP|Graphics.LEFT);

        // always draw the given articles of clothing
        // over the base
            if (faceIndex >= 0)
            {
                // Items are drawn in the order face, jacket, hair, glasses, neck, so later ones
                // cover earlier ones where they overlap. Each one is centred horizontally.
                g.drawImage(faceImage,
                            (canvasWidth/2) - (faceImage.getWidth()/2),
                            baseYOffset + faceOffsets[faceIndex], Graphics.TOP|Graphics.LEFT);
            }

            if (jacketIndex >= 0)
            {
                g.drawImage(jacketImage,
                            (canvasWidth/2) - (jacketImage.getWidth()/2),
                            baseYOffset + jacketOffsets[jacketIndex], Graphics.TOP|Graphics.LEFT);
            }
            if (hairIndex >= 0)
            {
                g.drawImage(hairImage,
                            (canvasWidth/2) - (hairImage.getWidth()/2),
                            baseYOffset + hairOffsets[hairIndex], Graphics.TOP|Graphics.LEFT);
            }

            if (glassesIndex >= 0)
            {
                g.drawImage(glassesImage,
                            (canvasWidth/2) - (glassesImage.getWidth()/2),
                            baseYOffset + glassesOffsets[glassesIndex], Graphics.TOP|Graphics.LEFT);
            }

            if (neckIndex >= 0)
            {
                g.drawImage(neckImage,
                            (canvasWidth/2) - (neckImage.getWidth()/2),
                            baseYOffset + neckOffsets[neckIndex], Graphics.TOP|Graphics.LEFT);
            }

            // draw overlay frame image
            g.drawImage(frameImage, 0, canvasHeight, Graphics.BOTTOM|Graphics.LEFT);

            // draw the small white panel at the top of the screen
            g.drawImage(smallPanelImage, (canvasWidth - smallPanelImage.getWidth()) / 2,
                        2, Graphics.TOP|Graphics.LEFT);

            if (phase == 2)
            {
                // phase 2: instructions
                // work out where to the draw panel
                int x = (canvasWidth - panelImage.getWidth()) >> 1 ;
                // Places the panel 3 pixels below the small panel, which itself starts 2 pixels
                // from the top.
                int y = 2 + toolkit.smallPanelImage.getHeight() + 3;

                // draw the panel
                g.drawImage(panelImage, x, y, Graphics.TOP|Graphics.LEFT);

                // move down vertically a touch
                y += 15;

                // wrap the instructions and convert them to a string array
                String[] wrappedStr = BitmapFont.splitArray("\n", toolkit.outlineFont.wrapText(instructionText, 130));

                // draw a title:
                String titleText = "Dress Up!";
                // The title sits at y 13, inside the small panel at the top.
                toolkit.outlineFont.drawString(g, titleText, (canvasWidth - toolkit.outlineFont.stringWidth(titleText)) >> 1, 13);

                // iterate through wrapped string array and draw it
                if(wrappedStr != null)
                {
                    for(int i = 0; i < wrappedStr.length; i++)
                    {
                        toolkit.outlineFont.drawString(g, wrappedStr[i],
                                                       (canvasWidth - toolkit.outlineFont.stringWidth(wrappedStr[i]))>>1, y);
                        y += toolkit.outlineFont.getHeight() + 2;
                    }
                }
            }
            else if (phase != 1)
            {
                // phase 0: dressing up
                // draw the left and right hands level with the current
                // category, swaying towards the panda
                g.drawImage(leftHandImage, handBaseX + handSway, baseYOffset + handOffsets[category], Graphics.TOP|Graphics.LEFT);

                // The right hand is mirrored: it is measured from the right edge and sways left by
                // the same amount, so both hands move towards the panda together.
                g.drawImage(rightHandImage, canvasWidth - handBaseX - rightHandImage.getWidth() - handSway, baseYOffset + handOffsets[category], Graphics.TOP|Graphics.LEFT);

                // draw the white panel
                g.drawImage(smallPanelImage, (canvasWidth - smallPanelImage.getWidth()) / 2,
                            2, Graphics.TOP|Graphics.LEFT);


                // Shown while the current category has nothing selected (index -1).
                String heading = "Select a Style";

                // display the name of the item worn in the current category

                if (category == 0)
                {
                    // hair
                    if (hairIndex >= 0)
                    {
                        heading = hairNames[hairIndex];
                    }
                }
                else if (category == 1)
                {
                    // glasses
                    if (glassesIndex >= 0)
                    {
                        heading = glassesNames[glassesIndex];
                    }
                }
                else if (category == 2)
                {
                    if (faceIndex >= 0)
                    {
                        heading = faceNames[faceIndex];
                    }

                }
                else if (category == 3)
                {
                    if (neckIndex >= 0)
                        heading = neckNames[neckIndex];
                }
                else if (category == 4)
                {
                    if (jacketIndex >= 0)
                        heading = jacketNames[jacketIndex];
                }

                // draw the header
                toolkit.outlineFont.drawString(g, heading, (canvasWidth - toolkit.outlineFont.stringWidth(heading)) / 2, 14);

                toolkit.drawBottomLeft(g, this, "Continue");
            }
            else
            {
                // phase 1: results
                int x;
                int y;

                // draw the white panel
                g.drawImage(smallPanelImage, (canvasWidth - smallPanelImage.getWidth()) / 2,
                            2, Graphics.TOP|Graphics.LEFT);

                x = (canvasWidth - panelImage.getWidth()) / 2;
                y = 2 + toolkit.smallPanelImage.getHeight() + 3;

                // draw the panel
                g.drawImage(panelImage, x, y, Graphics.TOP|Graphics.LEFT);

                // move down vertically a touch
                y += 15;

                // move the x co-ord to the left a bit to get a margin
                x += 15;

                // draw a title:
                String titleText = "Dress Up Over!";
                toolkit.outlineFont.drawString(g, titleText, (canvasWidth - toolkit.outlineFont.stringWidth(titleText)) >> 1, 13);

                toolkit.drawBottomLeft(g, this, "Continue");

                // wrap the quote and convert it to a string array
                String[] wrappedStr = BitmapFont.splitArray("\n", toolkit.outlineFont.wrapText("\"" + quotes[quoteIndex] + "\"", 130));

                // draw the quote
                for(int i = 0; i < wrappedStr.length; i++)
                {
                    toolkit.outlineFont.drawString(g, wrappedStr[i], (getWidth() - toolkit.outlineFont.stringWidth(wrappedStr[i])) / 2, y);
                    y += toolkit.outlineFont.getHeight() + 3;
                }

                // increase y to give a bit of padding
                y += toolkit.outlineFont.getHeight() + 2;

                // draw heading "happiness..."
                toolkit.outlineFont.drawString(g, "Happiness", x, y);
                // Both stats always show the green up arrow, because the results screen always
                // rewards.
                g.drawImage(greenUpImage, x + 60, y, Graphics.TOP|Graphics.LEFT);

                y += toolkit.outlineFont.getHeight() + 5;
                toolkit.outlineFont.drawString(g, "Grooming", x, y);
                g.drawImage(greenUpImage, x + 60, y, Graphics.TOP|Graphics.LEFT);

                y += toolkit.outlineFont.getHeight() + 5;
                toolkit.outlineFont.drawString(g, "Money", x, y);
                g.drawImage(moneyIcon, x + 60, y, Graphics.TOP|Graphics.LEFT);
                // The amount is drawn 3 pixels to the right of the money icon.
                toolkit.outlineFont.drawString(g, Integer.toString(rewardMoney), x + 60 + moneyIcon.getWidth() + 3, y);

                // increase y again to give a bit of padding
                y += toolkit.outlineFont.getHeight() + 5;
            }
        }
    }
    
    /**
     * Tapping the middle column's top or bottom third acts as up or down, and tapping the middle
     * row's left or right third acts as left or right. The centre and the corners do nothing. On
     * 240x320, x is 80 and y is 106, so a tap at (120, 50) is up.
     */
    public void pointerPressed(int pX, int pY)
    {
        // divide the screen in 9 equal boxes,
        // which we can then translate to arrow key presses
        // by calling keyReleased if a valid game action is found
        int x = getWidth() / 3;
        int y = getHeight() / 3;

        // Both column edges are included in the middle column, so a tap exactly on x or x*2 counts
        // as middle.
        if (pX >= x && pX <= x * 2)
        {
            if (pY <= y)
            {
                // up
                keyReleased(getKeyCode(UP));
            }
            else if (pY >= y * 2)
            {
                // down
                keyReleased(getKeyCode(DOWN));
            }
        }
        else
        {
            if (pY >= y && pY < y * 2)
            {
                if (pX <= x)
                {
                    // left
                    keyReleased(getKeyCode(LEFT));
                }
                else if (pX >= x * 2)
                {
                    // right
                    keyReleased(getKeyCode(RIGHT));
                }
            }
        }
    }

    // Alternate keys: 2,4,6,8
    public void keyReleased(int keyCode)
    {
        // The left softkey is -6 normally, and -21 or 21 in debug mode.
        if ((!toolkit.debugMode && keyCode == -6)
                || (toolkit.debugMode && (keyCode == -21 || keyCode == 21)))
        {
            // left softkey
            if (phase == 1)
            {
                // money reward for game:
                player.addMoney(rewardMoney);
                // happiness reward for game:
                player.play(100);

                stop();
                game.showMenuScreen();
            }
            else
            {
                // The reward and the quote are rolled once, here, when the results begin.
                phase = 1;

                // give between 50 and 149 money
                rewardMoney = 50 + toolkit.randomInt(100);

                // pick a random quote for the results screen
                quoteIndex = toolkit.randomInt(quotes.length);

                // play a nice tune
                toolkit.playSound("fanfare");
            }

            return;
        }

        // The right softkey is -7 normally, and -22 or 22 in debug mode.
        if ((!toolkit.debugMode && keyCode == -7) || (toolkit.debugMode && (keyCode == -22 || keyCode == 22)))
        {
            // right softkey does nothing
            return;
        }

        // The key is not consumed, so a direction key that dismisses the instructions also takes
        // effect in the same press.
        if (phase == 2)
        {
            // leave the instructions (2) for dressing up (0)
            phase = 0;
        }
        
        int key = getGameAction(keyCode);

        // Both the game action and the number key are accepted, so handsets whose game actions are
        // not on the number pad still work with 2, 4, 6, 8.
        if(key == Canvas.LEFT || keyCode == Canvas.KEY_NUM4)
        {
            // previous item in the current category; from none (-1)
            // wrap round to the last item the player may use
            if(category == 0)
            {
                // From none, this wraps to the last allowed item. Without the pirate hat, hair
                // cycles -1, 5, 4 … 0, -1.
                if (hairIndex == -1)
                {
                    if (hasPirateHat)
                    {
                        hairIndex = hairImages.length-1;
                    }
                    else
                    {
                        hairIndex = hairImages.length-2;
                    }
                }
                else
                {
                    // From item 0 this steps back to -1, nothing worn.
                    hairIndex--;
                }

                loadHair(hairIndex);
            }
            else if(category == 1)
            {                
                if (glassesIndex == -1)
                {
                    if (hasTintedShades)
                    {
                        glassesIndex = glassesImages.length-1;
                    }
                    else
                    {
                        glassesIndex = glassesImages.length-2;
                    }
                }
                else
                {
                    glassesIndex--;
                }

                loadGlasses(glassesIndex);
            }
            else if(category == 2)
            {                
                if (faceIndex == -1)
                    faceIndex = faceImages.length - 1;
                else
                    faceIndex--;
                loadFace(faceIndex);
            }
            else if (category == 3)
            {
                if (neckIndex == -1)
                {
                    neckIndex = neckImages.length-1;
                }
                else
                {
                    neckIndex--;
                }

                loadNeck(neckIndex);
            }

            else if (category == 4)
            {
                if (jacketIndex == -1)
                {
                    if (hasSpaceSuit)
                    {
                        jacketIndex = jacketImages.length-1;
                    }
                    else
                    {
                        jacketIndex = jacketImages.length-2;
                    }
                }
                else
                {
                    jacketIndex--;
                }

                loadJacket(jacketIndex);
            }
        }
        else if (key == Canvas.RIGHT || keyCode == Canvas.KEY_NUM6)
        {
            // next item in the current category
            if (category == 0)
            {
                // the last hair item is only offered if the player owns
                // the pirate hat; past the last item go back to none (-1)
                // so the panda is shown without any

                if (!hasPirateHat && hairIndex == hairImages.length-2)
                {
                    hairIndex = -1;
                }
                else if (hairIndex == hairImages.length - 1)
                {
                    // same as above
                    hairIndex = -1;
                }
                else
                {
                    hairIndex++;
                }

                loadHair(hairIndex);
            }
            else if (category == 1)
            {
                if (!hasTintedShades && glassesIndex == glassesImages.length-2)
                {
                    glassesIndex = -1;
                }
                else if (glassesIndex == glassesImages.length-1)
                {
                    // same as above
                    glassesIndex = -1;
                }
                else
                {
                    glassesIndex++;
                }
                loadGlasses(glassesIndex);
            }
            else if (category == 2)
            {
                if (faceIndex == faceImages.length - 1)
                {
                    faceIndex = -1;
                }
                else
                {
                    faceIndex++;
                }

                loadFace(faceIndex);
            }
            else if (category == 3)
            {
                if (neckIndex == neckImages.length - 1)
                {
                    neckIndex = -1;
                }
                else
                {
                    neckIndex++;
                }

                loadNeck(neckIndex);
            }
            else if (category == 4)
            {
                // Without the space suit the last jacket is skipped, the same way as the pirate
                // hat for hair.
                if (!hasSpaceSuit && jacketIndex == jacketImages.length-2)
                {
                    jacketIndex = -1;
                }
                else if (jacketIndex == jacketImages.length - 1)
                {
                    // same as above
                    jacketIndex = -1;
                }
                else
                {
                    jacketIndex++;
                }

                loadJacket(jacketIndex);
            }
        }
        else if (key == Canvas.UP || keyCode == Canvas.KEY_NUM2)
        {
            // Categories clamp at 0 and categoryCount-1 and do not wrap, which keeps
            // handOffsets[category] in range.
            if(category > 0)
                category--;
            System.out.println("baseYoffset " + baseYOffset);
        }
        else if (key == Canvas.DOWN || keyCode == Canvas.KEY_NUM8)
        {
            if(category < categoryCount-1)
                category++;
            
            System.out.println("baseYoffset " + baseYOffset);
        }
        
    }
}
