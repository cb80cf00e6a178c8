/*
 * Runs a shop screen that browses context.shopItems one item at a time and lets the player buy the
 * selected item into the inventory. Browsing, confirmation and thank-you states come from the
 * confirmingBuy and purchased flags, which keyReleased changes and paint reads to pick which panel
 * and softkey labels to draw. An item can be bought when money covers its price and it is either
 * marked multiple or not yet owned; otherwise paint shows no Buy label and the right softkey does
 * nothing. loadResources must run before the first paint: it loads one image per shop item by
 * index and sets selectedItem. A worker thread tied to showNotify and hideNotify moves the clouds
 * and repaints about every 50 ms.
 */
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ShopCanvas extends Canvas implements Runnable {

	private MobilePet app = null;
	private PetGame context = null;
	private PetSimulator inventory = null;

	/**
	 * Size of the box the item picture is centred in; the item name is drawn to its right and the
	 * description below it.
	 */
	private int slotWidth = 52;
	private int slotHeight = 52;

	private Image titleImage;

	private Image panelImage;
	private Image moneyImage;
	private Image arrowsImage;
	private Image soldOutImage;
	private CloudLayer scene = null;
	/**
	 * Holds one image per entry of context.shopItems at the same index, loaded from
	 * /shop/item<i>.png.
	 */
	private Vector itemImages;

	private int selectedIndex = 0;
	/**
	 * Always the ShopItem at selectedIndex. Every change to selectedIndex reassigns it.
	 */
	private ShopItem selectedItem = null;
	/**
	 * Set while the Yes/No dialog is shown. It stays true after the purchase until the dialog is
	 * dismissed.
	 */
	private boolean confirmingBuy = false;
	/**
	 * Set after a purchase so paint shows the thank-you dialog with an OK label.
	 */
	private boolean purchased = false;

	public Thread thread = null;

	public ShopCanvas(MobilePet midlet, PetSimulator inv, PetGame ctx) {
		setFullScreenMode(true);
		app = midlet;
		inventory = inv;
		context = ctx;
	}// ShopCanvas

	// load images from local storage
	public void loadResources() {
		titleImage = context.loadImage("/shop/title.png");
		panelImage = context.loadImage("/game_panel.png");
		moneyImage = context.loadImage("/money.png");
		arrowsImage = context.loadImage("/arrows.png");
		soldOutImage = context.loadImage("/shop/soldout.png");

		itemImages = new Vector();

		// Images are loaded by index. For example, three shop items load item0.png, item1.png and
		// item2.png, matching elementAt(0..2) of shopItems.
		for (int i = 0; i < context.shopItems.size(); i++)
			itemImages.addElement(context.loadImage("/shop/item" + i + ".png"));

		// choose first item
		selectedIndex = 0;
		// Reloading resets the shop to its first item, which requires context.shopItems to be
		// non-empty.
		selectedItem = (ShopItem) context.shopItems.elementAt(selectedIndex);
	}// loadResources

	// purge resources
	public void purgeResources() {
		// Clearing titleImage makes isReleased report true until loadResources runs again.
		titleImage = null;
		itemImages = null;
		panelImage = null;
		moneyImage = null;
		arrowsImage = null;
		soldOutImage = null;

		if (context.soundEnabledDefault)
			System.gc();
	}// purgeResources

	public void setScene(CloudLayer s) {
		scene = s;
	}

	/**
	 * True before loadResources and after purgeResources, since both leave titleImage null.
	 */
	public boolean isReleased() {
		if (titleImage == null)
			return true;

		return false;
	}// isReleased

	// paint Canvas --------------------------------------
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
		else {
			// Light blue fill used when no cloud scene has been set.
			g.setColor(0x99ccff);
			g.fillRect(0, 0, getWidth(), getHeight());
		}

		// The shop body uses the context's panel image, while the dialog below uses this canvas's
		// own panelImage.
		int panelX = (getWidth() - context.panelImage.getWidth()) / 2;
		int panelY = (getHeight() - context.panelImage.getHeight()) / 2;
		g.drawImage(context.panelImage, panelX, panelY, Graphics.TOP
				| Graphics.LEFT);

		int titleY = panelY - titleImage.getHeight() / 2;

		// offset y coordinate so that title doesn't overlap edge of screen
		if (titleY < 2)
			titleY = 2;

		g.drawImage(titleImage, (getWidth() - titleImage.getWidth()) / 2,
				titleY, Graphics.TOP | Graphics.LEFT);
		// The arrows image sits at the bottom of the panel, 2 px below its lower edge.
		g.drawImage(arrowsImage, (getWidth() - arrowsImage.getWidth()) / 2,
				panelY + context.panelImage.getHeight() - arrowsImage.getHeight()
						+ 2, Graphics.TOP | Graphics.LEFT);

		// The contents are inset from the panel's top-left corner: 20 px down and 15 px across.
		panelY += 20;
		panelX += 15;

		Image bmp = (Image) itemImages.elementAt(selectedIndex);
		g.drawImage(bmp, panelX + (slotWidth - bmp.getWidth()) / 2, panelY
				+ (slotHeight - bmp.getHeight()) / 2, Graphics.TOP
				| Graphics.LEFT);
		// The sold-out overlay covers the item slot once at least one is owned, unless the item
		// can be bought more than once.
		if (inventory.getItemCount(selectedIndex) > 0 && !selectedItem.multiple)
			g.drawImage(soldOutImage, panelX, panelY, Graphics.TOP
					| Graphics.LEFT);

		// The name wraps to the panel width minus 40 px and minus the slot width. For example, a
		// 176 px panel leaves 84 px for the name column.
		String[] lines = BitmapFont.splitArray("\n", context.outlineFont.wrapText(
				selectedItem.name, context.panelImage.getWidth() - 40 - slotWidth));
		// The name starts where one line would be centred in the slot height, so longer names run
		// below that centre.
		int drawY = panelY + (slotHeight - context.outlineFont.getHeight()) / 2;

		for (int i = 0; i < lines.length; i++) {
			context.outlineFont.drawString(g, lines[i], panelX + slotWidth + 10, drawY);
			drawY += context.outlineFont.getHeight();
		}// for

		drawY = panelY + slotHeight + 10;

		// The description starts 10 px below the slot and wraps to the panel width minus 30 px.
		lines = BitmapFont.splitArray("\n", context.outlineFont.wrapText(
				selectedItem.description, context.panelImage.getWidth() - 30));
		for (int i = 0; i < lines.length; i++) {
			context.outlineFont.drawString(g, lines[i], panelX, drawY);
			drawY += context.outlineFont.getHeight();
		}// for

		drawY += context.outlineFont.getHeight() / 2;
		// The blank run after "Cost" leaves room for the money icon, which is drawn at the width
		// of "Cost ", 2 px above the text line.
		context.outlineFont.drawString(g, "Cost    " + selectedItem.price
				+ "   (" + inventory.getItemCount(selectedIndex)
				+ " in suitcase)", panelX, drawY);
		g.drawImage(moneyImage, panelX + context.outlineFont.stringWidth("Cost "),
				drawY - 2, Graphics.TOP | Graphics.LEFT);
		drawY += context.outlineFont.getHeight();

		context.outlineFont.drawString(g, "You Have    " + inventory.getMoney(),
				panelX, drawY);
		g.drawImage(moneyImage, panelX
				+ context.outlineFont.stringWidth("You Have "), drawY - 2,
				Graphics.TOP | Graphics.LEFT);

		// Either flag replaces the softkey labels with dialog labels and draws a centred panel
		// with wrapped text over the shop.
		if (confirmingBuy || purchased) {
			// dialog panel over the shop
			panelX = (getWidth() - panelImage.getWidth()) / 2;
			panelY = (getHeight() - panelImage.getHeight()) / 2;
			g.drawImage(panelImage, panelX, panelY, Graphics.TOP
					| Graphics.LEFT);
			String text = "";

			// purchased is checked first because confirmingBuy stays true after buying, and the
			// thank-you text must win.
			if (purchased) {
				text = "Thank You!" + "\n" + selectedItem.name
						+ " has been added to your suitcase."
						+ "\n\nTo view your suitcase select 'Pet Info' from the main menu then select 'Suitcase'.";
				context.drawBottomRight(g, this, "OK");
			} else if (confirmingBuy) {
				text = "Are you sure you want to buy " + selectedItem.name
						+ " for " + selectedItem.price + "?";
				context.drawBottomLeft(g, this, "No");
				context.drawBottomRight(g, this, "Yes");
			}// else if

			// draw text
			lines = BitmapFont.splitArray("\n", context.outlineFont.wrapText(text, 130));
			// Dialog lines are spaced at font height + 3 px and centred vertically, the same way
			// as on the message screen.
			drawY = (getHeight() - (lines.length * (context.outlineFont
					.getHeight() + 3))) / 2;
			for (int i = 0; i < lines.length; i++) {
				int pixels = context.outlineFont.stringWidth(lines[i]);
				context.outlineFont.drawString(g, lines[i],
						(getWidth() - pixels) / 2, drawY);
				drawY += context.outlineFont.getHeight() + 3;
			}// for
		} else {
			context.drawBottomLeft(g, this, "Back");

			// The Buy label shows when money covers the price and the item is either multiple or
			// not yet owned. The same test guards the right softkey in keyReleased.
			if (inventory.getMoney() >= selectedItem.price
					&& (selectedItem.multiple || (inventory
							.getItemCount(selectedIndex) == 0 && !selectedItem.multiple))) {
				context.drawBottomRight(g, this, "Buy!");
			}
		}
	}// paint

	// KeyReleased--------------------------------------------

	public void keyReleased(int keyCode) {
		// Left softkey: in either dialog state it clears both flags and returns to browsing;
		// otherwise it leaves for the main menu.
		if ((!context.debugMode && keyCode == -6)
				|| (context.debugMode && (keyCode == -21 || keyCode == 21))) {

			// left softkey
			if (confirmingBuy) {
				confirmingBuy = false;
				purchased = false;
			} else
				app.showMenuScreen();
			return;
		} else if ((!context.debugMode && keyCode == -7)
				|| (context.debugMode && (keyCode == -22 || keyCode == 22))) {

			// right softkey

			if (purchased) {
				purchased = false;
				confirmingBuy = false;
			} else if (confirmingBuy) {
				// The sound plays and purchased is set before buyItem is called with the selected
				// index and price, so the next paint shows the thank-you dialog and the updated
				// money.
				context.playSound("cashreg");

				purchased = true;
				inventory.buyItem(selectedIndex, selectedItem.price);
			} else if (inventory.getMoney() >= selectedItem.price
					&& (selectedItem.multiple || (inventory
							.getItemCount(selectedIndex) == 0 && !selectedItem.multiple)))
				confirmingBuy = true;

			return;
		}// else if

		int action = getGameAction(keyCode);

		// key up or left
		if (action == UP || action == LEFT) {
			// Navigation is ignored while a dialog is open, so selectedItem can't change under the
			// confirmation text.
			if (!confirmingBuy && !purchased) {
				// prev item
				if (selectedIndex == 0)
					selectedIndex = context.shopItems.size() - 1;
				else
					selectedIndex--;

				selectedItem = (ShopItem) context.shopItems.elementAt(selectedIndex);
			}
		} else if (action == DOWN || action == RIGHT) {
			if (!confirmingBuy && !purchased) {
				// next item
				if (selectedIndex == context.shopItems.size() - 1)
					selectedIndex = 0;
				else
					selectedIndex++;

				selectedItem = (ShopItem) context.shopItems.elementAt(selectedIndex);
			}
		}// else if
	}// keyReleased

	// ANIMATION METHODS ************************************************
	// ------------------------------------------------------------
	public void start() {
		// The null check keeps repeated showNotify calls from starting more than one worker.
		if (thread == null) {
			thread = new Thread(this);
			thread.start();
		}// if
	}// start

	// ------------------------------------------------------------
	public void stop() {
		// The worker notices the cleared field on its next loop check and exits; it is not
		// interrupted.
		thread = null; // use the thread as the stop flag
	}// stop

	// ------------------------------------------------------------
	public void run() {
		Thread me = Thread.currentThread();
		while (thread == me) {
			if (scene != null)
				scene.moveClouds();

			repaint(); // repaint the screen
			// Each pass moves the clouds, then repaints and waits for the paint to finish, then
			// sleeps 50 ms, giving at most about 20 frames a second.
			serviceRepaints(); // force display update
			try {
				Thread.sleep(50);
			} catch (Exception e) {
			}// try
		}// while
	}// run

	/**
	 * The animation runs only while the canvas is visible, so no repaint work happens while
	 * another screen is current.
	 */
	public void showNotify() {
		start();
	}

	public void hideNotify() {
		stop();
	}
}// ShopCanvas
