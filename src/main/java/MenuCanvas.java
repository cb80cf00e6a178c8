import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The main menu screen displayed by the pet simulation.
 */
public class MenuCanvas extends Canvas implements Runnable 
{
	// Reference to the midlet.
	/** Parent midlet */
	private MobilePet midlet = null;
	/** Reference to resources */
	private PetGame resources = null;
	/** Reference to pet object */
	private PetSimulator pet = null;
	/** Animated background scene */
	private CloudLayer scene = null;
	
	/** Background image behind menu */
	private Image titleImage = null;
	/** Panel image (for pop-ups) */
	private Image panelImage = null;
	
	/** Y offset from top of screen to start of menu */
	private int topMargin = 10;
	/** Gap between menu entries*/
	private int menuSpacing = 19;
	/** Gap between menu heading and first entry */
	private int titleSpacing = 18;
	
	/** Zero-based index for selected menu entry */
	private int selectedIndex = 0;
	
	/** Menu entry labels */
	private String[] menuItems = { "Pet Info", "Biorhythms", "Kiss Chase", "Bath Time", "Dress Up", "Tickle", "Shop", "Help", "About", "Exit" };
	
	// Unused.
	private boolean shown = false;
	/** Flag to indicate if there is a message currently being displayed */
	private boolean showingMessage = false;
	/** Message to display */
	private String message = "";
	
	/** The Thread running this screen */
	public Thread thread = null;
	
	/**
	 * Creates a new MenuCanvas object.
	 *
	 * @param _midlet the MobilePet instance this screen is part of
	 * @param _pet the PetSimulator that the menu allows the user to interact with
	 * @param _resources the PetGame used to load resources for this screen
	 */
	public MenuCanvas(MobilePet _midlet, PetSimulator _pet, PetGame _resources) 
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
		if (resources.debugLogging) resources.log("MenuCanvas.loadResources()", true );
		
		// Load resources
		titleImage = resources.loadImage("/menu_title.png");
		panelImage = resources.loadImage("/game_panel.png");
		
