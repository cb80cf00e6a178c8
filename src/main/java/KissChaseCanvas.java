/*
 * Runs a maze chase mini-game on a full-screen MIDP canvas. The player steers through a tile map
 * and collects coins while a roaming sprite wanders the corridors; each time both share a tile, a
 * kiss animation plays and is counted. A game thread started by start() ticks about every 50 ms.
 * While in the playing state it moves the enemy and the player, then repaints; paint draws the
 * grass, the tiles, depth-sorted sprites and the overlay panels. The key handlers set the
 * direction flags that movePlayer reads and drive the state changes. The loadLevelN methods swap
 * layouts into the shared map, and resetLevel must follow each swap to recount coins and
 * reposition everyone.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Implements Runnable so this object is also the game loop's thread body; the loop thread and the
 * key callbacks share every field below.
 */
public class KissChaseCanvas extends Canvas implements Runnable {
	/**
	 * Set once by the constructor: midlet is asked to show the menu when the game ends, resources
	 * supplies images, fonts, sounds and random numbers, and stats receives the reward.
	 */
	private MobilePet midlet = null;
	private PetGame resources = null;
	private PetSimulator stats = null;

	/**
	 * Graphics used only by the overlay panels shown outside the playing state, mostly on the
	 * game-over summary.
	 */
	private Image panelImage;
	private Image greenUpImage;
	private Image redUpImage;
	private Image greenDownImage;
	private Image redDownImage;
	private Image moneyImage;
	/**
	 * The loop thread; run keeps looping only while this still names it, so stop ends the loop by
	 * clearing it.
	 */
	public Thread gameThread;
	private int screenWidth;
	private int screenHeight;
	/**
	 * Upper limit of the vertical scroll offset; resetLevel returns mapOffsetY to this value.
	 */
	private int initialMapY = 0;
	/**
	 * Tile sheet, five tiles per row; paint picks a tile from each map value.
	 */
	public Image tilesImage;

	/**
	 * Player walk strips hold six frames side by side. Each counter cycles from 0 to 5 in
	 * movePlayer and selects the column to show.
	 */
	public Image walkDownImage;
	public int walkDownFrame = 0;
	public Image walkUpImage;
	public int walkUpFrame = 0;
	public Image walkLeftImage;
	public int walkLeftFrame = 0;
	public Image walkRightImage;
	public int walkRightFrame = 0;

	/**
	 * Enemy strips. The ...2 images are used when an enemy's smart flag is set, and loadImages
	 * fills both sets from the same files. The four frame counters advance once per moveEnemies
	 * call, so all enemies animate in step.
	 */
	public Image dogDownImage;
	public Image dogDownImage2;
	public int dogDownFrame = 0;
	public Image dogUpImage;
	public Image dogUpImage2;
	public int dogUpFrame = 0;
	public Image dogLeftImage;
	public Image dogLeftImage2;
	public int dogLeftFrame = 0;
	public Image dogRightImage;
	public Image dogRightImage2;
	public int dogRightFrame = 0;
	/**
	 * Drawn under every sprite before the sprite itself.
	 */
	public Image shadowImage;

	// are we in intro screen, playing or game over
	private int STATE_INTRO = 0;
	private int STATE_PLAYING = 1;
	private int STATE_GAME_OVER = 2;
	private int STATE_LEVEL_WON = 3;
	private int STATE_LEVEL_CLEAR = 4;
	/**
	 * Read by run, paint and both key handlers; run advances the game only while this is
	 * STATE_PLAYING.
	 */
	private int state = STATE_INTRO;

	// map x and y, tile width and height, level width and height
	private int mapOffsetX = 0;
	/**
	 * Zero or negative: the map is drawn shifted by these offsets, so more negative values scroll
	 * further right or down.
	 */
	private int mapOffsetY = initialMapY;
	/**
	 * Tile size in pixels. Several vertical calculations use tileWidth, including the enemy's
	 * start y, snapping y to a row centre and the up/down look-ahead, so the two values must stay
	 * equal.
	 */
	private int tileWidth = 20;
	private int tileHeight = 20;
	/**
	 * Map size in pixels, used as the scroll limit. It is recomputed in resetLevel because each
	 * level swaps in a new array.
	 */
	private int mapPixelWidth;
	private int mapPixelHeight;

	/**
	 * Initial layout, replaced by loadLevel1 inside reset before play begins. The constructor
	 * sizes the map from it, and resetLevel recomputes the size from the loaded level.
	 */
	private int map[][] = {
			{ 1, 1, 1, 1, 1, 1, 13, 1, 1, 1, 1, 1, 1, 1, 1 }, //
			{ 1, 5, 6, 6, 6, 6, 1, 6, 6, 6, 6, 6, 6, 6, 1 }, //
			{ 9, 1, 6, 1, 1, 6, 1, 6, 1, 6, 1, 6, 1, 6, 1 }, //
			{ 1, 6, 6, 6, 6, 6, 1, 6, 1, 6, 1, 6, 6, 6, 1 }, //
			{ 1, 6, 1, 6, 1, 6, 1, 6, 6, 6, 1, 1, 1, 6, 1 }, //
			{ 1, 6, 1, 6, 1, 6, 1, 6, 1, 6, 6, 6, 6, 6, 1 }, //
			{ 1, 6, 6, 6, 6, 6, 6, 6, 1, 6, 1, 1, 1, 6, 1 }, //
			{ 1, 6, 1, 1, 6, 1, 1, 1, 1, 6, 6, 6, 6, 6, 1 }, //
			{ 1, 6, 6, 1, 6, 1, 6, 6, 6, 6, 1, 1, 1, 6, 1 }, //
			{ 1, 6, 6, 6, 6, 6, 6, 6, 1, 6, 6, 6, 6, 6, 1 }, //
			{ 1, 1, 1, 1, 1, 1, 1, 1, 12, 1, 1, 1, 1, 1, 1 } //
	};
	private int level = 1;
	/**
	 * Number of 0 cells still on the map; reaching zero in movePlayer clears the level.
	 */
	private int remainingCoins = 0;

	// enemy data: status, x, y, (unused), direction, smart flag, step size
	private int[][] enemies = new int[6][7];
	/**
	 * Pixels each enemy has moved since its last direction choice. A new direction is considered
	 * only once this reaches tileWidth.
	 */
	private int[] enemyMoveCounters = new int[6];
	/**
	 * Only the first enemyCount rows of enemies are moved and drawn; every level loader sets this
	 * to 1.
	 */
	private int enemyCount = 1;
	/**
	 * Enemy spawn tile as column and row. resetLevel turns it into the tile's centre pixel:
	 * 13*20+10 = 270 across and 1*20+10 = 30 down.
	 */
	private int startTileX = 13;
	private int startTileY = 1;

	// step size, assigned on each level reset
	private int enemyStep = 8;

	// candidate directions for the enemy
	private int[] enemyDirChoices = { 0, 0, 0, 0 };
	/**
	 * Number of valid entries in enemyDirChoices; reset for each enemy in moveEnemies.
	 */
	private int choiceCount = 0;

	// player variables
	private int playerMapX = 30;
	/**
	 * Player centre in map pixels; 30,30 is the centre of tile (1,1).
	 */
	private int playerMapY = 30;
	/**
	 * Coins collected over the whole game; only reset clears it, so it grows across levels into
	 * the reward.
	 */
	private int coinsCaught = 0;
	private int playerSpeed = 8;
	/**
	 * Player position on screen, which is the map position plus the scroll offset. movePlayer
	 * updates it last, and drawing and the scroll tests read it.
	 */
	private int playerScreenX;
	private int playerScreenY;

	// game text messages
	private String introText = "Chase your girlfriend and give her a kiss! The more times you catch her, the more money you will get.\n\nPress Any Key To Start";
	private String clearText = "Well Done!\n\nYou've cleared the level, press 'Menu' to end your game or any other key to continue";
	private String gameOverText = "Cool";

	// direction manipulation booleans
	private boolean movingLeft = false;
	private boolean movingRight = false;
	private boolean movingUp = false;
	private boolean movingDown = false;
	/**
	 * The last direction pressed, stored as a Canvas game action; it keeps the player facing that
	 * way after the key is released.
	 */
	private int lastMoveKey = 0;
	/**
	 * Ticks once per loop pass; its low bit sets the player's flash rate during the countdown and
	 * the kiss animation rate.
	 */
	private int frameCounter = 0;

