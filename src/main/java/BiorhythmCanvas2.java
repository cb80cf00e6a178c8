/*
 * Shows a date-of-birth entry form, a biorhythm result page and a list of upcoming power days on
 * one full-screen canvas, switching between them through the state field. Digits typed in
 * keyReleased pass through enterDigit into dobDigits. Saving checks isValidDate and isDateInPast,
 * stores the digits under the "dob" record, then runs computeBiorhythms and computePowerDays,
 * which fill the values and text that paint draws later. The constructor loads a stored date the
 * same way. loadResources must run before paint, because paint uses the images it loads;
 * showNotify and hideNotify start and stop a thread that moves the clouds and repaints every 50
 * ms.
 */
import java.util.Calendar;
import java.util.Date;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class BiorhythmCanvas2 extends Canvas implements Runnable {

    private MobilePet midlet = null;
    private PetGame controller = null;
    private PetSimulator pet = null;
    private CloudLayer scene = null;

    private HelpMenuCanvas returnScreen = null;
    /**
     * Marker meaning no pending return state; compared against returnState after a successful
     * save.
     */
    private int NONE = 0;

    // States
    // 1 = Date entry page
    // 2 = Results page
    // 3 = Power days page
    private int state = 1;
    /**
     * When not NONE, a successful save switches to this page instead of leaving the canvas.
     */
    private int returnState = NONE;

    private Image titleImage = null;
    private Image panelImage = null;

    private Image happyFace, neutralFace, sadFace, labelsImage;

    private String introText = "You need to tell your pet your date of birth before it can calculate your biorhythms.";

    private long timestamp = 0;

    private int cursor = 0;
    /**
     * Date of birth as eight single digits in DDMMYYYY order; the initial values read 01/01/1980
     * and are used until loadDob or key entry replaces them.
     */
    private int dobDigits[] = { 0, 1, 0, 1, 1, 9, 8, 0 };

    /**
     * Whole days from the birth date to today, set by computeBiorhythms and used as the starting
     * day by computePowerDays.
     */
    private long dayOffset = 0;

    private boolean dobSaved = false;
    /**
     * Filled by computePowerDays with the next four peak days; each slot is read when the power
     * days text is built.
     */
    private Date powerDates[] = new Date[4];
    private String powerDaysText = "";

    /**
     * A cycle value above this counts as high, below its negative as low, and in between as
     * middle; this choice picks both the face image and the word row.
     */
    private int threshold = 50;
    private int emotionalValue = 0;
    private int physicalValue = 0;
    private int intellectualValue = 0;

    private String summaryText = "";

    private boolean showMessage = false;
    private String messageText = "";

    /**
     * Each word table has three rows (high, middle, low) and three synonyms per row;
     * computeBiorhythms picks a column with controller.randomInt(3).
     */
    private String intellectualWords[][] = { { "charged", "stimulated",
	    "inspired" }, { "stable", "dull", "bored" },
	    { "dry", "washed out", "dead" } };
    private String emotionalWords[][] = { { "elevated", "high", "peaking" },
	    { "even", "steady", "sure" }, { "drained", "down", "low" } };
    private String physicalWords[][] = { { "peaking", "strong", "powerful" },
	    { "firm", "steady", "average" }, { "weak", "faint", "feeble" } };

    /**
     * Volatile so that run sees stop() clearing it; run exits once this no longer refers to its
     * own thread.
     */
    public volatile Thread thread = null;

    public BiorhythmCanvas2(MobilePet midlet, PetSimulator pet,
	    PetGame controller) {
	super();
	setFullScreenMode(true);
	this.midlet = midlet;
	this.controller = controller;
	this.pet = pet;

	// Load date of birth from last session and compute biorhythms
	if (loadDob() == false) {
	    dobSaved = false;
	} else {
	    dobSaved = true;
	}

    }

    public void setReturnScreen(HelpMenuCanvas returnScreen) {
	this.returnScreen = returnScreen;
    }

    public void showDatePage() {
	state = 1;
	returnState = NONE;
    }

    /**
     * Opens the date page and makes a successful save go to the given page instead of returning to
     * returnScreen.
     */
    public void setReturnState(int returnState) {
	state = 1;
	this.returnState = returnState;
    }

    public void showResultPage() {
	state = 2;
    }

    public void showPowerDaysPage() {
	state = 3;
    }

    public boolean hasDob() {
	return dobSaved;
    }

    public long getDayOffset() {
	return dayOffset;
    }

    public void loadResources() {
	if (controller.debugLogging) {
	    controller.log("BiorhythmCanvas2.loadResources()", true);
	}
	titleImage = controller.loadImage("/bio_title.png");
	panelImage = controller.loadImage("/game_panel.png");
	happyFace = controller.loadImage("/bio/face_happy.png");
	sadFace = controller.loadImage("/bio/face_sad.png");
	neutralFace = controller.loadImage("/bio/face_neutral.png");
	labelsImage = controller.loadImage("/bio/face_labels.png");
	if (controller.debugLogging) {
	    controller.log(
		    "BiorhythmCanvas2.loadResources(): Resources loaded",
		    true);
	}
    }

    public void purgeResources() {
	if (controller.debugLogging) {
	    controller.log("BiorhythmCanvas2.purgeResources()", true);
	}

	titleImage = null;
	panelImage = null;
	labelsImage = null;
	neutralFace = null;
	sadFace = null;
	happyFace = null;

	// An explicit collection is requested only when controller.soundEnabledDefault is set.
	if (controller.soundEnabledDefault) {
	    System.gc();
	}

	if (controller.debugLogging)
	    controller
		    .log("BiorhythmCanvas2.purgeResources(): Resources purged.",
			    true);
    }

    /**
     * Only titleImage is tested, because loadResources and purgeResources set and clear all images
     * together.
     */
    public boolean isPurged() {
	if (titleImage == null)
	    return true;
	return false;
    }

    public void setScene(CloudLayer scene) {
	this.scene = scene;
    }

    public void drawValueBox(Graphics g, int value, int x, int y, int w, int h,
	    boolean selected) {
	g.setColor(0xFFFFFF);
	g.fillRect(x, y, w, h);
	g.setColor(0x000000);
	g.drawRect(x, y, w, h);
	// A second rectangle one pixel outside the first thickens the border of the box under the
	// cursor.
	if (selected) {
	    g.drawRect(x - 1, y - 1, w + 2, h + 2);
	}
	controller.outlineFont.drawString(g, Integer.toString(value), x + 3,
		y + 3);
    }

    public void paint(Graphics g) {

	// Check for landscape
	if (getWidth() > getHeight()) {
	    // draw landscape warning
	    g.setColor(0x000000);
	    g.fillRect(0, 0, getWidth(), getHeight());
	    g.setColor(0xFFFFFF);
	    Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	    g.setFont(font);
	    g.drawString("Return handset to portrait mode to continue.",
		    (getWidth() - font
			    .stringWidth("Return handset to portrait mode to continue.")) / 2,
		    (getHeight() - font.getHeight()) / 2, Graphics.TOP
			    | Graphics.LEFT);
	    return;
	}

	// Draw the cloudy backdrop
	if (scene != null) {
	    scene.paintClouds(g);
	}

	// Draw the panel
	int ofsX = (getWidth() - controller.panelImage.getWidth()) / 2;
	int ofsY = (getHeight() - controller.panelImage.getHeight()) / 2;
	g.drawImage(controller.panelImage, ofsX, ofsY, Graphics.TOP
		| Graphics.LEFT);

	// Draw title
	int y = ofsY - titleImage.getHeight() / 2;
	if (y < 2)
	    y = 2;
	g.drawImage(titleImage, (getWidth() - titleImage.getWidth()) / 2, y,
		Graphics.TOP | Graphics.LEFT);
	y = ofsY + 25;

	if (state == 1) {
	    // Draw intro text
	    String txt[] = BitmapFont.splitArray("\n", controller.outlineFont
		    .wrapText(introText, controller.panelImage.getWidth() - 40));
	    for (int i = 0; i < txt.length; i++) {
		controller.outlineFont.drawString(g, txt[i], ofsX + 20, y);
		y = y + controller.outlineFont.getHeight();
	    }

	    // Draw date entry area
	    y = y + controller.outlineFont.getHeight();
	    // The boxes are 11 px wide with a 2 px gap, so the digits in a group sit 13 px apart; the
	    // day, month and year groups start at 20, 60 and 100 px into the panel.
	    int boxW = 11;
	    int boxH = 14;
	    controller.outlineFont.drawString(g, "Date", ofsX + 20, y);
	    controller.outlineFont.drawString(g, "Month", ofsX + 60, y);
	    controller.outlineFont.drawString(g, "Year", ofsX + 100, y);
	    y = y + controller.outlineFont.getHeight();
	    drawValueBox(g, dobDigits[0], ofsX + 20, y, boxW, boxH,
		    cursor == 0);
	    drawValueBox(g, dobDigits[1], ofsX + 20 + 1 * (boxW + 2), y, boxW,
		    boxH, cursor == 1);
	    drawValueBox(g, dobDigits[2], ofsX + 60, y, boxW, boxH,
		    cursor == 2);
	    drawValueBox(g, dobDigits[3], ofsX + 60 + 1 * (boxW + 2), y, boxW,
		    boxH, cursor == 3);
	    drawValueBox(g, dobDigits[4], ofsX + 100, y, boxW, boxH,
		    cursor == 4);
	    drawValueBox(g, dobDigits[5], ofsX + 100 + 1 * (boxW + 2), y, boxW,
		    boxH, cursor == 5);
	    drawValueBox(g, dobDigits[6], ofsX + 100 + 2 * (boxW + 2), y, boxW,
		    boxH, cursor == 6);
	    drawValueBox(g, dobDigits[7], ofsX + 100 + 3 * (boxW + 2), y, boxW,
		    boxH, cursor == 7);

	    // Check for popup
	    if (showMessage) {
		// The popup uses this canvas's own panelImage, centred over the form, and its wrapped
		// lines are centred vertically by their total height.
		ofsX = (getWidth() - panelImage.getWidth()) / 2;
		ofsY = (getHeight() - panelImage.getHeight()) / 2;

		// Draw message window
		g.drawImage(panelImage, ofsX, ofsY, Graphics.TOP
			| Graphics.LEFT);

		// Draw warning
		String messageLines[] = BitmapFont.splitArray("\n",
			controller.outlineFont.wrapText(messageText,
				panelImage.getWidth() - 30));
		y = (getHeight() - messageLines.length * controller.outlineFont
			.getHeight()) / 2;
		for (int i = 0; i < messageLines.length; i++) {
		    int x = (getWidth() - controller.outlineFont
			    .stringWidth(messageLines[i])) / 2;
		    controller.outlineFont.drawString(g, messageLines[i], x, y);
		    y = y + controller.outlineFont.getHeight();
		}
		// Only one command label is drawn while the popup shows, because the next key release just
		// dismisses it.
		controller.drawBottomRight(g, this, "Ok");
	    } else {

		// Draw command keys
		controller.drawBottomLeft(g, this, "Cancel");
		controller.drawBottomRight(g, this, "Save");
	    }
	} else if (state == 2) {
	    // Draw faces
	    g.drawImage(labelsImage, ofsX + 14, y + 5, Graphics.TOP
		    | Graphics.LEFT);
	    // Faces go in a row below the labels image, spaced one face width plus 12 px apart, in the
	    // order emotional, physical, intellectual.
	    y = y + 5 + labelsImage.getHeight() + 6;
	    int faceW = happyFace.getWidth();
	    if (emotionalValue > threshold) {
		g.drawImage(happyFace, ofsX + 12, y, Graphics.TOP
			| Graphics.LEFT);
	    } else if (emotionalValue < -threshold) {
		g.drawImage(sadFace, ofsX + 12, y, Graphics.TOP
			| Graphics.LEFT);
	    } else {
		g.drawImage(neutralFace, ofsX + 12, y, Graphics.TOP
			| Graphics.LEFT);
	    }

	    if (physicalValue > threshold) {
		g.drawImage(happyFace, ofsX + 12 + (faceW + 12), y,
			Graphics.TOP | Graphics.LEFT);
	    } else if (physicalValue < -threshold) {
		g.drawImage(sadFace, ofsX + 12 + (faceW + 12), y,
			Graphics.TOP | Graphics.LEFT);
	    } else {
		g.drawImage(neutralFace, ofsX + 12 + (faceW + 12), y,
			Graphics.TOP | Graphics.LEFT);
	    }

	    if (intellectualValue > threshold) {
		g.drawImage(happyFace, ofsX + 12 + (faceW + 12) * 2, y,
			Graphics.TOP | Graphics.LEFT);
	    } else if (intellectualValue < -threshold) {
		g.drawImage(sadFace, ofsX + 12 + (faceW + 12) * 2, y,
			Graphics.TOP | Graphics.LEFT);
	    } else {
		g.drawImage(neutralFace, ofsX + 12 + (faceW + 12) * 2, y,
			Graphics.TOP | Graphics.LEFT);
	    }

	    // Draw summary text
	    y = y + happyFace.getHeight() + 10;
	    String txt[] = BitmapFont.splitArray("\n", controller.outlineFont
		    .wrapText(summaryText, controller.panelImage.getWidth() - 40));
	    for (int i = 0; i < txt.length; i++) {
		controller.outlineFont
			.drawString(g, txt[i], (getWidth() - controller.outlineFont
				.stringWidth(txt[i])) / 2,
				y);
		y = y + controller.outlineFont.getHeight();
	    }
	    y = y + controller.outlineFont.getHeight();

	    // Draw command keys
	    controller.drawBottomLeft(g, this, "Back");
	} else if (state == 3) {
	    String text = "Your Upcoming Power Days";
	    // Three line breaks separate the heading from the list; each entry in powerDaysText
	    // already ends with a blank line.
	    text = text + "\n\n";
	    text = text + "\n";
	    text = text + powerDaysText;

	    String txt[] = BitmapFont.splitArray("\n", controller.outlineFont
		    .wrapText(text, controller.panelImage.getWidth() - 40));
	    for (int i = 0; i < txt.length; i++) {
		controller.outlineFont.drawString(g, txt[i],
			(getWidth() - controller.outlineFont.stringWidth(txt[i])) / 2,
			y);
		y = y + controller.outlineFont.getHeight();
	    }
	    controller.drawBottomLeft(g, this, "Back");

	}

    }

    public void keyReleased(int keyCode) {
	// This key pair leaves the canvas from any page, without saving.
	if ((!controller.debugMode && keyCode == -6)
		|| (controller.debugMode && (keyCode == -21 || keyCode == 21))) {
	    controller.display.setCurrent(returnScreen);
	    return;
	}
	if ((!controller.debugMode && keyCode == -7)
		|| (controller.debugMode && (keyCode == -22 || keyCode == 22))) {
	    // Any pending message is dismissed first; the key does nothing else on that release.
	    if (showMessage) {
		showMessage = false;
		return;
	    }
	    if (state == 1) {
		// A save needs a valid calendar date that is also before today; otherwise the popup
		// explains which check failed.
		if (isValidDate()) {
		    if (isDateInPast()) {
			// Save values to record store
			showMessage = false;
			messageText = "All Ok!\n\nPress Any Key";
			saveDob();
			// With no return state the canvas hands the display back to returnScreen; otherwise it
			// moves to the requested result page on this canvas.
			if (returnState == NONE) {
			    controller.display.setCurrent(returnScreen);
			} else {
			    state = returnState;
			    returnState = NONE;
			}
		    } else {
			showMessage = true;
			messageText = "Sorry, your date must be in the past.\n\nPress Any Key";
		    }
		} else {
		    showMessage = true;
		    messageText = "Sorry, you must select a valid date.\n\nPress Any Key";
		}
	    }
	    return;
	} else {
	    if (showMessage) {
		showMessage = false;
		return;
	    }
	    // n stays -1 for any key that is not a digit, which sends the key to the cursor-movement
	    // branch.
	    int n = -1;
	    if (keyCode == Canvas.KEY_NUM0) {
		n = 0;
	    } else if (keyCode == Canvas.KEY_NUM1) {
		n = 1;
	    } else if (keyCode == Canvas.KEY_NUM2) {
		n = 2;
	    } else if (keyCode == Canvas.KEY_NUM3) {
		n = 3;
	    } else if (keyCode == Canvas.KEY_NUM4) {
		n = 4;
	    } else if (keyCode == Canvas.KEY_NUM5) {
		n = 5;
	    } else if (keyCode == Canvas.KEY_NUM6) {
		n = 6;
	    } else if (keyCode == Canvas.KEY_NUM7) {
		n = 7;
	    } else if (keyCode == Canvas.KEY_NUM8) {
		n = 8;
	    } else if (keyCode == Canvas.KEY_NUM9) {
		n = 9;
	    }

	    if (state == 1) {
		if (n >= 0) {
		    // The cursor moves on only if the digit was accepted, wrapping from the last year
		    // digit back to the first day digit.
		    if (enterDigit(n)) {
			cursor++;
			if (cursor == 8) {
			    cursor = 0;
			}
		    }
		} else {
		    int action = getGameAction(keyCode);
		    if (action == Canvas.LEFT) {
			// Left and right move the cursor through the eight boxes and wrap at both ends.
			cursor--;
			if (cursor == -1) {
			    cursor = 7;
			}
		    } else if (action == Canvas.RIGHT) {
			cursor++;
			if (cursor == 8) {
			    cursor = 0;
			}
		    }
		}
	    }

	}
    }

    /**
     * Applies digit n at the cursor position and returns false when the digit is rejected there.
     * Some entries also adjust the neighbouring digit so the field stays in a usable range.
     */
    public boolean enterDigit(int n) {
	if (cursor == 0) {
	    if (n > 3)
		return false;
	    dobDigits[0] = n;
	    // A first day digit of 3 resets a second digit above 1 to 0 (35 becomes 30), and 0 with 0
	    // becomes 01 so the day is never 00.
	    if (n == 3 && dobDigits[1] > 1) {
		dobDigits[1] = 0;
	    }
	    if (n == 0 && dobDigits[1] == 0) {
		dobDigits[1] = 1;
	    }
	} else if (cursor == 1) {
	    // A first digit of 3 accepts only 0 or 1 here, and a first digit of 0 rejects 0; when the
	    // current second digit is 0 only a non-zero digit is accepted.
	    if (dobDigits[1] > 0) {
		if (dobDigits[0] > 2 && n > 1)
		    return false;
		if (dobDigits[0] == 0 && n > 0 || dobDigits[0] > 0) {
		    dobDigits[1] = n;
		} else {
		    return false;
		}
	    } else {
		if (n > 0) {
		    dobDigits[1] = n;
		} else {
		    return false;
		}
	    }
	} else if (cursor == 2) {
	    // The first month digit is 0 or 1; 1 with a second digit above 2 resets it (15 becomes
	    // 10), and 00 becomes 01.
	    if (n > 1)
		return false;
	    dobDigits[2] = n;
	    if (n == 1 && dobDigits[3] > 2) {
		dobDigits[3] = 0;
	    }
	    if (n == 0 && dobDigits[3] == 0) {
		dobDigits[3] = 1;
	    }
	} else if (cursor == 3) {
	    if (dobDigits[2] > 0) {
		if (n <= 2) {
		    dobDigits[3] = n;
		} else {
		    return false;
		}
	    } else {
		if (n > 0) {
		    dobDigits[3] = n;
		} else {
		    return false;
		}
	    }
	} else if (cursor == 4) {
	    // The first year digit chooses the century: 1 gives 19xx and 2 gives 20xx, so years run
	    // from 1900 to 2099; any other digit is ignored but still counts as accepted.
	    if (n == 1 || n == 2) {
		dobDigits[4] = n;
		if (n == 1) {
		    dobDigits[5] = 9;
		} else if (n == 2) {
		    dobDigits[5] = 0;
		}
	    }
	} else if (cursor == 5) {
	    // A second year digit of 9 or 0 switches the century instead (20 becomes 19, 19 becomes
	    // 20); other digits are rejected.
	    if (dobDigits[4] == 2) {
		if (n == 9) {
		    dobDigits[4] = 1;
		    dobDigits[5] = 9;
		} else if (n != 0) {
		    return false;
		}
	    } else if (dobDigits[4] == 1) {
		if (n == 0) {
		    dobDigits[4] = 2;
		    dobDigits[5] = 0;
		} else if (n != 9) {
		    return false;
		}
	    }
	} else if (cursor == 6 || cursor == 7) {
	    // The last two year digits accept any value.
	    dobDigits[cursor] = n;
	}

	return true;
    }

    public boolean isValidDate() {
	// Index 0 is padding so the month number 1 to 12 indexes the array directly; enterDigit keeps
	// the month in that range.
	int daysInMonth[] = { 0, 31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31 };

	int day = dobDigits[0] * 10 + dobDigits[1];
	int monthIndex = dobDigits[2] * 10 + dobDigits[3];
	int year = dobDigits[4] * 1000 + dobDigits[5] * 100 + dobDigits[6] * 10
		+ dobDigits[7];

	if (monthIndex == 2) {

	    // Gregorian leap rule: 2000 is leap and allows 29 February, while 1900 is not, so
	    // 29/02/1900 gives 29 > 28 and fails.
	    if (year % 4 == 0 && (year % 100 != 0 || year % 400 == 0)) {
		// Leap year
		if (day > daysInMonth[monthIndex] + 1)
		    return false;
	    } else {
		if (day > daysInMonth[monthIndex])
		    return false;
	    }
	} else {
	    if (day > daysInMonth[monthIndex]) {
		return false;
	    }
	}

	return true;
    }

    public boolean isDateInPast() {
	int day = dobDigits[0] * 10 + dobDigits[1];
	// Calendar months count from 0, so one is subtracted from the month number.
	int monthIndex = dobDigits[2] * 10 + dobDigits[3] - 1;
	int year = dobDigits[4] * 1000 + dobDigits[5] * 100 + dobDigits[6] * 10
		+ dobDigits[7];

	Calendar c1 = Calendar.getInstance();
	// Today's time is set to one minute past, while the birth date's time is set to exactly zero,
	// so a birth date of today is not before today and is refused.
	c1.set(Calendar.HOUR, 0);
	c1.set(Calendar.MINUTE, 1);
	c1.set(Calendar.SECOND, 0);
	c1.set(Calendar.MILLISECOND, 0);

	Calendar c2 = Calendar.getInstance();
	c2.set(Calendar.DATE, day);
	c2.set(Calendar.MONTH, monthIndex);
	c2.set(Calendar.YEAR, year);

	c2.set(Calendar.HOUR, 0);
	c2.set(Calendar.MINUTE, 0);
	c2.set(Calendar.SECOND, 0);
	c2.set(Calendar.MILLISECOND, 0);

	if (c2.before(c1)) {
	    return true;
	}
	return false;
    }

    public void computeBiorhythms() {

	// Milliseconds in one day.
	long msPerDay = 86400000;

	Calendar c1 = Calendar.getInstance();
	c1.set(Calendar.HOUR, 0);
	c1.set(Calendar.MINUTE, 1);
	c1.set(Calendar.SECOND, 0);
	c1.set(Calendar.MILLISECOND, 0);

	int day = dobDigits[0] * 10 + dobDigits[1];
	int monthIndex = dobDigits[2] * 10 + dobDigits[3] - 1;
	int year = dobDigits[4] * 1000 + dobDigits[5] * 100 + dobDigits[6] * 10
		+ dobDigits[7];

	Calendar c2 = Calendar.getInstance();
	c2.set(Calendar.DATE, day);
	c2.set(Calendar.MONTH, monthIndex);
	c2.set(Calendar.YEAR, year);

	c2.set(Calendar.HOUR, 0);
	c2.set(Calendar.MINUTE, 0);
	c2.set(Calendar.SECOND, 0);
	c2.set(Calendar.MILLISECOND, 0);

	long mili = c1.getTime().getTime() - c2.getTime().getTime();
	// Adding half a day before dividing rounds to the nearest whole day. Example: born 10 days ago
	// gives 10 days plus the extra minute, 864060000 ms; (864060000 + 43200000) / 86400000 = 10.
	dayOffset = (mili + msPerDay / 2) / msPerDay;

	// Calculate the three cycles and build the summary
	emotionalValue = WaveMath.value(28, dayOffset);
	physicalValue = WaveMath.value(23, dayOffset);
	intellectualValue = WaveMath.value(33, dayOffset);
	summaryText = "You are emotionally ";
	if (emotionalValue > threshold) {
	    summaryText += emotionalWords[0][controller.randomInt(3)];
	} else if (emotionalValue < -threshold) {
	    summaryText += emotionalWords[2][controller.randomInt(3)];
	} else {
	    summaryText += emotionalWords[1][controller.randomInt(3)];
	}
	summaryText += ", physically ";
	if (physicalValue > threshold) {
	    summaryText += physicalWords[0][controller.randomInt(3)];
	} else if (physicalValue < -threshold) {
	    summaryText += physicalWords[2][controller.randomInt(3)];
	} else {
	    summaryText += physicalWords[1][controller.randomInt(3)];
	}

	// The joining word is "but" when one of physical and intellectual is above the threshold and
	// the other is below it, and "and" otherwise; both sides use the positive threshold only.
	if ((physicalValue > threshold && intellectualValue < threshold)
		|| (physicalValue < threshold && intellectualValue > threshold)) {
	    summaryText += " but";
	} else {
	    summaryText += " and";
	}

	summaryText += " intellectually ";

	if (intellectualValue > threshold) {
	    summaryText += intellectualWords[0][controller.randomInt(3)];
	} else if (intellectualValue < -threshold) {
	    summaryText += intellectualWords[2][controller.randomInt(3)];
	} else {
	    summaryText += intellectualWords[1][controller.randomInt(3)];
	}

	summaryText += ".";

	System.out.println("Emo=" + emotionalValue);
	System.out.println("Phy=" + physicalValue);
	System.out.println("Int=" + intellectualValue);
    }

    /**
     * Looks for the next four days, counting from yesterday, where the sum of the three cycles
     * reaches a local peak of at least 240, and writes them as text. The loop ends only once four
     * such peaks are found.
     */
    public void computePowerDays() {
	int n = 0;
	Date today = new Date();
	long ofs = dayOffset;
	boolean wentUp = false;
	// val0 holds yesterday's sum and val1 the day before; if the sum was rising into yesterday, a
	// fall today marks yesterday as a peak.
	int val0 = WaveMath.value(23, ofs - 1) + WaveMath.value(28, ofs - 1)
		+ WaveMath.value(33, ofs - 1);
	int val1 = WaveMath.value(23, ofs - 2) + WaveMath.value(28, ofs - 2)
		+ WaveMath.value(33, ofs - 2);
	if (val0 > val1) {
	    wentUp = true;
	}
	int val2 = 0;
	long threshold = 240;
	// Find the next four peaks of the combined cycles above the threshold
	while (n < 4) {
	    val2 = WaveMath.value(23, ofs) + WaveMath.value(28, ofs)
		    + WaveMath.value(33, ofs);
	    // A drop after a rise makes the previous day (ofs - 1) a peak; its date is today plus (ofs
	    // - 1 - dayOffset) days, so on the first pass a peak yesterday is stored as one day before
	    // today.
	    if (val2 < val0) {
		if (val0 >= threshold && wentUp) {
		    powerDates[n] = new Date(today.getTime()
			    + (ofs - 1 - dayOffset) * 86400000);
		    n++;
		}
		wentUp = false;
	    } else {
		wentUp = true;
	    }
	    // The current day's sum becomes the previous value for the next day.
	    val0 = val2;
	    ofs = ofs + 1;
	}

	Calendar c = Calendar.getInstance();
	powerDaysText = "";
	for (int i = 0; i < powerDates.length; i++) {
	    c.setTime(powerDates[i]);
	    // DAY_OF_WEEK runs from 1, so one is subtracted to index the weekday name table.
	    powerDaysText += WaveMath.WEEKDAY_SHORT[c.get(Calendar.DAY_OF_WEEK) - 1]
		    + ", ";
	    int r = c.get(Calendar.DATE);
	    // Ordinal suffix: 1, 21 and 31 take "st", 2 and 22 "nd", 3 and 23 "rd", and all others,
	    // including 11 to 13, "th".
	    if (r == 1 || r == 21 || r == 31) {
		powerDaysText += r + "st ";
	    } else if (r == 2 || r == 22) {
		powerDaysText += r + "nd ";
	    } else if (r == 3 || r == 23) {
		powerDaysText += r + "rd ";
	    } else {
		powerDaysText += r + "th ";
	    }
	    powerDaysText += WaveMath.MONTH_SHORT[c.get(Calendar.MONTH)] + " ";
	    powerDaysText += c.get(Calendar.YEAR) + "\n\n";
	}

    }

    /**
     * Reads the "dob" record as a string of eight digit characters in DDMMYYYY order, as saveDob
     * writes it, then computes both results. Any exception, such as a short or non-digit string,
     * returns false, but digits parsed before the failure stay in dobDigits.
     */
    public boolean loadDob() {

	try {
	    if (!RecordStoreUtil.exists("dob"))
		return false;

	    // Get the stored date of birth
	    byte data[] = RecordStoreUtil.loadRecord("dob");
	    String storedDob = RecordStoreUtil.readUTF(data);
	    for (int i = 0; i < dobDigits.length; i++) {
		dobDigits[i] = Integer.parseInt("" + storedDob.charAt(i));
	    }
	    computeBiorhythms();
	    computePowerDays();
	    return true;
	} catch (Exception e) {
	    e.printStackTrace();
	}
	return false;
    }

    public void saveDob() {

	try {
	    // Joins the eight digits into a string, so the default date is stored as "01011980".
	    String str = "";
	    for (int i = 0; i < dobDigits.length; i++) {
		str += Integer.toString(dobDigits[i]);
	    }
	    RecordStoreUtil.saveUTF(str, "dob");
	    // dobSaved is set only once saveUTF returns without throwing; the results are then
	    // recomputed from the new date.
	    dobSaved = true;
	    computeBiorhythms();
	    computePowerDays();
	} catch (Exception e) {
	    e.printStackTrace();
	}

    }

    public void start() {
	// A new thread is created only when none is running, so repeated showNotify calls do not start
	// a second loop.
	if (thread == null) {
	    thread = new Thread(this);
	    thread.start();
	}
    }

    public void stop() {
	// Clearing the field stops run on its next check; start can then create a fresh thread.
	thread = null;
    }

    public void run() {
	Thread t = Thread.currentThread();
	// The loop runs only while thread still refers to this same thread, so an old loop exits even
	// after start has created a new one.
	while (thread == t) {
	    if (scene != null)
		scene.moveClouds();
	    repaint();
	    // Forces the pending paint to finish before sleeping, so each frame is drawn before the
	    // clouds move again.
	    serviceRepaints(); // force immediate repaint
	    try {
		Thread.sleep(50);
	    } catch (Exception e) {
	    }
	}
    }

    public void showNotify() {
	// Animation runs only while the canvas is shown, starting when it becomes visible and stopping
	// when it is hidden.
	start();
    }

    public void hideNotify() {
	stop();
    }

}
