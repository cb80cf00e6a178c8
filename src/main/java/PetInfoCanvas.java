import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Class for rendering pet information on screen.
 */
public class PetInfoCanvas extends Canvas implements Runnable
{
	private MobilePet midlet = null;
	private PetSimulator pet = null;
	private PetGame gameContext = null;
	
	/**
	 * May stay null. Clouds are then neither moved nor painted.
	 */
	private CloudLayer scene = null; // Cloud layer drawn behind this screen
	
	private int slotWidth = 52, slotHeight = 52; // Dimensions of selected item panels
	private Image gaugeImage; // Gauge frame image
	private Image gaugeBarImage; // Image rendered for current gauge level
	private Image gaugeBarEndImage; // Image used to finish off the gauge bar
	private Image infoTitleImage; // Image for 'Info' title
	private Image moneyImage; // Image used to display pet's money
	private Image suitcaseTitleImage; // Image for 'Suitcase' title
	private Image arrowsImage; // Arrows shown when there is more than one item type to scroll through
	private Image panelImage;
	
	/**
	 * Loaded as /shop/item0.png, /shop/item1.png and so on in shop order, so element i belongs to
	 * shop item i, not to the i-th owned item.
	 */
	private Vector itemImages = null; // Images for owned items (used in suitcase)
	
	private int selectedIndex = 0; // Index of the selected item (in pet inventory)
	private ShopItem selectedItem = null; // Selected suitcase item
	private boolean suitcaseOpen = false; // Has the suitcase been opened?
	private boolean confirmDialog = false; // Draw confirmation dialog when flag is true (Is user sure that he wants to use items?)
	private boolean itemUsed = false; // After an item is used, draw a dialog box saying the item was used
	private String usedItemName = ""; // Name of the item that was just used
	
	public Thread thread = null;

	/**
	 * Creates and initializes the Canvas.
	 * @param midlet is a pointer to the mobile application, used for events.
	 * @param pet is a pointer to our pet.
	 * @param gameContext provides shared resources and helpers.
	 */
	public PetInfoCanvas(MobilePet midlet, PetSimulator pet, PetGame gameContext) 
	{
		setFullScreenMode(true);

		this.gameContext = gameContext;
		this.midlet = midlet;
		this.pet = pet;
	}

	/**
	 * Load resources.
	 */
	public void loadResources()
	{
		if(gameContext.debugLogging == true)
			gameContext.log("PetInfoCanvas.loadResources()", true);
		
		gaugeImage = gameContext.loadImage("/gauge.png");
		gaugeBarImage = gameContext.loadImage("/gauge_bar.png");
		gaugeBarEndImage = gameContext.loadImage("/gauge_bar_end.png");
		infoTitleImage = gameContext.loadImage("/info_title.png");
		suitcaseTitleImage = gameContext.loadImage("/suitcase_title.png");
		moneyImage = gameContext.loadImage("/money.png");
		arrowsImage = gameContext.loadImage("/arrows.png");
		panelImage = gameContext.loadImage("/game_panel.png");
		
		// Load images for all items available in the shop
		itemImages = new Vector();
		for(int i = 0; i < gameContext.shopItems.size(); i++)
			itemImages.addElement(gameContext.loadImage("/shop/item" + i + ".png"));
		
		if(gameContext.debugLogging == true)
			gameContext.log("PetInfoCanvas.loadResources(): Resources loaded", true);
	}
	
	/**
	 * Unload all resources and run garbage collector.
	 */
	public void purgeResources()
	{
		if(gameContext.debugLogging == true)
			gameContext.log("PetInfoCanvas.purgeResources()", true);
		
		gaugeImage = null;
		gaugeBarImage = null;
		gaugeBarEndImage = null;
		infoTitleImage = null;
		moneyImage = null;
		suitcaseTitleImage = null;
		itemImages = null;
		arrowsImage = null;
		panelImage = null;
		// Ends the run() loop at its next check.
		thread = null;
		
		// Reopening the screen must not bring back a pending confirmation.
		confirmDialog = false; // Get rid of suitcase confirmation dialog
		
		if(gameContext.soundEnabledDefault)
			System.gc(); // force garbage collection
		if(gameContext.debugLogging == true)
			gameContext.log("PetInfoCanvas.purgeResources(): Resources purged", true);
	}
	
