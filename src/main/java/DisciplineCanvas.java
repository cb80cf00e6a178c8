/*
 * Runs a timed rhythm mini-game on a full-screen canvas in three phases: an intro panel, a play
 * phase and a results panel. A game thread in run() ticks at most once per 50 ms. Each tick counts
 * down the delay of each of 20 queued direction keys, records which key sits inside the hit
 * window, advances the tickle and limb animations, ages the feedback messages and then repaints.
 * keyReleased, on the event thread, compares the pressed direction with the key the last tick
 * found in the window. A match starts animations and a giggle; a mismatch sets a penalty cooldown.
 * Both threads read and write fields such as currentAction and the limb counters directly.
 * loadResources must run before start, because paint draws its images and run iterates the
 * feedback vector it creates.
 */
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class DisciplineCanvas extends Canvas implements Runnable
{

	// References to other composite classes
	private MobilePet					midlet				= null;
	private PetSimulator				panda				= null;
	/**
	 * Supplies the images, random numbers, sounds, fonts, logging and debug flags used throughout.
	 */
	private PetGame						engine				= null;

	/**
	 * Wrapped to 130 pixels by the engine's outline font and centred line by line on the intro
	 * panel.
	 */
	private String						instructions		= "Your panda is being naughty, tickle him as a punishment! Press the direction on the keypad as they pass through the box to tickle your panda.\n\nPress Any Key To Start";

	/**
	 * True from reset until the first key press that is not one of the two menu codes; while true,
	 * run neither advances the game nor checks the time limit.
	 */
	private boolean						inIntro				= true;

	/**
	 * The game loop keeps running only while this field holds its own thread, so setting it to
	 * null from stop, reset, purgeResources or the timeout ends the loop after the current pass.
	 */
	private Thread						thread				= null;

	private int							screenWidth;
	private int							screenHeight;

	/**
	 * Each limb has four frames, indexed by its frame counter, which updateAnimations keeps
	 * between 0 and 3.
	 */
	private Image[]						leftArmImages		= new Image[4];
	private Image[]						rightArmImages		= new Image[4];
	private Image[]						leftLegImages		= new Image[4];
	private Image[]						rightLegImages		= new Image[4];
	private Image						panelImage;


	private Image						greenUpImage;
	private Image						redUpImage;
	private Image						greenDownImage;
	private Image						redDownImage;
	private Image						moneyImage;
	private Image						keyBarImage;
	private Image						crossImage;


	private Image						directionsImage;
	/**
	 * Maps a key slot 0 to 8 (the value stored in keys[i][0]) to the Canvas game action the player
	 * must press; the slot plus one is the number keyReleased uses to choose which limbs react.
	 */
	private int							keyTypes[]			= { LEFT, RIGHT, LEFT, RIGHT, UP, LEFT, RIGHT, DOWN, UP };

	private Image[]						tickleImages		= new Image[3];
	/**
	 * Pixel offsets from the character's top-left corner for the tickle image, one pair for each
	 * tickPosition value 0 to 8 chosen in keyReleased.
	 */
	private int							tickPositions[][]	= { { 58, 118 },
			{ 140, 125 }, { 77, 57 }, { 115, 57 }, { 100, 57 }, { 67, 80 },
			{ 120, 80 }, { 110, 130 }, { 100, 90 } };
	private int							tickPosition		= 0;
	/**
	 * tickleFrame walks up through the tickleFrameCount frames and back down; each full
	 * up-and-down pass uses up one of tickleRepeatsLeft.
	 */
	private int							tickleFrame			= 0;
	private int							tickleFrameCount	= 3;
	private boolean						tickling			= false;
	private boolean						tickleFrameReversing = false;
	private int							tickleRepeatsLeft	= 0;
	private int							tickleRepeatCount	= 3;


	/**
	 * Each limb runs its own animation: Active enables it, StepUp gives the direction, Frame
	 * indexes its image array and Repeats counts the remaining up-and-down cycles.
	 */
	private boolean						rightLegActive		= false;
	private boolean						rightLegStepUp		= true;
	private int							rightLegFrame		= 0;
	private int							rightLegRepeats		= 0;
	private boolean						leftLegActive		= false;
	private boolean						leftLegStepUp		= true;
	private int							leftLegFrame		= 0;
	private int							leftLegRepeats		= 0;
	private boolean						leftArmActive		= false;
	private boolean						leftArmStepUp		= true;
	private int							leftArmFrame		= 0;
	private int							leftArmRepeats		= 0;
	private boolean						rightArmActive		= false;
	private boolean						rightArmStepUp		= true;
	private int							rightArmFrame		= 0;
	private int							rightArmRepeats		= 0;

	private int							ticks				= 0;						// debug count on
																				// the passing
																				// of time. Not
																				// used.
	private long						gameDuration		= 45;
	/**
	 * Set again when the intro ends, so the countdown starts from the first key press rather than
	 * from reset.
	 */
	private long						startTime			= 0;
	private boolean						finished			= false;

	/**
	 * Row i holds the key slot (0 to 8) and the number of ticks until that key reaches the centre;
	 * paint draws it at screenWidth / 2 + delay * 2, so a delay of 10 is 20 pixels right of
	 * centre.
	 */
	private int							keys[][]			= new int[20][2];			// type and current
																						// delay


	private int							randomDelayRange	= 30;						// Ticks
	/**
	 * Each queued key sits at least this many ticks behind the key before it, plus
	 * engine.randomInt(randomDelayRange).
	 */
	private int							minKeyGap			= 20;						// Ticks
	/**
	 * A key counts as hittable while its delay is strictly between -hitWindow and hitWindow, from
	 * 9 down to -9, which is 19 ticks in all.
	 */
	private int							hitWindow			= 10;						// +/- some number of
																						// ticks
	private int							currentKey			= -1;
	/**
	 * Recomputed each tick; -1 means no key is in the hit window, and then no pressed game action
	 * can match it.
	 */
	private int							currentAction		= -1;
	/**
	 * Ticks left during which correct presses are ignored; set to penaltyCooldownTicks on a wrong
	 * press and lowered by one on each run pass.
	 */
	private int							penaltyCooldown		= 0;
	private int							penaltyCooldownTicks = 30;						// The
																						// number
																						// of
																						// ticks
																						// to
																						// prevent
																						// key
																						// input

	private Vector						feedbacks;

	/**
	 * Sprite sheets of stacked messages: rows are 9 pixels tall in the positive sheet and 11 in
	 * the negative one, and FeedbackMessage.imageIndex picks the row.
	 */
	private Image						positiveMsgImage;
	private Image						negativeMsgImage;



	/**
	 * Starting values only; paint recomputes messageX and messageY every frame from the image
	 * width and the key row.
	 */
	private int							messageX			= 70;
	private int							messageY			= 150;
	/**
	 * Lifetime given to each new feedback message; paint lifts a message by messageBaseHeight
	 * minus its remaining lifetime, so it rises one pixel per tick.
	 */
	private int							messageBaseHeight	= 15;

	/**
	 * Raised once for each limb that reacts, so a hit on slot 5 adds four.
	 */
	private int							tickleCount			= 0;
	
	/**
	 * Raised in run each time a key's delay reaches exactly -hitWindow.
	 */
	private int							missCount			= 0;
	
	private GiggleSoundPlayer			giggleSound;


	public DisciplineCanvas(MobilePet midlet, PetSimulator pet,
			PetGame gameEngine, int width, int height)
	{
		setFullScreenMode(true);
		this.midlet = midlet;
		this.engine = gameEngine;
		this.panda = pet;
		this.screenWidth = width;
		this.screenHeight = height;
		// reset draws random key slots from engine, so engine must be assigned before this call.
		reset();
	}


	/**
	 * Loads every image paint uses and creates the giggle player and the feedback vector; run and
	 * paint dereference these, so this must come before start.
	 */
	public void loadResources()
	{
		if (engine.debugLogging)
		{
			engine.log("DisciplineCanvas.loadResources()", true);
		}

		// Four frames per limb, with file suffixes 0 to 3 matching the frame counters.
		for (int i = 0; i < 4; i++)
		{
			rightArmImages[i] = engine.loadImage("/games/dis/right_arm_" + i
					+ ".png");
			leftArmImages[i] = engine.loadImage("/games/dis/left_arm_" + i
					+ ".png");
			rightLegImages[i] = engine.loadImage("/games/dis/right_leg_" + i
					+ ".png");
			leftLegImages[i] = engine.loadImage("/games/dis/left_leg_" + i
					+ ".png");
		}

		for (int i = 0; i < 3; i++)
			tickleImages[i] = engine
					.loadImage("/games/dis/tickle_" + i + ".png");
			
		directionsImage = engine.loadImage("/games/dis/directions.png");
		keyBarImage = engine.loadImage("/games/dis/keybar.png");
		crossImage = engine.loadImage("/games/dis/cross.png");


		positiveMsgImage = engine.loadImage("/games/dis/positive_msgs.png");
		negativeMsgImage = engine.loadImage("/games/dis/negative_msgs.png");

		panelImage = engine.loadImage("/game_panel.png");

		greenUpImage = engine.loadImage("/games/green_up.png");
		greenDownImage = engine.loadImage("/games/green_down.png");
		redUpImage = engine.loadImage("/games/red_up.png");
		redDownImage = engine.loadImage("/games/red_down.png");
		moneyImage = engine.loadImage("/money.png");
		
		// The giggle thread is not started here; keyReleased starts it when the intro ends.
		giggleSound = new GiggleSoundPlayer(this,engine);

		// Created fresh on each load, so messages from an earlier round do not carry over.
		feedbacks = new Vector();
		if (engine.debugLogging)
		{
			engine.log("DisciplineCanvas.loadResources(): Resources loaded.", true);
		}
	}


	/**
	 * Releases the images and the feedback vector and clears thread so run exits after its current
	 * pass; isPurged then reports true.
	 */
	public void purgeResources()
	{
		if (engine.debugLogging)
		{
			engine.log("DisciplineCanvas.purgeResources()", true);
		}

		this.thread = null;
		panelImage = null;

		for (int i = 0; i < 4; i++)
		{
			rightArmImages[i] = null;
			leftArmImages[i] = null;
			rightLegImages[i] = null;
			leftLegImages[i] = null;
		}

		for (int i = 0; i < 3; i++)
			tickleImages[i] = null;		


		keyBarImage = null;
		crossImage = null;
		directionsImage = null;
		greenUpImage = null;
		redUpImage = null;
		greenDownImage = null;
		redDownImage = null;
		moneyImage = null;
		feedbacks = null;
		negativeMsgImage = null;
		positiveMsgImage = null;

		// The garbage collector is requested only when the engine's soundEnabledDefault flag is
		// set.
		if (engine.soundEnabledDefault)
			System.gc();

		if (engine.debugLogging)
		{
			engine.log("DisciplineCanvas.purgeResources(): Resources purged.", true);
		}
	}


	/**
	 * panelImage serves as the marker: it is null before the first loadResources call and after
	 * purgeResources.
	 */
	public boolean isPurged()
	{
		if (panelImage == null)
			return true;
		else
			return false;
	}


	public void run()
	{
		Thread me = Thread.currentThread();
		while (thread == me)
		{
			// On timeout the rest of this pass still runs, so the repaint at its end already shows
			// the results screen before the loop exits.
			if (!inIntro && System.currentTimeMillis() >= (startTime + (gameDuration * 1000)))
			{
				thread = null;
				finished = true;
				engine.playSound("fanfare");
			}
			if (!inIntro)
			{
				ticks++;
				
				if (tickling)
				{
					// With 3 repeats, each cycle shows frames 1, 2, 2, 1, 0, 0; the repeated
					// values come from the turn-around steps. Once tickleRepeatsLeft reaches 0 the
					// frame stays at 0.
					if (tickleFrameReversing == true)
					{
						if (tickleRepeatsLeft > 0) tickleFrame--;
						if (tickleFrame == -1)
						{
							tickleFrame = 0;
							tickleFrameReversing = false;
							tickleRepeatsLeft--;
						}
					}
					else
					{
						if (tickleRepeatsLeft > 0) tickleFrame++;
						if (tickleFrame == tickleFrameCount)
						{
							tickleFrame--;
							tickleFrameReversing = true;
						}
					}
				}

				// Each pass takes at least 50 ms, so the default 30-tick cooldown lasts at least
				// 1.5 seconds.
				if (penaltyCooldown > 0) penaltyCooldown--;

				updateAnimations();
				// Cleared first so these fields hold a value only when some key is in the window
				// this tick; if several keys are, the last one in the array wins.
				this.currentKey = -1;
				this.currentAction = -1;
				// check to see if any of the keys currently being hit
				for (int i = 0; i < keys.length; i++)
				{
					// Every key moves one tick closer on each pass, including during the cooldown.
					keys[i][1]--;
					if (keys[i][1] < hitWindow && keys[i][1] > -hitWindow)
					{
						// The key is within the hit window, so keep this as
						// the current key.
						this.currentKey = keys[i][0] + 1; // Numbered from 1
						this.currentAction = keyTypes[keys[i][0]];
					}
					if (keys[i][1] == -hitWindow)
					{
						missCount++;
					}
					// Once a key's delay reaches -(getWidth() / 2), it keeps its slot and is
					// requeued behind the furthest other key. If the greatest other delay is 400,
					// the new delay is 420 plus engine.randomInt(randomDelayRange). Because n
					// starts at 0, the key gets just minKeyGap plus the random amount when no
					// other delay is positive.
					if (keys[i][1] <= -(this.getWidth() / 2))
					{
						// find the greatest delay
						int n = 0;
						for (int j = 0; j < keys.length; j++)
						{
							if (j != i)
							{
								if (keys[j][1] > n)
								{
									n = keys[j][1];
								}
							}
						}

						keys[i][1] = n + minKeyGap
								+ engine.randomInt(randomDelayRange);
					}
				}

				// Stepping i back after a removal keeps the loop from skipping the element that
				// shifts into slot i.
				for (int i = 0; i < feedbacks.size(); i++)
				{
					FeedbackMessage feedback = (FeedbackMessage) feedbacks
							.elementAt(i);
					feedback.tick();
					if (feedback.lifetime > 0)
					{
						System.out.println("Moving " + i);
						feedbacks.setElementAt(feedback, i);
					}
					else
					{
						System.out.println("Removing " + i);
						feedbacks.removeElementAt(i);
						i--;
					}

				}
			}

			// serviceRepaints blocks until paint has finished, so the measured span includes
			// drawing; the thread then sleeps for what remains of 50 ms. For example, 12 ms of
			// painting leaves a 38 ms sleep, and a paint that takes 50 ms or more gets no sleep.
			long timeBeforePaint = System.currentTimeMillis();
			repaint();
			serviceRepaints();
			long timeAfterPaint = System.currentTimeMillis();

			if ((timeAfterPaint - timeBeforePaint) < 50)
			{
				try
				{
					Thread.sleep(50 - (timeAfterPaint - timeBeforePaint));
				}
				catch (Exception e)
				{
				}
			}
		}
	}


	/**
	 * Advances each active limb by one frame. A cycle shows frames 1, 2, 3, 3, 2, 1, 0, so with
	 * tickleRepeatCount at 3 a limb animates for 21 passes before its Active flag is cleared.
	 */
	public void updateAnimations()
	{
		if (rightLegActive)
		{

			if (rightLegStepUp)
			{
				rightLegFrame++;
				if (rightLegFrame == 4)
				{
					rightLegFrame = 3;
					rightLegStepUp = false;
				}
			}
			else
			{
				rightLegFrame--;
				if (rightLegFrame == 0)
				{
					rightLegStepUp = true;
					rightLegRepeats--;
					if (rightLegRepeats == 0) rightLegActive = false;
				}
			}

		}

		// The left leg follows the same cycle as the right leg, and the two arms below do the
		// same.
		if (leftLegActive)
		{
			if (leftLegStepUp)
			{
				leftLegFrame++;
				if (leftLegFrame == 4)
				{
					leftLegFrame = 3;
					leftLegStepUp = false;
				}
			}
			else
			{
				leftLegFrame--;
				if (leftLegFrame == 0)
				{
					leftLegStepUp = true;
					leftLegRepeats--;
					if (leftLegRepeats == 0) leftLegActive = false;
				}
			}
		}


		if (leftArmActive)
		{

			if (leftArmStepUp)
			{
				leftArmFrame++;
				if (leftArmFrame == 4)
				{
					leftArmFrame = 3;
					leftArmStepUp = false;
				}
			}
			else
			{
				leftArmFrame--;
				if (leftArmFrame == 0)
				{
					leftArmStepUp = true;
					leftArmRepeats--;
					if (leftArmRepeats == 0) leftArmActive = false;
				}
			}
		}

		if (rightArmActive)
		{
			if (rightArmStepUp)
			{
				rightArmFrame++;
				if (rightArmFrame == 4)
				{
					rightArmFrame = 3;
					rightArmStepUp = false;
				}
			}
			else
			{
				rightArmFrame--;
				if (rightArmFrame == 0)
				{
					rightArmStepUp = true;
					rightArmRepeats--;
					if (rightArmRepeats == 0) rightArmActive = false;
				}
			}
		}
	}


	/**
	 * reset always clears thread, so every call creates a new game thread; any previous loop exits
	 * because thread no longer refers to it. The round begins in the intro.
	 */
	public void start()
	{
		reset();
		if (thread == null)
		{
			thread = new Thread(this);
			thread.start();
		}
	}


	/**
	 * Ends the game loop and asks the giggle thread to stop; each finishes its current pass or
	 * sleep first.
	 */
	public void stop()
	{
		this.thread = null;
		if (giggleSound != null) giggleSound.stop();
	}


	/**
	 * Restores the intro state and builds a fresh key queue with cumulative delays. For example,
	 * random draws of 5 and 12 give the first two keys delays of 25 and 57.
	 */
	public void reset()
	{
		ticks = 0;
		finished = false;
		inIntro = true;
		missCount = 0;
		tickleCount = 0;
		startTime = System.currentTimeMillis();
		for (int i = 0; i < keys.length; i++)
		{
			keys[i][0] = engine.randomInt(9);
			if (i == 0)
			{
				keys[i][1] = minKeyGap + engine.randomInt(randomDelayRange);
			}
			else
			{
				keys[i][1] = keys[i - 1][1] + minKeyGap
						+ engine.randomInt(randomDelayRange);
			}
			System.out.println("Key: " + keys[i][0] + "  Delay: " + keys[i][1]);
		}
			
		// Also ends any running loop; start relies on this to create a new thread.
		thread = null;
	}


	/**
	 * Draws a rotate prompt when the canvas is wider than tall; otherwise it draws the intro, play
	 * or results screen according to inIntro and finished.
	 */
	public void paint(Graphics graphics)
	{
		// Only the width and height comparison decides this; run keeps advancing the game while
		// the prompt shows.
		if (getWidth() > getHeight())
		{
			graphics.setColor(0);
			graphics.fillRect(0, 0, getWidth(), getHeight());
			graphics.setColor(0xFFFFFF);
			Font f = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,
					Font.SIZE_SMALL);
			graphics.setFont(f);
			graphics.drawString("Return handset to portrait mode to continue.",
					((getWidth() - f.stringWidth("Return handset to portrait mode to continue.")) / 2),
							(getHeight() - f.getHeight()) / 2,
							Graphics.TOP | Graphics.LEFT);			
		}
		else
		{
			graphics.setColor(0xFFFFFF);
			graphics.fillRect(0, 0, screenWidth, screenHeight);
			
			if (inIntro)
			{

				int panelTargetX = (getWidth() - engine.smallPanelImage.getWidth()) / 2;
				int panelTargetY = 2;
				graphics.drawImage(engine.smallPanelImage, panelTargetX, panelTargetY, Graphics.TOP | Graphics.LEFT);

				panelTargetY = panelTargetY + engine.smallPanelImage.getHeight() + 3;
				graphics.drawImage(this.panelImage, panelTargetX, panelTargetY, Graphics.TOP | Graphics.LEFT);

				panelTargetY = panelTargetY + 15;
				
				String lines[] = BitmapFont.splitArray("\n",engine.outlineFont.wrapText(instructions, 130));
				for (int i = 0; i < lines.length; i++)
				{
					engine.outlineFont.drawString(graphics, lines[i], (getWidth() - engine.outlineFont.stringWidth(lines[i])) / 2, panelTargetY);
					panelTargetY += engine.outlineFont.getHeight() + 2;
				}			
				
											
			engine.outlineFont.drawString(graphics, "Discipline", (screenWidth - engine.outlineFont.stringWidth("Discipline") ) >> 1, 13);			
			engine.drawBottomLeft(graphics, this, "Menu");
			}
			else if (!finished)
			{
				// The leg images form the top row and the arm images the row below, placed on a
				// 208-pixel-wide area centred on screenWidth and offset by the frame-0 image
				// sizes.
				int characterX = (screenWidth - 208) / 2;
				int characterY = 30;
				graphics.drawImage(leftLegImages[leftLegFrame], characterX, characterY, Graphics.TOP | Graphics.LEFT);
				graphics.drawImage(rightLegImages[rightLegFrame], characterX + leftLegImages[0].getWidth(), characterY, Graphics.TOP | Graphics.LEFT);
				graphics.drawImage(leftArmImages[leftArmFrame], characterX, characterY + leftLegImages[0].getHeight(), Graphics.TOP | Graphics.LEFT);
				graphics.drawImage(rightArmImages[rightArmFrame], characterX + leftArmImages[0].getWidth(), characterY + leftLegImages[0].getHeight(), Graphics.TOP | Graphics.LEFT);
				if (tickling) graphics.drawImage(tickleImages[tickleFrame], characterX + tickPositions[tickPosition][0], characterY + tickPositions[tickPosition][1], Graphics.TOP | Graphics.LEFT);

				
				// Calculate and draw keys
				int keyY = 239;
				for (int i = 0; i < keys.length; i++)
				{

					int keyX = screenWidth / 2 + keys[i][1] * 2;
					int keyType = this.keyTypes[keys[i][0]];
					int keyXShift = 0;
			
					// directionsImage is a strip of 32x32 icons: DOWN and any other action at
					// offset 0, then UP, LEFT and RIGHT. Shifting the strip left by the offset
					// inside a 32x32 clip shows only that icon.
					if (keyType == UP)
						keyXShift = 32; // Shift up
					else if (keyType == LEFT)
						keyXShift = 64; // Shift left
					else if (keyType == RIGHT)
						keyXShift = 96; // Shift right
			
					graphics.setClip(keyX, keyY, 32, 32);
					graphics.drawImage(directionsImage, keyX - keyXShift, keyY, Graphics.TOP | Graphics.LEFT);
			
					// The clip is restored after each key; otherwise later drawing would be cut to
					// the last key's cell.
					graphics.setClip(0, 0, getWidth(), getHeight());
				}
			
				graphics.drawImage(keyBarImage, 0, keyY - 6, Graphics.TOP | Graphics.LEFT);
				
						
				// crossImage shows while the penalty cooldown runs.
				if (penaltyCooldown > 0)
				{
						graphics.drawImage(crossImage, 103, keyY - 6 + 3, Graphics.TOP | Graphics.LEFT);
				}
			
				messageX = (screenWidth - positiveMsgImage.getWidth()) /2;
				messageY = keyY-20;
				for (int i = 0; i < feedbacks.size(); i++)
				{
					FeedbackMessage feedback = (FeedbackMessage) feedbacks.elementAt(i);
					// Grows from 0 as lifetime falls from messageBaseHeight and lifts the clip
					// window and the image together; with a lifetime of 10 the message sits 5
					// pixels above messageY.
					int lifeTime = messageBaseHeight - feedback.lifetime;
					
					if (feedback.negative == false)
					{
						graphics.setClip(messageX, messageY - lifeTime, positiveMsgImage.getWidth(), 9);
						// Shifting the sheet up by imageIndex rows lines the chosen message up
						// with the one-row clip.
						graphics.drawImage(positiveMsgImage, messageX, messageY - (feedback.imageIndex * 9) - lifeTime, Graphics.TOP | Graphics.LEFT);
					}
					else
					{
						graphics.setClip(messageX, messageY - lifeTime, negativeMsgImage.getWidth(), 11);
						graphics.drawImage(negativeMsgImage, messageX, messageY - (feedback.imageIndex * 11) - lifeTime, Graphics.TOP | Graphics.LEFT);
					}
					graphics.setClip(0, 0, screenWidth, screenHeight);
				}

				int panelTargetX = (getWidth() - engine.smallPanelImage.getWidth()) / 2;
				int panelTargetY = 2;
				graphics.drawImage(engine.smallPanelImage, panelTargetX, panelTargetY, Graphics.TOP | Graphics.LEFT);

				panelTargetY = panelTargetY + engine.smallPanelImage.getHeight() + 3;

				// Whole seconds since startTime, so with a 45-second duration the label starts at
				// "Time: 45".
				long timeDiff = (System.currentTimeMillis() - startTime) / 1000;
				engine.outlineFont.drawString(graphics,"Time: " +(gameDuration - timeDiff),(screenWidth - engine.outlineFont.stringWidth("Time: " + (gameDuration - timeDiff))) / 2, 13);
				engine.drawBottomLeft(graphics,this,"Menu");
			}
			else
			{
	
				int panelTargetX = (getWidth() - engine.smallPanelImage.getWidth()) / 2;
				int panelTargetY = 2;
				graphics.drawImage(engine.smallPanelImage, panelTargetX, panelTargetY, Graphics.TOP | Graphics.LEFT);

				panelTargetY = panelTargetY + engine.smallPanelImage.getHeight() + 3;
				graphics.drawImage(this.panelImage, panelTargetX, panelTargetY, Graphics.TOP | Graphics.LEFT);

				
				engine.outlineFont.drawString(graphics, "Tickling Over!", (screenWidth - engine.outlineFont.stringWidth("Tickling Over!") ) >> 1, 13);
				engine.drawBottomLeft(graphics,this,"Continue");
				
				
				panelTargetY = panelTargetY + 15;
				panelTargetX = panelTargetX + 15;

				// Display text directions
				String[] lines = BitmapFont.splitArray("\n",engine.outlineFont.wrapText("Tickling " + this.panda.getName() + " has calmed" + (this.panda.getGender() == 0 ? " him " : " her ") + "down. You can also play Kiss Chase to stop" + (this.panda.getGender() == 0 ? " him " : " her ") + "getting naughty.", 130));
				for (int i = 0; i < lines.length; i++)
				{
				    	engine.outlineFont.drawString(graphics, lines[i], (getWidth() - engine.outlineFont.stringWidth(lines[i])) / 2, panelTargetY);
					panelTargetY += engine.outlineFont.getHeight() + 3;
				}

				panelTargetY += engine.outlineFont.getHeight() + 3;
				
				// The arrow shown for each stat is a fixed image, not read from the pet.
				engine.outlineFont.drawString(graphics, "Loveliness", panelTargetX, panelTargetY);
				graphics.drawImage(this.greenUpImage, panelTargetX + 60, panelTargetY, Graphics.TOP | Graphics.LEFT);
				panelTargetY += engine.outlineFont.getHeight() + 2;
				
				engine.outlineFont.drawString(graphics, "Cuddliness", panelTargetX, panelTargetY);
				graphics.drawImage(this.greenUpImage, panelTargetX + 60, panelTargetY, Graphics.TOP | Graphics.LEFT);
				panelTargetY += engine.outlineFont.getHeight() + 2;

				engine.outlineFont.drawString(graphics, "Happiness", panelTargetX, panelTargetY);
				graphics.drawImage(this.redDownImage, panelTargetX + 60, panelTargetY, Graphics.TOP | Graphics.LEFT);
				panelTargetY += engine.outlineFont.getHeight() + 2;
			}
		}
	}


	/*
	 * Maps a touch in the top, bottom, left or right third of the screen to
	 * the matching direction key.
	 */
	public void pointerPressed(int x, int y)
	{
		int minX = ((getWidth() / 3) * 1);
		int maxX = ((getWidth() / 3) * 2);
		int minY = ((getHeight() / 3) * 1);
		int maxY = ((getHeight() / 3) * 2);

		// The middle column maps to UP (top third) or DOWN (bottom third); otherwise the middle
		// row maps to LEFT or RIGHT, and the centre cell and the corners do nothing. Each touch
		// goes through keyReleased with the key code for that action, so it is handled exactly
		// like a key press.
		if (x >= minX && x <= maxX)
		{
			if (y <= minY)
				keyReleased(getKeyCode(Canvas.UP));
			else if (y >= maxY)
				keyReleased(getKeyCode(Canvas.DOWN));
		}
		else if (y >= minY && y < maxY)
		{
			if (x <= minX)
				keyReleased(getKeyCode(Canvas.LEFT));
			else if (x >= maxX)
				keyReleased(getKeyCode(Canvas.RIGHT));
		}
	}
	
	
	public void keyReleased(int keyCode)
	{
		// Returns to the menu on key code -6 normally, or on -21 or 21 in debug mode; a finished
		// round first calls panda.exercise(100).
		if (( !engine.debugMode && keyCode == -6 ) || (  engine.debugMode && ( keyCode == -21 || keyCode == 21 ) ) )
		{
			if (this.finished) panda.exercise(100);
			stop();
			midlet.showMenuScreen();
			return;
		}
		else if (( !engine.debugMode && keyCode == -7 ) || (  engine.debugMode && ( keyCode == -22 || keyCode == 22 ) ) )
		{
			// The other code (-7 normally, or -22 or 22 in debug mode) is swallowed, so it neither
			// starts the round nor counts as a wrong press.
			return;
		}		
		else if (inIntro)
		{
			// Any other key leaves the intro; startTime restarts here, so the time limit counts
			// from this press.
			inIntro = false;
			this.startTime = System.currentTimeMillis();
			this.giggleSound.start();
			return;
		}
		else
		{
			int action = getGameAction(keyCode);

			// Occurs each time the user presses directional keys correctly
			if (penaltyCooldown == 0 && this.currentAction >= 0
					&& action == currentAction)
			{
				// A hit needs no active cooldown and a pressed action matching the key that run
				// last found in the window.
				int hitKey = currentKey;

				feedbacks.addElement(new FeedbackMessage(this,
						engine.randomInt(4), messageBaseHeight, false));

				// Slots map to limbs as follows: left leg on 1, 2, 4 and 5; right leg on 3, 2, 6
				// and 5; left arm on 7, 8, 4 and 5; right arm on 9, 6, 8 and 5. Slot 5 moves all
				// four limbs.
				if (hitKey == 1 || hitKey == 2 || hitKey == 4 || hitKey == 5)
				{
					this.tickling = true;
					tickPosition = 2;
					tickleFrame = 0;
					this.tickleFrameReversing	= false;
					this.tickleRepeatsLeft = this.tickleRepeatCount;

					leftLegActive = true;
					leftLegStepUp = true;
					leftLegFrame = 0;
					leftLegRepeats = this.tickleRepeatCount;					
					
					// Only sets a flag, so requests made before the giggle thread next checks it
					// merge into one sound.
					this.giggleSound.requestGiggle();
					this.tickleCount++;
				}

				if (hitKey == 3 || hitKey == 2 || hitKey == 6 || hitKey == 5)
				{
					this.tickling = true;
					tickPosition = 3;
					tickleFrame = 0;
					this.tickleFrameReversing	= false;
					this.tickleRepeatsLeft = this.tickleRepeatCount;										
					rightLegActive = true;
					rightLegStepUp = true;
					rightLegFrame = 0;
					rightLegRepeats = this.tickleRepeatCount;
					this.giggleSound.requestGiggle();
					this.tickleCount++;
				}

				if (hitKey == 7 || hitKey == 8 || hitKey == 4 || hitKey == 5)
				{
					this.tickling = true;
					tickPosition = 0;
					tickleFrame = 0;
					this.tickleFrameReversing	= false;					
					this.tickleRepeatsLeft = this.tickleRepeatCount;										
					leftArmActive = true;
					leftArmStepUp = true;
					leftArmFrame = 0;
					leftArmRepeats = this.tickleRepeatCount;										
					this.giggleSound.requestGiggle();		
					this.tickleCount++;
				}

				if (hitKey == 9 || hitKey == 6 || hitKey == 8 || hitKey == 5)
				{
					this.tickling = true;
					tickleFrame = 0;
					this.tickleFrameReversing	= false;										
					this.tickleRepeatsLeft = this.tickleRepeatCount;															
					rightArmActive = true;
					rightArmStepUp = true;
					rightArmFrame = 0;
					rightArmRepeats = this.tickleRepeatCount;
					this.giggleSound.requestGiggle();	
					this.tickleCount++;
				}


				// Runs after the limb blocks, so the final tickle image position depends only on
				// the slot and overrides the positions those blocks set.
				switch (hitKey)
				{
					case 1:
						tickPosition = 2;
						break;
					case 2:
						tickPosition = 4;
						break;
					case 3:
						tickPosition = 3;
						break;
					case 4:
						tickPosition = 5;
						break;
					case 5:
						tickPosition = 8;
						break;
					case 6:
						tickPosition = 6;
						break;
					case 7:
						tickPosition = 0;
						break;
					case 8:
						tickPosition = 7;
						break;
					case 9:
						tickPosition = 1;
						break;
				}
			}
			// Occurs when they either press the wrong key or when they press a
			// key with no key present
			else if (action != currentAction)
			{
				// A matching press during cooldown reaches neither branch and is ignored. A wrong
				// press, or any press with no key in the window (currentAction -1), restarts the
				// cooldown and queues a negative message.
				penaltyCooldown = penaltyCooldownTicks;
				// TODO: Add a negative sound
				feedbacks.addElement(new FeedbackMessage(this, engine
						.randomInt(4), messageBaseHeight, true));
			}
		}

	}

}