	// general images
	private Image thinBarImage;
	private Image grassImage;

	// kiss animation images and boolean
	private Image[] kissImages = new Image[3];
	/**
	 * True while the kiss overlay is shown; run freezes all movement until the right soft key
	 * clears it.
	 */
	private boolean kissing = false;
	/**
	 * Milliseconds of GET READY left after a kiss, lowered by 50 each frame; -1000 is the resting
	 * value. From 2000 it reaches zero after 40 frames, about two seconds, and settles at -1000
	 * twenty frames later, which is the GO!!! period.
	 */
	private int countdown = -1000;
	/**
	 * Index into kissImages from 0 to 2; paint advances it on odd frames and holds it at 2.
	 */
	private int kissFrame = 0;
	/**
	 * Catches this game; this multiplies the money reward.
	 */
	private int kissCount = 0;

	/**
	 * Takes the screen size from the caller rather than asking the canvas. All layout except
	 * paint's landscape check uses these values.
	 */
	public KissChaseCanvas(MobilePet midlet, PetSimulator stats, PetGame resources, int w, int h) {
		setFullScreenMode(true);

		this.midlet = midlet;
		this.resources = resources;
		this.stats = stats;

		screenWidth = w;
		screenHeight = h;

		// initialise the width and height of the map
		mapPixelHeight = map.length * tileHeight;
		mapPixelWidth = map[0].length * tileWidth;
	}

	/**
	 * Must run before the first paint, which uses grassImage, tilesImage and the strips without
	 * null checks. thinBarImage is loaded first, and imagesUnloaded treats it as the marker that
	 * loading has taken place.
	 */
	public void loadImages() {
		// main images
		thinBarImage = resources.loadImage("/games/thinbar.png");
		grassImage = resources.loadImage("/games/train/grass.png");
		shadowImage = resources.loadImage("/games/train/walk_shadow.png");

		// player images
		walkDownImage = resources.loadImage("/games/train/walk_down_strip.png");
		walkUpImage = resources.loadImage("/games/train/walk_up_strip.png");
		walkLeftImage = resources.loadImage("/games/train/walk_left_strip.png");
		walkRightImage = resources.loadImage("/games/train/walk_right_strip.png");

		// enemy images
		dogDownImage = resources.loadImage("/games/train/walk_down_strip2.png");
		dogUpImage = resources.loadImage("/games/train/walk_up_strip2.png");
		dogLeftImage = resources.loadImage("/games/train/walk_left_strip2.png");
		dogRightImage = resources.loadImage("/games/train/walk_right_strip2.png");
		dogDownImage2 = resources.loadImage("/games/train/walk_down_strip2.png");
		dogUpImage2 = resources.loadImage("/games/train/walk_up_strip2.png");
		dogLeftImage2 = resources.loadImage("/games/train/walk_left_strip2.png");
		dogRightImage2 = resources.loadImage("/games/train/walk_right_strip2.png");

		// kiss images
		kissImages[0] = resources.loadImage("/games/train/kiss_0.png");
		kissImages[1] = resources.loadImage("/games/train/kiss_1.png");
		kissImages[2] = resources.loadImage("/games/train/kiss_2.png");

		// tiles image
		tilesImage = resources.loadImage("/games/train/tiles.png");

		// labels and money graphics
		panelImage = resources.loadImage("/game_panel.png");
		greenUpImage = resources.loadImage("/games/green_up.png");
		greenDownImage = resources.loadImage("/games/green_down.png");
		redUpImage = resources.loadImage("/games/red_up.png");
		redDownImage = resources.loadImage("/games/red_down.png");
		moneyImage = resources.loadImage("/money.png");

		// cache kissing sound
		resources.cacheSound("kiss");
	}

	/**
	 * Judges the loaded state by thinBarImage alone: true before loadImages has run and after
	 * unloadImages.
	 */
	public boolean imagesUnloaded() {
		if (thinBarImage == null)
			return true;
		else
			return false;
	}

	/**
	 * Drops every image reference so the images can be collected, then asks the VM to collect.
	 * loadImages must run again before the next paint.
	 */
	public void unloadImages() {
		thinBarImage = null;

		walkRightImage = null;
		walkLeftImage = null;
		walkUpImage = null;
		walkDownImage = null;
		dogRightImage = null;
		dogLeftImage = null;
		dogUpImage = null;
		dogDownImage = null;
		dogRightImage2 = null;
		dogLeftImage2 = null;
		dogUpImage2 = null;
		dogDownImage2 = null;

		tilesImage = null;

		kissImages[2] = kissImages[1] = kissImages[0] = null;
		moneyImage = null;
		redDownImage = redUpImage = greenDownImage = greenUpImage = null;
		panelImage = null;
		shadowImage = null;
		grassImage = null;
		System.gc();
	}

	/**
	 * Starts a fresh game. It zeroes the score counters and reloads level 1, which restores all
	 * coins because loadLevel1 builds a new array. It then returns to the intro and calls
	 * resetLevel, which needs the new map to count coins.
	 */
	public void reset() {
		coinsCaught = kissCount = 0;

		level = 1;
		frameCounter = 0;
		kissFrame = 0;

		loadLevel1();

		kissing = false;
		state = STATE_INTRO;

		resetLevel();
	}

	// reset a level
	private void resetLevel() {
		mapOffsetX = 0;
		mapOffsetY = initialMapY;
		// Recomputed here because the level loaders replace map with arrays of their own size.
		mapPixelHeight = map.length * tileHeight;
		mapPixelWidth = map[0].length * tileWidth;

		// count the coins left on the map
		remainingCoins = 0;

		// Only cells equal to 0 count; -1 floor cells and positive wall cells do not.
		for (int y = 0; y < map.length; y++)
			for (int x = 0; x < map[y].length; x++) {
				if (map[y][x] == 0)
					remainingCoins++;
			}

		// initialise enemies
		for (int f = 0; f < enemies.length; f++) {
			// All six rows are filled even though only enemyCount are used. Every enemy starts on
			// the spawn tile's centre with direction 0, which matches none of the four game
			// actions, the smart flag off and a 4-pixel step.
			enemies[f][0] = 1;
			enemies[f][1] = startTileX * tileWidth + tileWidth / 2;
			enemies[f][2] = startTileY * tileWidth + tileWidth / 2;
			enemies[f][3] = 20;
			enemies[f][4] = 0;
			enemies[f][5] = 0;
			enemies[f][6] = 4;
			// A full tile's worth, so moveEnemies chooses a direction on the very first tick.
			enemyMoveCounters[f] = tileWidth;
		}
		// Enemy 0 is the smart one and moves 5 pixels a tick, so it reaches the next tile centre
		// in 4 ticks (20 / 5).
		enemies[0][5] = 1;
		enemies[0][6] = 5;

		// initialise player
		playerSpeed = 6;
		enemyStep = 4;
		movingDown = false;
		movingUp = false;
		movingRight = false;
		movingLeft = false;
		// The player is drawn facing right before any key is pressed.
		lastMoveKey = RIGHT;

		// Centre of tile (1,1): 20 + 10 = 30 pixels on both axes.
		int startPos = tileWidth + tileWidth / 2;
		playerMapY = playerMapX = playerScreenX = playerScreenY = startPos;
		// Screen x equals map x because mapOffsetX is 0 here; only y carries the initial offset.
		playerScreenY += mapOffsetY;
	}

