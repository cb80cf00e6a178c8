import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Screen implementation used to display the pet and handle the 'Pet' main menu option.  This screen simply
 * displays whatever animation the <code>PetSimulator</code> is currently in.  If the pet has not yet been 'named' then a dialog to choose
 * its gender is displayed.
 */
public class PetCanvas extends Canvas implements Runnable, Listener 
{
	/** Reference to resources */
	private PetGame resources;
	// Reference to parent
	/** Reference to parent midlet */
	private MobilePet midlet = null;
	/** Reference to <code>PetSimulator</code>. */
	private PetSimulator pet = null;
	/** Thread sleep time between ticks. */
	private int sleepMillis = 50;
	
	/** Flag to indicate if animation is paused */
	private boolean paused = false;
	
	/** Reference to this screen rendering thread. */
	private Thread thread = null;
	
	// Is naming pending
	/** Flag to indicate if a name for pet is pending */
	private boolean namingPending = false;
	// Unused.
	private boolean shown = false;
	// Images for naming pet.
	// Unused.
	private Image boyImage = null;
	/** Gender selector - focused */
	private Image selectorFocusedImage = null;
	/** Gender selector - not focused */
	private Image selectorUnfocusedImage = null;
	/** Flag to indicate if we've selected a boy */
	private boolean isBoySelected = true;
	/** OK button - deselected */
	private Image okDeselectedImage;
	/** OK button - selected */
	private Image okSelectedImage;
	/** Dialog images */
	private Image bubbleImage;
	/** Focused element of the naming dialog: 0 for gender select, 1 for OK button */
	public int focusIndex = 0;
	// Name given to the pet.
	private String petName = "Cuddles";
	/** Reference to current pet animation. */
	// Current pet animation.
	private PetAnimation animation = null;
	// Currently loaded state.
	private int currentState = -1;
	// If the animation has loaded.
	private boolean animationLoaded = false;
	/**
	 * Holds the most recent loader. Earlier loaders may still finish; onEvent ignores their
	 * results.
	 */
	private AnimationLoader loader = null;
	
	public PetCanvas(MobilePet _midlet, PetSimulator _pet, PetGame _resources)
	{
		// Use full screen of handset
		setFullScreenMode(true);
		// Assign properties
		midlet = _midlet;
		resources = _resources;
		pet = _pet;
	}
	
	/**
	 * Loads and initialisesresources used by this screen
	 */
	public void loadResources() 
	{
		if (resources.debugLogging) resources.log("PetCanvas.loadResources()", true );
		
		// Load resources
		selectorFocusedImage = resources.loadImage("/boy_girl_select.png");
		selectorUnfocusedImage = resources.loadImage("/boy_girl_deselect.png");
		
		okDeselectedImage = resources.loadImage("/ok_deselected.png");
		okSelectedImage = resources.loadImage("/ok_selected.png");
		bubbleImage = resources.loadImage("/bubble.png");
		
		resources.playSound("showpet");
		
		if (resources.debugLogging) resources.log("PetCanvas.loadResources(): Resources loaded.", true );
	}
	
	/**
	 * Purges and cleans up resources holding by this screen.
	 */
	public void purgeResources()
	{
		if (resources.debugLogging) resources.log("PetCanvas.purgeResources()", true );
		
		thread = null;
		selectorFocusedImage = null;
		selectorUnfocusedImage = null;
		
		okDeselectedImage = null;
		okSelectedImage = null;
		bubbleImage = null;
		
		// Purge individual animations
		if (animation != null) {
			// Setting currentState to -1, which can never be an index into stateResourcePaths,
			// makes the run loop load the pet's state again on its next tick.
			animation.purgeResources();
			animation = null;
			animationLoaded = false;
			currentState = -1;
		}
		
		if (resources.soundEnabledDefault) System.gc();
		if (resources.debugLogging) resources.log("PetCanvas.purgeResources(): Resources purged.", true );
	}
	
	/**
	 * Test whether this screen's resources have been purged.
	 */
	public boolean isPurged()
	{
		// Purged state is judged by okDeselectedImage alone.
		if (okDeselectedImage == null)
			return true;
		else
			return false;
	}
	
	/**
	 * Reset the current animation to its first frame.
	 */
	public void reset()
	{
		if (animation != null) animation.reset();
	}
	
	/**
	 * Starts the thread used to animate pet behaviour on this screen.
	 */
	public void start()
	{
		if (thread == null) {
			thread = new Thread(this);
			thread.start();
		}
	}
	
	/**
	 * Stops the thread used to animate pet behaviour on this screen.
	 */
	public void stop() 
	{
		thread = null;
	}
	
