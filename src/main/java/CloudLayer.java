/*
 * Draws a scrolling sky backdrop: a solid fill with 15 clouds, each using one of six images, that
 * drift left by cloudSpeed on every moveClouds call. A cloud that passes x = -100 is moved back to
 * four layer widths from the left edge at a new random height. Callers such as
 * SoundPromptCanvas.run advance the clouds with moveClouds and then repaint, which reaches
 * paintClouds. loadImages must run before painting; isUnloaded lets callers reload the images
 * after unloadImages.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class CloudLayer
{
  private int backgroundColor = 0x99CCFF;
  private Image[] cloudImages = new Image[6];
  // Per cloud: image index, x position, y position.
  private int[][] cloudPositions = new int[15][3];
  private int cloudSpeed = 2;

  private int layerWidth = 0;
  private int layerHeight = 0;

  private Thread animationThread = null;
  private PetGame gameContext = null;

  public CloudLayer(int width, int height, PetGame ctx)
  {
    layerWidth = width;
    layerHeight = height;
    gameContext = ctx;
    for (int i = 0; i < cloudPositions.length; i++)
    {
      cloudPositions[i][0] = gameContext.randomInt(6);
      // Starting x is spread over four layer widths, so the clouds enter the view at staggered
      // times.
      cloudPositions[i][1] = gameContext.randomInt(4 * layerWidth);
      cloudPositions[i][2] = gameContext.randomInt(layerHeight);
    }
  }

   public void loadImages()
   {
     for (int i = 0; i < cloudImages.length; i++) {
       cloudImages[i] = gameContext.loadImage("/games/cloud" + i + ".png");
     }
   }

  public void unloadImages()
  {
    for (int i = 0; i < cloudImages.length; i++) {
      cloudImages[i] = null;
    }
    if (gameContext.soundEnabledDefault) {
      System.gc();
    }
  }

  public boolean isUnloaded()
  {
    // Only slot 0 is checked, because loadImages and unloadImages always fill or clear all six
    // slots together.
    if (cloudImages[0] == null) {
      return true;
    }
    return false;
  }

  public void paintClouds(Graphics g)
  {
    g.setColor(backgroundColor);
    g.fillRect(0, 0, layerWidth, layerHeight);

    for (int i = 0; i < cloudPositions.length; i++) {
      // Clouds still to the right of the layer are skipped; clouds partly off the left edge keep
      // drawing until moveClouds wraps them.
      if (cloudPositions[i][1] <= layerWidth) {
        g.drawImage(cloudImages[cloudPositions[i][0]], cloudPositions[i][1], cloudPositions[i][2], Graphics.TOP | Graphics.LEFT);
      }
    }
  }

  public void moveClouds()
  {
    for (int i = 0; i < cloudPositions.length; i++)
    {
      cloudPositions[i][1] -= cloudSpeed;
      // With layerWidth 176 a wrapped cloud restarts at 704 and needs (704 - 176) / 2 = 264 moves
      // before it is drawn again.
      if (cloudPositions[i][1] <= -100)
      {
        cloudPositions[i][1] = (layerWidth * 4);
        cloudPositions[i][2] = gameContext.randomInt(layerHeight);
      }
    }
  }
}
