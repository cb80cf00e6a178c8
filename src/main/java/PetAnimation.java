import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Plays the frames described by anim.txt in the path directory. Its own thread advances
 * frameIndex, and painting reads the current frame through currentImage, currentAnchor and
 * currentAlign.
 */
public class PetAnimation implements Runnable 
{
	private PetGame resources = null;
	private String path = "/";
	private boolean paused = false;
	private int frameIndex = 0;
	private String[] animationLines;
	private int imageCount = 0;
	private int frameCount = 0;
	private Image[] images;
	private String message = "";
	/**
	 * One row per frame, holding image index, duration in ms, anchor, align and jitter. Jitter is
	 * the upper end of a duration range, or 0 for a fixed duration.
	 */
	private int[][] frameSettings;
	private int settingsSize = 5;
	private int imageIndexField = 0;
	private int durationField = 1;
	private int anchorField = 2;
	private int alignField = 3;
	private int jitterField = 4;
	private int loopDelay = 0;
	private int loopFrame = 0;
	private Thread thread = null;
		
	public PetAnimation(PetGame r, String p)
	{
		resources = r;
		path = p;
	}
	
	/**
	 * Loads and initialisesresources used by this screen
	 */
	public void loadResources() 
	{
		if (resources.debugLogging) resources.log("PetAnimation.loadResources()", true );
		
		// Load animation parameters
		animationLines = resources.readLines(path + "/anim.txt");
		// Parse settings
		parseSettings();
		// Load images
		images = new Image[imageCount];
		for (int i = 0; i < imageCount; i++) {
			// Images must be named 0.png through (images - 1).png in the path directory.
			images[i] = resources.loadImage(path + "/" + i + ".png");
		}
		
		if (resources.debugLogging) resources.log("PetAnimation.loadResources(): Resources loaded.", true );
	}
	
	/**
	 * Purges and cleans up resources holding by this screen.
	 */
	public void purgeResources()
	{
		if (resources.debugLogging) resources.log("PetAnimation.purgeResources()", true );
		
		thread = null;
		animationLines = null;
		for (int i = 0; i < imageCount; i++) {
			images[i] = null;
		}
		images = null;
		frameSettings = null;
		
		if (resources.soundEnabledDefault) System.gc();
		if (resources.debugLogging) resources.log("PetAnimation.purgeResources(): Resources purged.", true );
	}
	
	public void start()
	{
			// Every call restarts at frame 0. A new thread is created only if none is running.
			paused = false;
			frameIndex = 0;
			if (thread == null) {
				thread = new Thread(this);
				thread.start();
			}
	}
	
	public void run() 
	{
		Thread me = Thread.currentThread();
		
		while (thread == me) 
		{
			try 
			{
				// For a range, jitter holds the maximum, e.g. "1500-1800" sleeps 1500 plus
				// resources.randomInt(300).
				if (frameSettings[frameIndex][jitterField] > 0)
					Thread.sleep(frameSettings[frameIndex][durationField] + resources.randomInt(frameSettings[frameIndex][jitterField] - frameSettings[frameIndex][durationField]));
				else
					Thread.sleep(frameSettings[frameIndex][durationField]);
				// While paused the frame stays the same, but the thread keeps sleeping each
				// frame's duration.
				if (!paused) {
					// After the last frame there is an optional loop_delay pause, then a jump to
					// loop_frame. With frames=6 and loop_frame=2, frames 0-5 play once, then 2-5
					// repeat.
					if (frameIndex >= frameCount - 1) {
						if (loopDelay > 0) Thread.sleep(loopDelay);
						frameIndex = loopFrame;
					}
					else {
						frameIndex++;
					}
				}
			}
			catch(Exception e) 
			{
				e.printStackTrace();
				// Any exception ends this thread and leaves the current frame showing.
				thread = null;
			}			
		}
	}
	
	/**
	 * Retrieve the image for the current animation frame.
	 *
	 * @return the Image for the current animation frame
	 */
	public Image currentImage()
	{
		return images[frameSettings[frameIndex][imageIndexField]];
	}
	
	/**
	 * Get current anchor value, this indicates how the animation is vertically positioned within render area.
	 *
	 * @return the current anchor constant
	 */
	public int currentAnchor()
	{
		return frameSettings[frameIndex][anchorField];
	}
	