	public void run() 
	{
		Thread me = Thread.currentThread();
		
		while (thread == me) 
		{
			try 
			{
				if (!paused) {
					// If current stat is different to pet state then load new state animation and discard previous animation
					if (pet.getState() != currentState) {
						// Load in new animation
						System.out.println("Loading state " + pet.getState());
						// On a state change the old animation is purged before the new one loads.
						// animationLoaded stays false until onEvent, so paint skips drawAnimation
						// meanwhile.
						animationLoaded = false;
						if (animation != null) {
							animation.purgeResources();
							animation = null;
							if (resources.soundEnabledDefault) System.gc();
						}
						currentState = pet.getState();
						// Every value getState can return must index stateResourcePaths.
						animation = new PetAnimation(resources, PetSimulator.stateResourcePaths[currentState]);
						loader = new AnimationLoader(animation, this);
						// Loading runs on its own thread, so this loop keeps repainting every tick
						// while images load.
						loader.start();
					}
					// Check if we need to display naming dialog
					if (pet.getGender() == -1 && pet.isHatched()) {
						// The dialog is flagged once the pet has hatched with gender still -1.
						// Only a key confirming the dialog clears the flag.
						namingPending = true;
					}
				}
				// Repaint screen
				repaint();
				serviceRepaints();
				Thread.sleep(sleepMillis);
			}
			catch(Exception e) {}			
		}
		
	}

	/**
	 * Called on the loader's thread, not on this screen's thread.
	 */
	public void onEvent(PetAnimation loaded) {
		// A loader that finishes after the state changed again delivers an animation that is no
		// longer current, and it is ignored.
		if (loaded != animation) return;
		animationLoaded = true;
		// Frame advancing starts only after the images exist, since currentImage reads them.
		loaded.start();
	}
	
	/**
	 * Draws this screen.
	 */
	public void paint(Graphics g) 
	{	
		// Check orientation of handset
		if (getWidth() > getHeight()) {
			// Display warning to user
			g.setColor(0, 0 ,0);
			g.fillRect(0, 0, getWidth(), getHeight());
			g.setColor(255, 255 ,255);
			Font f = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
			g.setFont(f);
			g.drawString("Return handset to portrait mode to continue.", (getWidth() - f.stringWidth("Return handset to portrait mode to continue.")) / 2, (getHeight() - f.getHeight()) / 2, Graphics.TOP | Graphics.LEFT);
		}
		// Generate screen for portrait
		else {
			// The whole screen is cleared to white every frame. While loading, only this white
			// shows, with no soft-key labels.
			g.setColor(255, 255, 255);
			g.fillRect(0, 0, getWidth(), getHeight());
			
			// If animation hasn't loaded yet then draw something else
			if (!animationLoaded) {
				drawBackground(g);
			}
			else {
				drawAnimation(g);
				// Draw naming dialog if needed
				if (namingPending) {
					drawNameDialog(g);
					resources.drawBottomLeft(g, this, "Exit");
					resources.drawBottomRight(g, this, "Continue");
				}
				else {
					resources.drawBottomLeft(g, this, "Exit");
					resources.drawBottomRight(g, this, "Menu");
				}
			}
		}
	}
	
	/**
	 * Draws out this screen's pet animation.
	 * Animation frame timings are randomized if the optional 'jitter' part of frame settings is used
	 * such as '3000-3300'.
	 * 
	 * @param g the Graphics object to draw to
	 */
	public void drawAnimation(Graphics g) 
	{
		if (animation != null) {
			Image animImage = animation.currentImage();
			if (animImage != null) {
				// Coordinates default to 0 for LEFT and TOP. >> 1 halves the free space, e.g.
				// width 240 and image width 200 give x = 20.
				int x = 0;
				int y = 0;
				// Align
				if (animation.currentAlign() == Graphics.RIGHT)
					x = getWidth() - animImage.getWidth();
				else if (animation.currentAlign() == Graphics.HCENTER)
					x = ((getWidth() - animImage.getWidth()) >> 1);
				// Anchor
				if (animation.currentAnchor() == Graphics.BOTTOM)
					y = getHeight() - animImage.getHeight();
				else if (animation.currentAnchor() == Graphics.VCENTER)
					y = ((getHeight() - animImage.getHeight()) >> 1);
				// Draw
				g.drawImage(animImage,  x, y, Graphics.LEFT | Graphics.TOP);
			}
		}
		
		// Is pet hatched
		if (!pet.isHatched()) {
			g.drawImage(resources.smallPanelImage, (getWidth() - resources.smallPanelImage.getWidth()) / 2, 2, Graphics.TOP | Graphics.LEFT);
			// Minutes are rounded up, e.g. 125 s gives 125 / 60 + 1 = 3 minutes, and exactly 60 s
			// gives 2. Under 60 s reads "1 minute".
			if (pet.getSecondsToHatch() < 60) {
				resources.outlineFont.drawString(g, "Pet will be born in 1 minute", (getWidth() - resources.outlineFont.stringWidth("Pet will be born in 1 minute")) / 2, 14);
			}
			else {
				resources.outlineFont.drawString(g, "Pet will be born in " + ((pet.getSecondsToHatch() / 60) + 1) + " minutes", (getWidth() - resources.outlineFont.stringWidth("Pet will be born in " + ((pet.getSecondsToHatch() / 60) + 1) + " minutes")) / 2, 14);
			}
		}
		// Draw animation message if one is provided
		else {
			// An empty message means no speech bubble is drawn.
			if (animation.getMessage().length() > 0) {
				g.drawImage(bubbleImage, 3, 3, Graphics.LEFT | Graphics.TOP);
				
				resources.cartoonFont.drawString(g, animation.getMessage(), 3 + (bubbleImage.getWidth() - resources.cartoonFont.stringWidth(animation.getMessage())) / 2, 12);
			}
		}
	}
	