	/**
	 * Check to see if resources have been purged.
	 * @return true if gaugeImage is null, meaning that all resources must be null.
	 */
	public boolean isPurged()
	{
		// gaugeImage acts as the marker: loadResources() sets it and purgeResources() clears it.
		if(gaugeImage == null)
			return true;
		else
			return false;
	}
	
	/**
	 * Set the cloud layer drawn behind this screen.
	 * 
	 * @param p Layer that paints and moves the clouds.
	 */
	public void setScene(CloudLayer p)
	{
		scene = p;
	}
	
	/**
	 * Paint the screen.
	 * @param g Reference to a Graphics object used to access the graphics buffer.
	 */
	public void paint(Graphics g)
	{
		if(getWidth() > getHeight()) // Landscape is not supported
		{
			g.setColor(0x000000);
			g.fillRect(0, 0, getWidth(), getHeight());
			g.setColor(0xFFFFFF);
			
			Font f = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
			g.setFont(f);
			g.drawString("Return handset to portrait mode to continue.", (getWidth() - f.stringWidth("Return handset to portrait mode to continue.")) / 2, (getHeight() - f.getHeight())/2, Graphics.TOP | Graphics.LEFT);
		}
		else // Screen is in portrait mode
		{
			// Draw clouds
			if(scene != null)
				scene.paintClouds(g);
			
			if(suitcaseOpen == true) // Draw suitcase screen 
			{
				drawSuitcase(g);
			}
			else // Draw info screen
			{
				// The info and suitcase pages use the shared gameContext.panelImage. This class's
				// own panelImage is used only for the confirmation dialog.
				int x = (getWidth() - gameContext.panelImage.getWidth())/ 2;
				int y = (getHeight() - gameContext.panelImage.getHeight()) / 2;
				g.drawImage(gameContext.panelImage, x, y, Graphics.TOP | Graphics.LEFT);
				
				// The title is centred on the panel's top edge but kept at least 2 px below the
				// screen top. For example, panel y = 10 with a 30 px title gives -5, clamped to 2.
				int titleY = y - (infoTitleImage.getHeight() / 2);
				if(titleY < 2)
					titleY = 2;
				g.drawImage(infoTitleImage, (getWidth() - infoTitleImage.getWidth()) / 2, titleY, Graphics.TOP | Graphics.LEFT);
				
				int gaugeImageX = x + 67;
				y += 25;
				int lineSpacing = 3; // Amount of pixels separating lines
				gameContext.outlineFont.drawString(g, "Name: "+pet.getName(), x + 15, y);
				y += gameContext.outlineFont.getHeight() + lineSpacing;
				
				String ageText = "Age: "+pet.getAgeText() + "   Gender: " + ((pet.getGender() == 0)?"Boy":"Girl");
				// Before birth, the age value and gender are hidden, and the gauges and money
				// below are not drawn.
				if(pet.isBorn() != true) // If pet is not born yet, mask age text accordingly
					ageText = "Age: 0   Gender:";
				gameContext.outlineFont.drawString(g, ageText, x + 15, y);
				
				// Draw gauges
				y += gameContext.outlineFont.getHeight() * 2 + (gameContext.outlineFont.getHeight() / 2);
				gameContext.outlineFont.drawString(g, "Grooming", x + 15, y);
				g.drawImage(gaugeImage, gaugeImageX, y, Graphics.TOP | Graphics.LEFT);
				if(pet.isBorn() == true)
				{
					// The clip width is the scaled stat, so the full bar image is cut to that
					// width. The end cap starts one pixel left of the clip's right edge.
					g.setClip(gaugeImageX + 1, y + 1, pet.scaledGrooming(80), gaugeBarImage.getHeight());
					g.drawImage(gaugeBarImage, gaugeImageX + 1, y + 1, Graphics.TOP | Graphics.LEFT);
					g.drawImage(gaugeBarEndImage, gaugeImageX + 1 + pet.scaledGrooming(80) - 1, y + 1, Graphics.TOP | Graphics.LEFT);
				}
				y += gameContext.outlineFont.getHeight() + lineSpacing;

				// The clip must be restored before each label and frame; otherwise they would be
				// cut by the previous gauge's clip.
				g.setClip(0, 0, getWidth(), getHeight());
				gameContext.outlineFont.drawString(g, "Happiness", x + 15, y);
				g.drawImage(gaugeImage, gaugeImageX, y, Graphics.TOP | Graphics.LEFT);
				if(pet.isBorn() == true)
				{
					g.setClip(gaugeImageX + 1, y + 1, pet.scaledHappiness(80), gaugeBarImage.getHeight());
					g.drawImage(gaugeBarImage, gaugeImageX + 1, y + 1, Graphics.TOP | Graphics.LEFT);
					g.drawImage(gaugeBarEndImage, gaugeImageX + 1 + pet.scaledHappiness(80) - 1, y + 1, Graphics.TOP | Graphics.LEFT);
				}
				y += gameContext.outlineFont.getHeight() + lineSpacing;

				g.setClip(0, 0, getWidth(), getHeight());
				gameContext.outlineFont.drawString(g, "Cuddliness", x + 15, y);
				g.drawImage(gaugeImage, gaugeImageX, y, Graphics.TOP | Graphics.LEFT);
				if(pet.isBorn() == true)
				{
					g.setClip(gaugeImageX + 1, y + 1, pet.scaledCuddliness(80), gaugeBarImage.getHeight());
					g.drawImage(gaugeBarImage, gaugeImageX + 1, y + 1, Graphics.TOP | Graphics.LEFT);
					g.drawImage(gaugeBarEndImage, gaugeImageX + 1 + pet.scaledCuddliness(80) - 1, y + 1, Graphics.TOP | Graphics.LEFT);
				}
				y += gameContext.outlineFont.getHeight() + lineSpacing;

				g.setClip(0, 0, getWidth(), getHeight());
				gameContext.outlineFont.drawString(g, "Loveliness", x + 15, y);
				g.drawImage(gaugeImage, gaugeImageX, y, Graphics.TOP | Graphics.LEFT);
				if(pet.isBorn() == true)
				{
					g.setClip(gaugeImageX + 1, y + 1, pet.scaledNaughtiness(80), gaugeBarImage.getHeight());
					g.drawImage(gaugeBarImage, gaugeImageX + 1, y + 1, Graphics.TOP | Graphics.LEFT);
					g.drawImage(gaugeBarEndImage, gaugeImageX + 1 + pet.scaledNaughtiness(80) - 1, y + 1, Graphics.TOP | Graphics.LEFT);
				}
				y += gameContext.outlineFont.getHeight() + lineSpacing;
				
				g.setClip(0, 0, getWidth(), getHeight());
				gameContext.outlineFont.drawString(g, "Mojo", x + 15, y);
				g.drawImage(gaugeImage, gaugeImageX, y, Graphics.TOP | Graphics.LEFT);
				if(pet.isBorn() == true)
				{
					g.setClip(gaugeImageX + 1, y + 1, pet.scaledHealth(80), gaugeBarImage.getHeight());
					g.drawImage(gaugeBarImage, gaugeImageX + 1, y + 1, Graphics.TOP | Graphics.LEFT);
					g.drawImage(gaugeBarEndImage, gaugeImageX + 1 + pet.scaledHealth(80) - 1, y + 1, Graphics.TOP | Graphics.LEFT);
				}
				y += gameContext.outlineFont.getHeight() + lineSpacing;
				
				g.setClip(0, 0, getWidth(), getHeight());
				gameContext.outlineFont.drawString(g, "Money", x + 15, y);
				if(pet.isBorn() == true)
				{
					// The money icon is raised 2 px to line up with the text.
					g.drawImage(moneyImage, gaugeImageX, y-2, Graphics.TOP | Graphics.LEFT);
					gameContext.outlineFont.drawString(g, Integer.toString(pet.getMoney()), gaugeImageX + moneyImage.getWidth() + 5, y);
				}
				y += gameContext.outlineFont.getHeight()  + lineSpacing;
				
				// Draw bottom-right/left commands
				gameContext.drawBottomLeft(g, this, "Back");
				
				// The same isBorn() check gates opening the suitcase in keyReleased().
				if(pet.isBorn() == true) // Show 'Suitcase' if pet is born
					gameContext.drawBottomRight(g, this, "Suitcase");
			}
		}
	}
	