	/**
	 * Get current align value, this indicates how the animation is horizontally positioned within render area.
	 *
	 * @return the current align constant
	 */
	public int currentAlign()
	{
		return frameSettings[frameIndex][alignField];
	}
	
	/**
	 * Get current animation message.
	 *
	 * @return the optional Comic Book message for this animation, will return "" if no message has been defined
	 */
	public String getMessage()
	{
		return message;
	}
	
	public void reset()
	{
		frameIndex = 0;
	}
	
	/**
	 * Load animation settings.
	 */
	private void parseSettings()
	{
		try {
			String line = "";
			// images, loop_delay, loop_frame and frames must be integers. A missing message yields
			// "".
			imageCount = Integer.parseInt(findValue("images"));
			loopDelay = Integer.parseInt(findValue("loop_delay"));
			loopFrame = Integer.parseInt(findValue("loop_frame"));
			frameCount = Integer.parseInt(findValue("frames"));
			message = findValue("message");
			
			frameSettings = new int[frameCount][settingsSize];
			
			int settingsLine = findLine("frame_settings");
			
			for (int i = 0; i < frameCount; i++) {
				// Frame rows are the lines directly after the frame_settings line, one per frame,
				// e.g. "0, 1500-1800, bottom, left". An anchor other than top or bottom is
				// vertically centred, and an align other than left or right is horizontally
				// centred.
				line = animationLines[settingsLine + 1 + i];
				String[] settings = BitmapFont.splitArray(",", line);
				// Image
				frameSettings[i][imageIndexField] = Integer.parseInt(settings[0].trim());
				// Duration - could be a constant or min-max range using dash separator ('1500-1800' for example)
				String durationString = settings[1].trim();
				if (durationString.indexOf("-") >= 0) {
					frameSettings[i][durationField] = Integer.parseInt(durationString.substring(0, durationString.indexOf("-")).trim());
					frameSettings[i][jitterField] = Integer.parseInt(durationString.substring(durationString.indexOf("-") + 1).trim());
				}
				else {
					frameSettings[i][durationField] = Integer.parseInt(settings[1].trim());
					frameSettings[i][jitterField] = 0;
				}
				// Anchor
				if (settings[2].trim().equals("top"))
					frameSettings[i][anchorField] = Graphics.TOP;
				else if (settings[2].trim().equals("bottom"))
					frameSettings[i][anchorField] =  Graphics.BOTTOM;
				else
					frameSettings[i][anchorField] =  Graphics.VCENTER;
				// Align
				if (settings[3].trim().equals("left"))
					frameSettings[i][alignField] = Graphics.LEFT;
				else if (settings[3].trim().equals("right"))
					frameSettings[i][alignField] =  Graphics.RIGHT;
				else
					frameSettings[i][alignField] =  Graphics.HCENTER;
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public int findLine(String k)
	{
		for (int i = 0; i < animationLines.length; i++) {
			// Prefix match ignoring case, and the first match wins. Returns -1 when the key is
			// absent.
			if (animationLines[i].toLowerCase().trim().startsWith(k.toLowerCase()))
				return i;
		}
		
		// Key not found
		return -1;
	}
	
	/**
	 * Helper method to find a value within the settings array.
	 *
	 * @param k the name of the setting to find
	 * @return the value of the setting
	 */
	private String findValue(String k)
	{
		String line = "";
		for (int i = 0; i < animationLines.length; i++) {
			line = animationLines[i].trim();
			// Only the key is lowercased here, so setting lines must be written in lowercase to
			// match. The value is everything after the first '=', trimmed.
			if (line.startsWith(k.toLowerCase())) {
				int pos = line.indexOf("=");
				if (pos >= 0) {
					return line.substring(pos + 1).trim();
				}
			}
		}
		
		// Key not found
		return "";
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		String s = "--- Resource " + path + " --------\n";
		s = s + "images=" + imageCount + "\n";
		s = s + "loop_frame=" + loopFrame + "\n";
		s = s + "loop_delay=" + loopDelay + "\n";
		s = s + "frame_settings\n";
		for (int i = 0; i < frameSettings.length; i++) {
			for (int p = 0; p < frameSettings[i].length; p++) {
				if (p > 0) s = s + ", ";
				s = s + frameSettings[i][p];
			}
			s = s + "\n";
		}
		return s;
	}
}