	// paint method
	public void paint(Graphics graphics) {
		// game window size check - no landscape mode
		if (getWidth() > getHeight()) {
			// background
			graphics.setColor(0x000000);
			graphics.fillRect(0, 0, getWidth(), getHeight());

			// text
			graphics.setColor(0xffffff);
			Font textFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
			graphics.setFont(textFont);
			// Centred on both axes using the small system font's metrics.
			graphics.drawString("Return handset to portrait mode to continue.", (getWidth() - textFont.stringWidth("Return handset to portrait mode to continue.")) / 2,
					(getHeight() - textFont.getHeight()) / 2, Graphics.TOP | Graphics.LEFT);

			// Nothing else is drawn while the display is wider than tall, but the game thread
			// keeps running.
			return;
		}

		// background fill
		graphics.setColor(0x609857);
		// Uses the stored screen size, not getWidth/getHeight.
		graphics.fillRect(0, 0, screenWidth, screenHeight);

		// draw grass squares
		int grassWidth = grassImage.getWidth();
		int grassHeight = grassImage.getHeight();

		for (int x = mapOffsetX; x < screenWidth; x += grassWidth)
			for (int y = mapOffsetY; y < screenHeight; y += grassHeight)
				graphics.drawImage(grassImage, x, y, Graphics.TOP | Graphics.LEFT);

		// draw map tiles
		for (int mapY = 0; mapY < map.length; mapY++)
			for (int mapX = 0; mapX < map[0].length; mapX++)
				if (map[mapY][mapX] >= 0) {
					// The sheet is five tiles wide, so value v sits at column v % 5 and row v / 5;
					// for example, 13 gives column 3, row 2. Coins (0) use the top-left tile, and
					// -1 cells are skipped so the grass shows through.
					int tileY = map[mapY][mapX] / 5;
					int tileX = map[mapY][mapX] - tileY * 5;
					// Cells off screen are still drawn and simply clipped away.
					int tileDrawX = mapOffsetX + mapX * tileWidth;
					int tileDrawY = mapOffsetY + mapY * tileHeight;

					// limit drawing to this tile
					graphics.setClip(tileDrawX, tileDrawY, tileWidth, tileHeight);

					// now draw part of image showing tile required
					graphics.drawImage(tilesImage, tileDrawX - tileX * tileWidth, tileDrawY - tileY * tileHeight, Graphics.TOP | Graphics.LEFT);

				}
		// prevent further drawing outside screen area
		graphics.setClip(0, 0, screenWidth, screenHeight);

		// draw enemies and player
		drawSprites(graphics, true);
		drawPlayer(graphics);
		drawSprites(graphics, false);

		// display kiss image and continue button
		if (kissing) {
			// Centred over the maze. The loop keeps repainting during a kiss, so this animation
			// advances even while movement is frozen.
			graphics.drawImage(kissImages[kissFrame], (screenWidth - kissImages[kissFrame].getWidth()) / 2, (screenHeight - kissImages[kissFrame].getHeight()) / 2, Graphics.TOP | Graphics.LEFT);

			// Advances only on odd frames, so each picture lasts about two frames before the
			// animation holds on the last one.
			if ((frameCounter & 1) == 1 && kissFrame < 2)
				kissFrame++;

			// keyReleased dismisses the kiss when the right soft key is released.
			resources.drawBottomRight(graphics, this, "Continue");
		}

		// countdown
		if (countdown > 0)
			resources.cartoonFont.drawString(graphics, "GET READY...", (screenWidth - resources.cartoonFont.stringWidth("GET READY...")) / 2, (screenHeight - resources.outlineFont.getHeight()) / 2);
		else if (countdown > -1000)
			resources.cartoonFont.drawString(graphics, "GO!!!", (screenWidth - resources.cartoonFont.stringWidth("GO!!!")) / 2, (screenHeight - resources.cartoonFont.getHeight()) / 2);

		// menu key
		if (state == STATE_GAME_OVER || state == STATE_LEVEL_CLEAR || state == STATE_LEVEL_WON || state == STATE_INTRO) {
			// Overlay for every state except playing; y accumulates down the panel as each element
			// is placed.
			int yPos = 0, x, y;

			graphics.setClip(0, 0, screenWidth, screenHeight);

			// small panel top
			x = (screenWidth - resources.smallPanelImage.getWidth()) >> 1;
			y = 2;
			graphics.drawImage(resources.smallPanelImage, x, y, Graphics.TOP | Graphics.LEFT);

			// large panel top
			y += resources.smallPanelImage.getHeight() + 3;
			graphics.drawImage(panelImage, x, y, Graphics.TOP | Graphics.LEFT);

			y += 15;

			String parts[] = null;

			// display text
			if (state == STATE_INTRO) {
				// split the larger message into lines less than 130 pixels wide
				parts = BitmapFont.splitArray("\n", resources.outlineFont.wrapText(introText, 130));
				resources.outlineFont.drawString(graphics, "Kiss Chase!", (screenWidth - resources.outlineFont.stringWidth("Kiss Chase!")) >> 1, 13);
				// Labels the left soft key, which keyReleased treats as ending the game.
				resources.drawBottomLeft(graphics, this, "Menu");
			} else if (state == STATE_LEVEL_CLEAR) {
				parts = BitmapFont.splitArray("\n", resources.outlineFont.wrapText(clearText, 130));
				resources.outlineFont.drawString(graphics, "Level Clear!", (screenWidth - resources.outlineFont.stringWidth("Level Clear!")) >> 1, 13);
				resources.drawBottomLeft(graphics, this, "Menu");
			} else if (state == STATE_GAME_OVER) {
				parts = BitmapFont.splitArray("\n", resources.outlineFont.wrapText(gameOverText, 130));
				resources.outlineFont.drawString(graphics, "Game Over!", (screenWidth - resources.outlineFont.stringWidth("Game Over!")) >> 1, 13);
			}

			// Stays null for STATE_LEVEL_WON, so that state draws only the panels.
			if (parts != null) {
				for (yPos = 0; yPos < parts.length; yPos++) {
					resources.outlineFont.drawString(graphics, parts[yPos], (screenWidth - resources.outlineFont.stringWidth(parts[yPos])) >> 1, y);
					y += resources.outlineFont.getHeight() + 2;
				}
			}

			// draw changes and money gained
			if (state == STATE_GAME_OVER) {
				// Indents the stat rows 15 pixels; labels and icons sit 60 pixels apart.
				x += 15;
				y += resources.outlineFont.getHeight() + 5;
				resources.outlineFont.drawString(graphics, "Happiness", x, y);
				graphics.drawImage(greenUpImage, x + 60, y, Graphics.TOP | Graphics.LEFT);

				y += resources.outlineFont.getHeight() + 5;
				resources.outlineFont.drawString(graphics, "Cuddliness", x, y);
				graphics.drawImage(greenUpImage, x + 60, y, Graphics.TOP | Graphics.LEFT);

				y += resources.outlineFont.getHeight() + 5;
				resources.outlineFont.drawString(graphics, "Loveliness", x, y);
				graphics.drawImage(greenUpImage, x + 60, y, Graphics.TOP | Graphics.LEFT);

				y += resources.outlineFont.getHeight() + 5;
				resources.outlineFont.drawString(graphics, "Money", x, y);
				graphics.drawImage(moneyImage, x + 60, y, Graphics.TOP | Graphics.LEFT);
				// Same formula keyReleased pays out: catches times half the coins, rounded down.
				// For example, 3 kisses and 7 coins give 3 * 3 = 9.
				resources.outlineFont.drawString(graphics, Integer.toString(kissCount * (coinsCaught / 2)), x + 60 + moneyImage.getWidth() + 3, y);
				y += resources.outlineFont.getHeight() + 5;

				// The right soft key banks this amount and leaves the game.
				resources.drawBottomRight(graphics, this, "Continue");
			}
		} else
			resources.drawBottomLeft(graphics, this, "Menu");
	}

