import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class BathTimeCanvas extends Canvas implements Runnable
{
	/**
	 * 64 entries, one per tick, so a full side-to-side swing takes about 3.2 s at 50 ms per tick.
	 * Values stay within -45..45 px of the screen centre.
	 */
	private static final int[] bobXOffsets = {0, 4, 9, 13, 17, 21, 25, 29, 32, 35, 37, 40, 42, 43, 44, 45, 45, 45, 44, 43, 42, 40, 37, 35, 32, 29, 25, 21, 17, 13, 9, 4, 0, -4, -9, -13, -17, -21, -25, -29, -32, -35, -37, -40, -42, -43, -44, -45, -45, -45, -44, -43, -42, -40, -37, -35, -32, -29, -25, -21, -17, -13, -9, -4}; // Amount of pixels to offset when rendering snorkel horizontally
	/**
	 * 32 entries, so the vertical bob repeats twice per horizontal swing. Values stay within -5..5
	 * px. The two indices wrap on their own.
	 */
	private static final int[] bobYOffsets = {0, 1, 2, 3, 4, 4, 5, 5, 5, 5, 5, 4, 4, 3, 2, 1, 0, -1, -2, -3, -4, -4, -5, -5, -5, -5, -5, -4, -4, -3, -2, -1}; // Amount of pixels to offset when rendering snorkel vertically

	private MobilePet midlet = null;
	private PetGame gameContext = null;
	private PetSimulator pet = null;
	/**
	 * The first 'Menu' press sets this; a second press then leaves the screen.
	 */
	private int bathOver = 0; // 0 -> Bath not over, 1 -> Bath is over
	
	private Image panelImage; // Panel image
	private Image greenUpImage; // Green up arrow image
	private Image redUpImage; // Red up arrow image
	private Image greenDownImage; // Green down arrow image
	private Image redDownImage; // Red down arrow image
	private Image moneyImage; // Money image
	
	private Image bathImage;
	private Image bathFrame0Image;
	private Image bathFrame1Image;
	private Image bathFrame2Image;
	private Image snorkelImage;
	
	private int panelWidth = 160;
	private int panelHeight = 135;
	
	private int bathX; // X position of wooden tub
	private int bathY; // Y position of wooden tub
	/**
	 * Stage times in run() are measured from this value. It is set again each time the intro ends.
	 */
	private long lastActionTime = 0; // Time at which the current bath cycle started
	private int bathState = -1; // -1 -> No bath frame, 0 -> Animation frame 1, 1 -> Animation frame 2, 2 -> Animation frame 3
	private int screenWidth, screenHeight; // Dimensions of canvas
	private Thread thread = null;
	private long earnings = 0;
	private long startTime = 0; // Time at which the game is started at
	
	private int ticks = 0; // Increases every time the game loop is executed
	private int bobXIndex = 0; // Current index to use for dx values
	private int bobYIndex = 0; // Current index to use for dy values
	
	private int bounceOffset = 0; // Amount of pixels the snorkel is lowered by
	
	private int stage1Time = 2000; // Time in ms before the snorkel starts sinking
	private int stage2Time = 4000; // Time in ms before the bath animation starts
	private int stage3Time = 6000; // Time in ms before the bath animation winds down
	
	
	public BathTimeCanvas(MobilePet midlet, PetSimulator pet, PetGame gameContext, int width, int height) 
	{
		setFullScreenMode(true);
		this.midlet = midlet;
		this.gameContext = gameContext;
		this.pet = pet;
		screenWidth = width;
		screenHeight = height;
		
		// The tub is drawn with a BOTTOM anchor, so bathY is the bottom edge of a panel-sized box
		// centred on screen. For a 240x320 screen: bathX = (240-160)/2 = 40, bathY = (320-135)/2 +
		// 135 = 227.
		bathX = (screenWidth - panelWidth) / 2;
		bathY = (screenHeight - panelHeight) / 2 + panelHeight;
	}

	/**
	 * Load resources.
	 */
	public void loadResources()
	{
		if(gameContext.debugLogging == true)
			gameContext.log("BathTimeCanvas.loadResources()", true);
		
		bathImage = gameContext.loadImage("/games/feed/bath.png");
		snorkelImage = gameContext.loadImage("/games/feed/snorkel.png");
		bathFrame0Image = gameContext.loadImage("/games/feed/bath_0.png");
		bathFrame1Image = gameContext.loadImage("/games/feed/bath_1.png");
		bathFrame2Image = gameContext.loadImage("/games/feed/bath_2.png");
		
		panelImage = gameContext.loadImage("/game_panel.png");
		greenUpImage = gameContext.loadImage("/games/green_up.png");
		greenDownImage = gameContext.loadImage("/games/green_down.png");
		redUpImage = gameContext.loadImage("/games/red_up.png");
		redDownImage = gameContext.loadImage("/games/red_down.png");

		moneyImage = gameContext.loadImage("/money.png");
		gameContext.cacheSound("bathtime");
		
		if(gameContext.debugLogging == true)
			gameContext.log("BathTimeCanvas.loadResources(): Resources loaded.", true);
	}
	
	/**
	 * Purge resources and force garbage collection.
	 */
	public void purgeResources()
	{
		if(gameContext.debugLogging == true)
			gameContext.log("BathTimeCanvas.purgeResources()", true);
		
		// Clearing the thread makes the run() loop exit at its next check.
		thread = null;
		
		bathImage = null;
		snorkelImage = null;
		bathFrame0Image = null;
		bathFrame1Image = null;
		bathFrame2Image = null;

		panelImage = null;
		greenUpImage = null;
		redUpImage = null;
		greenDownImage = null;
		redDownImage = null;
		moneyImage = null;

		gameContext.stopSound();
		// Garbage collection is forced only when soundEnabledDefault is set.
		if(gameContext.soundEnabledDefault == true)
			System.gc(); // force garbage collection
		
		if(gameContext.debugLogging == true)
			gameContext.log("BathTimeCanvas.purgeResources(): Resources purged.", true);
	}
	
	/**
	 * Check to see if resources have been purged.
	 * @return true if panelImage is null, meaning that resources have been purged.
	 */
	public boolean isPurged()
	{
		// panelImage acts as the marker: loadResources() sets it and purgeResources() clears it.
		if(panelImage == null)
			return true;
		else
			return false;
	}
	
	public void run()
	{
		int gameMode = 1; // 1 -> Intro, 2 -> Bath cycle running
		long cycleElapsed = 0; // Amount of time since the current bath cycle started
		long introTicks = 0; // Ticks spent in the intro
		Thread t = Thread.currentThread();
		
		// Main game loop starts here...
		while(thread == t)
		{
			long tickStartTime = System.currentTimeMillis();
			// Taken at the start of the tick, before painting and sleeping, so stage checks lag by
			// up to one tick.
			cycleElapsed = tickStartTime - lastActionTime;
			
			repaint();
			serviceRepaints();
			
			// Deduct time from thread to stabilize game speed
			long tickSpentTime = System.currentTimeMillis() - tickStartTime;
			
			// Pads each tick to 50 ms. Slower frames get no sleep, so tick-counted motion slows
			// down while stage times still follow the clock.
			if(tickSpentTime < 50) // If this iteration of the loop took les than 50ms, kill some time, so we don't waste CPU cycles
			{
				try
				{
					Thread.sleep(50 - tickSpentTime);
				}
				catch(Exception e)
				{
				}
			}
			
			if(gameMode == 1) // Intro is running...
			{
				introTicks++;
				// The intro is counted in ticks, not ms. Resetting lastActionTime here makes every
				// stage time count from the end of the intro.
				if(introTicks == 30) // 1.5 Seconds have elapsed
				{
					gameMode = 2;
					lastActionTime = System.currentTimeMillis();
					
					// Play title sound here
					gameContext.playSound("bathtime");
				}
				
				bobXIndex++;
				if(bobXIndex == bobXOffsets.length)
					bobXIndex = 0;
				
				bobYIndex++;
				if(bobYIndex == bobYOffsets.length)
					bobYIndex = 0;
			}
			else // Bath cycle is running
			{
				ticks++;
				
				// Increment X and Y bob offsets (for snorkel swimming motion)
				bobXIndex++;
				if(bobXIndex == bobXOffsets.length)
					bobXIndex = 0;
				
				bobYIndex++;
				if(bobYIndex == bobYOffsets.length)
					bobYIndex = 0;
				
				// Timeline from lastActionTime: 0-2000 ms bob at the surface; 2000-4000 sink 1 px
				// per tick up to 30 px; 4000-4200 frame 0; 4200-4400 frame 1; 4400-6000 frame 2;
				// 6000-6200 frame 1; 6200-6400 frame 0; after that, rise.
				if(cycleElapsed < stage1Time) // Have not reached time of first stage?
				{
					bathState = -1;
					bounceOffset = 0;
					
					continue;
				}
				else if(cycleElapsed >= stage1Time && cycleElapsed < stage2Time) // Within first stage? Lower the snorkel.
				{
					if(bounceOffset < 30)
						bounceOffset++;
					
					continue;
				}
				else if(cycleElapsed < stage2Time+200) // Within first part of 2nd stage
				{
					bathState = 0;
					continue;
				}
				else if(cycleElapsed < stage2Time+400) // Within second part of 2nd stage
				{
					bathState = 1;
					continue;
				}
				else if(cycleElapsed < stage3Time) // Within first part of 3rd stage
				{
					bathState = 2;
					continue;
				}
				else if(cycleElapsed < stage3Time+200) // Within second part of 3rd stage
				{
					bathState = 1;
					continue;
				}
				else if(cycleElapsed < stage3Time+400) // Within third part of 3rd stage
				{
					bathState = 0;
					continue;
				}
				else // Raise the snorkel, then restart with the intro
				{
					// The snorkel is shown again and rises 1 px per tick. Once it is back at 0,
					// the intro restarts and the cycle repeats.
					bathState = -1;
					if(bounceOffset > 0)
						bounceOffset--;
					
					if(bounceOffset == 0)
					{
						lastActionTime = System.currentTimeMillis();
						introTicks = 0;
						gameMode = 1;
					}
				}
			}
		}
	}
	
	public void start()
	{
		// reset() clears thread, so a new thread is always started here, and any earlier loop ends
		// at its next check.
		reset();
		
		if(thread == null)
		{
			// Earnings are measured from this moment, not from the end of the intro.
			this.startTime = System.currentTimeMillis();
			thread = new Thread(this);
			thread.start();
		}
	}
	
	public void stop()
	{
		thread = null;
	}
	
	public void reset()
	{
		thread = null;
		ticks = 0;
		bathOver = 0;
		
		bobXIndex = 0;
		bathState = -1;
		bounceOffset = 0;

		lastActionTime = System.currentTimeMillis();
	}
	
	public void paint(Graphics g)
	{
		// Landscape is not supported; only a prompt to rotate is shown.
		if(getWidth() > getHeight())
		{
			g.setColor(0x000000);
			g.fillRect(0, 0, getWidth(), getHeight());
			g.setColor(0xFFFFFF);
			
			Font f = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
			g.setFont(f);
			g.drawString("Return handset to portrait mode to continue.", (getWidth() - f.stringWidth("Return handset to portrait mode to continue.")) / 2, (getHeight() - f.getHeight())/2 , Graphics.TOP | Graphics.LEFT);
		}
		else
		{
			// Paint background
			g.setColor(0xFFFFFF);
			g.fillRect(0, 0, screenWidth, screenHeight);
			
			if(bathState < 0) // No bath frame -> draw snorkel behind the tub
			{
				// The snorkel is drawn before the tub so the tub covers its lower part.
				// bounceOffset pushes it down by up to 30 px.
				g.drawImage(snorkelImage, screenWidth / 2 + bobXOffsets[bobXIndex], bathY - 90 + bobYOffsets[bobYIndex] + bounceOffset, Graphics.TOP | Graphics.LEFT);
				g.drawImage(bathImage, bathX, bathY, Graphics.BOTTOM | Graphics.LEFT);
			}
			else // Draw the tub with the current bath frame
			{
				g.drawImage(bathImage, bathX, bathY, Graphics.BOTTOM | Graphics.LEFT);
				
				// Frames share the tub's anchor and are drawn over it. Any state other than 0 or 1
				// draws frame 2.
				if(bathState == 0)
					g.drawImage(bathFrame0Image, bathX, bathY, Graphics.BOTTOM | Graphics.LEFT);
				else if(bathState == 1)
					g.drawImage(bathFrame1Image, bathX, bathY, Graphics.BOTTOM | Graphics.LEFT);
				else
					g.drawImage(bathFrame2Image, bathX, bathY, Graphics.BOTTOM | Graphics.LEFT);
			}
			
			if(bathOver == 1) // Bath time is over
			{
				// Both panels are left-aligned using the width of panelImage.
				int x = (screenWidth - panelImage.getWidth())/ 2;
				int y = 3;
				
				g.drawImage(gameContext.smallPanelImage, x, y, Graphics.TOP | Graphics.LEFT); // Draw small panel
				y += gameContext.smallPanelImage.getHeight() + 3;
				
				g.drawImage(panelImage, x, y, Graphics.TOP | Graphics.LEFT);
				
				gameContext.outlineFont.drawString(g, "Bath Time Over!", (screenWidth - gameContext.outlineFont.stringWidth("Bath Time Over!")) >> 1, 13);
				y += 15;
				x += 15;
				
				String s = pet.getName() + " is feeling great now that" + ((pet.getGender() == 0)?" he ":" she ") + "has had a nice bath.";
				String[] split = BitmapFont.splitArray("\n", gameContext.outlineFont.wrapText(s, 130));
				
				for(int i = 0; i < split.length; i++) // Draw centered wrapped description
				{
					gameContext.outlineFont.drawString(g, split[i], (getWidth() - gameContext.outlineFont.stringWidth(split[i])) / 2, y);
					y += gameContext.outlineFont.getHeight() + 3;
				}
				y += gameContext.outlineFont.getHeight() + 5;
				
				// Draw stat changes
				gameContext.outlineFont.drawString(g, "Grooming", x, y);
				g.drawImage(greenUpImage, x + 60, y, Graphics.TOP | Graphics.LEFT);
				y += gameContext.outlineFont.getHeight() + 5;
				
				gameContext.outlineFont.drawString(g, "Happiness", x, y);
				g.drawImage(greenUpImage, x + 60, y, Graphics.TOP | Graphics.LEFT);
				y += gameContext.outlineFont.getHeight() + 5;
				
				// Draw earned money
				gameContext.outlineFont.drawString(g, "Money", x, y);
				g.drawImage(moneyImage, x + 60, y, Graphics.TOP | Graphics.LEFT);
				gameContext.outlineFont.drawString(g, Long.toString(earnings), x + 60 + moneyImage.getWidth() + 3, y);
				y += gameContext.outlineFont.getHeight() + 5;

				gameContext.drawBottomLeft(g, this, "Continue");
			}
			else
			{
				gameContext.drawBottomLeft(g, this, "Menu");
			}
		}
	}
	
	public void keyReleased(int keyCode)
	{
		if(gameContext.debugMode == false && keyCode == -6 || gameContext.debugMode == true && (keyCode == -21 || keyCode == 21)) // 'Menu/Continue' key
		{
			if(bathOver == 1)
			{
				// The loop stops before the menu is shown. The reward is applied after that, on
				// the second press only.
				stop(); // Exit canvas
				midlet.showMenuScreen();

				pet.feed(100);
				// earnings is narrowed to int here.
				pet.addMoney((int) earnings); // Add money earned to pet
			}
			else
			{
				// One money unit per 100 ms since start(). For example, 12,345 ms gives 123.
				earnings = System.currentTimeMillis() - startTime;
				earnings /= 100;
				
				bathOver = 1;
			}
		}
		else if(gameContext.debugMode == false && keyCode == -7 || gameContext.debugMode == true && (keyCode == -22 || keyCode == 22)) // Selection key
		{
			// Selection key has no action here
		}
	}
}
