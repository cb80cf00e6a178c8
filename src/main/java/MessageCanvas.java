/*
 * Shows one message, picked at random on construction, on a panel over the cloud scene or a plain
 * background, with a small panda in the corner. The left softkey returns to the pet screen through
 * the app. loadResources must run before the first paint, since paint uses panelImage and
 * pandaImage unchecked. The repaint thread only starts when a scene has been set; without a scene
 * the canvas redraws only when the platform asks.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MessageCanvas extends Canvas implements Runnable {

	/**
	 * Fill colour (white) used only when no cloud scene is set.
	 */
	private int backgroundColor = 0x00ffffff;
	private Image backgroundImage = null;
	private CanvasShower game = null;
	private CloudLayer scene = null;
	private PetGame context = null;
	private MobilePet app = null;

	private Image panelImage;
	private Image pandaImage;

	/**
	 * Set only in the constructor, so the same message is shown on every repaint for the life of
	 * this canvas.
	 */
	private int messageIndex = 0;

	/**
	 * Each entry is word-wrapped at paint time, so entries need no embedded line breaks.
	 */
	private String[] messages = {
			"I love you",
			"Come and play with me!",
			"I need a groom, dress me up!",
			"You're the best owner in the world",
			"Don't forget to check your biorhythms",
			"I need some attention, come and give me a hug!",
			"I'm dirty, come and give me a wash!",
			"Hug me, squeeze me, cuddle me!",
			"Tickle my tum!",
			"If you open up my heart, you'll find a cupboard " +
					"so full of love that you would never have to starve",
			"Show me how much you love me",
			"Love is the best medicine, open your heart.",
			"Love flows like a stream",
			"I need your loving",
			"I want a round of kiss chase!",
			"Why don't you check out your biorhythms, see if you're having a good day!",
			"You make me so happy!",
			"Come and dress me up, I need to be groomed!",
			"Buy me some nice things from the shop"
	};
	public Thread thread = null;

	public MessageCanvas(MobilePet midlet, PetGame ctx) {
		setFullScreenMode(true);
		context = ctx;
		app = midlet;
		// The array length is passed as the bound to context.randomInt to pick the starting
		// message.
		messageIndex = context.randomInt(messages.length);
		// picks a random starting message
	}// MessageCanvas

	public void loadResources() {

		panelImage = context.loadImage("/panel.png");
		pandaImage = context.loadImage("/little_panda.png");
	}// loadResources

	public void setScene(CloudLayer s) {
		scene = s;
	}

	/**
	 * In landscape, paint only shows a centred prompt and returns, so the panel and message are
	 * drawn only in portrait.
	 */
	public void paint(Graphics g) {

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
			// Without a scene, the screen is cleared to backgroundColor so earlier frames don't
			// show through.
			g.setColor(backgroundColor);
			g.fillRect(0, 0, getWidth(), getHeight());
		}

		// draw panel
		int panelX = (getWidth() - panelImage.getWidth()) / 2;
		int panelY = (getHeight() - panelImage.getHeight()) / 2;

		g.drawImage(panelImage, panelX, panelY, Graphics.TOP
				| Graphics.LEFT);

		// draw bottom left text: continue
		context.drawBottomLeft(g, this, "Continue");

		// draw message
		String str = messages[messageIndex];
		// The message is wrapped to 130 px; BitmapFont.splitArray then splits the wrapped text on
		// newlines into lines.
		String[] lines = BitmapFont.splitArray("\n", context.outlineFont
				.wrapText(str, 130));
		// Each line takes font height + 3 px, and the block is centred vertically. For example, 3
		// lines of a 12 px font take 45 px, so on a 320 px screen drawing starts at y = 137.
		int drawY = (getHeight() - (lines.length * (context.outlineFont
				.getHeight() + 3))) / 2;

		for (int i = 0; i < lines.length; i++) {
			// Each line is centred horizontally by its own pixel width.
			int pixels = context.outlineFont.stringWidth(lines[i]);
			context.outlineFont.drawString(g, lines[i], (getWidth() - pixels) / 2,
					drawY);
			drawY += context.outlineFont.getHeight() + 3;
		}// for

		// draw little panda
		g.drawImage(pandaImage, getWidth(), getHeight(), Graphics.BOTTOM
				| Graphics.RIGHT);

	}// paint

	// KeyReleased--------------------------------------------

	public void keyReleased(int keyCode) {

		// -6 is the left softkey normally, and -21 or 21 in debug mode; it leads to
		// app.loadPetScreen.
		if ((!context.debugMode && keyCode == -6)
				|| (context.debugMode && (keyCode == -21 || keyCode == 21))) {

			// left softkey
			// go to the pet screen
			app.loadPetScreen();
		} else if ((!context.debugMode && keyCode == -7)
				|| (!context.debugMode || (keyCode == -22 || keyCode == 22))) {
		}// else if
	}// keyReleased

	// ANIMATION METHODS ************************************************
	// ------------------------------------------------------------
	public void start() {
		// Unlike the other canvases, the worker needs a scene here, so with no scene showNotify
		// starts nothing.
		if (thread == null && scene != null) {
			thread = new Thread(this);
			thread.start();
		}// if
	}// start

	// ------------------------------------------------------------
	public void stop() {
		thread = null; // use the thread as the stop flag
	}// stop

	// ------------------------------------------------------------
	// threading
	public void run() {
		Thread me = Thread.currentThread();
		// stop clears the field, and this loop exits on its next check because thread no longer
		// equals me.
		while (thread == me) {
			if (scene != null)
				scene.moveClouds();

			repaint(); // repaint the screen
			// serviceRepaints waits for the queued paint to finish before the 50 ms sleep, which
			// paces the cloud animation.
			serviceRepaints(); // force display update
			try {
				Thread.sleep(50);
			} catch (Exception e) {
			}// try
		}// while
	}// run

	/**
	 * Starting and stopping follow the canvas's visibility on the display.
	 */
	public void showNotify() {
		start();
	}

	public void hideNotify() {
		stop();
	}
}// MessageCanvas