	// draw sprites in the appropriate depth order
	public void drawSprites(Graphics graphics, boolean behindMe) {
		// Sprites are ordered by their top edges, centre y minus 25, measured against the player's
		// own top edge.
		int myFloor = playerScreenY - 25;

		// Draws only rows with a positive status among the first enemyCount.
		for (int f = 0; f < enemyCount; f++)
			if (enemies[f][0] > 0) {
				// set up x, y, and image to draw
				int smart = (enemies[f][5] == 0 ? 0 : 1);
				int drawX = mapOffsetX + enemies[f][1];
				int drawY = mapOffsetY + enemies[f][2] - 25;

				// skip objects that belong to the other depth layer
				if (!((behindMe && drawY < myFloor) || (!behindMe && drawY >= myFloor)))
					continue;

				// The shadow is placed from the centre x before the per-direction shift below.
				graphics.drawImage(shadowImage, drawX - 10, drawY + 22, Graphics.TOP | Graphics.LEFT);

				// An enemy whose direction is still 0, as after resetLevel, matches no branch and
				// gets only its shadow.
				if (enemies[f][4] == DOWN) {
					// Shifts left by about half the 23-pixel frame so the frame centres on the
					// enemy. The clip then exposes one frame, and the strip is moved left by frame
					// * width to bring that frame under the clip.
					drawX -= 12;

					// limit drawing to the size of walking image
					graphics.setClip(drawX, drawY, 23, 30);
					graphics.drawImage(smart != 0 ? dogDownImage2 : dogDownImage, drawX - dogDownFrame * 23, drawY, Graphics.TOP | Graphics.LEFT);
					// The clip is restored after each sprite so later drawing is not confined to
					// this frame.
					graphics.setClip(0, 0, screenWidth, screenHeight);

					continue;
				}

				// Up frames are 20 pixels wide and shifted by 10.
				if (enemies[f][4] == UP) {
					drawX -= 10;
					graphics.setClip(drawX, drawY, 20, 30);
					graphics.drawImage(smart != 0 ? dogUpImage2 : dogUpImage, drawX - dogUpFrame * 20, drawY, Graphics.TOP | Graphics.LEFT);
					graphics.setClip(0, 0, screenWidth, screenHeight);

					continue;
				}

				// Left and right frames are 18 pixels wide and shifted by 9.
				if (enemies[f][4] == LEFT) {
					drawX -= 9;
					graphics.setClip(drawX, drawY, 18, 30);
					graphics.drawImage(smart != 0 ? dogLeftImage2 : dogLeftImage, drawX - dogLeftFrame * 18, drawY, Graphics.TOP | Graphics.LEFT);
					graphics.setClip(0, 0, screenWidth, screenHeight);
					continue;
				}

				if (enemies[f][4] == RIGHT) {
					drawX -= 9;
					graphics.setClip(drawX, drawY, 18, 30);
					graphics.drawImage(smart != 0 ? dogRightImage2 : dogRightImage, drawX - dogRightFrame * 18, drawY, Graphics.TOP | Graphics.LEFT);
					graphics.setClip(0, 0, screenWidth, screenHeight);

					continue;
				}
			}
	}

	// draw the player
	public void drawPlayer(Graphics graphics) {
		// The frame's top sits 25 pixels above the player's centre, and the frame is 30 tall, so
		// the feet land just below the centre.
		int drawX = playerScreenX;
		int drawY = playerScreenY - 25;

		// flash while the countdown runs
		if (countdown > 0 && (frameCounter & 1) == 1)
			return;

		graphics.drawImage(shadowImage, drawX - 10, drawY + 22, Graphics.TOP | Graphics.LEFT);

		// limit drawing to the size of walking image
		if (movingDown || lastMoveKey == DOWN) {
			// keyPressed sets a flag and lastMoveKey together, so both tests normally agree; the
			// checks run down, up, left, right. Frame sizes and shifts match drawSprites.
			drawX -= 12;
			graphics.setClip(drawX, drawY, 23, 30);
			graphics.drawImage(walkDownImage, drawX - walkDownFrame * 23, drawY, Graphics.TOP | Graphics.LEFT);
			graphics.setClip(0, 0, screenWidth, screenHeight);
		} else if (movingUp || lastMoveKey == UP) {
			drawX -= 10;
			graphics.setClip(drawX, drawY, 20, 30);
			graphics.drawImage(walkUpImage, drawX - walkUpFrame * 20, drawY, Graphics.TOP | Graphics.LEFT);
			graphics.setClip(0, 0, screenWidth, screenHeight);
		} else if (movingLeft || lastMoveKey == LEFT) {
			drawX -= 9;
			graphics.setClip(drawX, drawY, 18, 30);
			graphics.drawImage(walkLeftImage, drawX - walkLeftFrame * 18, drawY, Graphics.TOP | Graphics.LEFT);
			graphics.setClip(0, 0, screenWidth, screenHeight);
		} else if (movingRight || lastMoveKey == RIGHT) {
			drawX -= 9;
			graphics.setClip(drawX, drawY, 18, 30);
			graphics.drawImage(walkRightImage, drawX - walkRightFrame * 18, drawY, Graphics.TOP | Graphics.LEFT);
			graphics.setClip(0, 0, screenWidth, screenHeight);
		}
	}

	private void movePlayer() {
		// Tile under the player's centre, used for the coin pickup and for snapping back to a
		// centre.
		int tileX = playerMapX / tileWidth;
		int tileY = playerMapY / tileHeight;

		// coin grab?
		if (map[tileY][tileX] == 0) {
			// A collected coin becomes -1 floor, so it is neither drawn nor counted again.
			remainingCoins--;
			coinsCaught++;
			map[tileY][tileX] = -1;

			// level cleared?
			if (remainingCoins == 0) {
				// The synchronous repaint shows the clear panel at once; after this tick run stops
				// moving anyone because the state has left playing.
				state = STATE_LEVEL_CLEAR;
				repaint();
				serviceRepaints();
			}
		}

		int checkTileX, checkTileY;

		// move player, with correction if wall strikes player
		if (movingLeft) {
			// calculate map array value of pixel to left of player
			checkTileX = (playerMapX - tileWidth) / tileWidth;
			checkTileY = playerMapY / tileHeight;

			// move player or correct position.
			if (map[checkTileY][checkTileX] <= 0) {
				// Cells of 0 or -1 are walkable. Moving left pulls y onto the current row's
				// centre, which realigns the player with a corridor after a turn.
				playerMapX -= playerSpeed;
				playerMapY = tileY * tileWidth + (tileWidth >> 1);
				// Walk frames advance only while actually moving and wrap after six.
				if (++walkLeftFrame == 6)
					walkLeftFrame = 0;
			} else
				playerMapX = tileX * tileWidth + (tileWidth >> 1);
		} else if (movingRight) {
			// calculate map array value of pixel to right of player
			checkTileX = (playerMapX + tileWidth) / tileWidth;
			checkTileY = playerMapY / tileHeight;

			// move player or correct position
			if (map[checkTileY][checkTileX] <= 0) {
				// The look-ahead is a whole tile from the centre. Moving right from x = 42 (column
				// 2), the check is 62 / 20 = column 3; if that cell is a wall, x snaps to 2 * 20 +
				// 10 = 50.
				playerMapX += playerSpeed;
				playerMapY = tileY * tileWidth + (tileWidth >> 1);
				if (++walkRightFrame == 6)
					walkRightFrame = 0;
			} else
				playerMapX = tileX * tileWidth + (tileWidth >> 1);
		} else if (movingUp) {
			// calculate map array value of pixel above player
			checkTileX = playerMapX / tileWidth;
			// Up and down compute rows with tileWidth, which relies on square tiles.
			checkTileY = (playerMapY - tileWidth) / tileWidth;

			// move player or correct position
			if (map[checkTileY][checkTileX] <= 0) {
				playerMapY -= playerSpeed;
				playerMapX = tileX * tileWidth + (tileWidth >> 1);
				if (++walkUpFrame == 6)
					walkUpFrame = 0;
			} else
				playerMapY = tileY * tileWidth + (tileWidth >> 1);
		} else if (movingDown) {
			// calculate map array value of pixel below player
			checkTileX = playerMapX / tileWidth;
			checkTileY = (playerMapY + tileWidth) / tileWidth;

			// move player or correct position
			if (map[checkTileY][checkTileX] <= 0) {
				playerMapY += playerSpeed;
				playerMapX = tileX * tileWidth + (tileWidth >> 1);
				if (++walkDownFrame == 6)
					walkDownFrame = 0;
			} else
				playerMapY = tileY * tileWidth + (tileWidth >> 1);
		}

		// horizontal scroll
		if (playerScreenX > (screenWidth >> 1) + 10 && mapOffsetX > screenWidth - mapPixelWidth)
			mapOffsetX -= playerSpeed;
		else if (playerScreenX < (screenWidth >> 1) - 10 && mapOffsetX < 0)
			mapOffsetX += playerSpeed;

		// vertical scroll
		if (playerScreenY > (screenHeight >> 1) + 10 && mapOffsetY > screenHeight - mapPixelHeight)
			mapOffsetY -= playerSpeed;
		else if (playerScreenY < (screenHeight >> 1) - 10 && mapOffsetY < initialMapY)
			mapOffsetY += playerSpeed;

		// update game coordinates for drawing on off level
		playerScreenX = mapOffsetX + playerMapX;
		playerScreenY = mapOffsetY + playerMapY;
	}

