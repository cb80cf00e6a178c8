/*
 * Shows a full-screen help screen over an animated cloud scene. It offers a centred menu of
 * topics, a scrollable page of wrapped text for each topic, and confirmation dialogs for resetting
 * or hibernating the pet. Key releases change a small set of flags (showingHelp, confirmingReset,
 * confirmingHibernate, resetDone, hibernated) along with selectedIndex and scrollOffset, and paint
 * reads the same flags to decide what to draw, so every screen state lives in these fields.
 * loadResources must run before the first normal paint, because paint uses titleImage, panelImage
 * and arrowsImage without null checks. A background thread started by showNotify moves the clouds
 * and repaints about every 50 ms until hideNotify clears it.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class PetHelpCanvas extends Canvas implements Runnable {

	//Used to return to the main screen:
	private MobilePet midlet = null;

	//Shared images, fonts, soft key drawing and logging:
	private PetGame support = null;

	//Player data:
	private PetSimulator pet = null;

	//Animated cloud scene:
	private CloudLayer scene = null;

	//Title, dialog panel and scroll arrow images:
	private Image titleImage = null;
	/**
	 * Drawn as the confirmation dialog background; the main panel behind the menu comes from
	 * support.panelImage instead.
	 */
	private Image panelImage = null;
	/**
	 * Up and down arrows drawn at the panel's right edge whenever the help text has been scrolled
	 * or can scroll further.
	 */
	private Image arrowsImage = null;

	//If true reset done, show OK button:
	private boolean resetDone = false;
	/**
	 * Set once hibernation is confirmed; the dialog then offers only Exit and the left soft key is
	 * ignored.
	 */
	private boolean hibernated = false;
	
	//If true don't show main menu, confirm reset only:
	private boolean confirmingReset = false;
	
	//If true don't show main menu, confirm hibernate only:
	private boolean confirmingHibernate = false;
	
	//Displaying contents of item:
	private boolean showingHelp = false;

	//Scrolling of item:
	private int scrollOffset = 0;
	/**
	 * Recomputed on every paint of a help page and read by the DOWN key, so scrolling is limited
	 * by what the last frame drew.
	 */
	private boolean canScrollDown = false;

	//The currently selected menu item:
	private int selectedIndex = 0;

	//Contains texts for each menu item:
	private String[] menuItems = {"About Your Pet", "Pet Info", "Biorhythms", "Kiss Chase", "Bath Time", "Dress-Up", "Tickle", "Shop", "Hibernate", "Reset"};
	/**
	 * Indexed by selectedIndex in parallel with menuItems; it holds eight pages for the first
	 * eight labels, while Hibernate and Reset open dialogs through activateSelection and never
	 * index this array.
	 */
	private String[] helpTexts = null;

	//For animation:
	public Thread thread = null;

	/**
	 * Only stores references and builds the help texts; no images are loaded here, so
	 * loadResources must follow before the canvas is painted normally.
	 */
	public PetHelpCanvas(MobilePet midlet, PetSimulator pet, PetGame support) {
		// Full-screen mode drops the platform's own command area, so the canvas draws its own soft
		// key labels through support.
		setFullScreenMode(true);

		this.midlet = midlet;
		this.support = support;
		this.pet = pet;

		helpTexts = new String[] {
			"About Your Pet\n\nYour panda is the natural evolution in mobile pets, your actions have a direct affect on your pet, do well and it will be well, do badly " +
				"or neglect your pet and it will suffer. Find the right balance and your pet will reward you and live for a long time.\n\n" +
				"On startup you see your panda in his cave, you will need to give your panda a gender and your panda will be born! See your pet mature into an adult and through " +
				"to old age. The better you look after your panda the older it will get.\n\n" +
				"You can perform a number of actions on your panda, from feeding it to disciplining it. You determine how these actions affect it by playing mini-games, " +
				"the better you perform in the game the more effective that action will be. Games also earn you points that you can spend on buying items in the shop, " +
				"different items will affect your panda in different ways.",

			"Pet Info\n\nThe pet info screen gives you your panda's status at any time.\n\n" +
				"Each of the statistics - Happiness, Grooming, Loveliness, Cuddliness & Mojo is affected by a mini-game or item from the shop.\n\n" +
				"You can also access your suitcase from the Pet Info screen which stores items you have bought from the shop for later use.",

			"Biorhythms\n\nIn the nineteenth century, studies first began on certain life rhythms or cycles that were later " +
				"termed 'biorhythms'. The word  biorhythm is a compound of two Greek words, bios and rhythmos, which mean life and a constant or periodic beat.\n\n" +
				"Biorhythms are inherent cycles which regulate memory, ambition, coordination, endurance, temperament, emotions, and much more. " +
				"We each have three fundamental biorhythm cycles. Each biorhythm cycle has a particular function, and a particular life cycle.\n\n" +
				"Our physical biorhythm cycle completes one life cycle in 23 days. Our emotional biorhythm cycle lasts 28 days, and our intellectual " +
				"biorhythm cycle lasts 33 days. At mid point and end point in each cycle, they sharply move back to zero point and " +
				"change polarity. The day a cycle changes polarity is called a transition day (also called a critical day, or caution " +
				"day). Transition days are the days when we may feel a little off, or have a downright bad day. A double transition day " +
				"is when two of your cycles transition on the same day. This day may be difficult. A triple transition day is when three " +
				"of your cycles transition on the same day. Triple transition days are rare, occurring once every 7-8 years.\n\n" +
				"On the other hand Power Days are when all 3 of your cycles peak on the same day, these are days when your powers are " +
				"at their peak.\n\n" +
				"What do biorhythm cycles regulate?\n" +
				"Physical Cycle - 23 days. The physical cycle is said to be the dominant cycle in men. It regulates hand-eye " +
				"coordination, strength, endurance, sex drive, stamina, initiative, metabolic rate, resistance to, and recovery from " +
				"illness.\n\n" +
				"Emotional Cycle - 28 days. The emotional cycle is considered the dominant cycle in women. It regulates emotions, " +
				"feelings, mood, sensitivity, sensation, sexuality, fantasy, temperament, nerves, reactions, affections and creativity.\n\n" +
				"Intellectual Cycle - 33 days. The intellectual cycle regulates intelligence, logic, mental reaction, alertness, " +
				"sense of direction, decision-making, judgment, power of deduction, memory, and ambition.\n\n" +
				"How can understanding your biorhythms help you?\n" +
				"Understanding your positive biorhythm cycles may assist you in planning physical outings, sporting events, exams, " +
				"surgeries, presentations, and job interviews. Understanding your negative biorhythm cycles may help you avoid " +
				"accidents, personal injuries, hurtful situations, unnecessary grief, and misfortune.\n\n" +
				"Reading your Biorhythms\n" +
				"You first of all need to enter your date of birth on the 'settings' page. This will set up your biorhythms. From the " +
				"main menu your Intellectual, Physical and Emotional biorhythms can be viewed either individually or together. Select " +
				"the cycle you are interested in from the main menu and then choose a period and start date. By using the left and right " +
				"arrows, you can scroll back and forth in time. The up and down arrows allow you to change the period.",

			"Kiss Chase\n\nChase your girlfriend and give her a kiss! The more times you catch her the more money you will get. Collect " +
				"all the flowers to try different levels. Kiss chase increases cuddliness, loveliness and happiness but decreases grooming.",

			"Bath Time\n\nThe bath time game increases your panda's grooming. The longer you leave your panda in the bath the more money you'll get.",

			"Dress-Up\n\nDress up your panda in a variety of ways to increase happiness and grooming. Your panda will award you points and " +
				"money depending on how well you've dressed him.",

			"Tickle\n\nYour panda is being naughty, tickle him as a punishment! Press the directions on the keypad as they pass through the box " +
				"to tickle your panda. Tickling increases cuddliness and loveliness but decreases happiness and grooming.",

			"Shop\n\nThe money you earn from playing the mini-games can be spent on items in the shop. Check out the description of " +
				"each item to see what they will do for your panda.\n\nSome items can be stored in your suitcase (accessed from the " +
				"Pet Info screen) for use later and some take immediate effect.",
		};
	}

	public void loadResources() {
		if (support.debugLogging == true) {	support.log("PetHelpCanvas.loadResources()", true);	}

		// All three images are loaded together, which lets isPurged test titleImage alone.
		titleImage = support.loadImage("/help_title.png");
		panelImage = support.loadImage("/game_panel.png");
		arrowsImage = support.loadImage("/arrows_vert.png");
		if (support.debugLogging == true) {	support.log("PetHelpCanvas.loadResources(): Resources loaded", true); }
	}

	public void purgeResources() {
		if (support.debugLogging == true) {	support.log("PetHelpCanvas.purgeResources()", true); }
		// Dropping the references lets the images be collected; paint must not draw the normal
		// screen again until loadResources reloads them.
		titleImage = null;
		panelImage = null;
		arrowsImage = null;
		if (support.soundEnabledDefault == true) {
			System.gc();
		}
		if (support.debugLogging == true) {	support.log("PetHelpCanvas.purgeResources(): Resources purged.", true); }
	}

	public boolean isPurged() {
		// titleImage serves as the marker for all three images, since loadResources and
		// purgeResources set and clear them together.
		if (titleImage == null) {
			return true;
		}
		return false;
	}

	public void setScene(CloudLayer scene) {
		// May be null, in which case paint draws no clouds and run skips moving them.
		this.scene = scene;
	}

    public void paint(Graphics g) {
		int x = 0;
		int y = 0;

		//Landscape is not supported, ask the user to rotate the handset:
		if (getWidth() > getHeight()) {
			// The whole screen is blanked and paint returns before any image is touched, so this
			// message can show even after resources are purged.
			g.setColor(0x000000);
			g.fillRect(0, 0, getWidth(), getHeight());
			g.setColor(0xFFFFFF);
			Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
			g.setFont(font);
			g.drawString("Return handset to portrait mode to continue.", (getWidth()-font.stringWidth("Return handset to portrait mode to continue."))/2, (getHeight()-font.getHeight())/2, Graphics.TOP | Graphics.LEFT);
			return;
		}

		if (scene != null) {
			scene.paintClouds(g);
		}

		// The panel is centred; for example a 240-pixel-wide screen and a 200-pixel panel give x =
		// 20.
		x = (this.getWidth()-support.panelImage.getWidth())/2;
		y = (this.getHeight()-support.panelImage.getHeight())/2;
		g.drawImage(support.panelImage, x, y, Graphics.TOP | Graphics.LEFT);		
		
		// The title straddles the panel's top edge by half its height, clamped to 2 pixels so a
		// tall title never goes off the top of a short screen.
		int titleY = y-titleImage.getHeight()/2;
		if (titleY < 2) {
			titleY = 2;
		}
		g.drawImage(titleImage, (this.getWidth()-titleImage.getWidth())/2, titleY, Graphics.TOP | Graphics.LEFT);

		if (showingHelp == true) {
			//Text box
			int startY = y+titleImage.getHeight()/2+10;

			// Text is wrapped to the panel width less 30 pixels, matching the 15-pixel margin at
			// x+15 on each side, then split into one string per line.
			String[] text = BitmapFont.splitArray("\n", support.outlineFont.wrapText(helpTexts[selectedIndex], support.panelImage.getWidth()-30));

			//Dump the text to screen with wrapping and only for the viewable part, also work out if we can scroll down:
			canScrollDown = false;
			// Lines before scrollOffset are skipped; drawing stops as soon as the next line would
			// start within two line heights of the panel bottom, and that stop is what marks more
			// text below.
			for (int i=0; i<text.length; i++) {
				if (i >= scrollOffset) {
					//Take into account the scroll position:
					support.outlineFont.drawString(g, text[i], x+15, startY);
					startY += support.outlineFont.getHeight();
					if (startY > y+support.panelImage.getHeight()-(support.outlineFont.getHeight()*2)) {
						canScrollDown = true;
						break;
					}
				}
			}
			// The arrows appear if the page has been scrolled or more text lies below.
			if (scrollOffset > 0 || canScrollDown == true) {
				g.drawImage(arrowsImage, x+support.panelImage.getWidth()-arrowsImage.getWidth()+3, (y+(support.panelImage.getHeight()/2))-(arrowsImage.getHeight()/2), Graphics.TOP | Graphics.LEFT);
			}
			support.drawBottomLeft(g, this, "Back");
		} else {
			//Menu
			int startY = y+(titleImage.getHeight()/2+10);
			// Items are spaced 13 pixels apart regardless of font, so the ten items take 130
			// pixels; the selected one is drawn in the cartoon font and raised 2 pixels.
			for (int i=0; i < menuItems.length; i++) {
				if (this.selectedIndex == i) {
					support.cartoonFont.drawString(g, menuItems[i], (this.getWidth()-support.cartoonFont.stringWidth(menuItems[i]))/2, startY-2);
					startY += 13;
				} else {
					support.outlineFont.drawString(g, menuItems[i], (this.getWidth()-support.outlineFont.stringWidth(menuItems[i]))/2, startY);			
					startY += 13;
				}
			}
		}

		// The dialog is drawn over whatever menu or help page was just painted.
		if (confirmingReset == true || confirmingHibernate == true) {
			//Draw dialog:
			x = (this.getWidth()-panelImage.getWidth())/2;
			y = (this.getHeight()-panelImage.getHeight())/2;
			g.drawImage(panelImage, x, y, Graphics.TOP | Graphics.LEFT);
			
			String dialogText = "";
			// The finished states are tested before the confirming ones because resetDone and
			// hibernated are set while their confirming flags are still true.
			if (resetDone == true) {
				dialogText = "Your pet has been reset.";
				support.drawBottomRight(g, this, "OK");
			} else if (hibernated == true) {
				dialogText = "Your pet has gone into hibernation. It will wake up when you next start the game.";
				support.drawBottomRight(g, this, "Exit");
			} else if (confirmingHibernate == true) {
				dialogText = "Hibernate puts your pet to sleep, this means that you can suspend your pet until you start it up again.\n\n" +
					"Would you like to hibernate now?";
				support.drawBottomLeft(g, this, "No");
				support.drawBottomRight(g, this, "Yes");
			} else {
				//Confirm reset:
				dialogText = "Are you sure you want to reset your pet? You will lose all items you have bought and money earnt";
				support.drawBottomLeft(g, this, "No");
				support.drawBottomRight(g, this, "Yes");
			}

			// Dialog text wraps at a fixed 130 pixels and each line is centred horizontally.
			String[] text = BitmapFont.splitArray("\n", support.outlineFont.wrapText(dialogText, 130));

			//Draw text
			y = (this.getHeight()-(text.length*(support.outlineFont.getHeight()+3)))/2;
			for (int i=0; i<text.length; i++) {
				support.outlineFont.drawString(g, text[i], (this.getWidth()-support.outlineFont.stringWidth(text[i]))/2, y);
				y += support.outlineFont.getHeight()+1;
			}
		} else {
			//Draw the nav:
			support.drawBottomLeft(g, this, "Back");
			// Select appears only on the menu; on a help page the right soft key does nothing.
			if (showingHelp == false) {
				support.drawBottomRight(g, this, "Select");
			}
		}
	}

	public void activateSelection() {
		// Matching on the label text means renaming Reset or Hibernate in menuItems would send
		// that item to a help page instead.
		if (menuItems[selectedIndex].equals("Reset") == true) {
			confirmingReset = true;
		} else if (menuItems[selectedIndex].equals("Hibernate") == true) {
			confirmingHibernate = true;
		} else {
			showingHelp = true;
			// A newly opened page always starts at its top.
			scrollOffset = 0;
			canScrollDown = false;
		}
	}

	/**
	 * No bounds check is done; callers must pass an index within menuItems, and below 8 if a help
	 * page will be opened.
	 */
	public void setSelectedIndex(int value) {
		selectedIndex = value;
	}

	public void keyReleased(int keyCode) {
		// Left soft key, code -6 normally or -21 and 21 in debug mode: it leaves help, cancels a
		// pending confirmation or returns to the main screen, and is ignored once a reset or
		// hibernation has completed.
		if ((support.debugMode == false && keyCode == -6) || (support.debugMode == true && (keyCode == -21 || keyCode == 21))) {
			if (showingHelp == true) {
				showingHelp = false;
			} else {
				if (resetDone == false && hibernated == false) {
					if (confirmingReset == true || confirmingHibernate == true) {
						confirmingReset = false;
						confirmingHibernate = false;
					} else {
						midlet.showMenuScreen();
					}
				}
			}
		} else if ((support.debugMode == false && keyCode == -7) || (support.debugMode == true && (keyCode == -22 || keyCode == 22))) {
			// Right soft key, code -7 normally or -22 and 22 in debug mode: it dismisses the reset
			// notice back to the menu, exits after hibernation, carries out a pending
			// confirmation, or opens the selected item.
			if (resetDone == true) {
				resetDone = false;
				confirmingReset = false;
			} else if (hibernated == true) {
				midlet.exitGame();
			} else {
				if (confirmingReset == true) {
					// The pet is reset at once on Yes; the dialog then stays up showing the
					// completed notice until OK.
					pet.reset();
					resetDone = true;
				} else if (confirmingHibernate == true) {
					// Only the flag is set here; the following Exit press calls midlet.exitGame.
					hibernated = true;
				} else {
					if (showingHelp == false) {
						activateSelection();
					}
				}
			}
		} else if (confirmingReset == true || confirmingHibernate == true) {
			// Any other key is ignored while a dialog is showing, so the menu selection and scroll
			// position cannot change behind it.
			return;
		} else {
			// Remaining keys are mapped through game actions, so both keypad digits and navigation
			// keys can move and select.
			int actionCode = getGameAction(keyCode);
			if (actionCode == UP) {
				if (showingHelp == true) {
					if (scrollOffset > 0) {
						scrollOffset--;
					}
				} else {
					selectedIndex--;
					if (selectedIndex < 0) {
						// Selection wraps: UP from the first item goes to the last, index 9, and
						// DOWN from the last returns to 0.
						selectedIndex = menuItems.length-1;
					}
				}
			} else if (actionCode == DOWN) {
				if (showingHelp == true) {
					if (canScrollDown == true) {
						// canScrollDown comes from the last paint, so each press moves one line
						// only while that frame ran out of room.
						scrollOffset++;
					}
				} else {
					selectedIndex++;
					if (selectedIndex > menuItems.length-1) {
						selectedIndex = 0;
					}
				}
			} else if (actionCode == FIRE) {
				if (showingHelp == false) {
					activateSelection();
				}
			}
		}
	}

	public void start() {
		// The null check keeps a second call from starting a second loop.
		if (thread == null) {
            thread = new Thread(this);
            thread.start();
        }
	}

	public void stop() {
		// Clearing the field ends the loop in run after its current pass, since run continues only
		// while thread is its own thread; a later start then makes a fresh thread.
		thread = null;
	}

    public void run() {
        Thread currentThread = Thread.currentThread();

        while (thread == currentThread) {
			if (scene != null) {
				scene.moveClouds();
			}
            repaint();
			// serviceRepaints waits for the pending paint to finish, so frames do not pile up and
			// cloud movement stays in step with drawing.
			serviceRepaints();

            try {
                // The 50 ms pause caps the loop near 20 frames per second; an interrupted sleep is
                // ignored and the loop carries on.
                Thread.sleep(50);
            } catch (Exception e) {
			}
        }
    }

	public void showNotify() {
		// Animation runs only while the canvas is visible: showing it starts the thread and hiding
		// it stops it.
		this.start();
	}

	public void hideNotify() {
		this.stop();
	}
}
