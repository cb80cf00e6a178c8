/*
 * A full-screen canvas that asks whether to turn in-game sound on. It paints the shared cloud
 * backdrop, or a plain fill when none is set, then a centred panel, the wrapped question in the
 * outline font and No and Yes labels; in landscape it paints only a message asking for portrait
 * mode. Releasing the key for No or Yes sets soundEnabled and moves on to the splash. While the
 * canvas is shown, its own thread advances the clouds and repaints about every 50 ms, and the
 * thread stops when the canvas is hidden.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SoundPromptCanvas
  extends Canvas
  implements Runnable
{
  private int backgroundColor = 0xFFFFFF;
  private CanvasShower soundListener = null;
  private CloudLayer cloudLayer = null;
  private PetGame gameContext = null;
  private MobilePet petApp = null;
  private Image panelImage;
  public Thread animationThread = null;

  public SoundPromptCanvas(MobilePet app, PetGame context)
  {
    setFullScreenMode(true);
    gameContext = context;
    petApp = app;
  }

  public void loadPanel()
  {
    panelImage = gameContext.loadImage("/panel.png");
  }

  public void unloadPanel()
  {
    panelImage = null;
    if (gameContext.soundEnabledDefault) {
      System.gc();
    }
  }

  public void setBackgroundColor(int clr)
  {
    backgroundColor = clr;
  }

  public void setCloudLayer(CloudLayer bg)
  {
    cloudLayer = bg;
  }

  public void paint(Graphics g)
  {
    // Width greater than height counts as landscape; the prompt is not drawn then, but keyReleased
    // still accepts answers.
    if (getWidth() > getHeight())
    {
      g.setColor(0);
      g.fillRect(0, 0, getWidth(), getHeight());
      g.setColor(0xFFFFFF);
      Font f = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
      g.setFont(f);
      g.drawString("Return handset to portrait mode to continue.", (getWidth() - f.stringWidth("Return handset to portrait mode to continue.")) / 2, (getHeight() - f.getHeight()) / 2, Graphics.TOP | Graphics.LEFT);

      return;
    }
    if (cloudLayer != null) {
      cloudLayer.paintClouds(g);
    } else {
      g.setColor(backgroundColor);
      g.fillRect(0, 0, getWidth(), getHeight());
    }
    // loadPanel must have run before painting, because unloadPanel leaves panelImage null.
    int px = (getWidth() - panelImage.getWidth()) / 2;
    int py = (getHeight() - panelImage.getHeight()) / 2;
    g.drawImage(panelImage, px, py, Graphics.TOP | Graphics.LEFT);

    this.gameContext.drawBottomLeft(g, this, "No");
    this.gameContext.drawBottomRight(g, this, "Yes");

    String mainPrompt = "Would you like to enable in-game sounds?";
    // wrapText breaks the question at a width of 130 with newline separators, and splitArray turns
    // the result into lines.
    String[] lines = BitmapFont.splitArray("\n", this.gameContext.outlineFont.wrapText(mainPrompt, 130));
    // Centres the text block, with each line taking the font height plus 3: two lines of a 12-high
    // font on a 208-high screen start at (208 - 30) / 2 = 89.
    int textY = (getHeight() - lines.length * (this.gameContext.outlineFont.getHeight() + 3)) / 2;
    for (int i = 0; i < lines.length; i++)
    {
      this.gameContext.outlineFont.drawString(g, lines[i], (getWidth() - this.gameContext.outlineFont.stringWidth(lines[i])) / 2, textY);

      textY += this.gameContext.outlineFont.getHeight() + 3;
    }
  }

  public void keyReleased(int keyCode)
  {
    // Outside debug mode one key code is accepted per answer, and in debug mode two other codes
    // are accepted, in either sign; the No codes clear soundEnabled, the Yes codes set it, and any
    // other key does nothing.
    if (((!this.gameContext.debugMode) && (keyCode == -6)) || ((this.gameContext.debugMode) && ((keyCode == -21) || (keyCode == 21))))
    {
      gameContext.soundEnabled = false;
      petApp.showSplash();
    }
    else if (((!this.gameContext.debugMode) && (keyCode == -7)) || ((this.gameContext.debugMode) && ((keyCode == -22) || (keyCode == 22))))
    {
      gameContext.soundEnabled = true;
      petApp.showSplash();
    }
  }

  public void start()
  {
    // With no cloud layer set, no thread runs and the prompt is painted only when the system asks.
    if ((animationThread == null) && (cloudLayer != null))
    {
      animationThread = new Thread(this);
      animationThread.start();
    }
  }

  public void stop()
  {
    // run compares animationThread with its own thread on each pass, so clearing it ends the loop
    // after the current frame, and start can then create a new thread.
    animationThread = null;
  }

  public void run()
  {
    Thread curThread = Thread.currentThread();
    while (animationThread == curThread)
    {
      if (cloudLayer != null) {
        cloudLayer.moveClouds();
      }
      repaint();
      serviceRepaints();
      try {
        Thread.sleep(50L);
      }
      catch (Exception ex) {}
    }
  }

  public void showNotify()
  {
    start();
  }

  public void hideNotify()
  {
    stop();
  }
}