		if (resources.debugLogging) resources.log("MenuCanvas.loadResources(): Resources loaded", true );
	}
	
	/**
	 * Purges and cleans up resources holding by this screen.
	 */
	public void purgeResources()
	{
		if (resources.debugLogging) resources.log("MenuCanvas.purgeResources()", true );
		
		// Clearing thread makes the run loop exit, because the loop keeps going only while thread
		// refers to itself.
		thread = null;
		panelImage = null;
		titleImage = null;
		
		// A collection is requested only when soundEnabledDefault is set.
		if (resources.soundEnabledDefault) System.gc();
		if (resources.debugLogging) resources.log("MenuCanvas.purgeResources(): Resources purged", true );
	}
	
	/**
	 * Test whether this screen's resources have been purged.
	 */
	public boolean isPurged()
	{
		// Purged state is judged by titleImage alone. purgeResources clears it together with
		// panelImage.
		if (titleImage == null)
			return true;
		else
			return false;
	}
	
	/**
	 * Specify an animated background to accompany this screen.
	 *
	 * @param sc the animated background to use
	 */
	public void setScene(CloudLayer sc) 
	{
		scene = sc;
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
			// A landscape screen (width greater than height) shows only this notice; the menu and
			// soft-key labels are not drawn. The text is centred, e.g. screen width 320 and text
			// width 200 give x = 60.
			g.fillRect(0, 0, getWidth(), getHeight());
			g.setColor(255, 255 ,255);
			Font f = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
			g.setFont(f);
			g.drawString("Return handset to portrait mode to continue.", (getWidth() - f.stringWidth("Return handset to portrait mode to continue.")) / 2, (getHeight() - f.getHeight()) / 2, Graphics.TOP | Graphics.LEFT);
		}
		else {
			// Render background animation
			if (scene != null) scene.paintClouds(g);
			
			// Calculate position for central panel
			int x = (getWidth() - resources.panelImage.getWidth()) / 2;
			// The central panel is the shared resources.panelImage. This screen's own panelImage
			// is drawn only behind a pop-up message.
			int y = (getHeight() - resources.panelImage.getHeight()) / 2;
			
			// Render central panel
			g.drawImage(resources.panelImage, x, y, Graphics.TOP | Graphics.LEFT);
			
			// Draw menu heading
			int titleY = y - titleImage.getHeight() / 2;
			// Keeps the heading at least 2 px from the top, e.g. panel y 10 and title height 40
			// give 10 - 20 = -10, which is clamped to 2.
			if (titleY < 2) titleY = 2;
			g.drawImage(titleImage,  (getWidth() - titleImage.getWidth()) / 2, titleY, Graphics.TOP | Graphics.LEFT);
			
			// Draw menu
			y = y + (titleImage.getHeight() / 2) + 6;
			// Every entry moves down a fixed 13 px whatever the font, so the ten entries take 130
			// px.
			for (int i = 0; i < menuItems.length; i++)
			{
				if (selectedIndex == i) {
					// The selected entry is drawn in cartoonFont and raised 2 px.
					resources.cartoonFont.drawString(g, menuItems[i], (getWidth() - resources.cartoonFont.stringWidth(menuItems[i])) / 2, y - 2);
					y = y + 13;
				}
				else {
					resources.outlineFont.drawString(g, menuItems[i], (getWidth() - resources.outlineFont.stringWidth(menuItems[i])) / 2, y);
					y = y + 13;
				}
			}
			
			// Are we displaying message
			if (showingMessage) {
				x = (getWidth() - panelImage.getWidth()) / 2;
				y = (getHeight() - panelImage.getHeight()) / 2;
				g.drawImage(panelImage, x, y, Graphics.TOP | Graphics.LEFT);
				// The message is wrapped at 130 px and split on newlines. Each line takes the font
				// height plus 3, e.g. 4 lines of a 10 px font make a 52 px block, and on a 320 px
				// screen it starts at y = 134.
				String[] messageLines = BitmapFont.splitArray("\n", resources.outlineFont.wrapText(message, 130));
				y = (getHeight() - (messageLines.length * (resources.outlineFont.getHeight() + 3))) / 2;
				for (int i = 0; i < messageLines.length; i++)
				{
					resources.outlineFont.drawString(g, messageLines[i], (getWidth() - resources.outlineFont.stringWidth(messageLines[i])) / 2, y);
					y = y + resources.outlineFont.getHeight() + 3;
				}				
			}
			else {
				// Soft-key labels are hidden while a message covers the menu.
				resources.drawBottomRight(g, this, "Select");
				resources.drawBottomLeft(g, this, "Show Pet");
			}
		}
		
	}
	
	/**
	 * Triggers the selected menu item.
	 */
	private void activateSelection() 
	{
		// The cases follow the order of menuItems. Reordering the array needs the cases reordered
		// too.
		switch (selectedIndex) 
		{
			case 0 : // Pet Info
				midlet.showPetInfoScreen();
				break;
			case 1 : // Biorhythms
				midlet.showBiorhythmScreen();
				break;
			// Play entries check, in order, hatched, then born, then state 3. Only the first
			// failing check sets the message.
			case 2 : // Kiss Chase
				// Is pet hatched?
				if (!pet.isHatched()) {
					showingMessage = true;
					message = "You'll need to wait for your pet to be born before you can play with it. To do this select 'Show Pet'.\n\nPress Any Key";
				}
				// We can't play if pet hasn't been 'born' and named
				else if (!pet.isBorn()) {
					showingMessage = true;
					message = "You'll need to name your pet before you can play with it. To do this select 'Show Pet' and choose its gender and name.\n\nPress Any Key";
				}
				// Is pet naughty
				else if (pet.getState() == 3) {
					showingMessage = true;
					message = "Oh Dear! Your pet is being naughty and is not doing what it is told. You need to tickle it to make it behave!\n\nPress Any Key";
				}
				else {
					midlet.showKissChase();
				}
				break;
			case 3 : // Bath Time
				// Is pet hatched?
				if (!pet.isHatched()) {
					showingMessage = true;
					message = "You'll need to wait for your pet to be born before you can play with it. To do this select 'Show Pet'.\n\nPress Any Key";
				}
				// We can't play if pet hasn't been 'born' and named
				else if (!pet.isBorn()) {
					showingMessage = true;
					message = "You'll need to name your pet before you can play with it. To do this select 'Show Pet' and choose its gender and name.\n\nPress Any Key";
				}
				// Is pet naughty
				else if (pet.getState() == 3) {
					showingMessage = true;
					message = "Oh Dear! Your pet is being naughty and is not doing what it is told. You need to tickle it to make it behave!\n\nPress Any Key";
				}
				else {
					midlet.showBathTime();
				}
				break;
			case 4 : // Dress Up
				// Is pet hatched?
				if (!pet.isHatched()) {
					showingMessage = true;
					message = "You'll need to wait for your pet to be born before you can play with it. To do this select 'Show Pet'.\n\nPress Any Key";
				}
				// We can't play if pet hasn't been 'born' and named
				else if (!pet.isBorn()) {
					showingMessage = true;
					message = "You'll need to name your pet before you can play with it. To do this select 'Show Pet' and choose its gender and name.\n\nPress Any Key";
				}
				// Is pet naughty
				else if (pet.getState() == 3) {
					showingMessage = true;
					message = "Oh Dear! Your pet is being naughty and is not doing what it is told. You need to tickle it to make it behave!\n\nPress Any Key";
				}
				else {
					midlet.showDressUp();
				}
				break;
			// Tickle skips the state 3 check because the state 3 message tells the user to tickle
			// the pet.
			case 5 : // Tickle
				if (!pet.isHatched()) {
					showingMessage = true;
					message = "You'll need to wait for your pet to be born before you can play with it. To do this select 'Show Pet'.\n\nPress Any Key";
				}
				// We can't play if pet hasn't been 'born' and named
				else if (!pet.isBorn()) {
					showingMessage = true;
					message = "You'll need to name your pet before you can play with it. To do this select 'Show Pet' and choose its gender and name.\n\nPress Any Key";
				}
				else {
					midlet.showTickle();
				}
				break;
			// Shop also skips the state 3 check, so it stays open while the pet is in that state.
			case 6 : // Shop
				if (!pet.isHatched()) {
					showingMessage = true;
					message = "You'll need to wait for your pet to be born before you can start shopping. To do this select 'Show Pet'.\n\nPress Any Key";
				}
				else if (!pet.isBorn()) {
					showingMessage = true;
					message = "You'll need to name your pet before you start shopping. To do this select 'Show Pet' and choose its gender and name.\n\nPress Any Key";
				}
				else {
					midlet.showShopScreen();
				}
				break;
			case 7 : // Help
				midlet.showHelpScreen();
				break;
			case 8 : // About
				// Only sets a message. The next key release dismisses it.
				showingMessage = true;
				message = "Cuddles the Panda\nVersion 1.0\nSample Studio Ltd.\n\nFor more information visit www.studio.example or contact us on support@studio.example ";
				break;
			case 9 : // Exit
				midlet.exitApp();
				break;
		}
	}
	
	/**
	 * Manages user input.
	 */
	public void keyReleased(int k) 
	{
		// Are we displaying an alert
		if (showingMessage) {
			// While a message is shown, any key only dismisses it. Soft keys (-6 and -7, or -21/21
			// and -22/22 in debug mode) and navigation keys are checked only when no message is
			// shown.
			showingMessage = false;
			repaint();
		}
		// Check for left soft-button
		else if ((!resources.debugMode && k == -6) || (resources.debugMode && (k == -21 || k == 21))) {
			// Display pet's current status
			midlet.showPetScreen();
		}
		// Check for the right soft-button
		else if ((!resources.debugMode && k == -7) || (resources.debugMode && (k == -22 || k == 22))) {
			// Trigger selected menu item
			activateSelection();
		}
		else {
			// Get action for this key (up and down)
			int action = getGameAction(k);
			// UP wraps from the first entry to the last and DOWN from the last to the first, e.g.
			// UP at 0 gives 9. After any navigation key, the animation thread is started again if
			// it was stopped.
			if (action == Canvas.UP) {
				// MOve selection point
				selectedIndex = selectedIndex == 0 ? menuItems.length - 1 : selectedIndex - 1;
			}
			else if (action == Canvas.DOWN) {
				// MOve selection point
				selectedIndex = selectedIndex == menuItems.length - 1 ? 0 : selectedIndex + 1;
			}
			else if (action == Canvas.FIRE) {
				// Trigger selected menu item
				activateSelection();
			}
			// Start thread if not running
			if (thread == null) start();
		}
	}
	
	/**
	 * Starts the thread used to animate the background for this screen.
	 */
	public void start()
	{
		// The guard keeps a single animation thread. stop() clears the field, so a later start
		// creates a new one.
		if (thread == null) {
			thread = new Thread(this);
			thread.start();
		}
	}
	
	/**
	 * Stops the thread used to animate the background for this screen.
	 */
	public void stop() 
	{
		thread = null;
	}
	
	/**
	 * Animation thread run method.
	 */
	public void run() 
	{
		Thread me = Thread.currentThread();
		
		// Exits within about one 50 ms tick after stop() or purgeResources clears thread.
		while (thread == me) 
		{
			try 
			{
				if (scene != null) scene.moveClouds();
				repaint();
				// serviceRepaints waits for the pending paint, so clouds never move while a frame
				// is being drawn.
				serviceRepaints();
				// A 50 ms sleep caps the animation at about 20 frames per second.
				Thread.sleep(50L);
			}
			catch(Exception e) {}			
		}
	}
	
	/**
	 * Starts whatever activities, such as animation, that are relevent to this screen.
	 */
	public void showNotify() 
	{
		// Animation runs only while the screen is visible. hideNotify stops it.
		start();
	}
	
	/**
	 * Stops whatever activities, such as animation, are relevent to this screen.
	 */
	public void hideNotify() 
	{
		stop();
	}
}