	// make enemies move
	private void moveEnemies() {
		// All enemies read the same player position and share one scratch choice array.
		for (int f = 0; f < enemyCount; f++) {
			// get enemy location
			int enemyDirection = enemies[f][4];

			// are enemies touching our player
			if (!kissing && countdown <= 0 && playerMapX / tileWidth == enemies[f][1] / tileWidth && playerMapY / tileHeight == enemies[f][2] / tileHeight) {
				// A catch needs the same tile by integer division, no kiss in progress and a
				// finished countdown. Setting kissing also stops later enemies in this loop from
				// triggering, and run skips movement until the flag is cleared.
				resources.playSound("kiss");
				kissing = true;
				kissCount++;
			}

			// enemy tile position
			int tileY = enemies[f][2] / tileHeight;
			int tileX = enemies[f][1] / tileWidth;
			if (tileY <= 1)
				tileY = 1;
			if (tileX <= 1)
				tileX = 1;
			if (tileY >= map.length - 1)
				tileY = map.length - 2;
			if (tileX >= map[0].length - 1)
				tileX = map[0].length - 2;

			// find a future tile depending on direction
			int signY = tileY;
			int signX = tileX;

			if (enemyDirection == LEFT)
				signX = (enemies[f][1] + tileWidth) / tileHeight;
			else if (enemyDirection == RIGHT)
				signX = (enemies[f][1] - tileWidth) / tileHeight;
			else if (enemyDirection == UP)
				signY = (enemies[f][2] + tileWidth) / tileWidth;
			else if (enemyDirection == DOWN)
				signY = (enemies[f][2] - tileWidth) / tileWidth;

			// make sure player has not moved offsets which would crash enemy
			int playerOffsetX = playerMapX / tileWidth;
			int playerOffsetY = playerMapY / tileHeight;

			if (playerOffsetY >= map.length - 1)
				playerOffsetY = map.length - 2;
			if (playerOffsetX >= map[0].length - 1)
				playerOffsetX = map[0].length - 2;

			// enemy algorithm - find next direction
			choiceCount = 0;

			// at a tile boundary with a free tile ahead, choose a new direction
			if (map[signY][signX] <= 0 && enemyMoveCounters[f] >= tileWidth) {
				// found means a plain enemy saw the player and will head straight at them. A smart
				// enemy never sets it and records the sighting in moveDirection instead. Every
				// scan then runs, so the last axis to see the player wins.
				boolean found = false;
				boolean intelligence = false;

				if (enemies[f][5] == 1) {
					intelligence = true;
				}

				// 0 means no sighting; the four Canvas direction constants are all positive.
				int moveDirection = 0;

				// look along each axis for the player in line of sight
				for (int w = tileX + 1; w < map[tileY].length; w++) {
					if (map[tileY][w] <= 0) {
						if (tileY == playerOffsetY && w == playerOffsetX) {
							if (intelligence)
								moveDirection = RIGHT;
							else {
								enemyDirChoices[choiceCount++] = RIGHT;
								found = true;
							}

							break;
						}
					} else
						break;
				}
				int w = tileX - 1;

				if (!found) {
					while (w >= 0) {
						if (map[tileY][w] <= 0) {
							if (tileY == playerOffsetY && w == playerOffsetX) {
								if (intelligence)
									moveDirection = LEFT;
								else {
									enemyDirChoices[choiceCount++] = LEFT;
									found = true;
								}

								break;
							}
						} else
							break;

						w--;
					}
				}

				w = tileY + 1;

				if (!found) {
					while (w < map.length) {
						if (map[w][tileX] <= 0) {
							if (w == playerOffsetY && tileX == playerOffsetX) {
								if (intelligence)
									moveDirection = DOWN;
								else {
									enemyDirChoices[choiceCount++] = DOWN;
									found = true;
								}

								break;
							}
						} else
							break;

						w++;
					}
				}

				w = tileY - 1;

				if (!found) {
					while (w >= 0) {
						if (map[w][tileX] <= 0) {
							if (w == playerOffsetY && tileX == playerOffsetX) {
								if (intelligence)
									moveDirection = UP;
								else {
									enemyDirChoices[choiceCount++] = UP;
									found = true;
								}

								break;
							}
						} else
							break;

						w--;
					}
				}

				// AI
				if (!found) {
					// A smart enemy that saw the player takes any open neighbour except the one
					// toward the player. It turns away rather than approaching, and that can
					// include reversing.
					if (intelligence && moveDirection > 0) {
						if (map[tileY][tileX + 1] <= 0 && moveDirection != RIGHT)
							enemyDirChoices[choiceCount++] = RIGHT;
						if (map[tileY][tileX - 1] <= 0 && moveDirection != LEFT)
							enemyDirChoices[choiceCount++] = LEFT;
						if (map[tileY + 1][tileX] <= 0 && moveDirection != DOWN)
							enemyDirChoices[choiceCount++] = DOWN;
						if (map[tileY - 1][tileX] <= 0 && moveDirection != UP)
							enemyDirChoices[choiceCount++] = UP;
					} else {
						// Otherwise any open neighbour except straight back is a candidate. For
						// example, heading RIGHT into a T-junction whose exits are up and down
						// gives UP or DOWN.
						if (map[tileY][tileX + 1] <= 0 && enemyDirection != LEFT)
							enemyDirChoices[choiceCount++] = RIGHT;
						if (map[tileY][tileX - 1] <= 0 && enemyDirection != RIGHT)
							enemyDirChoices[choiceCount++] = LEFT;
						if (map[tileY + 1][tileX] <= 0 && enemyDirection != UP)
							enemyDirChoices[choiceCount++] = DOWN;
						if (map[tileY - 1][tileX] <= 0 && enemyDirection != DOWN)
							enemyDirChoices[choiceCount++] = UP;
					}
				}

				// Dead end: reverse. A direction of 0 matches no branch and is left unchanged.
				if (choiceCount == 0) {
					if (enemyDirection == RIGHT)
						enemies[f][4] = LEFT;
					else if (enemyDirection == LEFT)
						enemies[f][4] = RIGHT;
					else if (enemyDirection == DOWN)
						enemies[f][4] = UP;
					else if (enemyDirection == UP)
						enemies[f][4] = DOWN;
					enemyDirection = enemies[f][4];
				} else {
					// Picks one candidate at random through resources.randomInt; a plain enemy
					// that saw the player has exactly one candidate.
					enemies[f][4] = enemyDirChoices[resources.randomInt(choiceCount)];
					enemyDirection = enemies[f][4];
				}

				// Restarts the count toward the next decision point, one tile away.
				enemyMoveCounters[f] = 0;
			}

			// depending on current direction, move enemy
			if (enemyDirection == LEFT) {
				// Steps along the travel axis and pins the other axis to the clamped tile's
				// centre, so enemies move only along corridor centres.
				enemies[f][1] -= enemies[f][6];
				enemies[f][2] = tileY * tileWidth + (tileWidth >> 1);
			} else if (enemyDirection == RIGHT) {
				enemies[f][1] += enemies[f][6];
				enemies[f][2] = tileY * tileWidth + (tileWidth >> 1);
			} else if (enemyDirection == UP) {
				enemies[f][2] -= enemies[f][6];
				enemies[f][1] = tileX * tileWidth + (tileWidth >> 1);
			} else if (enemyDirection == DOWN) {
				enemies[f][2] += enemies[f][6];
				enemies[f][1] = tileX * tileWidth + (tileWidth >> 1);
			}

			// Counted even when the direction is 0, so the counter climbs back to tileWidth and
			// the choice is retried.
			enemyMoveCounters[f] += enemies[f][6];
		}

		// move all animated elements
		if (++dogLeftFrame == 6)
			dogLeftFrame = 0;

		if (++dogDownFrame == 6)
			dogDownFrame = 0;

		if (++dogUpFrame == 6)
			dogUpFrame = 0;

		if (++dogRightFrame == 6)
			dogRightFrame = 0;
	}

	// game thread control
	public void start() {
		// Every start returns to the intro at level 1. A thread is created only when none is
		// recorded, so a second call does not start another loop while gameThread is set.
		reset();

		if (gameThread == null) {
			System.out.println("Starting thread");
			gameThread = new Thread(this);
			gameThread.start();
		}
	}

	public void stop() {
		// Returns at once without waiting; run sees the change at its next check and exits.
		gameThread = null;
	}