	/**
	 * Display suitcase info.
	 * @param g Reference to a Graphics object used to access the graphics buffer.
	 */
	public void drawSuitcase(Graphics g)
	{
		int x = (getWidth() - gameContext.panelImage.getWidth()) / 2;
		int y = (getHeight() - gameContext.panelImage.getHeight()) / 2;
		g.drawImage(gameContext.panelImage, x, y, Graphics.TOP | Graphics.LEFT);
		
		int titleY = y - (suitcaseTitleImage.getHeight() / 2);
		if(titleY < 2)
			titleY = 2;
		g.drawImage(suitcaseTitleImage, (getWidth() - suitcaseTitleImage.getWidth()) / 2, titleY, Graphics.TOP | Graphics.LEFT);

		// Draw up and down arrows
		if(pet.getOwnedItemTypes() > 1)
			g.drawImage(arrowsImage, (getWidth() - arrowsImage.getWidth()) / 2, y + gameContext.panelImage.getHeight() - arrowsImage.getHeight() + 2, Graphics.TOP | Graphics.LEFT);
		
		y += 20;
		x += 15;
		
		if(pet.getOwnedItemTypes() > 0) // Suitcase holds at least one item
		{
			// selectedIndex counts owned item types only. This maps it to the shop-wide index used
			// by itemImages and getItemCount().
			int itemIndex = pet.getOwnedItemIndex(selectedIndex); // Get global item index
			// Refreshed on every paint; keyReleased() reads this to decide and name what gets
			// consumed.
			selectedItem = pet.getOwnedItem(selectedIndex); // Get selected item info
			
			Image itemImage = (Image)itemImages.elementAt(itemIndex);
			
			g.drawImage(itemImage, x + (slotWidth - itemImage.getWidth()) / 2, y + (slotHeight - itemImage.getHeight()) / 2, Graphics.TOP | Graphics.LEFT); // Draw item image in center of slot
			
			int optsY = (slotHeight - gameContext.outlineFont.getHeight()) / 2;
			// The name is wrapped to fit right of the item slot: panel width minus 40 px of
			// margins minus the slot.
			String[] nameLines = BitmapFont.splitArray("\n", gameContext.outlineFont.wrapText(selectedItem.name, gameContext.panelImage.getWidth() - 40 - slotWidth));
			int nameY = y + optsY;
			
			for(int i = 0; i < nameLines.length; i++) // Draw wrapped item name to the right of the item
			{
				gameContext.outlineFont.drawString(g, nameLines[i], x + slotWidth + 10, nameY);
				nameY += gameContext.outlineFont.getHeight();
			}
			
			y += slotHeight + 10;
			
			String[] split = BitmapFont.splitArray("\n", gameContext.outlineFont.wrapText(selectedItem.description, gameContext.panelImage.getWidth() - 30));
			
			for(int i = 0; i < split.length; i++) // Draw wrapped description
			{
				gameContext.outlineFont.drawString(g, split[i], x, y);
				y += gameContext.outlineFont.getHeight();
			}
			
			// Quantity and 'Use' appear only for items marked multiple, and only while no dialog
			// is open.
			if(confirmDialog != true && selectedItem.multiple) // Is this item consumable?
			{
				y += gameContext.outlineFont.getHeight() / 2;
				gameContext.outlineFont.drawString(g, "Quantity: " + pet.getItemCount(itemIndex), x, y);
				
				gameContext.drawBottomRight(g, this, "Use");
			}
		}
		else
		{
			// A null item keeps the selection key from opening a confirmation on an empty
			// suitcase.
			selectedItem = null;
			
			String s = "Your suitcase is empty.";
			gameContext.outlineFont.drawString(g, s, (getWidth() - gameContext.outlineFont.stringWidth(s)) / 2, (getHeight() - gameContext.outlineFont.getHeight()) / 2);
		}
		
		if(confirmDialog == true) // Draw confirmation dialog?
		{
			int x2 = (getWidth() - panelImage.getWidth()) / 2;
			int y2 = (getHeight() - panelImage.getHeight()) / 2;
			
			g.drawImage(panelImage, x2, y2, Graphics.TOP | Graphics.LEFT);
			
			// Determine what text to display in dialog box
			String s = "";
			// itemUsed is checked first because confirmDialog stays true while the 'used' message
			// is shown.
			if(itemUsed == true)
			{
				s = usedItemName + " has been used!";
				gameContext.drawBottomRight(g, this, "OK");
			}
			else if(confirmDialog == true)
			{
				s = "Are you sure you want to use " + selectedItem.name + "?";
				gameContext.drawBottomLeft(g, this, "No"); // Draw 'No' on left key
				gameContext.drawBottomRight(g, this, "Yes"); // Draw 'Yes' on right key
			}
			
			// Draw dialog text
			String[] split = BitmapFont.splitArray("\n", gameContext.outlineFont.wrapText(s, 130));
			
			// Centres the block vertically: each line takes the font height plus 3 px.
			int yVal = (getHeight() - (split.length*(gameContext.outlineFont.getHeight() + 3))) / 2;
			
			for(int i = 0; i < split.length; i++)
			{
				gameContext.outlineFont.drawString(g, split[i], (getWidth() - gameContext.outlineFont.stringWidth(split[i])) / 2, yVal);
				yVal += gameContext.outlineFont.getHeight() + 3;
			}
		}
		else // Draw back command
			gameContext.drawBottomLeft(g, this, "Back");
	}
	