	/**
	 * Draws the screen while the animation is loading; currently draws nothing.
	 */
	public void drawBackground(Graphics g) 
	{
	}
	
	/**
	 * Draws the dialog used to allow the user to specify a gender for their pet.
	 *
	 * @param g the Graphics object to draw to
	 */
	public void drawNameDialog(Graphics g)
	{
		int y;
		// First draw the background panel for starter dialog
		int x = (getWidth() - resources.panelImage.getWidth()) / 2;
		y = (getHeight() - resources.panelImage.getHeight()) / 2;
		
		// Show dialog
		g.drawImage(resources.panelImage, x, y, Graphics.TOP | Graphics.LEFT);
		
		// Dialog rows use fixed pixel offsets from the panel top.
		y = y + 27;
			
		// Draw header
		resources.cartoonFont.drawString(g, resources.congratsMessage, (getWidth() - resources.cartoonFont.stringWidth(resources.congratsMessage)) / 2, y + 10);
		y = y + 10 + resources.cartoonFont.getHeight() + 10;
		
		// Draw instructions
		y = y + (resources.outlineFont.drawString(g, resources.newPetMessage, x + 20, y, -1, resources.panelImage.getWidth() - 40) * resources.outlineFont.getHeight());
		// Instructions are indented 20 px and wrapped to panel width minus 40. y moves down by the
		// value drawString returns times the font height.
		y = y + 2;
		
		// "Girl" sits 49 px right of "Boy". The selector is drawn 7 px above and left of the
		// chosen label, or 8 px left for "Girl".
		int ctr = x + 50;
		resources.outlineFont.drawString(g, "Boy", ctr, y);
		resources.outlineFont.drawString(g, "Girl", ctr + 49, y);
		if (isBoySelected) {
			if (focusIndex == 0) {
				g.drawImage(selectorFocusedImage, ctr - 7, y-7, Graphics.LEFT | Graphics.TOP);
			}
			else {
				g.drawImage(selectorUnfocusedImage, ctr - 7, y-7, Graphics.LEFT | Graphics.TOP);
			}
		}
		else {
			if (focusIndex == 0) {
				g.drawImage(selectorFocusedImage, ctr - 8 + 49, y-7, Graphics.LEFT | Graphics.TOP);
			}
			else {
				g.drawImage(selectorUnfocusedImage, ctr - 8 + 49, y-7, Graphics.LEFT | Graphics.TOP);
			}
		}
		
		y = y + selectorFocusedImage.getHeight();
		// Draw OK button
		if (focusIndex == 1)
			g.drawImage(okSelectedImage, (getWidth() - okSelectedImage.getWidth()) / 2, y, Graphics.TOP | Graphics.LEFT);
		else
			g.drawImage(okDeselectedImage, (getWidth() - okSelectedImage.getWidth()) / 2, y, Graphics.TOP | Graphics.LEFT);		
		
	}
	
	public void hideNotify() 
	{
		shown = false;
	}
	
	public void showNotify() 
	{
		shown = false;
	}
	
	/**
	 * Manages user input.
	 */
	public void keyReleased(int k) 
	{
		// Are we naming pet
			if ((!resources.debugMode && k == -6) || (resources.debugMode && (k == -21 || k == 21))) {
				// The left soft key always exits the application, even while naming is pending.
				midlet.exitApp();
			}
			else if ((!resources.debugMode && k == -7) || (resources.debugMode && (k == -22 || k == 22))) {
				// Confirming passes gender 0 for boy and 1 for girl, the same as FIRE on the OK
				// button.
				if (namingPending) {
					pet.setName(petName.trim());
					pet.hatch(isBoySelected ? 0 : 1);
					namingPending = false;
				}
				else {
					midlet.showMenuScreen();
				}
			}
			else {
				int action = getGameAction(k);
				if (namingPending) {
					// LEFT and RIGHT toggle gender only while focus is on the selector. UP and
					// DOWN switch focus between the two elements.
					if (focusIndex == 0) {
						if (action == Canvas.LEFT || action == Canvas.RIGHT) isBoySelected = !isBoySelected;
					}
					// OK button on dialog
					else if (focusIndex == 1 && action == Canvas.FIRE) {
						pet.setName(petName.trim());
						// Hatch pet!
						pet.hatch(isBoySelected ? 0 : 1);
						namingPending = false;
						
					}
					// Toggle focus for ok button and gender select
					if (action == Canvas.UP || action == Canvas.DOWN) focusIndex = focusIndex == 0 ? 1 : 0;
				}
		}
	}
}