	// thread implementation
	public void run() {
		// Comparing against the captured thread lets a thread from a later start replace this one:
		// this loop exits once gameThread no longer names it.
		Thread thisThread = Thread.currentThread();

		while (gameThread == thisThread) {
			frameCounter++;

			// Nothing moves outside the playing state or during a kiss; enemies keep moving during
			// the countdown while the player is held still.
			if (state == STATE_PLAYING && !kissing) {
				moveEnemies();

				if (countdown <= 0)
					movePlayer();
			}

			// Runs only after a kiss sets countdown to 2000; from then it falls by 50 each frame
			// until it rests at -1000.
			if (countdown > -1000)
				countdown -= 50;

			// Only the repaint is timed. The loop sleeps for the rest of 50 ms, aiming for about
			// 20 frames a second, and goes straight on when painting takes longer.
			long startTime = System.currentTimeMillis();
			repaint();
			serviceRepaints();

			long frameTime = System.currentTimeMillis() - startTime;
			if (frameTime < 50)
				try {
					// An interruption is ignored; only the loop condition decides when to stop.
					Thread.sleep(50 - frameTime);
				} catch (Exception e) {
				}
		}
	}

	// advance level
	private void advanceLevel() {
		// After level 10 play wraps to level 1. Each loader builds a fresh array, so coins
		// reappear; resetLevel then recounts them and returns the player and enemies to their
		// starts.
		if (level == 10) {
			level = 1;
			loadLevel1();
		} else {
			// move up to the next level
			level++;

			// level is 2 to 10 here, and each case has its own loader.
			switch (level) {
			case 2:
				loadLevel2();
				break;
			case 3:
				loadLevel3();
				break;
			case 4:
				loadLevel4();
				break;
			case 5:
				loadLevel5();
				break;
			case 6:
				loadLevel6();
				break;
			case 7:
				loadLevel7();
				break;
			case 8:
				loadLevel8();
				break;
			case 9:
				loadLevel9();
				break;
			case 10:
				loadLevel10();
				break;
			}
		}

		resetLevel();
	}

	// key handling
	public void keyPressed(int keyCode) {
		// Presses are ignored on the intro screen; releasing that key is what starts play in
		// keyReleased.
		if (state == STATE_INTRO)
			return;

		// Both the device's game-action mapping and the numeric keys 4, 6, 2 and 8 steer.
		int keyType = getGameAction(keyCode);

		// handle directional keys
		if (keyType == LEFT || keyCode == KEY_NUM4) {
			// Only one direction flag is ever set, so movePlayer sees a single direction, and the
			// newest press replaces any key already held.
			movingLeft = true;
			movingDown = movingUp = movingRight = false;
			lastMoveKey = LEFT;
		} else if (keyType == RIGHT || keyCode == KEY_NUM6) {
			movingRight = true;
			movingDown = movingUp = movingLeft = false;
			lastMoveKey = RIGHT;
		} else if (keyType == UP || keyCode == KEY_NUM2) {
			movingUp = true;
			movingLeft = movingDown = movingRight = false;
			lastMoveKey = UP;
		} else if (keyType == DOWN || keyCode == KEY_NUM8) {
			movingDown = true;
			movingLeft = movingUp = movingRight = false;
			lastMoveKey = DOWN;
		}
	}

	/**
	 * Soft keys are matched by raw key code: -6 for left and -7 for right normally, or -21/21 and
	 * -22/22 when resources.debugMode is set.
	 */
	public void keyReleased(int keyCode) {
		// handle any soft key specially
		if ((!resources.debugMode && keyCode == -6) || (resources.debugMode && (keyCode == -21 || keyCode == 21))) {
			// game over
			if (state != STATE_GAME_OVER) {
				// Stopping the thread means this single repaint draws the game-over panel, which
				// stays until the right soft key is released.
				System.out.println("Menu key pressed, left soft key");
				stop();
				state = STATE_GAME_OVER;
				repaint();
				return;
			}
		} else if ((!resources.debugMode && keyCode == -7) || (resources.debugMode && (keyCode == -22 || keyCode == 22))) {
			if (state == STATE_GAME_OVER) {
				System.out.println("game over, right soft key");
				// Pays the same amount the game-over panel shows, then hands control back to the
				// menu.
				stats.cuddle(100);
				stats.addMoney(kissCount * (coinsCaught / 2));

				stop();
				midlet.showMenuScreen();
				return;
			} else if (kissing) {
				System.out.println("panda caught, right soft key");
				// Ends the kiss and starts the 2000 ms countdown, during which the player flashes,
				// cannot move and cannot be caught.
				kissing = false;
				countdown = 2000;
				kissFrame = 0;
				return;
			}
		}

		// is the intro screen being hidden?
		if (!kissing) {
			// Releasing any key other than the left soft key starts play from the intro or moves
			// on from a cleared level. This returns before the direction code, so the release does
			// not touch the flags.
			if (state == STATE_INTRO) {
				state = STATE_PLAYING;
				return;
			} else if (state == STATE_LEVEL_CLEAR) {
				// Loads the next layout and resets positions; coins caught and the kiss count
				// carry over.
				advanceLevel();
				state = STATE_PLAYING;
				return;
			} 
		}

		// handle directional keys
		int keyType = getGameAction(keyCode);
		// Clears only the released direction, so releasing a key other than the active one leaves
		// movement unchanged.
		if (keyType == LEFT || keyCode == KEY_NUM4)
			movingLeft = false;
		else if (keyType == RIGHT || keyCode == KEY_NUM6)
			movingRight = false;
		else if (keyType == UP || keyCode == KEY_NUM2)
			movingUp = false;
		else if (keyType == DOWN || keyCode == KEY_NUM8)
			movingDown = false;
	}

	// level maps: 0 is a coin, -1 an empty floor tile, positive values are walls
	private void loadLevel1() {
		// Level 1 is 15 by 15 cells (300 by 300 pixels). Its border is all walls, which keeps the
		// player's look-ahead inside the array, and cell (1,1), the player's start, is -1 so it
		// holds no coin.
		int m[][] = {
				{ 6, 1, 1, 1, 1, 1, 13, 1, 1, 1, 1, 1, 1, 1, 5 }, //
				{ 7, -1, 0, 0, 0, 0, 7, 0, 0, 0, 0, 0, 0, 0, 7 }, //
				{ 9, 3, 0, 2, 3, 0, 7, 0, 4, 0, 4, 0, 15, 0, 7 }, //
				{ 7, 0, 0, 0, 0, 0, 7, 0, 14, 0, 7, 0, 0, 0, 7 }, //
				{ 7, 0, 4, 0, 4, 0, 7, 0, 0, 0, 10, 1, 3, 0, 7 }, //
				{ 7, 0, 14, 0, 14, 0, 14, 0, 4, 0, 0, 0, 0, 0, 7 }, //
				{ 7, 0, 0, 0, 0, 0, 0, 0, 7, 0, 2, 1, 3, 0, 7 }, //
				{ 7, 0, 2, 5, 0, 6, 1, 1, 11, 0, 0, 0, 0, 0, 7 }, //
				{ 7, 0, 0, 14, 0, 14, 0, 0, 0, 0, 2, 1, 1, 1, 8 }, //
				{ 7, 0, 0, 0, 0, 0, 0, 0, 4, 0, 0, 0, 0, 0, 7 }, //
				{ 9, 3, 0, 2, 5, 0, 4, 0, 10, 1, 1, 1, 3, 0, 7 }, //
				{ 7, 0, 0, 0, 7, 0, 7, 0, 0, 0, 0, 0, 0, 0, 7 }, //
				{ 7, 0, 15, 0, 14, 0, 7, 0, 2, 3, 0, 2, 3, 0, 7 }, //
				{ 7, 0, 0, 0, 0, 0, 7, 0, 0, 0, 0, 0, 0, 0, 7 }, //
				{ 10, 1, 1, 1, 1, 1, 12, 1, 1, 1, 1, 1, 1, 1, 11 } //
		};

		map = m;
		// Every level sets one enemy, so only enemies[0], the smart one, is active.
		enemyCount = 1;
	}