	/**
	 * Handle key events.  Allow backing out, opening suitcase, suitcase scrolling etc.
	 * @param keyCode Code of key pressed.
	 */
	public void keyReleased(int keyCode)
	{
		// Each press closes one layer: the dialog, then the suitcase, then the screen itself.
		if(gameContext.debugMode == false && keyCode == -6 || gameContext.debugMode == true && (keyCode == -21 || keyCode == 21)) // 'Menu/Back' key
		{
			if(confirmDialog == true) // Return to suitcase area?
			{
				confirmDialog = false;
				return;
			}
			
			if(suitcaseOpen == true)
			{
				suitcaseOpen = false;
				return;
			}
			
			midlet.showMenuScreen();
			return;
		}
		else if(gameContext.debugMode == false && keyCode == -7 || gameContext.debugMode == true && (keyCode == -22 || keyCode == 22)) // Selection key
		{
			if(suitcaseOpen == true) // Consuming item?
			{
				// Both flags are set while the 'used' message shows; pressing select here clears
				// them and returns to the suitcase.
				if(itemUsed == true) // Item was just used, close everything up
				{
					itemUsed = false;
					confirmDialog = false;
				}
				else
				{
					if(confirmDialog == true) // User has been given the choice to use/not use item
					{
						gameContext.playSound("chime_up");
						itemUsed = true; // Show the 'item used' dialog
						// The name is copied before consuming, because the next paint reloads
						// selectedItem from selectedIndex.
						usedItemName = selectedItem.name;
						
						// Consume item
						if(pet.consumeItem(selectedIndex) == 0)
							selectedIndex = 0;
					}
					else if(selectedItem != null && selectedItem.multiple) // Is user allowed to consume this item?
					{
						confirmDialog = true; // User has to decide if he/she would like to consume a particular item
					}
				}
				
				return;
			}
			
			// The suitcase opens only for a born pet.
			if(pet.isBorn() == true)
				suitcaseOpen = true; // Open suitcase
			return;
		}
		else
		{
			int code = getGameAction(keyCode);

			// Scrolling applies only inside an open suitcase holding more than one item type.
			if(suitcaseOpen == false || pet.getOwnedItemTypes() <= 1)
				return;

			if(code == Canvas.LEFT || code == Canvas.UP) // Player scrolls inventory to the left (backward)
			{
				gameContext.playSound("click");
				// The selection wraps at both ends of the owned item types.
				selectedIndex--;
				if(selectedIndex < 0)
					selectedIndex = pet.getOwnedItemTypes() - 1;
			}
			else if(code == Canvas.RIGHT || code == Canvas.DOWN) // Player scrolls inventory to the right (forward)
			{
				gameContext.playSound("click");
				selectedIndex++;
				if(selectedIndex >= pet.getOwnedItemTypes())
					selectedIndex = 0;
				
			}
		}
	}
	
	/**
	 * Start thread.
	 */
	public void start()
	{
		if(thread == null)
		{
			thread = new Thread(this);
			thread.start();
		}
	}
	
	/**
	 * Stop thread.
	 */
	public void stop()
	{
		thread = null;
	}
	
	/**
	 * Run the screen thread and move the clouds.
	 */
	public void run()
	{
		Thread t = Thread.currentThread();
		// The clouds move about every 50 ms plus paint time, as long as this thread is current.
		while (thread == t)
		{
			if(scene != null)
				scene.moveClouds();

			repaint();
			serviceRepaints();
			
			try
			{
				Thread.sleep(50);
			} 
			catch (Exception e) { }
		}
	}
	
	/**
	 * Thread lifetime follows visibility: started when shown, ended when hidden.
	 */
	public void showNotify()
	{
		start(); // Start thread when screen shows
	}
	
	public void hideNotify()
	{
		stop(); // Kill thread when screen is hidden
	}
}