	private void loadLevel2() {
		// Level 2 has the same 15 by 15 size, a walled border and a -1 start cell.
		int m[][] = {
				{ 6, 1, 1, 1, 13, 1, 1, 1, 13, 1, 1, 1, 13, 1, 5 }, //
				{ 7, -1, 0, 0, 7, 0, 0, 0, 7, 0, 0, 0, 7, 0, 7 }, //
				{ 7, 0, 4, 0, 14, 0, 4, 0, 14, 0, 2, 1, 11, 0, 7 }, //
				{ 7, 0, 7, 0, 0, 0, 7, 0, 0, 0, 0, 0, 0, 0, 7 }, //
				{ 7, 0, 10, 1, 3, 0, 7, 0, 2, 1, 1, 1, 3, 0, 7 }, //
				{ 7, 0, 0, 0, 0, 0, 7, 0, 0, 0, 0, 0, 0, 0, 7 }, //
				{ 7, 0, 2, 1, 3, 0, 9, 3, 0, 15, 0, 2, 5, 0, 7 }, //
				{ 7, 0, 0, 0, 0, 0, 7, 0, 0, 0, 0, 0, 7, 0, 7 }, //
				{ 9, 1, 3, 0, 2, 1, 11, 0, 2, 1, 3, 0, 14, 0, 7 }, //
				{ 7, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 7 }, //
				{ 7, 0, 0, 4, 0, 0, 2, 13, 1, 3, 0, 4, 0, 0, 7 }, //
				{ 7, 0, 6, 11, 0, 0, 0, 7, 0, 0, 0, 9, 3, 0, 7 }, //
				{ 7, 0, 14, 0, 0, 4, 0, 14, 0, 2, 1, 11, 0, 0, 7 }, //
				{ 7, 0, 0, 0, 0, 7, 0, 0, 0, 0, 0, 0, 0, 0, 7 }, //
				{ 10, 1, 12, 1, 1, 12, 1, 1, 1, 1, 1, 1, 1, 1, 11 } //
		};

		map = m;
		enemyCount = 1;
	}

	private void loadLevel3() {
		// Level 3 places wall blocks on a regular grid with open corridors between them.
		int m[][] = {
				{ 6, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 5 }, //
				{ 7, -1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 7 }, //
				{ 7, 0, 6, 5, 0, 6, 5, 0, 6, 5, 0, 6, 5, 0, 7 }, //
				{ 7, 0, 10, 11, 0, 10, 11, 0, 10, 11, 0, 10, 11, 0, 7 }, //
				{ 7, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 7 }, //
				{ 7, 0, 2, 3, 0, 2, 3, 0, 2, 3, 0, 2, 3, 0, 7 }, //
				{ 7, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 7 }, //
				{ 7, 0, 6, 5, 0, 6, 5, 0, 6, 5, 0, 6, 5, 0, 7 }, //
				{ 7, 0, 10, 11, 0, 10, 11, 0, 10, 11, 0, 10, 11, 0, 7 }, //
				{ 7, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 7 }, //
				{ 7, 0, 6, 5, 0, 6, 5, 0, 6, 5, 0, 6, 5, 0, 7 }, //
				{ 7, 0, 7, 7, 0, 7, 7, 0, 7, 7, 0, 7, 7, 0, 7 }, //
				{ 7, 0, 10, 11, 0, 10, 11, 0, 10, 11, 0, 10, 11, 0, 7 }, //
				{ 7, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 7 }, //
				{ 10, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 11 } //
		};

		map = m;
		enemyCount = 1;
	}

	private void loadLevel4() {
		// Level 4 has symmetric rows of bars inside a ring corridor.
		int m[][] = {
				{ 6, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 5 }, //
				{ 7, -1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 7 }, //
				{ 7, 0, 6, 1, 3, 0, 2, 1, 3, 0, 2, 1, 5, 0, 7 }, //
				{ 7, 0, 14, 0, 0, 0, 0, 0, 0, 0, 0, 0, 14, 0, 7 }, //
				{ 7, 0, 0, 0, 2, 1, 3, 0, 2, 1, 3, 0, 0, 0, 7 }, //
				{ 7, 0, 15, 0, 0, 0, 0, 0, 0, 0, 0, 0, 15, 0, 7 }, //
				{ 7, 0, 0, 0, 2, 1, 3, 0, 2, 1, 3, 0, 0, 0, 7 }, //
				{ 7, 0, 4, 0, 0, 0, 0, 0, 0, 0, 0, 0, 4, 0, 7 }, //
				{ 7, 0, 7, 0, 2, 1, 3, 0, 2, 1, 3, 0, 7, 0, 7 }, //
				{ 7, 0, 14, 0, 0, 0, 0, 0, 0, 0, 0, 0, 14, 0, 7 }, //
				{ 7, 0, 0, 0, 2, 1, 3, 0, 2, 1, 3, 0, 0, 0, 7 }, //
				{ 7, 0, 4, 0, 0, 0, 0, 0, 0, 0, 0, 0, 4, 0, 7 }, //
				{ 7, 0, 10, 1, 3, 0, 2, 1, 3, 0, 2, 1, 11, 0, 7 }, //
				{ 7, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 7 }, //
				{ 10, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 11 } //
		};

		map = m;
		enemyCount = 1;
	}

	private void loadLevel5() {
		// Level 5 uses the same size and start cell as the other levels.
		int m[][] = {
				{ 6, 1, 1, 1, 1, 13, 1, 13, 1, 13, 1, 1, 1, 1, 5 }, //
				{ 7, -1, 0, 0, 0, 14, 0, 14, 0, 14, 0, 0, 0, 0, 7 }, //
				{ 9, 1, 1, 3, 0, 0, 0, 0, 0, 0, 0, 6, 3, 0, 7 }, //
				{ 7, 0, 0, 0, 0, 6, 1, 1, 1, 5, 0, 14, 0, 0, 7 }, //
				{ 9, 3, 0, 4, 0, 14, 0, 0, 0, 14, 0, 0, 0, 2, 8 }, //
				{ 7, 0, 0, 7, 0, 0, 0, 0, 0, 0, 0, 4, 0, 0, 7 }, //
				{ 7, 0, 6, 11, 0, 4, 0, 0, 0, 4, 0, 7, 0, 2, 8 }, //
				{ 7, 0, 14, 0, 0, 10, 1, 1, 1, 11, 0, 14, 0, 0, 7 }, //
				{ 7, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 2, 8 }, //
				{ 7, 0, 4, 0, 4, 0, 4, 0, 4, 0, 4, 0, 0, 0, 7 }, //
				{ 7, 0, 7, 0, 7, 0, 7, 0, 7, 0, 7, 0, 0, 0, 7 }, //
				{ 7, 0, 14, 0, 14, 0, 14, 0, 14, 0, 10, 1, 5, 0, 7 }, //
				{ 7, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 14, 0, 7 }, //
				{ 7, 0, 4, 0, 4, 0, 4, 0, 4, 0, 4, 0, 0, 0, 7 }, //
				{ 10, 1, 12, 1, 12, 1, 12, 1, 12, 1, 12, 1, 1, 1, 11 } //
		};

		map = m;
		enemyCount = 1;
	}

	private void loadLevel6() {
		// Level 6 uses the same size and start cell as the other levels.
		int m[][] = {
				{ 6, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 13, 1, 5 }, //
				{ 7, -1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 7, 0, 7 }, //
				{ 7, 0, 2, 1, 5, 0, 4, 0, 2, 3, 0, 2, 11, 0, 7 }, //
				{ 7, 0, 0, 0, 14, 0, 7, 0, 0, 0, 0, 0, 0, 0, 7 }, //
				{ 9, 1, 3, 0, 0, 0, 10, 3, 0, 2, 5, 0, 2, 1, 8 }, //
				{ 7, 0, 0, 0, 4, 0, 0, 0, 0, 0, 7, 0, 0, 0, 7 }, //
				{ 7, 0, 4, 0, 14, 0, 2, 1, 3, 0, 14, 0, 4, 0, 7 }, //
				{ 7, 0, 14, 0, 0, 0, 0, 0, 0, 0, 0, 0, 7, 0, 7 }, //
				{ 7, 0, 0, 0, 4, 0, 2, 3, 0, 6, 3, 0, 14, 0, 7 }, //
				{ 7, 0, 6, 1, 11, 0, 0, 0, 0, 7, 0, 0, 0, 0, 7 }, //
				{ 7, 0, 14, 0, 0, 0, 2, 3, 0, 10, 1, 5, 0, 0, 7 }, //
				{ 7, 0, 0, 0, 4, 0, 0, 0, 0, 0, 0, 7, 0, 0, 7 }, //
				{ 7, 0, 0, 0, 14, 0, 2, 3, 0, 0, 0, 14, 0, 2, 8 }, //
				{ 7, 0, 4, 0, 0, 0, 0, 0, 0, 4, 0, 0, 0, 0, 7 }, //
				{ 10, 1, 12, 1, 1, 1, 1, 1, 1, 12, 1, 1, 1, 1, 11 } //
		};

		map = m;
		enemyCount = 1;
	}

	private void loadLevel7() {
		// Level 7 uses the same size and start cell as the other levels.
		int m[][] = {
				{ 6, 1, 1, 1, 1, 1, 13, 1, 1, 1, 1, 1, 1, 1, 5 }, //
				{ 7, -1, 0, 0, 0, 0, 7, 0, 0, 0, 0, 0, 0, 0, 7 }, //
				{ 9, 1, 3, 0, 2, 1, 11, 0, 4, 0, 0, 6, 1, 1, 8 }, //
				{ 7, 0, 0, 0, 0, 0, 0, 0, 14, 0, 0, 14, 0, 0, 7 }, //
				{ 7, 0, 0, 4, 0, 6, 5, 0, 0, 0, 0, 0, 0, 0, 7 }, //
				{ 9, 1, 1, 8, 0, 10, 11, 0, 6, 5, 0, 0, 2, 1, 8 }, //
				{ 7, 0, 0, 14, 0, 0, 0, 0, 10, 11, 0, 0, 0, 0, 7 }, //
				{ 7, 0, 0, 0, 0, 4, 0, 0, 0, 0, 0, 4, 0, 0, 7 }, //
				{ 9, 1, 3, 0, 0, 14, 0, 2, 1, 3, 0, 10, 1, 1, 8 }, //
				{ 7, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 7 }, //
				{ 7, 0, 0, 4, 0, 2, 1, 1, 3, 0, 4, 0, 4, 0, 7 }, //
				{ 9, 1, 1, 8, 0, 0, 0, 0, 0, 0, 7, 0, 9, 1, 8 }, //
				{ 7, 0, 0, 14, 0, 0, 2, 1, 3, 0, 14, 0, 14, 0, 7 }, //
				{ 7, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 7 }, //
				{ 10, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 11 } //
		};

		map = m;
		enemyCount = 1;
	}

	private void loadLevel8() {
		// Level 8 is mirrored left to right around its centre column.
		int m[][] = {
				{ 6, 1, 13, 1, 13, 1, 13, 1, 13, 1, 13, 1, 13, 1, 5 }, //
				{ 7, -1, 14, 0, 14, 0, 14, 0, 14, 0, 14, 0, 14, 0, 7 }, //
				{ 7, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 7 }, //
				{ 7, 0, 2, 13, 3, 0, 6, 1, 5, 0, 2, 13, 3, 0, 7 }, //
				{ 7, 0, 0, 14, 0, 0, 14, 0, 14, 0, 0, 14, 0, 0, 7 }, //
				{ 7, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 7 }, //
				{ 7, 0, 0, 4, 0, 0, 4, 0, 4, 0, 0, 4, 0, 0, 7 }, //
				{ 7, 0, 2, 12, 3, 0, 10, 1, 11, 0, 2, 12, 3, 0, 7 }, //
				{ 7, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 7 }, //
				{ 7, 0, 2, 13, 3, 0, 6, 1, 5, 0, 2, 13, 3, 0, 7 }, //
				{ 7, 0, 0, 14, 0, 0, 14, 0, 14, 0, 0, 14, 0, 0, 7 }, //
				{ 7, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 7 }, //
				{ 7, 0, 2, 1, 3, 0, 0, 4, 0, 0, 2, 1, 3, 0, 7 }, //
				{ 7, 0, 0, 0, 0, 0, 0, 7, 0, 0, 0, 0, 0, 0, 7 }, //
				{ 10, 1, 1, 1, 1, 1, 1, 12, 1, 1, 1, 12, 1, 1, 11 } //
		};

		map = m;
		enemyCount = 1;
	}

	private void loadLevel9() {
		// Level 9 is symmetric left to right.
		int m[][] = {
				{ 6, 1, 1, 1, 1, 1, 13, 1, 13, 1, 1, 1, 1, 1, 5 }, //
				{ 7, -1, 0, 0, 0, 0, 14, 0, 14, 0, 0, 0, 0, 0, 7 }, //
				{ 7, 0, 6, 3, 0, 0, 0, 0, 0, 0, 0, 2, 5, 0, 7 }, //
				{ 7, 0, 14, 0, 0, 0, 0, 4, 0, 0, 0, 0, 14, 0, 7 }, //
				{ 7, 0, 0, 0, 4, 0, 0, 7, 0, 0, 4, 0, 0, 0, 7 }, //
				{ 7, 0, 2, 1, 8, 0, 2, 12, 3, 0, 9, 1, 3, 0, 7 }, //
				{ 7, 0, 0, 0, 14, 0, 0, 0, 0, 0, 14, 0, 0, 0, 7 }, //
				{ 7, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 7 }, //
				{ 7, 0, 0, 0, 4, 0, 2, 13, 3, 0, 4, 0, 0, 0, 7 }, //
				{ 7, 0, 2, 1, 8, 0, 0, 7, 0, 0, 9, 1, 3, 0, 7 }, //
				{ 7, 0, 0, 0, 14, 0, 0, 7, 0, 0, 14, 0, 0, 0, 7 }, //
				{ 7, 0, 4, 0, 0, 0, 0, 14, 0, 0, 0, 0, 4, 0, 7 }, //
				{ 7, 0, 10, 3, 0, 0, 0, 0, 0, 0, 0, 2, 11, 0, 7 }, //
				{ 7, 0, 0, 0, 0, 0, 4, 0, 4, 0, 0, 0, 0, 0, 7 }, //
				{ 10, 1, 1, 1, 1, 1, 12, 1, 12, 1, 1, 1, 1, 1, 11 } //
		};

		map = m;
		enemyCount = 1;
	}

	private void loadLevel10() {
		// Level 10 is the last before play wraps. Its start cell (1,1) holds a coin, which the
		// player collects on the first tick of movement.
		int m[][] = {
				{ 6, 1, 1, 1, 1, 1, 1, 13, 1, 1, 1, 1, 1, 1, 5 }, //
				{ 7, 0, 0, 0, 0, 0, 0, 14, 0, 0, 0, 0, 0, 0, 7 }, //
				{ 7, 0, 4, 0, 2, 5, 0, 0, 0, 6, 3, 0, 4, 0, 7 }, //
				{ 7, 0, 7, 0, 0, 9, 3, 0, 2, 8, 0, 0, 7, 0, 7 }, //
				{ 7, 0, 10, 3, 0, 14, 0, 0, 0, 14, 0, 2, 11, 0, 7 }, //
				{ 7, 0, 0, 0, 0, 0, 0, 4, 0, 0, 0, 0, 0, 0, 7 }, //
				{ 7, 0, 6, 1, 3, 0, 2, 12, 3, 0, 2, 1, 5, 0, 7 }, //
				{ 7, 0, 14, 0, 0, 0, 0, 0, 0, 0, 0, 0, 14, 0, 7 }, //
				{ 7, 0, 0, 0, 2, 3, 0, 4, 0, 2, 3, 0, 0, 0, 7 }, //
				{ 7, 0, 15, 0, 0, 0, 0, 14, 0, 0, 0, 0, 15, 0, 7 }, //
				{ 7, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 7 }, //
				{ 7, 0, 6, 1, 3, 0, 2, 1, 3, 0, 2, 1, 5, 0, 7 }, //
				{ 7, 0, 14, 0, 0, 0, 0, 0, 0, 0, 0, 0, 14, 0, 7 }, //
				{ 7, 0, 0, 0, 6, 5, 0, 4, 0, 6, 5, 0, 0, 0, 7 }, //
				{ 10, 1, 1, 1, 12, 12, 1, 12, 1, 12, 12, 1, 1, 1, 11 } //
		};

		map = m;
		enemyCount = 1;
	}
}
